package com.up.ads.manager.strategy;

import com.up.ads.adapter.AdPlatformAdapter;
import com.up.ads.manager.config.ConfigItem;

import java.util.HashMap;
import java.util.Map;

/**
 * One strategy per slot (format and id), kept so its queues survive; each call hands it the slot's
 * current config.
 */
public class RequestStrategyFactory {
    /**
     * This is a plain HashMap, guarded by the synchronized create.
     */
    private static final Map<String, RequestStrategy<AdPlatformAdapter>> sStrategies = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized RequestStrategy<AdPlatformAdapter> create(ConfigItem config) {
        if (config == null) return null;
        String key = config.getAdType() + "_" + config.getAdId();
        RequestStrategy<AdPlatformAdapter> strategy = sStrategies.get(key);
        if (strategy == null) {
            // Every slot gets the parallel strategy. Later calls for the same slot reuse it,
            // keeping its loaded queues.
            strategy = new ParallelRequestStrategy();
            sStrategies.put(key, strategy);
        }
        // The latest config replaces the one the strategy held.
        strategy.setConfigItem(config);
        return strategy;
    }
}
