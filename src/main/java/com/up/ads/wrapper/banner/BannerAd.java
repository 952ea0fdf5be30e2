/*
 * Loads a banner for one placement by requesting every network listed in its online config and
 * keeping the one with the lowest list index that loads. The constructor calls initBannerAd, which
 * looks up the config or waits for it through a config listener, then schedules mRunnable after
 * the load delay. mRunnable checks the network, builds an adapter for each AffInfo, and passes it
 * to loadBanner. A successful load goes to addAdView, which swaps the view in the shared container
 * only when its index is lower than mIndex; a failure goes to retryLoad, which counts attempts per
 * index in mRetryMap. Visibility follows the show delay measured from SDK init, and destroy stops
 * pending work and releases the shown adapter.
 */
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerAdapterFactory;
import com.up.ads.adapter.banner.BannerListener;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.banner.network.BannerAdapter;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.manager.control.AdConfigManager;
import com.up.ads.manager.config.INetworkListener;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.config.PlacementConfig;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.Helper;
import com.up.ads.tool.TrackingHelper;
import com.up.channel.Util;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BannerAd implements INetworkListener {

    /**
     * Weak, so the banner does not keep the activity alive; get() returns null once the context is
     * collected.
     */
    private WeakReference<Context> mContext;
    // 广告位id
    private String mPlacement;
    // 根广告布局
    private RelativeLayout mParentView;
    // banner 广告回调
    private UPBannerAdListener mUpBannerAdListener;
    // 当前展示联盟的索引，索引越小优先级越高
    private int mIndex = 99;
    // 重试次数记录
    private Map<Integer, Integer> mRetryMap = new HashMap<>();
    // 加载 banner 配置
    private PlacementConfig mConfig;
    // banner 适配器
    private BannerAdapter mBannerAdapter;
    // 是否在等待网络恢复
    private boolean isWaitNetworkAvailable;
    /**
     * Guards against registering this object with OnlineConfig more than once; onNetworkChanged
     * clears it when it removes the listener.
     */
    private boolean isAddNetworkListener;

    /**
     * Runs on the worker thread after the load delay or after network recovery. Without a network
     * it sets the wait flag; on a wifi-only placement without wifi it only registers the listener,
     * so the restart then depends on the wifi argument of onNetworkChanged.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // 网络状态检查
                String netType = DeviceInfoHelper.getNetWorkType(UPAdsSdk.getContext());
                AdLog.logInfo("BannerAd: " + mPlacement + ": only_wifi：" + mConfig.isOnlyWifi() + "，netType: " + netType);
                // No connection: waits for onNetworkChanged to report an available network before
                // trying again.
                if (!Util.isNetworkAvailable(UPAdsSdk.getContext())) {
                    AdLog.logInfo(mPlacement + ": not network, return");
                    isWaitNetworkAvailable = true;
                    if (!isAddNetworkListener) {
                        isAddNetworkListener = true;
                        OnlineConfig.getInstance().addNetworkListener(BannerAd.this);
                    }

                } else if (mConfig.isOnlyWifi() && !netType.equals("wifi")) {
                    AdLog.logInfo(mPlacement + ": not wifi, return");
                    if (!isAddNetworkListener) {
                        isAddNetworkListener = true;
                        OnlineConfig.getInstance().addNetworkListener(BannerAd.this);
                    }

                } else {
                    // 获取需要加载的联盟并加载
                    // 创建联盟适配器
                    final ArrayList<AffInfo> list = mConfig.getAffInfoList();
                    AdLog.logInfo("BannerAd: " + mPlacement + ": 开始请求联盟广告，联盟数: " + list.size());
                    for (int i = 0; i < list.size(); i++) {
                        AffInfo affInfo = list.get(i);
                        AdLog.logInfo("BannerAd: " + mPlacement + ": AffInfo json: " + affInfo);
                        // Copied into a final local so the load and retry closures keep the index
                        // of this iteration.
                        final int index = i;
                        // 根据 AffInfo 的联盟建立对应适配器
                        final BannerAdapter adapter = BannerAdapterFactory.createAdapter(mContext.get(),
                                affInfo.platform);
                        // 加载广告
                        if (adapter == null) {
                            AdLog.logError("BannerFactory return null with: " + affInfo.platform, null);
                        } else {
                            adapter.setAffInfo(affInfo);
                            adapter.setAdType(getAdType());
                            adapter.setListener(new BannerListener() {
                                @Override
                                public void onClicked() {
                                    try {
                                        AdLog.logInfo("BannerAd: " + mPlacement + " onClicked " + adapter.getAffInfo().platform);
                                        // 回调给外部 banner 被点击
                                        if (mUpBannerAdListener != null) {
                                            mUpBannerAdListener.onClicked();
                                        }

                                        // 打点
                                        HashMap<String, String> params = new HashMap<>();
                                        // The network name is URL-encoded as UTF-8; when it is
                                        // missing, the click is logged with only the placement id.
                                        if (adapter != null && adapter.getAffInfo() != null && adapter.getAffInfo().displayName != null) {
                                            params.put("__aff_info", URLEncoder.encode(adapter.getAffInfo().displayName, "UTF-8"));
                                        }
                                        params.put("__ad_id", mPlacement);
                                        TrackingHelper.build().setKey("_NEW_BRA_CLICK").addParams(params).log();
                                    } catch (Throwable e) {
                                        AdLog.logErrorMessage(e.getMessage());

                                        TrackingHelper.build().error("BannerAd mRunnable onClicked: " + e.getMessage());
                                    }
                                }
                            });
                            // Only adapters the factory could build are loaded, so index gaps
                            // appear where the factory returned null.
                            loadBanner(index, adapter);
                        }
                    }
                }
            } catch (Throwable e) {
                AdLog.logErrorMessage(e.getMessage());

                TrackingHelper.build().error("BannerAd mRunnable: " + e.getMessage());
            }
        }
    };

    /**
     * The activity is held only through a weak reference.
     */
    protected BannerAd(Activity context, String placement) {
        if (context == null) {
            throw new IllegalArgumentException("activity is null");
        }
        mContext = new WeakReference<Context>(context);
        mPlacement = placement;

        initBannerAd();
    }

    protected BannerAd(Context context, String placement) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Anything other than an Activity is swapped for the SDK's own context before it is
        // stored.
        if (!(context instanceof Activity)) {
            context = UPAdsSdk.getContext();
        }
        mContext = new WeakReference<>(context);
        mPlacement = placement;

        initBannerAd();
    }

    /**
     * 添加广告视图到容器
     */
    private void addAdView(final int index, final BannerAdapter adapter) {
        // 替换当前广告视图
        if (mParentView != null && index < mIndex) {
            // Reached only when a container exists and this network outranks the one shown; mIndex
            // starts at 99, so the first loaded network with an index below 99 always wins.
            AdLog.logInfo("BannerAd: " + mPlacement + ": " + "当前联盟优先级更高，替换优先级低的联盟" + ", " +
                    "联盟：" + adapter.getAffInfo().platform);

            // Old views are removed before the old adapter is destroyed, so the container never
            // holds a view whose adapter has been released.
            mParentView.removeAllViews();
            // 销毁旧的适配器
            if (mBannerAdapter != null) {
                mBannerAdapter.destroy();
            }

            // 替换旧的广告视图
            this.mIndex = index;
            this.mBannerAdapter = adapter;
            // The banner is wrapped in its own size and centred horizontally in the container.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mParentView.addView(adapter.getView(), params);

            // Visible only once the SDK has been initialised for at least the show delay. For
            // example, with a 5000 ms delay, a banner loaded 3000 ms after init stays GONE until
            // the rule is checked again 2000 ms later.
            if (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() >= mConfig.getShowRule().getShowDelay()) {
                AdLog.logInfo("BannerAd: " + mPlacement + ": 可以显示，设置视图可见，index=" + index);
                mParentView.setVisibility(View.VISIBLE);

                if (mUpBannerAdListener != null) {
                    mUpBannerAdListener.onDisplayed();
                }
                try {
                    // 打点
                    HashMap<String, String> trackingParams = new HashMap<>();
                    if (adapter != null && adapter.getAffInfo() != null && adapter.getAffInfo().displayName != null) {
                        trackingParams.put("__aff_info", URLEncoder.encode(adapter.getAffInfo().displayName, "UTF-8"));
                    }
                    trackingParams.put("__ad_id", mPlacement);
                    TrackingHelper.build().setKey("_NEW_BRA_SHOW").addParams(trackingParams).log();
                } catch (Throwable e) {
                }

            } else {
                AdLog.logInfo("BannerAd: " + mPlacement + ": 没达到显示条件，设置视图不可见，index=" + index);
                mParentView.setVisibility(View.GONE);
                // Installed again once the delay has passed, if it is still the one shown.
                Helper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped if a higher-priority network replaced this one while it waited.
                        // Resetting mIndex to 99 and clearing mBannerAdapter lets the call pass
                        // the index check, and it does not destroy this same adapter as the old
                        // one.
                        if (mIndex == index) {
                            mIndex = 99;
                            mBannerAdapter = null;
                            addAdView(index, adapter);
                        }
                    }
                }, mConfig.getShowRule().getShowDelay() - (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp()));
            }

        } else if (adapter != mBannerAdapter) {
            // A network that is not shown is destroyed, not kept loaded.
            adapter.destroy();
        }
    }

    public interface BannerConfigLoadListener {
        void onConfigLoaded();
    }

    /**
     * Non-null also means the listener is already registered, which createBannerConfigListener
     * relies on to register only once.
     */
    private BannerConfigLoadListener mConfigLoadListener;

    private void createBannerConfigListener() {
        if (mConfigLoadListener != null) {
            return;
        }
        OnlineConfig.getInstance().addBannerConfigLoadListener(mConfigLoadListener = new BannerConfigLoadListener() {
            @Override
            public void onConfigLoaded() {
                initBannerAd();
            }
        });
    }

    /**
     * 初始化 banner 逻辑
     */
    private void initBannerAd() {
        try {
            // 取当前广告位参数
            if (OnlineConfig.useLocalDefault) {
                // In local-default mode the placement name is overwritten, so later logs and
                // tracking report "local_default".
                mConfig = OnlineConfig.getInstance().getPlacementConfig(getAdType() + "_local_default");
                mPlacement = "local_default";
            } else {
                mConfig = OnlineConfig.getInstance().getPlacementConfig(getAdType() + "_" + mPlacement);

            }

            // Without config, nothing is scheduled; the config listener later runs this method
            // again, and each such call schedules mRunnable once more.
            if (mConfig == null) {
                // 找不到对应广告位配置
                HashMap<String, String> params = new HashMap<>();
                params.put("__ad_type", getAdType() == AdType.BANNER ? "banner" : "rectangle");
                params.put("__ad_id", mPlacement);
                TrackingHelper.build().setKey("_NEW_NT_FOUND_ADID").addParams(params).log();
                AdLog.logCpError("横幅广告位" + mPlacement + "没有查询到有效配置，请稍后重试");
                // The listener, registered once, calls initBannerAd again each time config arrives.
                createBannerConfigListener();
                return;
            } else {
                //  NOTICE 必须要有一个桥梁 View， 中间代理 view 为一个 RelativeLayout
                if (mParentView == null)
                    mParentView = new RelativeLayout(mContext.get());

                // 获取级联延迟时间，并开始加载
                long delay = AdConfigManager.getInstance().getLoadDelay(getAdType());
                // The container is created once and reused, so a view obtained from getBannerView
                // before config arrived is the same one that later receives the banner.
                AdLog.logInfo("BannerAd: " + mPlacement + ": 根据延迟配置，" + delay + "ms后开始加载");
                // The delay depends only on the ad type, not on the placement.
                Helper.runOnWorkThread(mRunnable, delay);
            }

        } catch (Throwable e) {
            TrackingHelper.build().error("BannerAd initBannerAd: " + e.getMessage());
            AdLog.logCpError("横幅广告位" + mPlacement + "初始化发生错误，请稍后重试");
        }
    }

    /**
     * 根据索引 index 对应 广告适配器 加载对应广告
     */
    private void loadBanner(final int index, final BannerAdapter adapter) {
        // The load is handed to Helper.addToSingleThread rather than run inline on the calling
        // thread.
        Helper.addToSingleThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLog.logInfo("BannerAd: " + mPlacement + ": index=" + index + "，联盟" +
                            adapter.getAffInfo().platform + "开始加载");
                    adapter.load(new BannerLoadCallback() {
                        @Override
                        public void onError(String message) {
                            try {
                                AdLog.logInfo("BannerAd: " + mPlacement + ": onError " + adapter.getAffInfo().platform +
                                        "\nmessage: " + message);
                                // 重试
                                retryLoad(index, adapter);
                            } catch (Throwable e) {
                                AdLog.logErrorMessage(e.getMessage());

                                TrackingHelper.build().error("BannerAd loadBanner onError: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onLoaded() {
                            try {
                                AdLog.logInfo("BannerAd: " + mPlacement + ": onLoaded " + adapter.getAffInfo().platform);
                                // Success resets this index's retry count, so a later failure gets
                                // the full retry budget again.
                                mRetryMap.put(index, 0);
                                addAdView(index, adapter);
                            } catch (Throwable e) {
                                e.printStackTrace();
                                AdLog.logErrorMessage(e.getMessage());

                                TrackingHelper.build().error("BannerAd loadBanner onLoaded: " + e.getMessage());
                            }
                        }
                    });
                } catch (Throwable e) {
                    AdLog.logErrorMessage(e.getMessage());

                    TrackingHelper.build().error("BannerAd loadBanner: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 根据策略重试
     */
    private void retryLoad(final int index, final BannerAdapter adapter) {
        // The limit is shared by all indexes; each index keeps its own count.
        int totalRetryCount = AdConfigManager.getInstance().getMaxRetryTimes();
        int retryCount = 0;
        // An index that has never failed has no entry and counts as zero retries.
        if (mRetryMap.get(index) != null) {
            retryCount = mRetryMap.get(index);
        }
        // With a maximum of 3, failures at counts 0, 1 and 2 schedule retries; the fourth failure
        // hits the limit and stops, without notifying anyone.
        if (retryCount < totalRetryCount) {
            // 重试
            long delay = AdConfigManager.getInstance().getRetryDelay(retryCount);// 获取延迟时间
            retryCount++;
            mRetryMap.put(index, retryCount);

            AdLog.logInfo("BannerAd: " + mPlacement + ": index: " + index + ": " + delay + "ms后重试");
            Helper.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    AdLog.logInfo("BannerAd: " + mPlacement + ": index: " + index + ": 重试开始");
                    // The retry reuses the same adapter object instead of creating a new one from
                    // the factory.
                    loadBanner(index, adapter);
                }
            }, delay);
        }
    }

    /**
     * 取得当前广告位的类型
     */
    public abstract AdType getAdType();

    /**
     * 得到内容视图，可加载到 View 里
     */
    public View getBannerView() {
        // Creates the container if this is called before config arrives, so the caller always gets
        // a view it can attach.
        if (mParentView == null)
            mParentView = new RelativeLayout(mContext.get());
        try {
            // Hidden until config exists; initBannerAd fills this same container later.
            if (mConfig == null) {
                //没有广告配置
                mParentView.setVisibility(View.GONE);
                return mParentView;
            }
            // 是否满足展示条件，给返回的 mParentView 设置可见性
            if (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() >= mConfig.getShowRule().getShowDelay()) {
                AdLog.logInfo("BannerAd: " + mPlacement + ": 可以显示，设置视图可见");
                AdLog.logCpInfo("横幅广告: " + mPlacement + "达到显示条件");
                mParentView.setVisibility(View.VISIBLE);
            } else {
                AdLog.logInfo("BannerAd: " + mPlacement + ": 没达到显示条件，设置视图不可见");
                AdLog.logCpInfo("横幅广告: " + mPlacement + "没达到显示条件");
                mParentView.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            AdLog.logErrorMessage(e.getMessage());

            TrackingHelper.build().error("BannerAd getBannerView: " + e.getMessage());
        }
        return mParentView;
    }

    public void setUpBannerAdListener(UPBannerAdListener upBannerAdListener) {
        mUpBannerAdListener = upBannerAdListener;
    }


    @Override
    public void onNetworkChanged(boolean available, boolean wifi) {
        // Calls with available false are ignored. A placement waiting for any network restarts
        // after 300 ms; otherwise it restarts only when wifi is true. The listener is removed
        // on every change that restarts the placement.
        if (available && (isWaitNetworkAvailable || wifi)) {
            if (isWaitNetworkAvailable) {
                isWaitNetworkAvailable = false;
                AdLog.logInfo("BannerAd: " + mPlacement + ", 网络恢复正常，300ms后开始加载");
                Helper.runOnWorkThread(mRunnable, 300);

            } else if (wifi) {
                AdLog.logInfo("BannerAd: " + mPlacement + ", wifi网络恢复正常，300ms后开始加载");
                Helper.runOnWorkThread(mRunnable, 300);
            }

            // Cleared so that a later failed network check can register the listener again.
            isAddNetworkListener = false;
            OnlineConfig.getInstance().removeNetworkListener(BannerAd.this);
        }
    }

    /**
     * 销毁广告控件，释放资源
     */
    public void destroy() {
        // The adapter currently shown is destroyed; no index is below -1, so a load still pending
        // is destroyed, not shown.
        mIndex = -1;
        // A load delay or network-recovery run that is still pending is cancelled.
        Helper.removeOnWorkThread(mRunnable);
        OnlineConfig.getInstance().removeNetworkListener(this);
        // The config listener is removed so that a late config can no longer restart loading on a
        // destroyed banner.
        OnlineConfig.getInstance().removeBannerConfigLoadListener(mConfigLoadListener);
        if (mBannerAdapter != null) {
            mBannerAdapter.destroy();
        }
    }
}
