/*
 * Wraps android.util.Log under one tag that setTag can change. The debug-level methods print only
 * while UPAdsSdk reports debuggable, and the other methods print always. The log, cp and user
 * variants forward to these. Every message passes through String.valueOf, so a null message prints
 * as "null".
 */
package com.up.ads.tool;

import android.util.Log;

import com.up.ads.UPAdsSdk;

/**
 * The SDK's logcat output: debug levels only while UPAdsSdk is debuggable; user, cp and error
 * messages always.
 */
public class AdLog {
    /**
     * Plain static field: a tag set by setTag applies to every later call.
     */
    private static String sTag = "AdsSdk";

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void debug(String msg) {
        if (UPAdsSdk.isDebuggable()) {
            Log.d(sTag, String.valueOf(msg));
        }
    }

    public static void debugWarn(String msg) {
        if (UPAdsSdk.isDebuggable()) {
            Log.w(sTag, String.valueOf(msg));
        }
    }

    public static void debugError(String msg) {
        if (UPAdsSdk.isDebuggable()) {
            Log.e(sTag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        Log.i(sTag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(sTag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(sTag, String.valueOf(msg));
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void logInfo(String msg) {
        // Unlike log, logInfo goes through debug, so it is silent when not debuggable.
        debug(msg);
    }

    public static void logWarnMessage(String msg) {
        warn(msg);
    }

    public static void logErrorMessage(String msg) {
        error(msg);
    }

    /**
     * Passing the throwable makes Log print its stack trace with the message.
     */
    public static void logWarn(String msg, Throwable e) {
        Log.w(sTag, String.valueOf(msg), e);
    }

    public static void logError(String msg, Throwable e) {
        Log.e(sTag, String.valueOf(msg), e);
    }

    public static void logCpInfo(String msg) {
        info(msg);
    }

    public static void logCpError(String msg) {
        error(msg);
    }

    public static void userInfo(String msg) {
        info(msg);
    }

    public static void userWarn(String msg) {
        warn(msg);
    }

    public static void userError(String msg) {
        error(msg);
    }
}
