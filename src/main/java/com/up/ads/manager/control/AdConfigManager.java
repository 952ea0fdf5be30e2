package com.up.ads.manager.control;

import com.up.ads.adapter.common.AdType;

import java.util.HashMap;
import java.util.Map;

/**
 * The config's timings and limits (its "global" part, read by field name); OnlineConfig sets the
 * instance each time a config is applied.
 */
public class AdConfigManager {
    /**
     * This is volatile so a manager swapped in by setInstance is seen by threads that read it
     * later. It starts with the defaults below until a config is applied.
     */
    private static volatile AdConfigManager sInstance = new AdConfigManager();

    private long callAuctionDelay = 1000;
    private int maxRetryTimes = 3;
    private long[] retryDelays = {5000, 15000, 30000};
    private Map<String, Long> preloadDelays = new HashMap<>();
    private Map<String, Long> loadDelays = new HashMap<>();
    private Map<String, Long> autoLoadMillis = new HashMap<>();
    private boolean readyLog;

    public static AdConfigManager getInstance() {
        return sInstance;
    }

    public static void setInstance(AdConfigManager manager) {
        // Null puts back a fresh manager with the defaults, so callers never get null from
        // getInstance.
        sInstance = manager == null ? new AdConfigManager() : manager;
    }

    public long getCallAuctionDelay() {
        return callAuctionDelay;
    }

    public int getMaxRetryTimes() {
        return maxRetryTimes;
    }

    /**
     * The delay before retry number retry (from 0); the last delay repeats.
     */
    public long getRetryDelay(int retry) {
        // With no delays configured, a retry starts at once.
        if (retryDelays == null || retryDelays.length == 0) {
            return 0;
        }
        return retryDelays[Math.min(Math.max(retry, 0), retryDelays.length - 1)];
    }

    public long getPreloadDelay(AdType type) {
        return get(preloadDelays, type);
    }

    public long getLoadDelay(AdType type) {
        return get(loadDelays, type);
    }

    /**
     * How long after init isReady still starts loads.
     */
    public long getAutoLoadMillis(AdType type) {
        return get(autoLoadMillis, type);
    }

    public boolean isReadyLogEnabled() {
        return readyLog;
    }

    /**
     * Keys are the enum constant's name, for example "REWARDVIDEO". A missing map or entry reads
     * as 0, meaning no delay.
     */
    private static long get(Map<String, Long> map, AdType type) {
        Long value = map == null ? null : map.get(type.name());
        return value == null ? 0 : value;
    }
}
