package com.up.ads.manager.show;

import com.up.ads.manager.config.AdConfig;

/**
 * Show capping and counting of full-screen slots; filled by [up-video].
 */
public class AdPlayManager {
    public static boolean canPlay(AdConfig config) {
        throw new UnsupportedOperationException("[up-video]");
    }

    public static void onPlayed(AdConfig config) {
        throw new UnsupportedOperationException("[up-video]");
    }
}
