/*
 * Wraps an AdView as a BannerAdapter. load checks the placement, builds the view once, attaches a
 * fresh listener and requests an ad, and that listener reports success or failure to the callback
 * passed to this load. A successful load stamps lastLoadTime. getView returns the same view across
 * loads, and destroy releases it.
 */
package com.up.ads.adapter.banner.network;

import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.common.AdType;
import com.up.ads.tool.AdLog;

public class AdmobBannerAdapter extends BannerAdapter{
    private AdView adView;

    @Override
    public View getView() {
        return this.adView;
    }

    @Override
    public void load(final BannerLoadCallback callback) {
        // Both config checks only log and return, so the callback is not called and a caller
        // waiting on it gets no answer.
        if(affInfo == null){
            AdLog.logWarnMessage("AdmobBannerAdapter mAffInfo == null");
            return;
        }
        if(TextUtils.isEmpty(affInfo.placementId)){
            AdLog.logWarnMessage("AdmobBannerAdapter 配置有错，请检查配置参数");
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        // The view's unit id and size are fixed on the first load; later loads reuse the view even
        // if adType or placementId has changed since.
        if(adView == null) {
            adView = new AdView(UPAdsSdk.getContext());
            adView.setAdUnitId(affInfo.placementId);
            // RECTANGLE maps to the medium rectangle size, BANNER to the standard banner, and any
            // other type to the smart banner size.
            if(adType == AdType.RECTANGLE) {
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            }else if(adType == AdType.BANNER){
                adView.setAdSize(AdSize.BANNER);
            } else{
                adView.setAdSize(AdSize.SMART_BANNER);
            }
        }
        // The listener is replaced on each load, so only the most recent callback hears the
        // result.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                lastLoadTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(callback != null){
                    callback.onError("AdmobBannerAdapter failed with code: "+ errorCode);
                }
            }

            // Leaving the application is the only event this adapter forwards to the listener as a
            // click.
            @Override
            public void onAdLeftApplication() {
                if(listener != null){
                    listener.onClicked();
                }
            }
        });
        adView.loadAd(adRequest);
    }

    @Override
    public void destroy() {
        // Errors thrown while destroying the view are swallowed, so teardown never passes an
        // exception to the caller.
        try {
            if (adView != null) {
                adView.destroy();
            }
        }catch (Throwable throwable){}
    }
}
