package com.valtevex.adsdk.jzvd;

/** Shell until [vx-screens] fills it: which ad-screen player plays. */
public class JZVideoPlayerManager {
    public static boolean isPlaying;
}
