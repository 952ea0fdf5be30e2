/*
 * Measures how long a rewarded video load takes, from onLoadStart to onLoadSuccess; subclasses
 * call both.
 */
package com.up.ads.adapter.reward;

import com.up.ads.adapter.AdPlatformAdapter;

/**
 * A rewarded video adapter; it times its loads.
 */
public abstract class RewardVideoAdapter extends AdPlatformAdapter {
    private long loadStartMillis;
    private long loadCostMillis;

    protected void onLoadStart() {
        loadStartMillis = System.currentTimeMillis();
    }

    protected void onLoadSuccess() {
        // Before any onLoadStart the start is 0, giving the current epoch time.
        loadCostMillis = System.currentTimeMillis() - loadStartMillis;
    }

    public long getLoadCostTimeMillis() {
        return loadCostMillis;
    }
}
