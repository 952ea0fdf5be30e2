package com.up.ads.manager.show;

import com.up.ads.manager.config.AdConfig;
import com.up.ads.tool.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Show capping and counting of full-screen slots: a slot with show_ad on may show again once its
 * show trigger's delay has passed since its last show.
 */
public class AdPlayManager {
    /**
     * These maps are keyed like the strategies, as type "_" id. They live for the process and are
     * not stored.
     */
    private static final Map<String, Long> sLastPlayed = new ConcurrentHashMap<>();
    private static final Map<String, Integer> sPlayCounts = new ConcurrentHashMap<>();

    /**
     * A slot never played yet, or one without a trigger, may play as soon as show_ad is on.
     */
    public static boolean canPlay(AdConfig config) {
        if (!config.isShowAd()) {
            return false;
        }
        ShowTrigger trigger = config.getShowTrigger();
        Long last = sLastPlayed.get(key(config));
        return trigger == null || last == null || System.currentTimeMillis() - last >= trigger.getDelayMillis();
    }

    /**
     * The play time is what canPlay measures the trigger's delay from.
     */
    public static void onPlayed(AdConfig config) {
        String key = key(config);
        sLastPlayed.put(key, System.currentTimeMillis());
        Integer count = sPlayCounts.get(key);
        sPlayCounts.put(key, count == null ? 1 : count + 1);
        AdLog.debug("AdPlayManager " + key + " played " + sPlayCounts.get(key) + " times");
    }

    private static String key(AdConfig config) {
        return config.getAdType() + "_" + config.getAdId();
    }
}
