/*
 * Wraps the rewarded-video ad flow for an app: it reads the online ad config, asks a request
 * strategy to load and pick a ready platform adapter, shows that adapter, and decides on close
 * whether the user earns the reward. isReady re-reads the config and stores the peeked adapter in
 * mRewardVideoAdapter, which show and playAd then use, so a show depends on a successful readiness
 * check made just before it. show copies the adapter's request id and aff info into mTempRequestId
 * and mTempAffInfo, which the single shared BaseAdListener reads for tracking and for the reward
 * decision. load polls isReady on the main looper until an ad is ready or it gives up, and the
 * stages report events through TrackingHelper.
 */
package com.up.ads.wrapper.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdPlatformAdapter;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.manager.config.AdConfig;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.control.AdConfigManager;
import com.up.ads.manager.show.AdPlayManager;
import com.up.ads.manager.show.ShowTrigger;
import com.up.ads.manager.strategy.RequestStrategy;
import com.up.ads.manager.strategy.RequestStrategyFactory;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.up.ads.tool.TrackingHelper;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Up视频广告包装器
 */
public class UPRewardVideoWrapper {

    /**
     * Created lazily by getBaseAdListener and attached to each adapter that isReady peeks, so one
     * listener instance, with its per-show state, serves all ads this wrapper shows.
     */
    private BaseAdListener mBaseAdListener;
    /**
     * App callback for display, click, reward and close; it may be null, and each use checks it
     * first.
     */
    private UPRewardVideoAdListener mAdListener;
    private AdConfig mConfig;
    /**
     * Internal placement name chosen by initConfig, either "local_default" or "rewarded_video";
     * mCpPlacement holds the id the app passed to show.
     */
    private String mPlacement;
    private String mCpPlacement;
    /**
     * Replaced on each isReady call that reaches the peek, possibly with null; destroy, show and
     * playAd act on whatever the last peek returned.
     */
    private AdPlatformAdapter mRewardVideoAdapter;
    /**
     * Copied in show from the adapter about to play, so close-time tracking and the reward
     * decision refer to the ad that was shown even if a later isReady call replaces
     * mRewardVideoAdapter.
     */
    private AffInfo mTempAffInfo;
    private String mTempRequestId;

    /**
     * Set in the constructor only when a config exists, and taken again from the factory on each
     * isReady that reaches the show_ad branch; onAdClosed, preloadAd and playAd check it for null
     * before use.
     */
    private RequestStrategy<AdPlatformAdapter> mRequest;

    /**
     * The activity is only checked for null; config lookup and strategy creation failures are
     * caught and logged, leaving mConfig or mRequest null rather than failing construction.
     */
    protected UPRewardVideoWrapper(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        try {
            // Same config key initConfig uses when local defaults are off, so a strategy exists
            // for preloadAd before any isReady call.
            mConfig = OnlineConfig.getInstance().getAdConfig(AdType.REWARDVIDEO.toString() + "_rewarded_video");
            if (mConfig != null) {
                mRequest = RequestStrategyFactory.create(mConfig);
            }
        } catch (Throwable e) {
            AdLog.debugError(e.getMessage());

            TrackingHelper.build()
                    .error("UPRewardVideoWrapper construct: " + e.getMessage());
        }
    }

    protected UPRewardVideoLoadCallback mAdsCallback;
    private Handler mHandler;
    /**
     * Times of the last tracked true and false readiness results; logIsReadyResult keeps them
     * apart so each status is throttled on its own.
     */
    private long mReadyTrueMills;
    private long mReadyFalseMills;

    /**
     * Built once and reused: the anonymous listener keeps showStartMillis and rewardGranted across
     * the callbacks of one show, and its close handler reads fields the wrapper set in show.
     */
    private BaseAdListener getBaseAdListener() {
        if (mBaseAdListener == null) {
            mBaseAdListener = new BaseAdListener() {
                private long showStartMillis = 0;
                private boolean rewardGranted = false;

                @Override
                public void onAdRewarded() {
                    AdLog.debug("UPRewardVideoWrapper onAdRewarded");
                    // Only recorded here; whether it counts depends on the platform check in
                    // onAdClosed.
                    rewardGranted = true;
                }

                @Override
                public void onAdOpened() {
                    AdLog.debug("UPRewardVideoWrapper onAdOpened");
                    showStartMillis = System.currentTimeMillis();
                    // Cleared on each open so a reward flag from an earlier show cannot carry into
                    // this show's close decision.
                    rewardGranted = false;
                    if (mAdListener != null) {
                        mAdListener.onVideoAdDisplayed();
                    }

                    try {
                        // mLogShowOk is set by playAd and cleared here, so the show-ok event is
                        // tracked once per playAd even if a platform reports opened more than
                        // once.
                        if (mTempAffInfo != null && mLogShowOk) {
                            mLogShowOk = false;

                            HashMap<String, String> extrasMap = new HashMap<>();
                            if (mTempAffInfo != null && mTempAffInfo.displayName != null) {
                                // Display names are URL-encoded as UTF-8 before tracking, the same
                                // encoding the other __aff_info values in this class use.
                                extrasMap.put("__aff_info", URLEncoder.encode(mTempAffInfo.displayName, "UTF-8"));
                            }
                            extrasMap.put("__ad_id", mPlacement);
                            extrasMap.put("__cp_ad_id", mCpPlacement);
                            extrasMap.put("__req_id", mTempRequestId);
                            TrackingHelper.build().setKey("_NEW_RDA_SHOWOK").addParams(extrasMap).log();
                        }
                    } catch (Throwable e) {
                        AdLog.debugError(e.getMessage());

                        TrackingHelper.build()
                                .error("UPRewardVideoWrapper onAdOpened: " + e.getMessage());
                    }
                }

                @Override
                public void onAdClicked() {
                    AdLog.debug("UPRewardVideoWrapper onAdClicked");

                    if (mAdListener != null) {
                        mAdListener.onVideoAdClicked();
                    }

                    try {
                        if (mTempAffInfo != null) {
                            HashMap<String, String> extrasMap = new HashMap<>();
                            if (mTempAffInfo != null && mTempAffInfo.displayName != null) {
                                extrasMap.put("__aff_info", URLEncoder.encode(mTempAffInfo.displayName, "UTF-8"));
                            }
                            extrasMap.put("__ad_id", mPlacement);
                            extrasMap.put("__cp_ad_id", mCpPlacement);
                            extrasMap.put("__req_id", mTempRequestId);

                            TrackingHelper.build().setKey("_NEW_RDA_CLICK").addParams(extrasMap).log();
                        }
                    } catch (Throwable e) {
                        AdLog.debugError(e.getMessage());

                        TrackingHelper.build()
                                .error("UPRewardVideoWrapper onAdClicked: " + e.getMessage());
                    }
                }

                @Override
                public void onAdClosed() {
                    AdLog.debug("UPRewardVideoWrapper onAdClosed");
                    // The shown adapter is released first, and errors from it are ignored so the
                    // reload and reward handling below still run.
                    if (mRewardVideoAdapter != null) {
                        try {
                            mRewardVideoAdapter.destroy();
                        } catch (Throwable e) {
                        }
                    }

                    // Asks the strategy to load again right away so another ad can be ready for
                    // the next show.
                    if (mRequest != null) {
                        Context context = UPAdsSdk.getContext();
                        mRequest.load(context);
                    }

                    // Posted through Helper.runOnMainThread; the reward decision, the app
                    // callbacks and the close tracking all happen inside this runnable.
                    Helper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                long watchedSeconds = 0;
                                if (showStartMillis > 0) {
                                    // The difference is divided by 1000 and truncated, so this
                                    // holds whole seconds; e.g. 15,999 ms gives
                                    // 15. It stays 0 when onAdOpened never ran, so time-based
                                    // platforms then never reward.
                                    watchedSeconds = (long) ((System.currentTimeMillis() - showStartMillis) * 0.001);
                                    // Reset so a later close without a new open does not reuse
                                    // this start time.
                                    showStartMillis = 0;
                                }

                                boolean isWatchedEnough = false;
                                // Reads platform without a null check on mTempAffInfo; a null
                                // there lands in the catch below, which skips onVideoAdClosed as
                                // well as the reward decision.
                                if (mTempAffInfo.platform.equals(AdPlatform.ADMOB.getPlatformName()) || mTempAffInfo.platform.equals(AdPlatform.MAIO.getPlatformName())
                                        || mTempAffInfo.platform.equals(AdPlatform.NEND.getPlatformName()) || mTempAffInfo.platform.equals(AdPlatform.PLAYABLEADS.getPlatformName())
                                        || mTempAffInfo.platform.equals(AdPlatform.PLAYABLEADS_INNER.getPlatformName())) {
                                    // For these platforms the reward callback decides; others go by watched time
                                    isWatchedEnough = rewardGranted;
                                } else {
                                    AdLog.debug("UPRewardVideoWrapper 观看时间：" + watchedSeconds + ", 发奖励的最小观看时间：" + mConfig.getMinRewardWatchSeconds());
                                    // Example: with a minimum of 15 seconds, a 14.9-second view
                                    // yields 14 and the app gets onVideoAdDontReward, while 15.0
                                    // seconds yields 15 and rewards.
                                    isWatchedEnough = watchedSeconds >= mConfig.getMinRewardWatchSeconds();
                                }

                                if (isWatchedEnough) {
                                    AdLog.debug("UPRewardVideoWrapper 发奖励, 联盟：" + mTempAffInfo.platform);

                                    if (mAdListener != null) {
                                        // The reward or no-reward callback is delivered before
                                        // onVideoAdClosed, so the outcome is known when the app
                                        // hears of the close.
                                        mAdListener.onVideoAdReward();
                                    }

                                    if (mTempAffInfo != null) {
                                        HashMap<String, String> extrasMap = new HashMap<>();
                                        if (mTempAffInfo != null && mTempAffInfo.displayName != null) {
                                            extrasMap.put("__aff_info", URLEncoder.encode(mTempAffInfo.displayName, "UTF-8"));
                                        }
                                        extrasMap.put("__ad_id", mPlacement);
                                        extrasMap.put("__cp_ad_id", mCpPlacement);
                                        extrasMap.put("__req_id", mTempRequestId);
                                        TrackingHelper.build().setKey("_NEW_RDA_REWARDOK").addParams(extrasMap).log();
                                    }
                                } else {
                                    AdLog.debug("UPRewardVideoWrapper 不发奖励, 联盟：" + mTempAffInfo.platform);

                                    if (mAdListener != null) {
                                        mAdListener.onVideoAdDontReward("Video watched time too short");
                                    }

                                    if (mTempAffInfo != null) {
                                        HashMap<String, String> extrasMap = new HashMap<>();
                                        if (mTempAffInfo != null && mTempAffInfo.displayName != null) {
                                            extrasMap.put("__aff_info", URLEncoder.encode(mTempAffInfo.displayName, "UTF-8"));
                                        }
                                        extrasMap.put("__ad_id", mPlacement);
                                        extrasMap.put("__cp_ad_id", mCpPlacement);
                                        extrasMap.put("__req_id", mRewardVideoAdapter.getRequestId());
                                        TrackingHelper.build().setKey("_NEW_RDA_REWARDNOK").addParams(extrasMap).log();
                                    }
                                }

                                if (mAdListener != null) {
                                    mAdListener.onVideoAdClosed();
                                }

                                if (mTempAffInfo != null) {
                                    HashMap<String, String> extrasMap = new HashMap<>();
                                    if (mTempAffInfo != null && mTempAffInfo.displayName != null) {
                                        extrasMap.put("__aff_info", URLEncoder.encode(mTempAffInfo.displayName, "UTF-8"));
                                    }
                                    extrasMap.put("__ad_id", mPlacement);
                                    extrasMap.put("__cp_ad_id", mCpPlacement);
                                    extrasMap.put("__req_id", mTempRequestId);
                                    TrackingHelper.build().setKey("_NEW_RDA_CLOSE").addParams(extrasMap).log();
                                }
                            } catch (Throwable e) {
                                AdLog.debugError(e.getMessage());

                                TrackingHelper.build()
                                        .error("UPRewardVideoWrapper onAdClosed: " + e.getMessage());
                            }
                        }
                    });
                }
            };
        }

        return mBaseAdListener;
    }

    /**
     * Joins the names of platforms the strategy reports as loaded with "|||" and strips the
     * leading separator: for {a, b} the buffer is "|||a|||b" and the result "a|||b", and an empty
     * set gives "". HashSet order is not defined, so name order may vary between calls. Needs
     * mRequest to be non-null, which holds when show calls it after isReady reached the show_ad
     * branch.
     */
    private String getReadyAffNames() {
        HashSet<String> readyAffNames = mRequest.getReadyAffNames();
        StringBuffer nameBuffer = new StringBuffer();
        for (String name : readyAffNames) {
            nameBuffer.append("|||");
            nameBuffer.append(name);
        }

        return nameBuffer.length() < 3 ? "" : nameBuffer.substring(3);
    }

    /**
     * Re-reads the config on each call, so changes to OnlineConfig.useLocalDefault or to the
     * online config take effect at the next isReady or show. A missing config is tracked with the
     * placement name, reported to the developer log, and makes the method return false.
     */
    private boolean initConfig() {
        if (OnlineConfig.useLocalDefault) {
            mConfig = OnlineConfig.getInstance().getAdConfig(AdType.REWARDVIDEO.toString() + "_local_default");
            mPlacement = "local_default";
        } else {
            mConfig = OnlineConfig.getInstance().getAdConfig(AdType.REWARDVIDEO.toString() + "_rewarded_video");
            mPlacement = "rewarded_video";
        }

        boolean result = true;
        if (mConfig == null) {
            HashMap<String, String> extrasMap = new HashMap<>();
            extrasMap.put("__ad_type", "rewarded_video");
            extrasMap.put("__ad_id", mPlacement);
            TrackingHelper.build()
                    .setKey("_NEW_NT_FOUND_ADID")
                    .addParams(extrasMap)
                    .log();

            AdLog.userError("视频广告位" + mPlacement + "没有查询到有效配置，请稍后重试");

            result = false;
        }

        return result;
    }

    /**
     * isLoadCall receives isReady's isCache flag, so only checks with isCache false, as from the
     * public isReady(), are tracked; load polling and show are not. A status is tracked at most
     * once per 3000 ms, timed separately for ready and not ready: a false at 0 ms is logged,
     * another false at 2000 ms is skipped, and a true at 2500 ms is still logged.
     */
    private void logIsReadyResult(boolean isLoadCall, boolean adReady, String message) {
        if (isLoadCall || !AdConfigManager.getInstance().isReadyLogEnabled() || (!adReady && System.currentTimeMillis() - mReadyFalseMills < 3000) || (adReady && System.currentTimeMillis() - mReadyTrueMills < 3000)) {
            return;
        }
        if (!adReady) {
            mReadyFalseMills = System.currentTimeMillis();
        } else {
            mReadyTrueMills = System.currentTimeMillis();
        }

        // Errors while building or sending the event are dropped here, so they do not reach
        // isReady's catch, which would turn the result into false.
        try {
            HashMap<String, String> extrasMap = new HashMap<>();
            extrasMap.put("__ad_status", adReady ? "1" : "0");
            // Platform name and request id are added only for a ready result; a not-ready event
            // carries just the status and the message.
            if (adReady && mRewardVideoAdapter != null) {
                if (mRewardVideoAdapter != null && mRewardVideoAdapter.getAffInfo() != null && mRewardVideoAdapter.getAffInfo().displayName != null) {
                    extrasMap.put("__aff_info", URLEncoder.encode(mRewardVideoAdapter.getAffInfo().displayName, "UTF-8"));
                }
                extrasMap.put("__req_id", mRewardVideoAdapter.getRequestId());
            }
            extrasMap.put("__msg", message);

            TrackingHelper.build()
                    .setKey("_NEW_RDA_ISREADY")
                    .addParams(extrasMap)
                    .log();
        } catch (Throwable e) {
        }
    }

    /**
     * 释放广告资源
     */
    public void destroy() {
        // Releases only the adapter from the last peek; the strategy and the listener stay in
        // place.
        if (mRewardVideoAdapter != null) {
            mRewardVideoAdapter.destroy();
        }
    }

    /**
     * 判断广告是否可以显示
     */
    public boolean isReady() {
        // Public check with isCache false, so it is tracked and also subject to
        // AdPlayManager.canPlay; isPreload true is passed to the peek.
        return isReady(false, true);
    }

    /**
     * isCache marks internal calls from load and show: it turns off readiness tracking and the
     * AdPlayManager.canPlay gate. isPreload is passed to the strategy's peek unchanged. Any
     * exception yields false.
     */
    public boolean isReady(boolean isCache, boolean isPreload) {
        boolean adReady = false;

        try {
            Context context = UPAdsSdk.getContext();

            boolean isConfigInited = initConfig();
            if (!isConfigInited) {
                logIsReadyResult(isCache, adReady, "config init failed");
            } else if (!mConfig.isShowAd()) {
                AdLog.debug("UPRewardVideoWrapper: show_ad is false, isReady return true");
                AdLog.userInfo("视频广告 isReady return true");
                adReady = true;

                logIsReadyResult(isCache, adReady, "config show_ad is false");
            } else {
                AdLog.debug("UPRewardVideoWrapper: show_ad is true");
                mRequest = RequestStrategyFactory.create(mConfig);

                long currentTime = System.currentTimeMillis();
                // Loads automatically only within the configured auto-load window after SDK init;
                // e.g. with a 60000 ms window, a check 30 s after init starts a load and one 90 s
                // after does not.
                if (currentTime - UPAdsSdk.getInitTimestamp() < AdConfigManager.getInstance().getAutoLoadMillis(AdType.REWARDVIDEO)) {
                    mRequest.load(context);
                }

                ShowTrigger trigger = mConfig.getShowTrigger();
                // A show trigger can hold ads back for a delay after SDK init; until it passes the
                // result is false even if an ad is loaded, and no peek happens, so
                // mRewardVideoAdapter keeps its previous value.
                if (trigger != null && System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < trigger.getDelayMillis()) {
                    AdLog.debugWarn("UPRewardVideoWrapper is not time to show, isReady return false");
                    AdLog.userInfo("视频广告 isReady return false");
                    adReady = false;

                    logIsReadyResult(isCache, adReady, "trigger not time to show");
                } else {
                    String orderStr = null;
                    if (trigger != null) {
                        // The trigger's show order string is passed to peek as is; without a
                        // trigger peek gets null.
                        orderStr = trigger.getShowOrder();
                        AdLog.debug("UPRewardVideoWrapper show_order配置的展示联盟：" + orderStr);
                    }

                    AdLog.debug("UPRewardVideoWrapper peek");
                    mRewardVideoAdapter = mRequest.peek(context, orderStr, isPreload);
                    if (mRewardVideoAdapter != null) {
                        AdLog.debug("UPRewardVideoWrapper peek成功， 联盟: " + mRewardVideoAdapter.getType());
                        // Attaching the shared listener on each successful peek is what routes the
                        // shown adapter's events into the reward and tracking logic.
                        mRewardVideoAdapter.setAdListener(getBaseAdListener());
                    } else {
                        AdLog.debug("UPRewardVideoWrapper peek失败");
                    }

                    // Ready needs a peeked adapter that is both available and ready; for calls
                    // with isCache false, AdPlayManager.canPlay(mConfig) can still turn the result
                    // to false.
                    adReady = mRewardVideoAdapter != null && mRewardVideoAdapter.isAvailable() && mRewardVideoAdapter.isReady();
                    if (!isCache && adReady && !AdPlayManager.canPlay(mConfig)) {
                        adReady = false;
                    }

                    AdLog.userInfo("视频广告 isReady return " + adReady);

                    logIsReadyResult(isCache, adReady, "load result");
                }
            }
        } catch (Throwable e) {
            AdLog.debugError(e.getMessage());

            TrackingHelper.build()
                    .error("UPRewardVideoWrapper isReady: " + e.getMessage());

            AdLog.userInfo("视频广告 isReady return false");
            adReady = false;

            logIsReadyResult(isCache, adReady, "exception happened");
        }

        return adReady;
    }

    /**
     * 加载广告
     */
    public void load(final UPRewardVideoLoadCallback callback) {
        // The callback is stored before the null check, so load(null) also clears the callback an
        // ongoing poll would report to.
        mAdsCallback = callback;
        if (mAdsCallback == null) {
            AdLog.userError("请传入正确的UPRewardVideoLoadCallback， 不要传入null");
            return;
        }

        // Internal check with isCache true, so it is neither tracked nor limited by canPlay;
        // success is reported synchronously.
        if (isReady(true, true)) {
            if (mAdsCallback != null) {
                mAdsCallback.onLoadSuccessed();
            }
        } else {
            // Only one poll runs at a time; a load while one is pending just swaps mAdsCallback,
            // and the running poll reports to the newest callback.
            if (mHandler == null) {
                // Re-check readiness every 5 seconds, giving up after 12 retries
                mHandler = new Handler(Looper.getMainLooper()) {
                    int retryCount = 0;

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Polls pass isPreload false to peek. With the first message sent after 5
                        // s and twelve retries, there are thirteen checks, and failure is reported
                        // about 65 s after load.
                        boolean isReady = isReady(true, false);
                        if (isReady && mAdsCallback != null) {
                            mAdsCallback.onLoadSuccessed();
                            // Clearing mHandler ends this poll and lets the next load start a
                            // fresh handler with retryCount back at 0.
                            mHandler = null;
                        } else if (retryCount < 12) {
                            retryCount++;
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(0, 5000);
                            }
                        } else {
                            if (mAdsCallback != null) {
                                mAdsCallback.onLoadFailed();
                            }
                            mHandler = null;
                        }
                    }
                };

                mHandler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    }

    /**
     * Preloads only when preloading is enabled or forced in the online config, and only once a
     * strategy and an SDK context exist.
     */
    protected void preloadAd() {
        if (OnlineConfig.getInstance().preloadEnabled || OnlineConfig.getInstance().forcePreload) {
            Context context = UPAdsSdk.getContext();
            if (context != null && mRequest != null) {
                mRequest.preload(context);
            }
        }
    }

    /**
     * 设置广告事件回调
     */
    public void setUpVideoAdListener(UPRewardVideoAdListener callback) {
        mAdListener = callback;
    }

    private boolean mLogShowOk;

    /**
     * 显示广告
     *
     * @param placementId 广告位
     */
    public void show(final String placementId) {
        // show returns silently when the config is missing or the placement id is empty; no app
        // callback fires in either case.
        if (!initConfig()) {
            return;
        }

        if (TextUtils.isEmpty(placementId)) {
            AdLog.userWarn("请传入有效的广告位信息，用来以后统计用户行为");
            return;
        }

        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stored before any branch so the skip tracking, the show tracking and the
                    // listener's events can carry the app's placement id.
                    mCpPlacement = placementId;

                    // Skip path: the app gets onVideoAdReward and onVideoAdClosed at once, and no
                    // adapter is played or destroyed.
                    if (!mConfig.isShowAd()) {
                        AdLog.userInfo("根据配置，不播放视频直接向用户发奖励");

                        {
                            HashMap<String, String> extrasMap = new HashMap<>();
                            extrasMap.put("__aff_info", "");
                            extrasMap.put("__ad_id", mPlacement);
                            extrasMap.put("__cp_ad_id", mCpPlacement);
                            extrasMap.put("__req_id", mRewardVideoAdapter != null ? mRewardVideoAdapter.getRequestId() : "");
                            TrackingHelper.build().setKey("_NEW_RDA_SHOW_SKIP").addParams(extrasMap).log();
                        }

                        if (mAdListener != null) {
                            mAdListener.onVideoAdReward();
                            mAdListener.onVideoAdClosed();
                        }
                    } else if (isReady(true, false) && mRewardVideoAdapter != null) {
                        // Taken before playback so onAdOpened, onAdClicked and onAdClosed can tag
                        // their events with this request.
                        mTempRequestId = mRewardVideoAdapter.getRequestId();
                        mTempAffInfo = mRewardVideoAdapter.getAffInfo();
                        mTempAffInfo.cpPlacement = mCpPlacement;

                        {
                            // Each tracking block has its own try with an empty catch, so a
                            // tracking failure does not stop the ad from playing.
                            try {
                                if (mTempAffInfo != null) {
                                    AdLog.userInfo("视频广告展示,联盟：" + mTempAffInfo.platform);

                                    HashMap<String, String> extrasMap = new HashMap<>();
                                    if (mTempAffInfo != null && mTempAffInfo.displayName != null) {
                                        extrasMap.put("__aff_info", URLEncoder.encode(mTempAffInfo.displayName, "UTF-8"));
                                    }
                                    extrasMap.put("__ad_id", mPlacement);
                                    extrasMap.put("__cp_ad_id", mCpPlacement);
                                    extrasMap.put("__req_id", mTempRequestId);

                                    String readyAffNames = getReadyAffNames();
                                    AdLog.debug("UPRewardVideoWrapper: 加载成功联盟：" + readyAffNames);
                                    extrasMap.put("__aff_ready", readyAffNames);
                                    TrackingHelper.build().setKey("_NEW_RDA_SHOW").addParams(extrasMap).log();
                                }
                            } catch (Throwable e) {
                            }
                        }

                        {
                            try {
                                if (mTempAffInfo != null) {
                                    HashMap<String, String> extrasMap = new HashMap<>();
                                    if (mTempAffInfo != null && mTempAffInfo.displayName != null) {
                                        extrasMap.put("__aff_info", URLEncoder.encode(mTempAffInfo.displayName, "UTF-8"));
                                    }
                                    extrasMap.put("__res_type", "" + mRewardVideoAdapter.getResType());
                                    extrasMap.put("__req_id", mTempRequestId);
                                    TrackingHelper.build().setKey("_NEW_RDA_SHOW_RES").addParams(extrasMap).log();
                                }
                            } catch (Throwable e) {
                            }
                        }

                        final Context context = UPAdsSdk.getContext();

                        // Consent screen: the callback is registered before the activity starts so
                        // it is in place when the user answers, and both answers play the ad first
                        // and then store the status. FLAG_ACTIVITY_NEW_TASK is added because the
                        // SDK context may not be an activity.
                        if (AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(context)) {
                            UPAccessPrivacyInfoNotifyActivity.setStatusCallBack(new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
                                @Override
                                public void onAccessPrivacyInfoAccepted() {
                                    playAd();
                                    UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
                                }

                                @Override
                                public void onAccessPrivacyInfoDefined() {
                                    playAd();
                                    UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
                                }
                            });
                            Intent intent = new Intent(context, UPAccessPrivacyInfoNotifyActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            // No consent needed, so the ad plays right away inside this runnable.
                            playAd();
                        }
                    } else {
                        AdLog.userWarn("视频广告没有达到显示条件");
                    }
                } catch (Throwable e) {
                    AdLog.debugError(e.getMessage());

                    TrackingHelper.build()
                            .error("UPRewardVideoWrapper show: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Playback relies on show having already copied mTempRequestId and mTempAffInfo. beforeShow
     * runs before show, and mLogShowOk is set before show so an onAdOpened fired during show is
     * still tracked. The play is recorded with AdPlayManager and passed to the strategy even when
     * no adapter is present.
     */
    private void playAd() {
        if (mRewardVideoAdapter != null) {
            mRewardVideoAdapter.beforeShow();

            mLogShowOk = true;
            mRewardVideoAdapter.show();
        }

        AdPlayManager.onPlayed(mConfig);

        if (mRequest != null) {
            mRequest.doAfterAdapterShowed(mRewardVideoAdapter, mTempRequestId);
        }
    }
}
