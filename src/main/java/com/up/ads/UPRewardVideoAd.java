package com.up.ads;

import android.app.Activity;
import android.content.Intent;

import com.up.ads.debug.UPRewardVideoDebugActivity;

import com.up.ads.wrapper.video.UPRewardVideoWrapper;

/**
 * The rewarded-video singleton over UPRewardVideoWrapper: the first activity given builds it.
 */
public class UPRewardVideoAd extends UPRewardVideoWrapper {
    private static UPRewardVideoAd sInstance;

    private UPRewardVideoAd(Activity activity) {
        super(activity);
    }

    /**
     * Synchronized so two threads can't build two instances; later calls return the first one and
     * their activity is unused.
     */
    public static synchronized UPRewardVideoAd getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new UPRewardVideoAd(activity);
        }
        return sInstance;
    }

    /**
     * Opens the rewarded-video debug screen over the given activity.
     */
    public static void showVideoDebugActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UPRewardVideoDebugActivity.class));
    }
}
