package com.valtevex.adsdk.jzvd;

/** Which ad-screen player plays. */
public class JZVideoPlayerManager {
    /**
     * The flag is static: there is one flag for all players, not one per player.
     */
    public static boolean isPlaying;
}
