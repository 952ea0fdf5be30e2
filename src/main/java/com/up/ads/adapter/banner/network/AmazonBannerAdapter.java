/*
 * Adapts an AdLayout to the BannerAdapter contract. Each load registers playableId as the app key,
 * creates the layout on the first call only, and installs a new listener bound to this load's
 * callback before requesting an ad. Success stamps lastLoadTime and calls onLoaded; failure passes
 * the error code and message to onError. Expand, collapse and dismiss events are ignored.
 */
package com.up.ads.adapter.banner.network;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.common.AdType;
import com.up.ads.tool.AdLog;

public class AmazonBannerAdapter extends BannerAdapter{
    private AdLayout adLayout;

    @Override
    public View getView() {
        return adLayout;
    }

    @Override
    public void load(final BannerLoadCallback callback) {
        if (affInfo == null) {
            AdLog.logWarnMessage("AmazonBannerAdapter mAffInfo == null");
            return;
        }
        // playableId is the only required field here; when it is empty, the method logs and
        // returns without calling the callback.
        if (TextUtils.isEmpty(affInfo.playableId)) {
            AdLog.logWarnMessage("AmazonBannerAdapter 配置有错，请检查配置参数");
            return;
        }
        // The app key is set before every load, not just the first, so it always follows the
        // AffInfo that is current at that moment.
        AdRegistration.setAppKey(affInfo.playableId);
        if (adLayout == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Only RECTANGLE selects 300x250; BANNER and every other type fall back to 320x50. The
            // size is fixed when the layout is created, so changing adType after the first load
            // has no effect.
            if (adType == AdType.RECTANGLE) {
                adLayout = new AdLayout(UPAdsSdk.getContext(), AdSize.SIZE_300x250);
            }else{
                adLayout = new AdLayout(UPAdsSdk.getContext(), AdSize.SIZE_320x50);
            }
            // The layout gets match-parent width and height, so the container it is added to
            // decides its on-screen size.
            adLayout.setLayoutParams(layoutParams);
        }
        adLayout.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                lastLoadTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {
                if (callback != null) {
                    callback.onError("AmazonBannerAdapter failed with code: "+ adError.getCode() +" message: "+ adError.getMessage());
                }
            }

            @Override
            public void onAdExpanded(Ad ad) {

            }

            @Override
            public void onAdCollapsed(Ad ad) {

            }

            @Override
            public void onAdDismissed(Ad ad) {

            }

        });
        adLayout.loadAd();
    }

    @Override
    public void destroy() {
        try {
            // A throwable from the SDK during destroy is caught and dropped.
            if (adLayout != null) {
                adLayout.destroy();
            }
        } catch (Throwable throwable) {
        }
    }
}
