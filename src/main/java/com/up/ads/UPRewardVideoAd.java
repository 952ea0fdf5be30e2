package com.up.ads;

import android.app.Activity;

/**
 * The rewarded-video singleton over UPRewardVideoWrapper; filled by [up-video].
 */
public class UPRewardVideoAd {
    public static UPRewardVideoAd getInstance(Activity activity) {
        throw new UnsupportedOperationException("[up-video]");
    }

    public static void showVideoDebugActivity(Activity activity) {
        throw new UnsupportedOperationException("[up-debug]");
    }
}
