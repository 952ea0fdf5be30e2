package com.up.ads.manager.config;

import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;

import java.util.ArrayList;

/**
 * One ad slot of the config: its id, format and networks (read from the config JSON by field name).
 */
public class ConfigItem {
    protected String adId;
    protected AdType adType;
    protected boolean onlyWifi;
    protected long preloadDelay;
    /**
     * Below 0 all networks load at once, 0 none, N the first N.
     */
    protected int parallelCount = -1;
    /**
     * Starts empty, so an entry without the field has no networks rather than null.
     */
    protected ArrayList<AffInfo> affInfoList = new ArrayList<>();

    public String getAdId() {
        return adId;
    }

    public AdType getAdType() {
        return adType;
    }

    public ArrayList<AffInfo> getAffInfoList() {
        return affInfoList;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public long getPreloadDelay() {
        return preloadDelay;
    }

    public int getParallelCount() {
        return parallelCount;
    }
}
