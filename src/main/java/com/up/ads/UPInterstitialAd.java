package com.up.ads;

import android.app.Activity;

/**
 * An interstitial placement; filled by [up-debug].
 */
public class UPInterstitialAd {
    public UPInterstitialAd(Activity activity, String placement) {
        throw new UnsupportedOperationException("[up-debug]");
    }

    public void showInterstitialDebugActivity(Activity activity) {
        throw new UnsupportedOperationException("[up-debug]");
    }
}
