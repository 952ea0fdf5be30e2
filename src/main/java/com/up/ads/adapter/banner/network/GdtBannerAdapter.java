/*
 * Drives a BannerView, which needs an Activity. The static create factory returns null for any
 * other context, so it hands out an adapter only when an Activity is available. load checks appId
 * and slotId, builds the view once, and calls loadAD on every call. The view's listener reports to
 * whatever callback the most recent load stored, stamps lastLoadTime on success and forwards
 * clicks.
 */
package com.up.ads.adapter.banner.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.tool.AdLog;

public class GdtBannerAdapter extends BannerAdapter{
    private Activity activity;
    private BannerView bannerView;
    private BannerLoadCallback loadCallback;

    /**
     * Logs a warning and returns null when the context is not an Activity; callers, such as the
     * factory, must handle that null.
     */
    public static GdtBannerAdapter create(Context context) {
        GdtBannerAdapter adapter = null;
        if (!(context instanceof Activity)) {
            AdLog.logWarn("GdtBannerAdapter newInstance: context is not activity", null);
        } else {
            adapter =  new GdtBannerAdapter(context);
        }
        return adapter;
    }

    /**
     * The constructor casts without checking, so calling it directly with a non-Activity context
     * throws ClassCastException; create guards against that.
     */
    public GdtBannerAdapter(Context context) {
        activity = (Activity)context;
    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public void load(final BannerLoadCallback callback) {
        if(affInfo == null){
            AdLog.logWarnMessage("GdtBannerAdapter mAffInfo == null");
            return;
        }
        // appId and slotId must both be non-empty; otherwise the load logs and returns without
        // calling the callback.
        if(TextUtils.isEmpty(affInfo.appId) || TextUtils.isEmpty(affInfo.slotId)){
            AdLog.logWarnMessage("GdtBannerAdapter 配置有错，请检查配置参数");
            return;
        }
        // The view and its listener are built on the first load only. The listener reads the
        // callback the latest load stored. The size is always BANNER, whatever adType is.
        loadCallback = callback;
        if(bannerView == null) {
            bannerView = new BannerView(activity, ADSize.BANNER, affInfo.appId, affInfo.slotId);
            bannerView.setRefresh(30);
            bannerView.setADListener(new AbstractBannerADListener() {
                @Override
                public void onADReceiv() {
                    lastLoadTime = System.currentTimeMillis();
                    if (loadCallback != null) {
                        loadCallback.onLoaded();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    if (loadCallback != null) {
                        loadCallback.onError("GdtBannerAdapter failed with message: " + adError.getErrorMsg());
                    }
                }

                @Override
                public void onADClicked() {
                    if (listener != null) {
                        listener.onClicked();
                    }
                }
            });
        }
        // Every load call requests an ad again, whether or not the view was just created.
        bannerView.loadAD();
    }

    @Override
    public void destroy() {
        // Nothing happens if no load ever built a view.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }
}
