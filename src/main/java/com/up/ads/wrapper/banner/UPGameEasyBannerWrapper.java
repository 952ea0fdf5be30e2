/*
 * A process-wide singleton that exposes banner calls to a game by placement id on top of
 * UPAdSDKUnityBannerImpl, using position 0 for top and 1 for bottom. Listeners are kept per
 * placement in a concurrent map. initGameBannerWithActivity must run first: it passes in the game
 * activity and installs polyProxyCallback. That callback routes incoming messages to the listener
 * registered under the message's cpadsid.
 */
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.text.TextUtils;

import com.up.ads.unity.PolyProxyCallback;
import com.up.ads.unity.UPAdSDKUnityBannerImpl;
import com.up.ads.tool.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UPGameEasyBannerWrapper extends UPAdSDKUnityBannerImpl {

    private static UPGameEasyBannerWrapper instance;
    
    /**
     * Concurrent map, because callbacks and game calls may touch it from different threads.
     */
    private Map<String, UPBannerAdListener> mCallbacks = new ConcurrentHashMap<>();

    public static UPGameEasyBannerWrapper getInstance() {
        // Locking on the class makes the lazy creation run once even when several threads call at
        // the same time.
        synchronized (UPGameEasyBannerWrapper.class) {
            if (instance == null) {
                instance = new UPGameEasyBannerWrapper();
            }
            return instance;
        }
    }

    public void addBannerCallbackAtADPlaceId(String adPlaceId , UPBannerAdListener listener) {
        // Any earlier listener is removed first, so passing null only unregisters the placement.
        if(mCallbacks.containsKey(adPlaceId)) {
            mCallbacks.remove(adPlaceId);
        }
        if(listener != null) {
            mCallbacks.put(adPlaceId, listener);
        }
    }

    public void hideBottomBanner() {
        hideBanner(1);
    }

    public void hideTopBanner() {
        hideBanner(0);
    }

    /**
     * 使用游戏的 Activity 初始化 banner
     */
    public void initGameBannerWithActivity(Activity activity) {
        setGameActivity(activity);
        // The field is set when the instance is built, so it is already non-null here.
        setPolyProxyCallback(polyProxyCallback);
    }

    public void removeBannerCallbackAtADPlaceId(String adPlaceId) {
        if(mCallbacks.containsKey(adPlaceId)) {
            mCallbacks.remove(adPlaceId);
        }
    }

    public void removeGameBannerAtADPlaceId(String placement) {
        this.removeBanner(placement);
    }

    public void showBottomBannerAtADPlaceId(String placement) {
        this.showBanner(placement, 1);
    }

    public void showTopBannerAtADPlaceId(String placement) {
        this.showBanner(placement, 0);
    }


    private PolyProxyCallback polyProxyCallback = new PolyProxyCallback()
    {
        @Override
        public void invokeUnitySendMessage(String function, String message, String cpadsid)
        {
          try
          {
              AdLog.logInfo("invokeBannerCallback function :" + function);
              AdLog.logInfo("invokeBannerCallback  cpadsid :" + cpadsid);
              // Messages without a function name or placement id are ignored.
              if ((!TextUtils.isEmpty(function)) && (!TextUtils.isEmpty(cpadsid))) {
                  if (mCallbacks.containsKey(cpadsid)) {
                      UPBannerAdListener listener = mCallbacks.get(cpadsid);
                      if (listener != null) {
                          // Only the show and click messages are forwarded; any other function
                          // name is dropped.
                          if ("banner_didshow".equals(function)) {
                              listener.onDisplayed();
                          } else if ("banner_didclick".equals(function)) {
                              listener.onClicked();
                          }
                      }
                  }
              }
          }
          catch (Throwable e)
          {
            // Errors from the game's listener are printed and swallowed, so they do not reach the
            // SDK caller.
            e.printStackTrace();
          }
        }
    };
}
