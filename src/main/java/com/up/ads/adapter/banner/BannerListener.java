package com.up.ads.adapter.banner;

/**
 * A click on a banner.
 */
public interface BannerListener {
    /**
     * Called on each click of the shown banner.
     */
    void onClicked();
}
