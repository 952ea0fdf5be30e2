// Stand-in for the Youlan ad SDK (not served): a banner's events.
package com.youlan.youlansdk.listeners;

public interface AdBannerListener {
    void onAdReady();

    void onClick();

    void failed(String message);

    void onRefresh();

    void browserClosed();

    void closed();
}
