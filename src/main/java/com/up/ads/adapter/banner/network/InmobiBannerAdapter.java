/*
 * Loads an InMobi banner for the slot in affInfo and hands a container view holding it to the
 * caller through getView. load checks the config, stores the callback, parses slotId as a long,
 * initializes InMobiSdk with accountId, builds a new InMobiBanner and starts the request. The
 * banner listener then wraps the banner in a new RelativeLayout, records lastLoadTime and calls
 * onLoaded, or calls onError with the SDK's message. Clicks reach listener only through
 * onUserLeftApplication. destroy empties and drops the container, so getView returns null until
 * the next successful load.
 */
package com.up.ads.adapter.banner.network;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.common.AdType;
import com.up.ads.tool.AdLog;

import java.util.Map;

public class InmobiBannerAdapter extends BannerAdapter {
    /**
     * Null before the first successful load and after destroy, and replaced by a new container on
     * each success; getView returns it as is.
     */
    private RelativeLayout adContainer;
    /**
     * Kept in a field so the anonymous banner listener can reach it; each load that passes the
     * config checks overwrites it, so a banner from an earlier load reports to the latest stored
     * callback.
     */
    private BannerLoadCallback loadCallback;

    @Override
    public View getView() {
        return adContainer;
    }

    /**
     * the size is 300*250 for rectangles and 320*50 otherwise, device independent pixels
     */
    private void applyBannerSize(InMobiBanner inMobiBanner) {
        final int width = dpToPx(adType == AdType.RECTANGLE ? 300 : 320);
        final int height = dpToPx(adType == AdType.RECTANGLE ? 250 : 50);

        // Replace the width and the height RelativeLayout.LayoutParams
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(width, height);

        // Align banner to bottom and center it
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        inMobiBanner.setLayoutParams(params);
    }

    @Override
    public void load(final BannerLoadCallback callback) {
        // With no config, or an empty or "0" slotId, the method returns before the callback is
        // stored, so no callback ever fires.
        if (affInfo == null) {
            AdLog.logWarnMessage("InmobiBannerAdapter mAffInfo == null");
            return;
        }
        if (TextUtils.isEmpty(affInfo.slotId) || affInfo.slotId.equals("0")) {
            AdLog.logWarnMessage("InmobiBannerAdapter \u914d\u7f6e\u6709\u9519\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e\u53c2\u6570");
            return;
        }
        this.loadCallback = callback;
        // A non-numeric slotId is reported as an error, and no banner is requested.
        long id = 0;
        try {
            id = Long.parseLong(affInfo.slotId);
        } catch (Throwable ex) {
            if (loadCallback != null) {
                loadCallback.onError("InmobiBannerAdapter failed with message: slotId is not a number");
            }
            return;
        }

        //Init InmobiSdk
        InMobiSdk.init(UPAdsSdk.getContext(), affInfo.accountId);

        // A new InMobiBanner is built on every load from the parsed numeric id, after the SDK init
        // call above.
        final InMobiBanner inMobiBanner = new InMobiBanner(UPAdsSdk.getContext(), id);

        inMobiBanner.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);

        applyBannerSize(inMobiBanner);

        inMobiBanner.setListener(new InMobiBanner.BannerAdListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner banner) {
                // Same sizes as applyBannerSize: a RECTANGLE adType gives dpToPx(300) by
                // dpToPx(250), and BANNER or any other adType gives dpToPx(320) by dpToPx(50).
                final int width = dpToPx(adType == AdType.RECTANGLE ? 300 : 320);
                final int height = dpToPx(adType == AdType.RECTANGLE ? 250 : 50);
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(width, height);
                // Each success makes a new container, so a view taken from getView before this
                // point still holds the older banner.
                adContainer = new RelativeLayout(UPAdsSdk.getContext());
                // Center banner horizontally
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adContainer.removeAllViews();
                adContainer.addView(inMobiBanner, params);
                // lastLoadTime is set only on success and before onLoaded, so the callback already
                // sees the new time.
                lastLoadTime = System.currentTimeMillis();
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                if (loadCallback != null) {
                    // The status message from the SDK is appended to the error text; nothing is
                    // retried here.
                    loadCallback.onError("InmobiBannerAdapter failed with message: " + inMobiAdRequestStatus.getMessage());
                }
            }

            // Display, dismiss, interaction and reward events are received but not passed on.
            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {

            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {

            }

            @Override
            public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {

            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                // A click is reported when the user leaves the app from the banner, and it goes to
                // the adapter's listener, not to loadCallback.
                if (InmobiBannerAdapter.this.listener != null) {
                    InmobiBannerAdapter.this.listener.onClicked();
                }
            }

            @Override
            public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {

            }
        });
        // The outcome reaches the caller only through the listener set above.
        inMobiBanner.load();
    }

    @Override
    public void destroy() {
        // The banner views are removed before the reference is dropped; loadCallback stays set.
        if(adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
    }
}
