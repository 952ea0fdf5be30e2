package com.up.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.up.ads.adapter.AdPlatformAdapter;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.common.AdType;
import com.up.ads.debug.UPInterstitialDebugActivity;
import com.up.ads.manager.config.AdConfig;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.control.AdConfigManager;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.manager.show.ShowTrigger;
import com.up.ads.manager.strategy.RequestStrategy;
import com.up.ads.manager.strategy.RequestStrategyFactory;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;

/**
 * An interstitial placement: the config's INTERSTITIAL_placement slot, loaded and picked by the
 * slot's request strategy from the ad pool, as the rewarded video is.
 */
public class UPInterstitialAd {
    private final String mPlacement;
    private AdConfig mConfig;
    private RequestStrategy<AdPlatformAdapter> mRequest;
    private AdPlatformAdapter mAdapter;
    private BaseAdListener mAdListener;

    /**
     * The activity is not kept; loads and checks use the SDK context.
     */
    public UPInterstitialAd(Activity activity, String placement) {
        mPlacement = placement;
    }

    /**
     * Reads the slot's config again (the online config may have replaced it); false when it has
     * none or shows no ads.
     */
    private boolean initConfig() {
        // The key has OnlineConfig's AdType_adId form, so the placement must match the adId of an
        // "ads" entry.
        mConfig = OnlineConfig.getInstance().getAdConfig(AdType.INTERSTITIAL.toString() + "_" + mPlacement);
        if (mConfig == null || !mConfig.isShowAd()) {
            return false;
        }
        // The strategy is taken anew from the config just read.
        mRequest = RequestStrategyFactory.create(mConfig);
        return true;
    }

    /**
     * The ad's events: shown (onAdOpened), clicked, closed.
     */
    public void setAdListener(BaseAdListener listener) {
        mAdListener = listener;
    }

    public boolean isReady() {
        return isReady(true);
    }

    /**
     * Within the config's auto-load time after init a call also starts the slot's loads; preload
     * is passed to peek (another load once one is taken).
     */
    private boolean isReady(boolean preload) {
        try {
            if (!initConfig()) {
                return false;
            }
            Context context = UPAdsSdk.getContext();
            // Milliseconds since SDK init; the auto-load window and the show delay both count from
            // it.
            long sinceInit = System.currentTimeMillis() - UPAdsSdk.getInitTimestamp();
            // Each check inside the auto-load window starts the slot's loads again.
            if (sinceInit < AdConfigManager.getInstance().getAutoLoadMillis(AdType.INTERSTITIAL)) {
                mRequest.load(context);
            }
            ShowTrigger trigger = mConfig.getShowTrigger();
            // Until the trigger's delay has passed, no ad counts as ready, even a loaded one.
            if (trigger != null && sinceInit < trigger.getDelayMillis()) {
                return false;
            }
            // The listener is set again on every check, so whichever adapter peek returns reports
            // to this placement's listener.
            mAdapter = mRequest.peek(context, trigger == null ? null : trigger.getShowOrder(), preload);
            if (mAdapter != null) {
                mAdapter.setAdListener(mAdListener);
            }
            // An ad must be picked, carry a config entry and be ready on its network.
            return mAdapter != null && mAdapter.isAvailable() && mAdapter.isReady();
        } catch (Throwable e) {
            AdLog.debugError(e.getMessage());
            return false;
        }
    }

    /**
     * Starts the slot's loads and checks for a ready ad at once, then every 5 s, 12 times; the
     * callback hears the placement loaded, or failed.
     */
    public void load(final LoadCallback callback) {
        if (!initConfig()) {
            callback.onError(mPlacement, "no interstitial config for " + mPlacement);
            return;
        }
        mRequest.load(UPAdsSdk.getContext());
        Helper.runOnMainThread(new Runnable() {
            // The first run plus 12 retries 5 s apart gives 13 checks over about 60 s before
            // onError.
            private int checks;

            @Override
            public void run() {
                if (isReady(false)) {
                    callback.onLoaded(mPlacement);
                } else if (checks++ < 12) {
                    Helper.runOnMainThread(this, 5000);
                } else {
                    callback.onError(mPlacement, "no interstitial loaded for " + mPlacement);
                }
            }
        });
    }

    /**
     * Shows the ready ad on the main thread; the pool lets it go once it is shown.
     */
    public void show() {
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isReady(false)) {
                    // The adapter isReady just picked; all three calls below use the same one.
                    AdPlatformAdapter adapter = mAdapter;
                    adapter.beforeShow();
                    adapter.show();
                    // The strategy hears of the shown adapter under its request id.
                    mRequest.doAfterAdapterShowed(adapter, adapter.getRequestId());
                } else {
                    AdLog.userWarn("interstitial " + mPlacement + " is not ready");
                }
            }
        });
    }

    /**
     * Opens the interstitial debug screen over the given activity.
     */
    public void showInterstitialDebugActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UPInterstitialDebugActivity.class));
    }
}
