/*
 * Loads every ad source configured for one ad slot, a limited number at a time, and picks a ready
 * one when the app asks for it. setConfigItem splits the configured AffInfo list into a loading
 * queue (the first parallelCount entries) and a waiting queue; the preload task runs fillUp, which
 * loads the loading queue on the load thread pool. The shared LoadCallback reports each result: a
 * success clears the retry count and may start a call auction whose results are ranked by the
 * server, while a first failure moves the head of the waiting queue into loading and schedules a
 * delayed retry. peek then searches the pooled adapters in three passes: server auction order,
 * entries whose name matches the tag, then config order. setConfigItem must run before load,
 * preload, peek or getReadyAffNames, since they all read configItem.
 */
package com.up.ads.manager.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdPlatformAdapter;
import com.up.ads.adapter.CallAuctionListener;
import com.up.ads.adapter.reward.RewardVideoAdapter;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.dynamic.DynamicKeyProvider;
import com.up.ads.manager.control.AdConfigManager;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.config.ConfigItem;
import com.up.ads.manager.config.BootConfigItem;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.manager.load.AdLoaderPool;
import com.up.ads.request.AuctionRequester;
import com.up.ads.request.callback.Callback;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.Helper;
import com.up.ads.tool.TrackingHelper;
import com.up.channel.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 并发请求广告的加载策略（加载间隔、失败重试逻辑等）
 */
@SuppressWarnings({"ResultOfMethodCallIgnored","SameParameterValue"})
public class ParallelRequestStrategy implements RequestStrategy {


    /**
     * 当前广告位ID的总配置信息
     */
    private ConfigItem configItem;
    /**
     * 加载广告池
     */
    private static AdLoaderPool adLoaderPool = AdLoaderPool.getInstance();

    /**
     * 并发广告数
     */
    private int parallelLimit;

    /**
     * 加载结果回调
     * 加载成功时清空此广告的重试次数，加载失败时补充加载并重试
     */
    private LoadCallback loadCallback;

    /**
     * 当前加载到第几次重试
     */
    private Map<String, Integer> retryCounts = new ConcurrentHashMap<>();

    /**
     * 初始预加载任务
     */
    private Runnable preloadTask;


    /**
     * 所有广告的配置
     */
    private ArrayList<AffInfo> affInfoList = new ArrayList<>();
    /**
     * 加载中的对象
     */
    private ArrayList<AffInfo> loadingQueue = new ArrayList<>();
    /**
     * 等待加载的对象
     */
    private ArrayList<AffInfo> waitingQueue = new ArrayList<>();
    /**
     * 请求竞价成功的请求ID集合
     */
    private List<String> auctionSuccessIds = new CopyOnWriteArrayList<>();
    /**
     * 服务端返回的requestId
     */
    private List<String> serverRequestIds = new CopyOnWriteArrayList<>();
    /**
     * 调用竞价结果的回调
     */

    private CallAuctionListener auctionListener;

    // Both fields are still null here, so the constructor always builds the load callback around
    // the application context and creates the single reusable preload task.
    public ParallelRequestStrategy() {
        if (loadCallback == null) {
            createLoadCallback(UPAdsSdk.getContext().getApplicationContext());
        }
        if (preloadTask == null) {
            initPreloadTask();
        }
    }

    /**
     * 对加载队列中的广告依次发起加载
     */
    private void fillUp(final Context context) {
        
        // Runs on whatever thread posts the preload task; the actual loads are handed to the load
        // thread pool below, so this method returns at once.
        AdLog.debug(configItem.getAdId() + ": fillup is called");

        if (context == null) {
            AdLog.warn(configItem.getAdId() + ": fillup context is null");
            return;
        }
        try {
            // 无网时不加载
            if (!Util.isNetworkAvailable(context)) {
                AdLog.debug(configItem.getAdId() + ": fillup when network not available, return");
                return;
            }

            // 按配置只允许在 WIFI 下加载
            String netType = DeviceInfoHelper.getNetWorkType(UPAdsSdk.getContext());
            AdLog.debug(configItem.getAdId() + ": only_wifi：" + configItem.isOnlyWifi() + "，netType: " + netType);
            // A wifi-only config skips the whole fill-up on any other network type; nothing
            // reschedules it, so a later load, preload or peek must trigger it again.
            if (configItem.isOnlyWifi() && !netType.equals("wifi")) {
                AdLog.debug(configItem.getAdId() + ": not wifi, return");
                return;
            }

            Helper.runInLoadThreadPool(new Runnable() {
                @Override
                public void run() {
                    // Iterates over a copy because handleLoadError may add promoted entries to
                    // loadingQueue from the work thread while this loop is running.
                    ArrayList<AffInfo> loadingSnapshot = new ArrayList<>(loadingQueue);
                    if (loadingSnapshot == null || loadingSnapshot.isEmpty()) {
                        return;
                    }
                    AdLog.debug(configItem.getAdId() + ": 开始请求联盟广告，位于加载队列中的联盟数: " + loadingSnapshot.size());

                    int count = 0;
                    for (AffInfo affInfo : loadingSnapshot) {
                        loadAffInfo(context, affInfo);

                        // 加载间隔
                        if (OnlineConfig.getInstance().loadIntervalEnabled && !isBootConfig()) {
                            try {
                                // pendingLoadCount is static, so loads started by every slot's
                                // strategy count toward the same spacing.
                                pendingLoadCount++;
                                long delay = 0;
                                // Spacing grows by 100 ms per entry already started in this pass,
                                // and a fixed extra applies once more than 10 loads are pending.
                                // For example, with count 2 and pendingLoadCount 15 the delay is
                                // 600 + 200 + (0.2 + 5/5) * 1000 = 2000 ms.
                                delay += 600 + count * 100;
                                if (pendingLoadCount > 10) {
                                    delay += (int) ((0.2f + (pendingLoadCount - 10.f) / 5) * 1000);
                                }
                                count++;
                                AdLog.debug("xxxx ===: M " + pendingLoadCount + ", T[" + count + "]=" + delay);
                                // The sleep follows every load, the last one included, and it
                                // blocks a load-pool thread rather than the caller.
                                Thread.sleep(delay);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                }

            });
        } catch (Throwable e) {
            AdLog.error(e.getMessage());
            TrackingHelper.build().error("ParallelRequestStrategy fillup: " + e.getMessage());
        }
    }

    // Sets one auction listener on the adapter. Only the first call creates it, so every later
    // adapter shares that listener and the context captured on that first call.
    private void registerAuctionListener(final Context context, final AdPlatformAdapter adapter) {

        if (auctionListener == null) {
            auctionListener = new CallAuctionListener() {
                @Override
                public void onSuccess(final String requestId, final AdPlatformAdapter adapter) {
                    onAuctionSuccess(context, adapter, requestId);
                }

                @Override
                public void onFail(String requestId, AdPlatformAdapter adapter) {
                    AdLog.debug(configItem.getAdId() + " callAuction fail: platform: " + adapter.getType() + " requestId: " + requestId);
                }
            };
        }

        adapter.setCallAuctionListener(auctionListener);
    }

    // Records a successful call auction and rebuilds serverRequestIds, the ranked list that peek's
    // first pass follows. The work is posted to the work thread after the configured call-auction
    // delay.
    private void onAuctionSuccess(final Context context, final AdPlatformAdapter adapter, final String requestId) {

        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLog.debug(configItem.getAdId() + " callAuction success: platform: " + adapter.getType() + " requestId: " + requestId);

                    // A request ID that has already been recorded returns early, so a repeated
                    // success callback cannot trigger a second server ranking.
                    if (auctionSuccessIds.contains(requestId)) {
                        return;
                    }

                    // 存储竞价成功requestID
                    auctionSuccessIds.add(requestId);

                    // 筛选出Config范围内的requestIds
                    ArrayList<String> requestIds = new ArrayList<>();
                    // Only request IDs of adapters pooled for this slot's current config are
                    // considered, so successes left over from removed entries are ignored.
                    for (AffInfo affInfo : configItem.getAffInfoList()) {
                        AdPlatformAdapter pooledAdapter = adLoaderPool.getAdapter(affInfo.getAdKey());
                        if (pooledAdapter != null) {
                            if (auctionSuccessIds.contains(pooledAdapter.getRequestId())) {
                                requestIds.add(pooledAdapter.getRequestId());
                            }
                        }
                    }

                    // With two or more successful bids the server is asked to order them. For
                    // example, a first success r1 gives [r1] and is simply appended, and a later
                    // success r2 gives [r1, r2], which triggers a ranking request.
                    if (requestIds.size() > 1) {

                        Callback callback = new Callback() {

                            public void parseResponse(String resp) {
                                try {
                                    // An empty response, a parse error and onFailed all leave the
                                    // previous ranking untouched.
                                    if (!TextUtils.isEmpty(resp)) {
                                        JSONObject json = new JSONObject(resp);
                                        JSONArray jsonArray = json.getJSONArray("d");
                                        if (jsonArray == null || jsonArray.length() == 0) {
                                            serverRequestIds.clear();
                                        } else {
                                            // The server's "d" array replaces the whole list in
                                            // its given order, with empty entries skipped; that
                                            // order decides which adapter peek returns first.
                                            serverRequestIds.clear();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                String requestId = (String) jsonArray.get(i);
                                                if (!TextUtils.isEmpty(requestId)) {
                                                    serverRequestIds.add(requestId);
                                                }
                                            }
                                        }
                                    }
                                } catch (Throwable ignored) {

                                }
                            }

                            @Override
                            public void onSuccess(Object response) {
                                parseResponse((String) response);
                            }

                            @Override
                            public void onFailed(Exception e) {
                            }
                        };

                        AuctionRequester.requestAuction(context, requestIds, callback);

                    } else {
                        // A single success needs no ranking and is appended, but peek only uses
                        // the list once it holds more than one ID.
                        serverRequestIds.add(requestId);
                    }

                } catch (Throwable ignored) {
                }
            }
        }, AdConfigManager.getInstance().getCallAuctionDelay());

    }

    /**
     * 加载每个affInfo
     *
     * @param affInfo 该广告对应配置
     */
    private void loadAffInfo(final Context context, AffInfo affInfo) {

        // Starts one load through the shared pool, with the shared callback as the result handler.
        // Every error is swallowed, so a failure here produces no callback and no retry.
        try {
            if (affInfo == null) {
                return;
            }

            // 无网时不加载
            if (!Util.isNetworkAvailable(context)) {
                return;
            }

            final String affPlatformId = affInfo.getAdKey();

            if (adLoaderPool == null) {
                adLoaderPool = AdLoaderPool.getInstance();
            }

            // Tracking has its own catch, so an encoding or logging error cannot block the load
            // call below.
            try {
                Map params = new HashMap();
                params.put("__aff_info", URLEncoder.encode(affInfo.displayName, "UTF-8"));
                params.put("__ad_id", configItem.getAdId());
                // Sends the current retry count for this source: 0 on a first attempt, 1 or more
                // on retries.
                params.put("__count", getRetryCount(affPlatformId));

                String dynamicKey = DynamicKeyProvider.getInstance().getDynamicKey(context.getApplicationContext());
                if (!TextUtils.isEmpty(dynamicKey)) {
                    params.put("__dynamic_key", dynamicKey);
                }

                TrackingHelper.build()
                        .setKey(getLogKey("LOAD"))
                        .addParams(params)
                        .log();
            } catch (Throwable ignored) {
            }
            AdLog.debug(configItem.getAdId() + ": AffInfo is: " + affInfo);

            adLoaderPool.load(context, configItem.getAdType(), affInfo, loadCallback);

        } catch (Throwable ignored) {
        }

    }

    // Linear search of the current config by ad key. Callbacks use it to drop results for entries
    // that a later setConfigItem removed.
    private boolean hasConfigItem(String affId) {
        if (affInfoList != null) {
            for (AffInfo item : affInfoList) {
                if (item.getAdKey().equals(affId)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    // Returns the retry count as a string, or "0" when the key has no entry, which covers first
    // attempts and keys cleared by a successful load.
    private String getRetryCount(String affId) {
        return "" + (retryCounts.get(affId) != null ? retryCounts.get(affId) : 0);
    }

    private void createLoadCallback(final Context context) {
        // The same callback object serves every load started by this strategy. Results are mapped
        // back to the current state through the ad key of the AffInfo passed in.
        loadCallback = new LoadCallback() {

            @Override
            public void onLoaded(Object affInfo) {
                handleLoaded((AffInfo) affInfo);
            }

            @Override
            public void onError(Object affInfo, String msg) {
                handleLoadError((AffInfo) affInfo, msg);
            }

            private void handleLoaded(final AffInfo affInfo) {

                try {

                    // A success for an entry no longer in the config is ignored and keeps its
                    // retry count.
                    String affId = affInfo.getAdKey();
                    if (!hasConfigItem(affId)) {
                        AdLog.debug(affId + " has been removed from config");
                        return;
                    }

                    AdPlatformAdapter adapter = AdLoaderPool.getInstance().getAdapter(affId);
                    // A success with no adapter in the pool is handled as a failure, so it can
                    // promote a waiting entry and retry.
                    if (adapter == null) {
                        // 走loadError的逻辑
                        handleLoadError(affInfo, affId + " from loaded map is null");
                        return;
                    }

                    // 加载成功
                    if (pendingLoadCount > 0) {
                        // Kept at zero or above, because results can arrive for loads that were
                        // never counted.
                        pendingLoadCount--;
                    }
                    AdLog.debug(configItem.getAdId() + ": LoadCallback: " + affId + " onLoaded，加载成功");
                    // Clearing the count makes the next failure of this source count as a first
                    // failure again, which lets it promote a waiting entry.
                    retryCounts.remove(affId);

                    // Auction needs both the client-side and server-side switches for the slot's
                    // ad type. The same test in peek decides whether the ranked list is used.
                    if ((configItem.getAdType().equals(AdType.REWARDVIDEO) && OnlineConfig.getInstance().rewardVideoAuctionEnabled && OnlineConfig.getInstance().rewardVideoServerAuctionEnabled)
                            || (configItem.getAdType().equals(AdType.INTERSTITIAL) && OnlineConfig.getInstance().interstitialAuctionEnabled && OnlineConfig.getInstance().interstitialServerAuctionEnabled)) {
                                if (adapter.isAuctionSupported()) {
                                    registerAuctionListener(context, adapter);
                                    adapter.callAuction(adapter.getAuctionParams());
                                }
                    }

                    try {
                        Map params = new HashMap();
                        params.put("__aff_info", URLEncoder.encode(affInfo.displayName, "UTF-8"));
                        params.put("__ad_id", configItem.getAdId());
                        params.put("__count", getRetryCount(affId));
                        params.put("__req_id", adapter.getRequestId());

                        // Only reward video adapters report load time, read from the adapter after
                        // the load completed.
                        if (configItem.getAdType() == AdType.REWARDVIDEO && (adapter instanceof RewardVideoAdapter)) {
                            long loadCostTime = ((RewardVideoAdapter) adapter).getLoadCostTimeMillis();
                            AdLog.debug("LoadCallback: " + affId + " loadCostTimeMills is " + loadCostTime);
                            params.put("__load_time", "" + loadCostTime);
                        }

                        TrackingHelper.build()
                                .setKey(getLogKey("LOADOK"))
                                .addParams(params)
                                .log();
                    } catch (Throwable ignored) {
                    }


                } catch (Throwable e) {
                    AdLog.error(e.getMessage());
                    TrackingHelper.build().error("ParallelRequestStrategy loadAd onLoaded: " + e.getMessage());
                }

            }

            private void handleLoadError(final AffInfo affInfo, final String msg) {

                try {
                    // The handling is posted to the work thread, and the try only catches errors
                    // from posting, not from the runnable.
                    Helper.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {

                            String affId = affInfo.getAdKey();
                            if (!hasConfigItem(affId)) {
                                AdLog.debug("the key " + affId + " has be removed.");
                                return;
                            }

                            // Decremented once per failure, matching the increments made per load
                            // in fillUp and retryLoad.
                            if (pendingLoadCount > 0) {
                                pendingLoadCount--;
                            }

                            // 加载失败
                            AdLog.debug(configItem.getAdId() + ": LoadCallback: " + affId + " onError，加载失败 \nmessage: " + msg);

                            boolean fillup = true;

                            // A failing retry (count 1 or more) does not promote a waiting entry.
                            // Only a first failure frees a parallel slot for the next source.
                            if (retryCounts.containsKey(affId)) {
                                // 本次广告曾经加载过，需要看是否可继续加载
                                int retryCount = retryCounts.get(affId);
                                if (retryCount != 0) {
                                    fillup = false;
                                }
                            }

                            // 失败 且 等待加载 >= 1
                            if (parallelLimit > 0 && fillup && waitingQueue != null && !waitingQueue.isEmpty()) {
                                // Moves the head of the waiting queue into loading and loads it
                                // straight away on the load pool, without the spacing used in
                                // fillUp.
                                final AffInfo nextAffInfo = waitingQueue.get(0);
                                if (nextAffInfo != null) {
                                    loadingQueue.add(nextAffInfo);
                                    waitingQueue.remove(0);
                                    Helper.runInLoadThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadAffInfo(context, nextAffInfo);
                                        }
                                    });
                                }
                            }

                            // 为防止重试导致上报数据太多，只在 retry 为 0 时上报

                            if (!msg.equals("adapter_factory_return_null")) {
                                try {
                                    String retryCount = getRetryCount(affId);
                                    // A failure is tracked only when its retry count is 0, which
                                    // limits the tracking volume produced by retries.
                                    if (Integer.parseInt(retryCount) == 0) {
                                        Map params = new HashMap();
                                        params.put("__aff_info", URLEncoder.encode(affInfo.displayName, "UTF-8"));
                                        params.put("__ad_id", configItem.getAdId());
                                        params.put("__count", getRetryCount(affId));

                                        TrackingHelper.build()
                                                .setKey(getLogKey("LOADNOK"))
                                                .addParams(params)
                                                .log();
                                    }
                                } catch (Throwable ignored) {
                                }

                                // Reached only when the error message is not
                                // "adapter_factory_return_null". Such failures are neither tracked
                                // nor retried.
                                retryLoad(context, affInfo);
                            }
                        }
                    });
                } catch (Throwable e) {
                    AdLog.error(e.getMessage());
                    TrackingHelper.build().error("ParallelRequestStrategy loadAd onError: " + e.getMessage());
                }
            }

        };
    }

    // Schedules one delayed retry for a failed source until the configured maximum is reached; the
    // delay depends on the number of retries already made.
    private void retryLoad(final Context context, final AffInfo affInfo) {

        // 重试逻辑
        int maxRetryTimes = AdConfigManager.getInstance().getMaxRetryTimes();
        final String affId = affInfo.getAdKey();
        int curRetryTimes = 0;
        if (retryCounts.get(affId) != null) {
            curRetryTimes = retryCounts.get(affId);
        }

        // For example, with a maximum of 3, failures at counts 0, 1 and 2 schedule retries that
        // set the count to 1, 2 and 3, and a failure at 3 schedules nothing.
        if (curRetryTimes < maxRetryTimes) {
            long delay = AdConfigManager.getInstance().getRetryDelay(curRetryTimes);
            AdLog.debug(affId + ": " + delay + "ms后重试");
            final int nextRetryTimes = curRetryTimes + 1;
            Helper.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    // The count is stored only when a retry really starts. If the network is down
                    // at that moment, the retry is dropped and this failure schedules no further
                    // attempt.
                    if (Util.isNetworkAvailable(context)) {
                        retryCounts.put(affId, nextRetryTimes);
                        AdLog.debug(affId + ": 重试开始");
                        Helper.runInLoadThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                loadAffInfo(context, affInfo);
                                // Counted after the load call returns, so it shares the pending
                                // total with fillUp.
                                pendingLoadCount++;
                            }
                        });
                    }
                }
            }, delay);
        }
    }

    // After a show, the adapter leaves the pool and its request ID leaves both auction lists, so
    // the next peek cannot pick it again.
    @Override
    public void doAfterAdapterShowed(final AdPlatformAdapter adapter, final String requestId) {
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getAffInfo() != null && adapter.getAffInfo().getAdKey() != null) {
                    AdLoaderPool.getInstance().removeAdapter(adapter.getAffInfo().getAdKey());
                }
                if (adapter != null && !TextUtils.isEmpty(requestId)) {
                    if (!auctionSuccessIds.isEmpty()) {
                        auctionSuccessIds.remove(requestId);
                    }
                    if (!serverRequestIds.isEmpty()) {
                        serverRequestIds.remove(requestId);
                    }
                }
            }
        });
    }

    /**
     * @return 配置中已经加载完成的广告名称
     */
    @Override
    public HashSet getReadyAffNames() {

        // Collects display names, not ad keys, of the current config's entries whose pooled
        // adapter reports ready; entries sharing a name appear once.
        HashSet readyNames = new HashSet();

        for (AffInfo affInfo : configItem.getAffInfoList()) {

            AdPlatformAdapter adapter = adLoaderPool.getAdapter(affInfo.getAdKey());
            if (adapter != null && adapter.isReady()) {
                readyNames.add(affInfo.name);
            }
        }
        return readyNames;
    }

    // Removing before posting keeps at most one pending run of the preload task, and this call
    // starts fill-up with no delay.
    @Override
    public void load(final Context context) {
        AdLog.debug("ParallelRequestStrategy load is called: " + configItem.getAdId());
        if (preloadTask == null) {
            initPreloadTask();
        }
        Helper.removeOnWorkThread(preloadTask);
        Helper.runOnWorkThread(preloadTask);
    }

    // Returns a ready pooled adapter for this slot, or null. Each of the three passes runs only
    // when the one before found nothing, an error in a pass only resets the result to null, and
    // peek type 1, 2 or 3 records which pass won.
    @Override
    public AdPlatformAdapter peek(final Context context, final String keyTag, boolean preload) {

        AdPlatformAdapter poolAdapter = null;
        AdLog.debug(configItem.getAdId() + ": ParallelRequestStrategy peek platform: "
                + keyTag);

        if (adLoaderPool == null) {
            adLoaderPool = AdLoaderPool.getInstance();
        }

        // Changes below are made on the map returned by the pool, so adapters removed here are
        // gone from the pool's own lookup.
        Map<String, AdPlatformAdapter> adapterMap = adLoaderPool.getAdapterMap();

        try {
            if ((adapterMap != null)) {

                boolean empty;
                try {
                    empty = adapterMap.isEmpty();
                } catch (Throwable e) {
                    AdLog.error(e.getMessage());
                    TrackingHelper.build().error(configItem.getAdId() + ": ParallelRequestStrategy peek: " + e.getMessage());
                    return null;
                }

                // An empty pool skips every pass, but the finally block still restarts preloading
                // when preload is true.
                if (empty) {
                    return null;
                }

                try {
                    // 根据call auction结果排序
                    boolean enableCallAuction = (configItem.getAdType().equals(AdType.REWARDVIDEO) && OnlineConfig.getInstance().rewardVideoAuctionEnabled && OnlineConfig.getInstance().rewardVideoServerAuctionEnabled)
                            || (configItem.getAdType().equals(AdType.INTERSTITIAL) && OnlineConfig.getInstance().interstitialAuctionEnabled && OnlineConfig.getInstance().interstitialServerAuctionEnabled);
                    AdLog.debug(configItem.getAdId() + " peek, auctionOpen is " + enableCallAuction + ", mServerReqIds.size is " + serverRequestIds.size());
                    if (enableCallAuction) {
                        // Server ranking is used only when it holds at least two IDs; with fewer,
                        // control falls through to the show-order pass.
                        if (!serverRequestIds.isEmpty() && serverRequestIds.size() > 1) {
                            AdLog.debug(configItem.getAdId() + " peek, 根据call_auction结果排序开始");
                            ArrayList<String> requestIds = new ArrayList<>(serverRequestIds);
                            AdPlatformAdapter readyAdapter = null;
                            for (String requestId : requestIds) {
                                if (readyAdapter == null) {
                                    for (String key : adapterMap.keySet()) {
                                        AdPlatformAdapter adapter = adapterMap.get(key);
                                        // Finds the pooled adapter with this request ID. If it is
                                        // ready it is chosen; if not, it is dropped from the pool.
                                        // The inner loop stops at the first match either way.
                                        if (adapter != null && adapter.getRequestId().equals(requestId)) {
                                            if (adapter.isReady()) {
                                                readyAdapter = adapter;
                                                readyAdapter.restoreForPreload();
                                            } else {
                                                adapterMap.remove(key);
                                            }
                                            break;
                                        }
                                    }
                                }
                                // IDs ranked ahead of the chosen adapter, and all IDs when none is
                                // ready, are removed from both lists. IDs ranked after the chosen
                                // one stay for later peeks.
                                if (readyAdapter == null) {
                                    if (!auctionSuccessIds.isEmpty()) {
                                        auctionSuccessIds.remove(requestId);
                                    }
                                    if (!serverRequestIds.isEmpty()) {
                                        serverRequestIds.remove(requestId);
                                    }
                                }
                            }

                            poolAdapter = readyAdapter;
                            if (poolAdapter != null) {
                                poolAdapter.setPeekType(1);
                                AdLog.debug(configItem.getAdId() + " peek, 根据call_auction结果排序成功");
                            }
                        }
                    }
                } catch (Throwable ignored) {
                    poolAdapter = null;
                }

                try {
                    // 根据show_order配置排序
                    if (poolAdapter == null && keyTag != null) {
                        AdLog.debug(configItem.getAdId() + " peek, 根据show_order配置排序开始");
                        AdPlatformAdapter readyAdapter = null;
                        ArrayList<AffInfo> taggedList = new ArrayList<>();
                        if (affInfoList != null) {
                            ArrayList<AffInfo> affInfos = new ArrayList<>(affInfoList);
                            if (affInfos != null && !affInfos.isEmpty()) {
                                for (AffInfo affInfo : affInfos) {
                                    if (affInfo.name.equals(keyTag)) {
                                        taggedList.add(affInfo);
                                    }
                                }
                            }
                        }

                        if (!taggedList.isEmpty()) {
                            for (AffInfo affInfo : taggedList) {
                                String adKey = affInfo.getAdKey();
                                AdPlatformAdapter adapter = adapterMap.get(adKey);
                                if (adapter != null) {
                                    if (adapter.isReady()) {
                                        readyAdapter = adapter;
                                        readyAdapter.restoreForPreload();
                                        break;
                                    } else {
                                        adapterMap.remove(adKey);
                                    }
                                } else {
                                    // Tagged entries with no pooled adapter, or with one that is
                                    // not ready, are removed from the pool map, and the search
                                    // moves to the next tagged entry.
                                    adapterMap.remove(adKey);
                                }
                            }
                        }
                        poolAdapter = readyAdapter;
                        if (poolAdapter != null) {
                            poolAdapter.setPeekType(2);
                            AdLog.debug(configItem.getAdId() + " peek, 根据show_order配置排序成功");
                        }
                    }
                } catch (Throwable ignored) {
                    poolAdapter = null;
                }

                try {

                    // Last resort: the first ready adapter in config order. Unlike the tagged
                    // pass, keys with no pooled adapter are skipped, not removed.
                    if (poolAdapter == null && affInfoList != null) {
                        AdLog.debug(configItem.getAdId() + " peek, 根据affinfo_list配置排序开始");
                        AdPlatformAdapter readyAdapter = null;
                        ArrayList<AffInfo> affInfos = new ArrayList<>(affInfoList);
                        if (affInfos != null && !affInfos.isEmpty()) {

                            for (AffInfo affInfo : affInfos) {
                                String adKey = affInfo.getAdKey();
                                AdPlatformAdapter adapter = adapterMap.get(adKey);
                                if (adapter != null) {
                                    if (adapter.isReady()) {
                                        readyAdapter = adapter;
                                        readyAdapter.restoreForPreload();
                                        break;
                                    } else {
                                        // 该广告不可用，进行删除，取下一个广告
                                        adapterMap.remove(adKey);
                                    }
                                }
                            }

                        }
                        poolAdapter = readyAdapter;
                        if (poolAdapter != null) {
                            poolAdapter.setPeekType(3);
                            AdLog.debug(configItem.getAdId() + "peek, 根据affinfo_list配置排序成功");
                        }
                    }
                } catch (Throwable ignored) {
                    poolAdapter = null;
                }
            }
        } finally {
            // Runs on every return path, including the early null returns, so a peek with preload
            // set always restarts fill-up immediately.
            if (preload) {
                if (preloadTask == null) {
                    initPreloadTask();
                }
                Helper.removeOnWorkThread(preloadTask);
                Helper.runOnWorkThread(preloadTask);
            }
        }

        return poolAdapter;
    }

    // Builds the tracking key by prefixing the given name according to the ad type; any other ad
    // type gets an empty key.
    private String getLogKey(String name) {

        try {
            if (configItem.getAdType() == AdType.INTERSTITIAL) {
                return "_NEW_IL_" + name;
            } else if (configItem.getAdType() == AdType.REWARDVIDEO) {
                return "_NEW_RDA_" + name;
            } else if (configItem.getAdType() == AdType.EXIT) {
                return "_NEW_ETA_" + name;
            }
        } catch (Throwable e) {
            AdLog.error(e.getMessage());
            TrackingHelper.build().error("ParallelRequestStrategy getLogKey: " + e.getMessage());
        }

        return "";
    }

    // Schedules the first fill-up. The wait combines the slot's own preload delay with whatever is
    // left of the global per-type delay counted from SDK init.
    @Override
    public void preload(Context context) {

        AdLog.debug("ParallelRequestStrategy preload is called: " + configItem.getAdId());
        long timeDiff = System.currentTimeMillis() - UPAdsSdk.getInitTimestamp();
        // For example, a global delay of 5000 ms, 2000 ms after init, leaves 3000 ms; with a slot
        // delay of 1000 ms, fill-up starts after 4000 ms.
        long delayInit = Math.max((AdConfigManager.getInstance().getPreloadDelay(configItem.getAdType()) - timeDiff), 0);
        long delay = configItem.getPreloadDelay() + delayInit;
        AdLog.debug(configItem.getAdId() + ": 根据延迟配置，" + delay + "ms后开始预加载");
        if (preloadTask == null) {
            initPreloadTask();
        }

        if (OnlineConfig.getInstance().loadIntervalEnabled && !isBootConfig()) {
            Helper.removeOnWorkThread(preloadTask);
            // When load spacing applies, random jitter is added to the delay: up to 600 ms when
            // there is no delay, and up to 300 ms otherwise, so slots that start together do not
            // load at the same moment.
            long preDelay = (delay < 1 ? 600 : 300);
            Random random = new Random();
            preDelay = Math.abs(random.nextInt((int) preDelay));
            AdLog.debug("xxxx ===: R " + preDelay + ",D " + delay);
            Helper.runOnWorkThread(preloadTask, preDelay + delay);
        } else {
            Helper.removeOnWorkThread(preloadTask);
            Helper.runOnWorkThread(preloadTask, delay);
        }
    }

    // Installs a new config and rebuilds both queues from it. Passing the same object again
    // changes nothing, so the queue split and the tracking event happen once per config object.
    @Override
    public void setConfigItem(ConfigItem configItem) {

        if (this.configItem == configItem) {
            return;
        }

        this.configItem = configItem;

        // A null config empties both queues and cancels any pending preload, so later load results
        // fail hasConfigItem and are ignored.
        if (this.configItem == null) {

            // 基础数据的重置
            parallelLimit = 0;

            // 加载条件列表的清空（加载队列列表和预存列表）
            if (affInfoList != null) {
                affInfoList.clear();
            }

            loadingQueue.clear();

            waitingQueue.clear();

            if (preloadTask != null) {
                Helper.removeOnWorkThread(preloadTask);
            }

            return;
        } else {

            // Logs a LOAD event with a fixed placeholder in place of a source name, marking that a
            // config was applied to this slot.
            try {
                Map params = new HashMap();
                params.put("__aff_info", URLEncoder.encode("{FORCP}", "UTF-8"));
                params.put("__ad_id", this.configItem.getAdId());

                String dynamicKey = DynamicKeyProvider.getInstance().getDynamicKey(UPAdsSdk.getContext().getApplicationContext());
                if (!TextUtils.isEmpty(dynamicKey)) {
                    params.put("__dynamic_key", dynamicKey);
                }

                TrackingHelper.build()
                        .setKey(getLogKey("LOAD"))
                        .addParams(params)
                        .log();
            } catch (Throwable ignored) {
            }

        }

        // affInfoList is now the list the config returns, and hasConfigItem and peek search it.
        parallelLimit = configItem.getParallelCount();
        affInfoList = configItem.getAffInfoList();

        loadingQueue.clear();

        waitingQueue.clear();

        if (affInfoList != null) {
            // A negative limit loads every entry at once; a limit of 0 fills neither queue, so
            // fill-up loads nothing. Otherwise, for example, 5 entries with a limit of 2 give
            // loading [0, 1] and waiting [2, 3, 4].
            if (parallelLimit < 0) {
                loadingQueue.addAll(affInfoList);
            } else if (parallelLimit != 0) {
                // 前 parallelLimit 个加入加载队列，其余加入等待队列
                for (int i = 0; i < affInfoList.size(); i++) {
                    if (i < parallelLimit) {
                        loadingQueue.add(affInfoList.get(i));
                    } else {
                        waitingQueue.add(affInfoList.get(i));
                    }
                }
            }
        }

    }

    // Shared by every instance: raised for each spaced load in fillUp and each retry, lowered for
    // each load result and never below zero. Above 10 it lengthens the spacing in fillUp.
    private static int pendingLoadCount = 0;

    // One runnable is created and reused, so removeOnWorkThread can cancel the pending run before
    // a new one is posted.
    private void initPreloadTask() {
        if (preloadTask == null) {
            preloadTask = new Runnable() {
                @Override
                public void run() {
                    fillUp(UPAdsSdk.getContext());
                }
            };
        }
    }

    // True only for a BootConfigItem whose mode is "boot". Such configs skip the load spacing in
    // fillUp and the preload jitter.
    private boolean isBootConfig() {
        return configItem != null
                && configItem instanceof BootConfigItem
                && ((BootConfigItem) configItem).getMode().equals("boot");
    }
}
