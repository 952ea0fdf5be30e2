package com.up.ads.adapter.banner;

/**
 * The result of a banner load.
 */
public interface BannerLoadCallback {
    void onLoaded();

    /**
     * message says why the banner failed to load.
     */
    void onError(String message);
}
