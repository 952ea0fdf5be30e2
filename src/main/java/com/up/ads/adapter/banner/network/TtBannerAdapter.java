/*
 * Requests a banner through the openadsdk TTAdNative for the codeId in affInfo and shows it inside
 * a RelativeLayout that getView returns. load checks appId and codeId, sets the app id and the
 * package name on the TTAdManager, then asks for a banner. On success the listener sets the slide
 * interval, routes clicks to listener, wraps the banner view in a new container, records
 * lastLoadTime and calls onLoaded. The callback is taken straight from the parameter rather than a
 * field, so each request reports to its own callback. destroy does nothing, so the container stays
 * until the next success replaces it.
 */
package com.up.ads.adapter.banner.network;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.tool.AdLog;

public class TtBannerAdapter extends BannerAdapter {
    /**
     * Null until the first successful load; each success replaces it with a new container holding
     * the new banner view.
     */
    private RelativeLayout adContainer;

    @Override
    public View getView() {
        return adContainer;
    }

    @Override
    public void load(final BannerLoadCallback callback) {
        if (affInfo == null) {
            AdLog.logWarnMessage("TTBannerAdapter mAffInfo == null");
            return;
        }
        // appId and codeId must both be set. Otherwise the method returns without calling the
        // callback.
        if (TextUtils.isEmpty(affInfo.appId) || TextUtils.isEmpty(affInfo.codeId)) {
            AdLog.logWarnMessage("TTBannerAdapter \u914d\u7f6e\u6709\u9519\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e\u53c2\u6570");
            return;
        }

        Context context = UPAdsSdk.getContext();
        // The manager from the factory gets appId and the package name set again on every load,
        // before createAdNative is called.
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(context);
        ttAdManager.setAppId(affInfo.appId);
        ttAdManager.setName(context.getPackageName());

        TTAdNative adNative = ttAdManager.createAdNative(context);
        // The accepted image size 640 by 100 has the same 6.4 to 1 ratio as the 320 by 50 dp box
        // the view is later placed in (640 / 100 = 320 / 50 = 6.4).
        adNative.loadBannerAd(new AdSlot.Builder()
                .setCodeId(affInfo.codeId)
                .setImageAcceptedSize(640, 100)
                .build(), new TTAdNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(final TTBannerAd ad) {
                // ad is checked before getBannerView is called, so both a null ad and an ad with
                // no view end in onError and no container is built.
                final View view = ad == null ? null : ad.getBannerView();
                if (ad == null || view == null) {
                    if (callback != null) {
                        callback.onError("TTBannerAdapter failed with message: load return null");
                    }
                    return;
                }
                //设置轮播的时间间隔
                ad.setSlideIntervalTime(30 * 1000);
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Clicks reach listener. onAdShow is ignored.
                        if (TtBannerAdapter.this.listener != null) {
                            TtBannerAdapter.this.listener.onClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }
                });

                // The size is fixed at 320 by 50 dp here; adType is not consulted.
                final int width = dpToPx(320);
                final int height = dpToPx(50);

                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(width, height);
                // A new container is made on each success, so an older one taken from getView
                // keeps its own banner view.
                adContainer = new RelativeLayout(UPAdsSdk.getContext());
                // Center banner horizontally
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adContainer.removeAllViews();
                adContainer.addView(view, params);
                // lastLoadTime is set before onLoaded, so the callback already sees the new time.
                lastLoadTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onError(int code, String message) {
                // The numeric error code is dropped; only the message goes into the error text.
                if (callback != null) {
                    callback.onError("TTBannerAdapter failed with message: " + message);
                }
            }
        });
    }

    @Override
    public void destroy() {

    }
}
