/*
 * Base type that every network banner adapter extends. It holds the configuration, the ad type,
 * the click listener and the last successful load time, which subclasses read and update. It
 * declares load, getView and destroy for the subclasses to implement.
 */
package com.up.ads.adapter.banner.network;

import android.view.View;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerListener;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;

public abstract class BannerAdapter {
    /**
     * Several subclasses read adType only when they first build their view, so set it before the
     * first load.
     */
    protected AdType adType = AdType.BANNER;
    protected long lastLoadTime;
    protected BannerListener listener;
    protected AffInfo affInfo;

    public AffInfo getAffInfo() {
        return affInfo;
    }

    public void setAffInfo(AffInfo affInfo) {
        this.affInfo = affInfo;
    }


    public void setListener(BannerListener listener){
        this.listener = listener;
    }

    public abstract void load(BannerLoadCallback callback);

    public abstract View getView();

    public abstract void destroy();

    public void setAdType(AdType adType){
        this.adType = adType;
    }


    /**
     * Scales dp by screen density and rounds the result: at density 1.5, 25 dp gives 37.5, which
     * rounds to 38 px.
     */
    protected int dpToPx(int dp) {
        return Math.round(UPAdsSdk.getContext().getResources().getDisplayMetrics().density * dp);
    }
}
