package com.up.ads.manager.config;

import com.up.ads.manager.show.ShowTrigger;

/**
 * A full-screen slot (rewarded video, interstitial, exit): whether it shows ads, when, and the
 * seconds a video must be watched for its reward.
 */
public class AdConfig extends ConfigItem {
    /**
     * Defaults to true, so an entry without the field shows ads.
     */
    protected boolean showAd = true;
    protected ShowTrigger showTrigger;
    /**
     * 0 when the config entry omits it.
     */
    protected int minRewardWatchSeconds;

    public boolean isShowAd() {
        return showAd;
    }

    public ShowTrigger getShowTrigger() {
        return showTrigger;
    }

    public int getMinRewardWatchSeconds() {
        return minRewardWatchSeconds;
    }
}
