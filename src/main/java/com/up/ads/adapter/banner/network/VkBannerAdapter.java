/*
 * Loads a MyTarget banner or rectangle into a MyTargetView, which getView returns directly. load
 * checks placementId, stores the callback, parses placementId as an int zone id, builds a new view
 * set up by adType and starts loading with the shared targetViewListener. That listener starts the
 * view once it loads, records lastLoadTime and calls onLoaded, reports onNoAd as an error, and
 * sends clicks to listener.
 */
package com.up.ads.adapter.banner.network;

import android.text.TextUtils;
import android.view.View;

import com.my.target.ads.MyTargetView;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.common.AdType;
import com.up.ads.tool.AdLog;

public class VkBannerAdapter extends BannerAdapter {
    /**
     * Replaced by a new view on each load for a RECTANGLE or BANNER adType; destroy calls its
     * destroy but keeps the reference, so getView still returns it.
     */
    private MyTargetView targetView;
    /**
     * Kept in a field because targetViewListener, built once with the adapter, reads it; each load
     * that passes the checks overwrites it.
     */
    private BannerLoadCallback loadCallback;

    @Override
    public View getView() {
        return targetView;
    }

    @Override
    public void load(final BannerLoadCallback callback) {
        if (affInfo == null) {
            AdLog.logWarnMessage("VkBannerAdapter mAffInfo == null");
            return;
        }
        if (TextUtils.isEmpty(affInfo.placementId) || affInfo.placementId.equals("0")) {
            AdLog.logWarnMessage("VkBannerAdapter \u914d\u7f6e\u6709\u9519\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e\u53c2\u6570");
            return;
        }
        this.loadCallback = callback;
        // If placementId does not parse as an int, zoneId stays 0 and the load still goes on with
        // it.
        int zoneId = 0;
        try {
            zoneId = Integer.parseInt(affInfo.placementId);
        }catch (Throwable ex){
        }

        if (adType == AdType.RECTANGLE) {
            targetView = new MyTargetView(UPAdsSdk.getContext());
            targetView.init(zoneId, 1);
        } else if (adType == AdType.BANNER) {
            targetView = new MyTargetView(UPAdsSdk.getContext());
            targetView.init(zoneId, 0);
        }
        // The same listener instance serves every load and reports through loadCallback, so the
        // latest stored callback hears the result.
        targetView.setListener(targetViewListener);
        targetView.load();
    }

    @Override
    public void destroy() {
        if(targetView != null) {
            targetView.destroy();
        }
    }

    MyTargetView.MyTargetViewListener targetViewListener = new MyTargetView.MyTargetViewListener() {
        @Override
        public void onLoad(MyTargetView myTargetView) {
            // start is called before onLoaded, so the view is already running when the callback
            // fires.
            myTargetView.start();
            lastLoadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }

        @Override
        public void onNoAd(String reason, MyTargetView myTargetView) {
            if (loadCallback != null) {
                // The reason from the network is appended to the error text.
                loadCallback.onError("VkBannerAdapter failed with message: " + reason);
            }
        }

        @Override
        public void onClick(MyTargetView myTargetView) {
            if (listener != null) {
                listener.onClicked();
            }
        }
    };
}
