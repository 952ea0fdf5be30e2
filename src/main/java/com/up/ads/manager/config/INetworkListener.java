package com.up.ads.manager.config;

/**
 * Told by OnlineConfig when the app comes back to the front or the connectivity changes: whether a
 * network is up, and whether it is Wi-Fi.
 */
public interface INetworkListener {
    /**
     * wifi is true only when the network type is "wifi".
     */
    void onNetworkChanged(boolean available, boolean wifi);
}
