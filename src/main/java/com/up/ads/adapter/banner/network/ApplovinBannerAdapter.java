/*
 * Shows an AppLovinAdView as a banner. load stores its callback in a field and hands the real work
 * to the helper's single thread. There the task obtains an SDK instance, creates the view on first
 * use with a size taken from adType, wires the load and click listeners, and asks for the next ad.
 * Because the listeners read the loadCallback field rather than the argument, whichever load ran
 * last receives the result, even for a request started earlier.
 */
package com.up.ads.adapter.banner.network;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.common.AdType;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;

public class ApplovinBannerAdapter extends BannerAdapter{
    private AppLovinAdView adView;
    /**
     * Every load writes this field and the SDK listeners read it, so it points at the callback of
     * the latest load call.
     */
    private BannerLoadCallback loadCallback;

    @Override
    public View getView() {
        return this.adView;
    }

    @Override
    public void load(final BannerLoadCallback callback) {
        // Only a missing AffInfo stops the load at this point; no placement id is checked, and the
        // callback is not called on this path.
        if(affInfo == null){
            AdLog.logWarnMessage("ApplovinBannerAdapter mAffInfo == null");
            return;
        }
        loadCallback = callback;
        // Everything below runs later on the helper's single thread, so load returns before any
        // view exists, and getView can still return null right after it.
        Helper.addToSingleThread(new Runnable() {
            @Override
            public void run(){
                Context context = UPAdsSdk.getContext();
                AppLovinSdk appLovinSdk = null;
                if(appLovinSdk == null){
                    // appName carries the SDK key; when it is empty, the key is obtained through
                    // AppLovinSdkUtils from the context instead.
                    String sdkKey = affInfo.appName;
                    if(TextUtils.isEmpty(sdkKey)) {
                        sdkKey = AppLovinSdkUtils.retrieveSdkKey(context);
                    }
                    appLovinSdk = AppLovinSdk.getInstance(
                            sdkKey,
                            new AppLovinSdkSettings(), context);
                }
                if (appLovinSdk != null) {
                    // The first load makes the view and later loads reload it. Types other than
                    // RECTANGLE and BANNER create no view: a previous view, if any, is reloaded,
                    // otherwise the callback hears nothing.
                    if(adView == null && adType == AdType.RECTANGLE) {
                        adView = new AppLovinAdView(appLovinSdk, AppLovinAdSize.MREC, context);
                        // MREC gets a fixed width and height, each converted from dp to pixels for
                        // the device's density.
                        adView.setLayoutParams(new FrameLayout.LayoutParams(AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.MREC.getWidth()), AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.MREC.getHeight())));
                    }else if(adView == null && adType == AdType.BANNER){
                        adView = new AppLovinAdView(appLovinSdk, AppLovinAdSize.BANNER, context);
                        // BANNER stretches to the parent's width, and only its height is converted
                        // from dp.
                        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.BANNER.getHeight())));
                    }

                    if (adView != null) {
                        adView.setAdLoadListener(new AppLovinAdLoadListener() {
                            @Override
                            public void adReceived(AppLovinAd ad) {
                                lastLoadTime = System.currentTimeMillis();
                                if (loadCallback != null) {
                                    loadCallback.onLoaded();
                                }
                            }

                            @Override
                            public void failedToReceiveAd(int errorCode) {
                                if(loadCallback != null){
                                    loadCallback.onError("ApplovinBannerAdapter failed with code: "+errorCode);
                                }
                            }
                        });
                        // Clicks go to whatever listener is set through setListener at the time of
                        // the click, regardless of which load is in flight.
                        adView.setAdClickListener(new AppLovinAdClickListener() {
                            @Override
                            public void adClicked(AppLovinAd ad) {
                                if (listener != null) {
                                    listener.onClicked();
                                }
                            }
                        });
                        // loadNextAd asks for a fresh ad in the existing view, so repeated loads
                        // refresh the same view.
                        adView.loadNextAd();
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {
        try {
            // Any throwable from destroy is swallowed.
            if (adView != null) {
                adView.destroy();
            }
        }catch (Throwable throwable){}
    }
}
