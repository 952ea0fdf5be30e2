package com.valtevex.iconad.utils;

import android.os.Build;
import android.os.Debug;

public class AntiSpamUtils {
    /** True when the app runs in an emulator or under a debugger, where ad traffic isn't real. */
    public static boolean startAntiSpamDetection() {
        // Any one of these signs is enough to return true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Debug.isDebuggerConnected();
    }
}
