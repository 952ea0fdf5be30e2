package com.up.ads;

import android.app.Activity;
import android.content.Intent;

import com.up.ads.debug.UPRewardVideoDebugActivity;

/**
 * The rewarded-video singleton over UPRewardVideoWrapper; filled by [up-video].
 */
public class UPRewardVideoAd {
    public static UPRewardVideoAd getInstance(Activity activity) {
        throw new UnsupportedOperationException("[up-video]");
    }

    /**
     * Opens the rewarded-video debug screen over the given activity.
     */
    public static void showVideoDebugActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UPRewardVideoDebugActivity.class));
    }
}
