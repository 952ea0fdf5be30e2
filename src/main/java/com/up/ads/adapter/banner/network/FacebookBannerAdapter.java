/*
 * Wraps the SDK's AdView for banner use. The view is created on the first load with a size chosen
 * from adType and reused afterwards. Each load installs a new listener that passes on load
 * success, errors and clicks, and then requests an ad. lastLoadTime is stamped on every successful
 * load.
 */
package com.up.ads.adapter.banner.network;

import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.common.AdType;
import com.up.ads.tool.AdLog;

public class FacebookBannerAdapter extends BannerAdapter{

    private AdView adView;

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void load(final BannerLoadCallback callback) {
        if(affInfo == null){
            AdLog.logWarnMessage("FacebookBannerAdapter mAffInfo == null");
            return;
        }
        // An empty placementId logs and returns without calling the callback, as does a missing
        // AffInfo.
        if(TextUtils.isEmpty(affInfo.placementId)){
            AdLog.logWarnMessage("FacebookBannerAdapter 配置有错，请检查配置参数");
            return;
        }

        String placementId = affInfo.placementId;
        // Placement and size are fixed when the view is first built; later changes to adType or
        // placementId do not reach an existing view.
        if(adView == null) {
            if(adType == AdType.RECTANGLE) {
                adView = new AdView(UPAdsSdk.getContext(), placementId, AdSize.RECTANGLE_HEIGHT_250);
            }else if(adType == AdType.BANNER){
                adView = new AdView(UPAdsSdk.getContext(), placementId, AdSize.BANNER_HEIGHT_50);
            }else{
                // Types other than RECTANGLE and BANNER use the INTERSTITIAL size.
                adView = new AdView(UPAdsSdk.getContext(), placementId, AdSize.INTERSTITIAL);
            }
        }
        // A new listener on each load means only this load's callback hears the outcome, while the
        // click listener is read from the field at click time.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (callback != null) {
                    callback.onError("FacebookBannerAdapter failed with message: " + adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                lastLoadTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }

    @Override
    public void destroy() {
        // Nothing catches an exception thrown by the SDK here, so it reaches the caller.
        if (adView != null) {
            adView.destroy();
        }
    }
}
