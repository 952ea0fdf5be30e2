package com.up.ads.manager.strategy;

import android.content.Context;

import com.up.ads.adapter.AdPlatformAdapter;
import com.up.ads.manager.config.ConfigItem;

import java.util.HashSet;

/**
 * How a slot's networks are loaded and which loaded ad is shown.
 */
public interface RequestStrategy<T extends AdPlatformAdapter> {
    void setConfigItem(ConfigItem configItem);

    void load(Context context);

    void preload(Context context);

    /**
     * The keyTag and preload flag are passed through as the caller's.
     */
    T peek(Context context, String keyTag, boolean preload);

    void doAfterAdapterShowed(T adapter, String requestId);

    /**
     * This holds the aff names of the networks whose ads are loaded.
     */
    HashSet<String> getReadyAffNames();
}
