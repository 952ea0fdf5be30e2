package com.up.ads;

import android.app.Activity;

import com.up.ads.wrapper.video.UPRewardVideoWrapper;

/**
 * The rewarded-video singleton over UPRewardVideoWrapper: the first activity given builds it.
 */
public class UPRewardVideoAd extends UPRewardVideoWrapper {
    private static UPRewardVideoAd sInstance;

    private UPRewardVideoAd(Activity activity) {
        super(activity);
    }

    public static synchronized UPRewardVideoAd getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new UPRewardVideoAd(activity);
        }
        return sInstance;
    }

    public static void showVideoDebugActivity(Activity activity) {
        throw new UnsupportedOperationException("[up-debug]");
    }
}
