package com.up.ads;

import android.app.Activity;
import android.content.Intent;

import com.up.ads.debug.UPInterstitialDebugActivity;

/**
 * An interstitial placement; its loading and show come with [up-bridge].
 */
public class UPInterstitialAd {
    public UPInterstitialAd(Activity activity, String placement) {
    }

    /**
     * Opens the interstitial debug screen over the given activity.
     */
    public void showInterstitialDebugActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UPInterstitialDebugActivity.class));
    }
}
