package com.up.ads.wrapper.video;

/**
 * The result of UPRewardVideoWrapper.load.
 */
public interface UPRewardVideoLoadCallback {
    void onLoadSuccessed();

    /**
     * Carries no reason; the game gets reward_didloadfail with an empty message.
     */
    void onLoadFailed();
}
