/*
 * Shows a Youlan AdBanner for the adSpaceId in affInfo and returns that banner from getView. load
 * checks clientId and adSpaceId, stores the callback, then hands a task to
 * Helper.addToSingleThread. That task either initializes AdManager with clientId and waits for its
 * listener, or, if init has already succeeded, builds the banner at once. showBanner makes a new
 * AdBanner and starts it, and bannerListener turns onAdReady, failed and onClick into calls on
 * loadCallback and listener. destroy does nothing, so the last banner stays referenced.
 */
package com.up.ads.adapter.banner.network;

import android.text.TextUtils;
import android.view.View;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.youlan.youlansdk.AdManager;
import com.youlan.youlansdk.listeners.AdBannerListener;
import com.youlan.youlansdk.listeners.AdManagerListener;
import com.youlan.youlansdk.views.ad.AdBanner;

public class YoulanBannerAdapter extends BannerAdapter {
    /**
     * Null until showBanner first runs; each run replaces it with a new banner.
     */
    private AdBanner adBanner;
    /**
     * Read by both the init listener and bannerListener; each load that passes the checks
     * overwrites it before the task is queued.
     */
    private BannerLoadCallback loadCallback;

    @Override
    public View getView() {
        return adBanner;
    }

    @Override
    public void load(final BannerLoadCallback callback) {
        if (affInfo == null) {
            AdLog.logWarnMessage("YoulanBannerAdapter mAffInfo == null");
            return;
        }
        // clientId and adSpaceId must both be set. Otherwise the method returns without storing
        // the callback.
        if (TextUtils.isEmpty(affInfo.clientId) || TextUtils.isEmpty(affInfo.adSpaceId)) {
            AdLog.logWarnMessage("YoulanBannerAdapter \u914d\u7f6e\u6709\u9519\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e\u53c2\u6570");
            return;
        }
        this.loadCallback = callback;
        Helper.addToSingleThread(new Runnable() {
            @Override
            public void run() {
                // isInitSuccess is a static check, so once AdManager has initialized, later loads
                // skip init and go straight to showBanner.
                if (!AdManager.isInitSuccess()) {
                    AdManager adManager = AdManager.getInstance();
                    adManager.setClientId(affInfo.clientId);
                    adManager.init(UPAdsSdk.getContext());
                    // showBanner runs only on initSuccess. On initFailed, loadCallback gets onError.
                    AdManager.setManagerListener(new AdManagerListener() {
                        @Override
                        public void initSuccess() {
                            showBanner();
                        }

                        @Override
                        public void initFailed() {
                            if (loadCallback != null) {
                                loadCallback.onError("YoulanBannerAdapter failed with message: init failed");
                            }
                        }
                    });
                } else {
                    showBanner();
                }
            }
        });
    }

    private void showBanner() {
        // Uses affInfo.adSpaceId, which load has already checked to be non-empty, so showBanner
        // must only run after those checks.
        adBanner = new AdBanner(UPAdsSdk.getContext());
        // The banner is sized dpToPx(320) by dpToPx(50) whatever adType is.
        adBanner.setSize(dpToPx(320), dpToPx(50));
        adBanner.setRefreshTime(30);
        adBanner.setAdSpaceId(affInfo.adSpaceId);
        adBanner.setListener(bannerListener);
        // The outcome of start comes back only through bannerListener.
        adBanner.start();
    }

    @Override
    public void destroy() {

    }

    /**
     * One listener instance serves every AdBanner this adapter makes and reports through the
     * loadCallback field.
     */
    AdBannerListener bannerListener = new AdBannerListener() {
        /**当广告加载完成时调用*/
        @Override
        public void onAdReady() {
            // lastLoadTime is set before onLoaded, so the callback already sees the new time.
            lastLoadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }

        /**
         * 当广告触发点击时调用
         */
        @Override
        public void onClick() {
            // Clicks go to the adapter's listener, not to loadCallback.
            if (listener != null) {
                listener.onClicked();
            }
        }

        /**
         * 当广告加载失败时调用。
         */
        @Override
        public void failed(String message) {
            if (loadCallback != null) {
                // The failure message from the SDK is appended to the error text.
                loadCallback.onError("YoulanBannerAdapter failed with message: " + message);
            }
        }

        /**
         * 当广告刷新时调用。
         */
        @Override
        public void onRefresh() {

        }

        /**
         * 当关闭浏览器时调用。
         */
        @Override
        public void browserClosed() {

        }

        /**
         * 当广告关闭时调用。
         */
        @Override
        public void closed() {

        }
    };
}
