/*
 * Loads a banner or a medium rectangle through BatmobiLib, depending on adType. load initialises
 * the library with playableId, picks the size code and starts a request whose result arrives at
 * the shared adListener field. That listener keeps the returned ad object in bannerAd or
 * rectangleBanner and reports through the callback stored by the latest load. getView and destroy
 * then work on whichever of the two objects has been kept.
 */
package com.up.ads.adapter.banner.network;

import android.text.TextUtils;
import android.view.View;

import com.batmobi.AdError;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdType;
import com.batmobi.BatBannerAd;
import com.batmobi.BatRectangleBanner;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.common.AdType;
import com.up.ads.tool.AdLog;

public class BatmobiBannerAdapter extends BannerAdapter{

    private BatBannerAd bannerAd;
    private BatRectangleBanner rectangleBanner;
    private BannerLoadCallback loadCallback;

    @Override
    public View getView() {
        // bannerAd is checked first, so if both objects have been kept, the banner's view is
        // returned rather than the rectangle's.
        if(bannerAd != null ){
            return bannerAd.getView();
        }
        if(rectangleBanner != null){
            return rectangleBanner.getView();
        }
        return null;
    }

    @Override
    public void load(final BannerLoadCallback callback) {
        if(affInfo == null){
            AdLog.logWarnMessage("BatmobiBannerAdapter mAffInfo == null");
            return;
        }
        // Both playableId and slotId are required; when either is empty, the load logs and returns
        // without calling the callback.
        if(TextUtils.isEmpty(affInfo.playableId) || TextUtils.isEmpty(affInfo.slotId)){
            AdLog.logWarnMessage("BatmobiBannerAdapter 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback;
        BatmobiLib.init(UPAdsSdk.getContext(), affInfo.playableId);
        // The code starts at 320x50, so every type other than RECTANGLE requests that size.
        int type = BatAdType.Banner.BANNER_320X50.getType();
        if(adType == AdType.RECTANGLE) {
            type = BatAdType.Banner.MEDIUM_300X250.getType();
        }else if(adType == AdType.BANNER){
            type = BatAdType.Banner.BANNER_320X50.getType();
        }

        // A throwable from building or starting the request becomes an onError call instead of
        // escaping load.
        try {
            BatmobiLib.load(new BatAdBuild.Builder(UPAdsSdk.getContext(), affInfo.slotId,
                    type,
                    adListener).build());
        }catch (Throwable throwable){
            if(loadCallback != null){
                loadCallback.onError("BatmobiBannerAdapter failed with throwable: "+throwable.getMessage());
            }
        }
    }

    /**
     * Created with the instance and reused by every load, so its callbacks always go to the
     * loadCallback field rather than to a particular load's argument.
     */
    IAdListener adListener = new IAdListener() {
        @Override
        public void onAdLoadFinish(Object ad) {
            // The ad is kept only when its class matches adType: a BatBannerAd for BANNER, a
            // BatRectangleBanner for RECTANGLE. Any other combination, or a null ad, stores
            // nothing and calls no callback.
            if(adType == AdType.BANNER) {
                if (ad != null && ad instanceof BatBannerAd) {
                    bannerAd = (BatBannerAd) ad;
                    lastLoadTime = System.currentTimeMillis();
                    if (loadCallback != null) {
                        loadCallback.onLoaded();
                    }
                }
            }
            if(adType == AdType.RECTANGLE){
                if (ad != null && ad instanceof BatRectangleBanner) {
                    rectangleBanner = (BatRectangleBanner) ad;
                    lastLoadTime = System.currentTimeMillis();
                    if (loadCallback != null) {
                        loadCallback.onLoaded();
                    }
                }
            }
        }

        @Override
        public void onAdClicked() {
            if (listener != null) {
                listener.onClicked();
            }
        }

        @Override
        public void onAdShowed() {

        }

        @Override
        public void onAdError(AdError adError) {
            if (loadCallback != null) {
                loadCallback.onError("BatmobiBannerAdapter failed with message: " + adError.getMsg());
            }
        }

        @Override
        public void onAdClosed() {

        }
    };

    @Override
    public void destroy() {
        // Cleans whichever of the two ad objects has been kept; nothing happens if neither has
        // loaded.
        if(bannerAd != null){
            bannerAd.clean();
        }
        if(rectangleBanner!=null){
            rectangleBanner.clean();
        }
    }

}
