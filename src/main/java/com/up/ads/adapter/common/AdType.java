package com.up.ads.adapter.common;

/**
 * The ad formats; name() builds the config keys, e.g. "REWARDVIDEO_rewarded_video".
 */
public enum AdType {
    /**
     * Renaming a constant changes every config key built from its name.
     */
    BANNER, RECTANGLE, INTERSTITIAL, REWARDVIDEO, EXIT
}
