package com.up.ads.adapter;

/**
 * What a full-screen ad reports while it shows.
 */
public interface BaseAdListener {
    void onAdClicked();

    void onAdOpened();

    void onAdClosed();

    /**
     * Called when a rewarded ad earns its reward.
     */
    void onAdRewarded();
}
