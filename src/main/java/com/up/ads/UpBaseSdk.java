package com.up.ads;

import android.content.Context;

import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.TrackingHelper;

/**
 * The base SDK under UPAdsSdk: its zone and debug flag, and the privacy status applied to tracking.
 */
public class UpBaseSdk {
    private static boolean sDebuggable;

    public static void init(Context context, boolean foreign) {
        TrackingHelper.addToConfigMap("__zone", foreign ? "foreign" : "domestic");
        AccessPrivacyInfoManager.init(context);
    }

    public static void setDebuggable(boolean debuggable) {
        sDebuggable = debuggable;
    }
}
