package com.up.ads.preload;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.manager.config.AdConfig;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.strategy.RequestStrategyFactory;

/**
 * Starts preloading every full-screen slot of the config, each after its configured delay.
 */
public class AdPreloader {
    public static void start() {
        Context context = UPAdsSdk.getContext();
        for (AdConfig config : OnlineConfig.getInstance().getAdConfigs()) {
            // Only a slot with show_ad on is preloaded.
            if (config.isShowAd()) {
                RequestStrategyFactory.create(config).preload(context);
            }
        }
    }
}
