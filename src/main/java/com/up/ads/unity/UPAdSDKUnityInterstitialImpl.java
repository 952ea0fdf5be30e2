/*
 * Caches one UPInterstitialAd per placement, built on first use through the synchronized getAd by
 * isReady, setCallbackAt or show. setCallbackAt is what connects a placement to the game. It
 * installs a listener that forwards clicks, opens and closes, then starts a load whose failure is
 * forwarded with the error message.
 */
package com.up.ads.unity;

import android.app.Activity;

import com.up.ads.UPInterstitialAd;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's interstitials, one UPInterstitialAd per placement; events go to the game as
 * "interstitial_did..." with the placement as cpadsid.
 */
public class UPAdSDKUnityInterstitialImpl {
    private static UPAdSDKUnityInterstitialImpl sInstance;

    private Activity gameActivity;
    private PolyProxyCallback polyProxyCallback;
    /**
     * Entries are never removed, so each ad keeps the activity it was built with even after
     * setGameActivity changes.
     */
    private final Map<String, UPInterstitialAd> ads = new HashMap<>();

    public static synchronized UPAdSDKUnityInterstitialImpl getInstance() {
        if (sInstance == null) {
            sInstance = new UPAdSDKUnityInterstitialImpl();
        }
        return sInstance;
    }

    public void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public void setPolyProxyCallback(PolyProxyCallback callback) {
        polyProxyCallback = callback;
    }

    private synchronized UPInterstitialAd getAd(String placement) {
        UPInterstitialAd ad = ads.get(placement);
        if (ad == null) {
            // gameActivity is read only here, at the placement's first use, so a later
            // setGameActivity does not reach ads already built.
            ad = new UPInterstitialAd(gameActivity, placement);
            ads.put(placement, ad);
        }
        return ad;
    }

    private void send(String function, String message, String placement) {
        if (polyProxyCallback != null) {
            polyProxyCallback.invokeUnitySendMessage(function, message, placement);
        }
    }

    /**
     * Builds the ad if this is the placement's first call.
     */
    public boolean isReady(String placement) {
        return getAd(placement).isReady();
    }

    /**
     * The placement's events go to the game from now on; its ad loads, and a failed load is told.
     */
    public void setCallbackAt(final String placement) {
        UPInterstitialAd ad = getAd(placement);
        // Each call replaces the listener and starts another load; rewards are ignored here.
        ad.setAdListener(new BaseAdListener() {
            @Override
            public void onAdClicked() {
                send("interstitial_didclick", "", placement);
            }

            @Override
            public void onAdOpened() {
                send("interstitial_didshow", "", placement);
            }

            @Override
            public void onAdClosed() {
                send("interstitial_didclose", "", placement);
            }

            @Override
            public void onAdRewarded() {
            }
        });
        ad.load(new LoadCallback() {
            @Override
            public void onLoaded(Object obj) {
                // A successful load is only logged; the game gets no load-success message.
                AdLog.log("interstitial loaded: " + placement);
            }

            @Override
            public void onError(Object obj, String message) {
                send("interstitial_didloadfail", message, placement);
            }
        });
    }

    public void show(String placement) {
        // A placement never passed to setCallbackAt gets no listener from this class, so its
        // events are not forwarded to the game.
        getAd(placement).show();
    }
}
