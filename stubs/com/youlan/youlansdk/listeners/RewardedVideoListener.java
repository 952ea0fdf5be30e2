// Stand-in for the Youlan ad SDK (not served): a rewarded video's events.
package com.youlan.youlansdk.listeners;

public interface RewardedVideoListener {
    void wasSuccessfulView();

    void failed(String message);

    void onAdReady();

    void browserClosed();

    void onPlayStarted(int progress, boolean rewarded);

    void finished();

    void closed();
}
