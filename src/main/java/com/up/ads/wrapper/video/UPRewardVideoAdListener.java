/*
 * Five callbacks for one video; only the no-reward event carries a reason.
 */
package com.up.ads.wrapper.video;

/**
 * The rewarded video's events.
 */
public interface UPRewardVideoAdListener {
    void onVideoAdDisplayed();

    void onVideoAdClicked();

    void onVideoAdReward();

    void onVideoAdDontReward(String reason);

    void onVideoAdClosed();
}
