package com.up.ads;

import android.content.Context;

import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.TrackingHelper;

/**
 * The base SDK under UPAdsSdk: its zone and the privacy status applied to tracking.
 */
public class UpBaseSdk {
    public static void init(Context context, boolean foreign) {
        // Tracking gets "__zone" as "foreign" when foreign is true, else "domestic".
        TrackingHelper.addToConfigMap("__zone", foreign ? "foreign" : "domestic");
        AccessPrivacyInfoManager.init(context);
    }

    /**
     * The base SDK logs through AdLog, which follows UPAdsSdk.isDebuggable(): nothing more to set.
     */
    public static void setDebuggable(boolean debuggable) {
    }
}
