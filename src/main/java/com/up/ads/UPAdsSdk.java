/*
 * Starts the ad SDK once per process, picks a foreign or domestic zone, and manages
 * privacy-consent state and A/B test configuration. The init overloads take the zone from a
 * persisted flag, an explicit argument, or an IP-location request, which waits on a connectivity
 * receiver while offline. All three routes end in initSdk, which stamps sInitTimestamp, requests
 * online config, and loads dex modules. That loading happens either in the config affiliate
 * listener or on a worker thread. Consent is kept as an enum ordinal in shared preferences under
 * "key_gdpr_status", and the A/B readers return null until sInitTimestamp is positive.
 */
package com.up.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.dexload.ConfigFlags;
import com.up.ads.dexload.DexLoadHelper;
import com.up.ads.preload.AdPreloader;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.request.AbtConfigRequest;
import com.up.ads.request.AuctionRequester;
import com.up.ads.request.PrivacyRequest;
import com.up.ads.request.callback.Callback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.up.ads.tool.SpHelper;
import com.up.ads.tool.TrackingHelper;
import com.up.ads.unity.BaseProxy;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.channel.UpAnalysis;
import com.up.channel.Util;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class UPAdsSdk {

    /**
     * Passed to AdLog.setTag at the start of both init overloads, so log output carries this tag
     * only after one of them has run.
     */
    private static String TAG = "AdsSdk_3003";

    /**
     * abtest 被云控关闭的标记key
     */
    public static final String KEY_ADS_ABTEST_DISENALBE =
            "KEY_ADS_ABTEST_DISENALBE".toLowerCase();
    /**
     * 境内外区域配置的标记key
     */
    private static final String KEY_ADS_GLOBAL_ZONE_FOREIGN =
            "KEY_ADS_GLOBAL_ZONE_FOREIGN".toLowerCase();
    /**
     * 是否国外ip
     */
    public static boolean sIsIpForeign = true;

    /**
     * Written only by setDebuggable, which also forwards the value to UpBaseSdk; isDebuggable
     * reads this copy alone.
     */
    private static boolean sIsDebuggable = false;
    /**
     * Held weakly so a stored Activity can still be collected; getContext prefers it over sContext
     * only while the referent is alive.
     */
    private static WeakReference<Activity> mActivity;
    /**
     * Application context set by both init overloads; initSdk's listener and worker and the public
     * initAbtConfigJson overload read it, so they need init to have run first.
     */
    private static Context sContext;

    /**
     * Zero until initSdk passes its guard; any positive value means initialized and is read by
     * isInited, the initSdk guard and updateAccessPrivacyInfoStatus.
     */
    protected static long sInitTimestamp;

    private static String sManifestPackageName;

    public static String getManifestPackageName() {
        return sManifestPackageName;
    }

    public static void setManifestPackageName(String manifestPackageName) {
        sManifestPackageName = manifestPackageName;
    }

    /**
     * 全球区域设置
     */
    public enum UPAdsGlobalZone {

        /**
         * 国外
         */
        UPAdsGlobalZoneForeign(),

        /**
         * 国内
         */
        UPAdsGlobalZoneDomestic(),

        /**
         * 自动判断
         */
        UPAdsGlobalZoneAuto();
    }

    /**
     * Records the zone, initializes the base SDK, adds tracking keys, stamps the time and then
     * takes one of two dex-loading paths; callers reach it only after the zone has been resolved.
     */
    private static void initSdk(Context context, boolean foreign) {
        // A repeated call changes nothing, the zone flag included, since initialization runs once.
        if (sInitTimestamp > 0) {
            AdLog.debug("UPAdsSdk已经进行过初始化");
            return;
        }

        // 记录是否国外ip
        sIsIpForeign = foreign;

        AdLog.info("UPAdsSdk init is called");
        // 基础Sdk初始化
        UpBaseSdk.init(context, foreign);

        // 将sdk集成的版本号设置为_sdk_ver
        TrackingHelper.addToConfigMap("__sdk_ver", "3003");
        TrackingHelper.addToExtraConfigMap("__env", "1");

        // Stamped before the config request and the dex loading below, so isInited reports true
        // from here on, even while module loading may still be running.
        sInitTimestamp = System.currentTimeMillis();

        // Chooses the loading path: when true, loading waits for the affiliate-name listener fired
        // through OnlineConfig; when false, every asset dex is loaded on a worker thread without
        // waiting for config.
        final boolean needLoadDex = OnlineConfig.getInstance().canLoadDexByConfigAffName();
        AdLog.info("xxx ====> DEXLOADER : true");
        AdLog.info("xxx ====> canLoadDexByConfigAffName   : " + needLoadDex);
        if (needLoadDex) {
            // Registered before requestConfig is called below, so the listener is already set when
            // the config request starts.
            OnlineConfig.ConfigAffListener listener =
                            new OnlineConfig.ConfigAffListener() {

                                @Override
                                public void onAffNameReady(
                                                List<String> classPrefixes,
                                                int mode) {

                                    // The APK class loader is captured before any dex jar is
                                    // loaded by name.
                                    DexLoadHelper.captureApkClassLoader(sContext);

                                    long startMillis =
                                                    System.currentTimeMillis();

                                    // 含 vungle 或 youappi 时补充 support_gson27
                                    if (classPrefixes != null) {
                                        boolean vungleFound = false;
                                        if (!ConfigFlags.hasGson27()) {
                                            for (String s : classPrefixes) {
                                                if (s.contains("vungle")
                                                                || s.contains(
                                                                                "youappi")) {
                                                    vungleFound = true;
                                                    break;
                                                }
                                            }
                                            if (vungleFound
                                                            && !classPrefixes.contains(
                                                                            "support_gson27")) {
                                                // The insert happens after the loop has ended, so
                                                // the list is not changed while it is being
                                                // iterated.
                                                classPrefixes.add(0,
                                                                "support_gson27");
                                            }
                                        }
                                    }

                                    // 含 facebook 时补充 facebook_exo_player
                                    if (classPrefixes != null) {
                                        // Same pattern for the second dependency: it is inserted
                                        // at the front once, only when the flag says it is
                                        // missing.
                                        if (!ConfigFlags.hasExoPlayer()) {
                                            for (String s : classPrefixes) {
                                                if (s.contains("facebook")) {
                                                    if (!classPrefixes.contains(
                                                                    "facebook_exo_player")) {
                                                        classPrefixes.add(
                                                                        0,
                                                                        "facebook_exo_player");
                                                    }
                                                    // The break right after the insert stops iteration
                                                    // before the next step could touch the list that was
                                                    // just changed.
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // Loads the final prefix list, including any inserted
                                    // dependencies, and then reports that same list back to
                                    // OnlineConfig.
                                    DexLoadHelper.loadDexJarsByNames(
                                                    sContext,
                                                    classPrefixes);
                                    OnlineConfig.getInstance()
                                                    .onAffNamesLoaded(classPrefixes);

                                    // Only mode 1 goes on to fetch A/B config, with an empty
                                    // account id, and to start preloading; any other mode stops
                                    // after loading the dex jars.
                                    if (mode == 1) {
                                        initAbtConfigJson(sContext, "", false, 0,
                                                        "", "", -1, null);
                                        if (OnlineConfig.getInstance().preloadEnabled) {
                                            AdPreloader.start();
                                        }
                                    }

                                    AdLog.info("xxx ====> user time1: "
                                                    + (System.currentTimeMillis()
                                                                    - startMillis));
                                }
                            };
            OnlineConfig.getInstance().setConfigAffListener(listener);
        }

        // 获取配置数据
        OnlineConfig.getInstance().requestConfig();

        if (!needLoadDex) {
            // Fallback path when affiliate names aren't needed: capture the class loader, load all
            // asset dexes, then run module init, A/B config and preload in that order on one
            // worker thread.
            Helper.runInWorkThreadPool(new Runnable() {

                @Override
                public void run() {
                    DexLoadHelper.captureApkClassLoader(sContext);
                    DexLoadHelper.loadAllAssetDexes(sContext);

                    // Ad modules are initialized only if automatic or manual loading is enabled in
                    // the online config.
                    if (OnlineConfig.getInstance().autoLoadEnabled
                                    || OnlineConfig.getInstance().manualLoadEnabled) {
                        OnlineConfig.getInstance().initAdsModules();
                    }

                    // Goes through the private overload, which, unlike the public one, does not
                    // reject an empty account id.
                    initAbtConfigJson(sContext, "", false, 0, "", "", -1, null);
                    if (OnlineConfig.getInstance().preloadEnabled) {
                        AdPreloader.start();
                    }
                    // Elapsed time is measured from sInitTimestamp, so it includes the wait for
                    // the worker thread to start.
                    AdLog.info("====> user time: "
                                    + (System.currentTimeMillis()
                                                    - sInitTimestamp));
                }
            });
        }
    }

    /**
     * 是否debuggable
     *
     * @param isDebuggable Debuggable是否开启
     */
    public static void setDebuggable(boolean isDebuggable) {
        sIsDebuggable = isDebuggable;

        // 派发给基础SDK
        UpBaseSdk.setDebuggable(isDebuggable);
    }

    public static boolean isDebuggable() {
        return sIsDebuggable;
    }

    /**
     * 获取基础上下文，可能为Application或Activity
     *
     * @return 上下文
     */
    public static Context getContext() {
        // An alive Activity wins over the stored application context; if neither is set, this
        // returns null.
        if (mActivity != null && mActivity.get() != null) {
            return mActivity.get();
        }

        return sContext;
    }

    protected static void setActivity(Activity activity) {
        // A null argument is ignored, so a previously stored Activity stays in place; otherwise
        // the old reference is cleared before it is replaced.
        if (null != activity) {
            if (null != mActivity) {
                mActivity.clear();
            }
            mActivity = new WeakReference<>(activity);
        }
    }

    /**
     * sdk的init调用
     */
    public static void init(final Context context) {
        // 设置日志tag
        AdLog.setTag(TAG);
        // Stored before any route can reach initSdk, because the listener and the worker read
        // sContext rather than the context passed in.
        sContext = context.getApplicationContext();

        // 读取本地存储，检查是否拥有境内外区域的配置强制值

        if (SpHelper.contains(context, KEY_ADS_GLOBAL_ZONE_FOREIGN)) {
            // A persisted zone from an earlier run or an explicit choice skips both the network
            // check and the IP lookup.
            boolean foreign = SpHelper.getBoolean(context,
                            KEY_ADS_GLOBAL_ZONE_FOREIGN);
            initSdk(context, foreign);
        } else {
            // 判断是否具有网络，没有的话通过广播监听网络变化再进行请求
            if (!Util.isNetworkAvailable(context)) {
                // Offline case: the receiver calls checkIpLocation each time connectivity returns.
                // Repeated calls before the receiver is unregistered are absorbed by the
                // persisted-flag check and by the initSdk guard.
                final IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                mReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if ("android.net.conn.CONNECTIVITY_CHANGE"
                                        .equals(intent.getAction())
                                        && (Util.isNetworkAvailable(
                                                        getContext()))) {
                            checkIpLocation(context);
                        }
                    }
                };
                // Registered on the application context, which unregistReceiver also uses, so both
                // calls act on the same registration.
                getContext().getApplicationContext().registerReceiver(
                                mReceiver, filter);
            } else { // 网络具备则直接请求
                checkIpLocation(context);
            }
        }

    }

    /**
     * sdk的init调用
     *
     * @param context
     * @param gloalZone 设置地区
     */
    public static void init(Context context, UPAdsGlobalZone gloalZone) {
        // 设置日志tag
        AdLog.setTag(TAG);

        // Only an Activity argument is kept, for getContext; other contexts leave any earlier
        // Activity reference in place.
        if (context instanceof Activity) {
            mActivity = new WeakReference<>((Activity) context);
        }

        sContext = context.getApplicationContext();

        // Auto hands the decision to the single-argument init, which uses the stored zone or asks
        // for the IP location.
        if (gloalZone == UPAdsGlobalZone.UPAdsGlobalZoneAuto) {
            init(context);
        }

        if (gloalZone == UPAdsGlobalZone.UPAdsGlobalZoneForeign) {
            // An explicit zone is persisted before initSdk, so a later call to the single-argument
            // init reuses it instead of querying.
            SpHelper.putBoolean(context,
                            KEY_ADS_GLOBAL_ZONE_FOREIGN, true);
            initSdk(context, true);
        }
        if (gloalZone == UPAdsGlobalZone.UPAdsGlobalZoneDomestic) {
            SpHelper.putBoolean(context,
                            KEY_ADS_GLOBAL_ZONE_FOREIGN, false);
            initSdk(context, false);
        }
    }

    /**
     * 拉取abtest配置
     */
    private static void initAbtConfigJson(final Context context, final String gameAccountId,
                    final boolean showErrorToast, final int forcePriority, final String cusgName, final String blackTag, final int unitPrice, final String[] placeConfigs) {
        // When the persisted disable flag KEY_ADS_ABTEST_DISENALBE is true, no A/B request is made
        // at all.
        if (SpHelper.getBoolean(context, KEY_ADS_ABTEST_DISENALBE)) {
            AdLog.info("abtest 功能已经被云控关闭");
            return;
        }

        final AbtConfigRequest abtest =
                        AbtConfigRequest.getInstance(gameAccountId);
        // 拉取配置
        abtest.requestConfig(context, gameAccountId, showErrorToast, forcePriority, cusgName, blackTag, unitPrice, placeConfigs);
    }

    /***
     * abtest 动态配置
     *
     * @see #getAbtConfig(String)
     */
    public static void initAbtConfigJson(final String gameAccountId,
                                         final boolean showErrorToast,
                                         final int forcePriority,
                                         final String cusgName,
                                         final String blackTag,
                                         final int unitPrice,
                                         final String[] placeConfigs) {

        // Empty or null account ids are rejected here; the call then uses sContext, so init must
        // already have stored it.
        if (TextUtils.isEmpty(gameAccountId)) {
            AdLog.error("gameAccountId 请传入用户Id，不能为空");
            return;
        }
        initAbtConfigJson(sContext, gameAccountId, showErrorToast, forcePriority, cusgName, blackTag, unitPrice, placeConfigs);
    }

    public static void initAccessPrivacyInfoStatus(final Context context) {
        PrivacyRequest.initStatus(context);
    }

    public interface UPEuropeanUnionUserCheckCallBack {
        /**
         * 是否欧盟用户判断回调
         *
         * @param isEURegulationApply true代表是欧盟用户 反之不是
         */
        void isEuropeanUnionUser(boolean isEURegulationApply);
    }

    public interface UPAccessPrivacyInfoStatusCallBack {
        /**
         * 已知并授权
         */
        void onAccessPrivacyInfoAccepted();

        /**
         * 已弹框，获取不了用户授权结果时（例如用户跳转隐私协议）
         */
        void onAccessPrivacyInfoDefined();
    }

    /**
     * 在展示隐私信息弹窗前调用
     *
     * @param applicationContext
     * @see #updateAccessPrivacyInfoStatus(Context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum)
     *
     * @param callback
     */
    public static void notifyAccessPrivacyInfoStatus(
                    final Context applicationContext,
                    final UPAccessPrivacyInfoStatusCallBack callback) {
        // The status is stored as an enum ordinal. A stored int that matches none of the three
        // compared ordinals takes no branch, and the callback is never called.
        int gdprStatus = SpHelper.getInt(applicationContext,
                        "key_gdpr_status");

        // Already accepted: the callback fires right away and no UI is shown.
        if (gdprStatus == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted
                        .ordinal()) {
            if (callback != null) {
            callback.onAccessPrivacyInfoAccepted();
            }

        } else if (gdprStatus == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined
                        .ordinal()) {
            if (callback != null) {
            callback.onAccessPrivacyInfoDefined();
            }

        } else if (gdprStatus == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown
                        .ordinal()) {

            // The static callback is installed before the activity starts, so the activity's
            // result first persists the new status and then reaches the caller's callback.
            UPAccessPrivacyInfoNotifyActivity.setStatusCallBack(
                            new UPAccessPrivacyInfoStatusCallBack() {
                                @Override
                                public void onAccessPrivacyInfoAccepted() {
                                    updateAccessPrivacyInfoStatus(
                                            applicationContext,
                                            AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);

                                    if (callback != null) {
                                        callback.onAccessPrivacyInfoAccepted();
                                    }
                                }

                                @Override
                                public void onAccessPrivacyInfoDefined() {
                                    updateAccessPrivacyInfoStatus(
                                            applicationContext,
                                            AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);

                                    if (callback != null) {
                                        callback.onAccessPrivacyInfoDefined();
                                    }
                                }
                            });

            Intent intent = new Intent(applicationContext,
                            UPAccessPrivacyInfoNotifyActivity.class);
            // Needed because the activity is started from a non-Activity context, which has no
            // task to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            applicationContext.startActivity(intent);
        }

    }

    /**
     * 在用户是否同意隐私弹窗确认后调用
     *
     * @param applicationContext
     * @param gdprStatus
     *
     * @see #notifyAccessPrivacyInfoStatus(Context, UPAccessPrivacyInfoStatusCallBack)
     *
     */
    public static void updateAccessPrivacyInfoStatus(
                    final Context applicationContext,
                    final AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum gdprStatus) {
        // The old value is read before it is overwritten, so a change can be detected below.
        int oldStatus = SpHelper.getInt(applicationContext,
                        "key_gdpr_status");
        SpHelper.putInt(applicationContext,
                        "key_gdpr_status", gdprStatus.ordinal());

        Log.i("==> xxx",
                        "updateAccessPrivacyInfoStatus: " + gdprStatus.ordinal());

        // Only the Defined status clears the privacy-defined tracking config.
        if (gdprStatus == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined) {
            TrackingHelper.removePrivacyInfoConfigDefined();
        }

        // 状态变化且sdk未初始化时在这里处理
        if (oldStatus != gdprStatus.ordinal() && sInitTimestamp <= 0) {
            // Runs only when the status actually changed and initSdk has not yet run; after
            // initialization this method just stores the status.
            AccessPrivacyInfoManager.init(applicationContext);

            Helper.runInWorkThreadPool(new Runnable() {

                @Override
                public void run() {
                    // 初始化[加载adextra]
                    if (!Util.analysisSdkExists()
                                    && !Util.analysisCoreSdkExists()) {
                        // The raw adextra dex is loaded only when neither analysis SDK is present,
                        // and that load comes before the status report on the same thread.
                        DexLoadHelper.captureApkClassLoader(
                                        applicationContext);
                        DexLoadHelper.loadRawDex(
                                        "local_upltv_adextra");
                    }

                    PrivacyRequest.reportStatus(applicationContext,
                                    gdprStatus.ordinal());
                }
            });
        }

    }

    /**
     * Set by init when offline and cleared by unregistReceiver once the IP lookup finishes.
     */
    private static BroadcastReceiver mReceiver = null;

    private static void unregistReceiver() {
        if (mReceiver != null) {
            // Any Throwable from unregistering is swallowed, and the field is nulled either way,
            // so a second call does nothing.
            try {
                getContext().getApplicationContext().unregisterReceiver(mReceiver);
            } catch (
                Throwable e) {
            }
            mReceiver = null;
        }
    }

    private static void checkIpLocation(final Context context) {
        // Checked again because a delayed receiver callback may arrive after a zone was stored; in
        // that case no request is sent.
        if (SpHelper.contains(context, KEY_ADS_GLOBAL_ZONE_FOREIGN)) {
            boolean foreign = SpHelper.getBoolean(context,
                            KEY_ADS_GLOBAL_ZONE_FOREIGN);
            initSdk(context, foreign);
            return;
        }

        // 发起请求查询域
        AuctionRequester.requestIpLocation(new Callback<Boolean>() {

            @Override
            public void onFailed(Exception e) {
                // 默认出错标记为国外
                SpHelper.putBoolean(context,
                                KEY_ADS_GLOBAL_ZONE_FOREIGN,
                                true);

                unregistReceiver();
                initSdk(context, true);
            }

            @Override
            public void onSuccess(Boolean foreign) {
                // The detected zone is persisted before the receiver is removed and initSdk runs.
                SpHelper.putBoolean(context,
                                KEY_ADS_GLOBAL_ZONE_FOREIGN,
                                foreign);
                // 注册了广播，现在可以取消
                unregistReceiver();

                initSdk(context, foreign);
            }
        });
    }

    public static String getOpenId(Context applicationContext) {
        return UpAnalysis.getOpenId(applicationContext);
    }

    /**
     * @param applicationContext 在项目中，只需要使用Application的实例即可
     * @param callBack           回调
     */
    public static void isEuropeanUnionUser(Context applicationContext,
                                           UPEuropeanUnionUserCheckCallBack callBack) {
        // Delegates the check and callback entirely to PrivacyRequest.
        PrivacyRequest.checkEuropeanUnionUser(applicationContext, callBack);
    }

    /**
     * 手动加载广告
     */
    public static void loadAvidlyAdsByManual() {
        // Delegates manual loading to OnlineConfig.
        OnlineConfig.getInstance().loadAdsByManual();
    }

    /**
     * 通知Sdk暂停了
     */
    public static void onApplicationPause() {
        // 接入游戏引擎时通知焦点变化
        if (BaseProxy.getGameEngineType() > 0) {
            // Focus changes are forwarded only when a game engine type greater than zero is set;
            // pause sends false.
            BaseProxy.onApplicationFocus(false);
        }
    }

    /**
     * 通知Sdk重新激活了
     */
    public static void onApplicationResume() {
        // OnlineConfig is resumed first, and then a game engine, if present, gets a focus of true.
        OnlineConfig.getInstance().onResume();

        // 接入游戏引擎时通知焦点变化
        if (BaseProxy.getGameEngineType() > 0) {
            BaseProxy.onApplicationFocus(true);
        }
    }

    public static JSONObject getAbtConfig(String placementId) {

        // An empty or null placement returns null before any state is read.
        if (TextUtils.isEmpty(placementId)) {
            AdLog.error("getAbtConfig 请传入正确的广告位，不能为空");
            return null;
        }

        // getContext() falls back to the stored application context, which is null if init has
        // never run; then this check is skipped and isInited() below answers null.
        if (getContext() != null && SpHelper.getBoolean(getContext().getApplicationContext(),
                        KEY_ADS_ABTEST_DISENALBE)) {
            AdLog.info("abtest 功能已经被云控关闭");
            return null;
        }

        // The init check comes after the disable check, so a disabled A/B feature logs that reason
        // even before initialization.
        if (!UPAdsSdk.isInited()) {
            AdLog.info("adsdk 还未初始化");
            return null;
        }

        // Reads always go through the instance for the fixed key "forcp", whatever account id was
        // used for the request.
        JSONObject config =
                        AbtConfigRequest.getInstance("forcp").getConfig(sContext, placementId);
        if (config != null) {
            AdLog.debug(
                            "placementId: " + placementId + " and config: " + config
                                            .toString());
        }
        return config;

    }

    public static String getAbtConfigString(String placementId) {
        JSONObject config = getAbtConfig(placementId);
        // A null config passes through as null instead of the string "null".
        return config == null ? null : config.toString();
    }

    public static boolean isInited() {
        // True as soon as initSdk stamps the time, even before its asynchronous loading finishes.
        return sInitTimestamp > 0;
    }

    public static long getInitTimestamp() {
        return sInitTimestamp;
    }

    public static AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum getAccessPrivacyInfoStatus(Context applicationContext) {
        // Reads the same ordinal written by updateAccessPrivacyInfoStatus and passes it to the
        // enum's int-taking valueOf.
        return AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.valueOf(
                        SpHelper.getInt(applicationContext,
                                        "key_gdpr_status"));
    }
}
