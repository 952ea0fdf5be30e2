/*
 * Writes to android.util.Log under customTagPrefix with one flag per level; all three flags start
 * false, so nothing is logged until EasyHttp.debug sets them.
 */
package com.valtevex.adsdk.zhouyou.http.utils;

import android.util.Log;

/** The HTTP helper's log, on only after EasyHttp.debug. */
public class HttpLog {
    public static String customTagPrefix = "EasyHttp";
    public static boolean allowD;
    public static boolean allowE;
    public static boolean allowV;

    public static void v(String content) {
        if (allowV) {
            Log.v(customTagPrefix, content);
        }
    }

    public static void d(String content) {
        if (allowD) {
            Log.d(customTagPrefix, content);
        }
    }

    public static void e(String content) {
        if (allowE) {
            Log.e(customTagPrefix, content);
        }
    }
}
