package com.up.ads.manager.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.google.gson.Gson;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.manager.control.AdConfigManager;
import com.up.ads.manager.strategy.RequestStrategyFactory;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.Helper;
import com.up.ads.tool.SpHelper;
import com.up.ads.tool.http.HttpUtils;
import com.up.ads.wrapper.banner.BannerAd;
import com.up.channel.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's config: fetched from the server and kept; until it arrives, or when it can't be had, the
 * local default that ships in the assets (LOCAL_DEFAULT) is used and useLocalDefault says so. Both
 * have one shape: the flags below by name, "global" (AdConfigManager), "ads" (AdConfig, keyed
 * AdType_adId), "placements" (PlacementConfig, keyed AdType_adId), "boot" (BootConfigItem, keyed
 * AdType_adId: the debug screen cuts the "INTERSTITIAL_" off) and "affNames" (the networks whose dex
 * files load).
 */
public class OnlineConfig {
    public static final String LOCAL_DEFAULT = "up_default_config.json";
    static final String CONFIG_URL = HttpUtils.SERVER + "/up/config";
    private static final String KEY_CONFIG = "key_online_config";

    /**
     * Static and true until a kept or fetched config applies; onResume fetches again while it is
     * true.
     */
    public static volatile boolean useLocalDefault = true;

    /**
     * Volatile because apply writes the flags on the HTTP thread while other threads read them.
     */
    public volatile boolean preloadEnabled;
    public volatile boolean forcePreload;
    public volatile boolean autoLoadEnabled;
    public volatile boolean manualLoadEnabled;
    public volatile boolean loadIntervalEnabled;
    public volatile boolean rewardVideoAuctionEnabled;
    public volatile boolean rewardVideoServerAuctionEnabled;
    public volatile boolean interstitialAuctionEnabled;
    public volatile boolean interstitialServerAuctionEnabled;

    private static OnlineConfig sInstance;

    private boolean dexByAffName;
    private int dexMode;
    private List<String> affNames = new ArrayList<>();
    private List<String> loadedAffNames = new ArrayList<>();
    private Map<String, AdConfig> adConfigs = new LinkedHashMap<>();
    private Map<String, PlacementConfig> placementConfigs = new LinkedHashMap<>();
    private Map<String, BootConfigItem> bootConfigItems = new LinkedHashMap<>();

    private ConfigAffListener configAffListener;
    private final List<INetworkListener> networkListeners = new CopyOnWriteArrayList<>();
    private final List<BannerAd.BannerConfigLoadListener> bannerConfigLoadListeners = new CopyOnWriteArrayList<>();
    /**
     * One fetch at a time; it is reset in finally, even when the request throws.
     */
    private volatile boolean requesting;
    private BroadcastReceiver networkReceiver;

    public interface ConfigAffListener {
        /**
         * The names of the networks whose dex files are to load, and the config's dex mode.
         */
        void onAffNameReady(List<String> classPrefixes, int mode);
    }

    /**
     * The first call applies the config kept from the server, else the local default.
     */
    public static synchronized OnlineConfig getInstance() {
        // The kept server copy comes first; the asset default applies only when none is kept or it
        // fails to parse. Without a context both fail and "{}" applies: no slots.
        if (sInstance == null) {
            sInstance = new OnlineConfig();
            Context context = UPAdsSdk.getContext();
            String kept = context == null ? null : SpHelper.getString(context, KEY_CONFIG);
            if (kept == null || !sInstance.apply(kept, false)) {
                sInstance.apply(readLocalDefault(context), true);
            }
        }
        return sInstance;
    }

    private static String readLocalDefault(Context context) {
        try (InputStream in = context.getAssets().open(LOCAL_DEFAULT)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            AdLog.logError("OnlineConfig: no local default config", e);
            // "{}" parses to an empty config, so getInstance always ends with one applied.
            return "{}";
        }
    }

    /**
     * On an error partway, the flags, names and global set before it stay changed while the three
     * maps keep their old contents.
     */
    private synchronized boolean apply(String text, boolean localDefault) {
        try {
            JSONObject json = new JSONObject(text);
            Gson gson = new Gson();
            preloadEnabled = json.optBoolean("preloadEnabled");
            forcePreload = json.optBoolean("forcePreload");
            autoLoadEnabled = json.optBoolean("autoLoadEnabled");
            manualLoadEnabled = json.optBoolean("manualLoadEnabled");
            loadIntervalEnabled = json.optBoolean("loadIntervalEnabled");
            rewardVideoAuctionEnabled = json.optBoolean("rewardVideoAuctionEnabled");
            rewardVideoServerAuctionEnabled = json.optBoolean("rewardVideoServerAuctionEnabled");
            interstitialAuctionEnabled = json.optBoolean("interstitialAuctionEnabled");
            interstitialServerAuctionEnabled = json.optBoolean("interstitialServerAuctionEnabled");
            dexByAffName = json.optBoolean("dexByAffName");
            dexMode = json.optInt("dexMode");
            List<String> names = new ArrayList<>();
            JSONArray array = json.optJSONArray("affNames");
            for (int i = 0; array != null && i < array.length(); i++) {
                names.add(array.getString(i));
            }
            affNames = names;
            JSONObject global = json.optJSONObject("global");
            // A config without "global" sets AdConfigManager's instance to null.
            AdConfigManager.setInstance(global == null ? null : gson.fromJson(global.toString(), AdConfigManager.class));

            Map<String, AdConfig> ads = new LinkedHashMap<>();
            for (AdConfig item : items(gson, json.optJSONArray("ads"), AdConfig.class)) {
                // E.g. "INTERSTITIAL_" plus adId, the key UPInterstitialAd looks up; a later entry
                // with the same key replaces the earlier one.
                ads.put(item.getAdType() + "_" + item.getAdId(), item);
            }
            Map<String, PlacementConfig> placements = new LinkedHashMap<>();
            for (PlacementConfig item : items(gson, json.optJSONArray("placements"), PlacementConfig.class)) {
                placements.put(item.getAdType() + "_" + item.getAdId(), item);
            }
            Map<String, BootConfigItem> boot = new LinkedHashMap<>();
            for (BootConfigItem item : items(gson, json.optJSONArray("boot"), BootConfigItem.class)) {
                boot.put(item.getAdType() + "_" + item.getAdId(), item);
            }
            // Assigned only once built, so readers see a whole map, never a half-filled one.
            adConfigs = ads;
            placementConfigs = placements;
            bootConfigItems = boot;

            Context context = UPAdsSdk.getContext();
            // Without a context the A/B flag isn't stored; the rest still applies.
            if (context != null) {
                // The server can switch the A/B config off.
                SpHelper.putBoolean(context, UPAdsSdk.KEY_ADS_ABTEST_DISENALBE, !json.optBoolean("abtestEnabled", true));
            }
            // Set last, so it changes only when the whole config has applied.
            useLocalDefault = localDefault;
            return true;
        } catch (Throwable e) {
            AdLog.logError("OnlineConfig: config not applied", e);
            return false;
        }
    }

    private static <T extends ConfigItem> List<T> items(Gson gson, JSONArray array, Class<T> type) throws Exception {
        List<T> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            T item = gson.fromJson(array.getJSONObject(i).toString(), type);
            for (AffInfo info : item.getAffInfoList()) {
                // Each network entry takes its slot's ad type, replacing any it had.
                info.adType = item.getAdType();
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Fetches the config on an HTTP thread; an answer is kept and applied, a failure leaves the
     * config as it is. Either way the dex listener (set when the config at init loads by name) hears
     * the networks once, and the banner listeners are told.
     */
    public void requestConfig() {
        // A call during a running fetch is dropped, not queued.
        if (requesting) {
            return;
        }
        requesting = true;
        final Context context = UPAdsSdk.getContext();
        Helper.runInHttpThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // The query carries the app's package and the device's country, both
                    // URL-encoded.
                    String response = HttpUtils.request(CONFIG_URL + "?app=" + Uri.encode(context.getPackageName())
                            + "&country=" + Uri.encode(DeviceInfoHelper.getCountry(context)), null);
                    // Kept only once it applies, so a response that doesn't parse never replaces
                    // the stored copy.
                    if (response != null && apply(response, false)) {
                        SpHelper.putString(context, KEY_CONFIG, response);
                        AdLog.info("OnlineConfig: online config applied");
                    } else {
                        AdLog.info("OnlineConfig: config request failed, local default: " + useLocalDefault);
                    }
                } finally {
                    requesting = false;
                }
                // Read, cleared, then called: the dex listener hears the networks once, even after
                // a failed fetch, with the config then in use.
                ConfigAffListener listener = configAffListener;
                if (listener != null) {
                    configAffListener = null;
                    listener.onAffNameReady(new ArrayList<>(affNames), dexMode);
                }
                // The copy-on-write list lets a listener remove itself during this loop.
                for (BannerAd.BannerConfigLoadListener bannerListener : bannerConfigLoadListeners) {
                    bannerListener.onConfigLoaded();
                }
            }
        });
    }

    /**
     * Whether the dex files load by the config's network names (through the ConfigAffListener)
     * rather than all at once.
     */
    public boolean canLoadDexByConfigAffName() {
        return dexByAffName;
    }

    public void setConfigAffListener(ConfigAffListener listener) {
        configAffListener = listener;
    }

    /**
     * The named networks' dex files are loaded: their ad modules can start.
     */
    public void onAffNamesLoaded(List<String> names) {
        // Copied, so later changes to the caller's list don't show here; null becomes empty.
        loadedAffNames = names == null ? new ArrayList<String>() : new ArrayList<>(names);
        AdLog.info("OnlineConfig: networks loaded " + loadedAffNames);
        // Manual load alone still calls initAdsModules, which then starts nothing.
        if (autoLoadEnabled || manualLoadEnabled) {
            initAdsModules();
        }
    }

    /**
     * With auto load on, every full-screen slot starts loading now; with manual load on, the slots
     * wait for loadAdsByManual.
     */
    public void initAdsModules() {
        if (autoLoadEnabled) {
            loadAds();
        }
    }

    /**
     * The game asks for the slots to load; only when the config allows manual loading.
     */
    public void loadAdsByManual() {
        if (manualLoadEnabled) {
            loadAds();
        } else {
            AdLog.userWarn("manual loading is off in the config");
        }
    }

    private void loadAds() {
        Context context = UPAdsSdk.getContext();
        // Loops over a copy, so a config applied meanwhile doesn't disturb the iteration.
        for (AdConfig config : new ArrayList<>(adConfigs.values())) {
            if (config.isShowAd()) {
                // Slots whose showAd is false are skipped.
                RequestStrategyFactory.create(config).load(context);
            }
        }
    }

    /**
     * Back in the front: a config that could not be fetched is asked for again.
     */
    public void onResume() {
        if (useLocalDefault) {
            requestConfig();
        }
    }

    /**
     * The game has the focus again: the network listeners hear the network's state.
     */
    public void onAppFocused() {
        Context context = UPAdsSdk.getContext();
        boolean available = Util.isNetworkAvailable(context);
        boolean wifi = "wifi".equals(DeviceInfoHelper.getNetWorkType(context));
        for (INetworkListener listener : networkListeners) {
            listener.onNetworkChanged(available, wifi);
        }
    }

    public Map<String, BootConfigItem> getBootConfigItems() {
        // The live map, not a copy; apply swaps in a new map rather than changing this one.
        return bootConfigItems;
    }

    public AdConfig getAdConfig(String key) {
        return adConfigs.get(key);
    }

    /**
     * Every full-screen slot of the config in use.
     */
    public List<AdConfig> getAdConfigs() {
        // A copy: callers can't change the config's map through it.
        return new ArrayList<>(adConfigs.values());
    }

    public PlacementConfig getPlacementConfig(String key) {
        return placementConfigs.get(key);
    }

    public synchronized void addNetworkListener(INetworkListener listener) {
        // A listener is added once, however often it registers.
        if (!networkListeners.contains(listener)) {
            networkListeners.add(listener);
        }
        // A connectivity change tells the listeners too, as a return to the front does.
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The sticky broadcast delivered at registration is skipped, so registering
                    // alone tells no listener.
                    if (!isInitialStickyBroadcast()) {
                        onAppFocused();
                    }
                }
            };
            // Registered once for all listeners, on the application context so no activity holds
            // it.
            UPAdsSdk.getContext().getApplicationContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void removeNetworkListener(INetworkListener listener) {
        networkListeners.remove(listener);
    }

    public void addBannerConfigLoadListener(BannerAd.BannerConfigLoadListener listener) {
        // No duplicate check, unlike addNetworkListener: a listener added twice is told twice.
        bannerConfigLoadListeners.add(listener);
    }

    public void removeBannerConfigLoadListener(BannerAd.BannerConfigLoadListener listener) {
        bannerConfigLoadListeners.remove(listener);
    }
}
