/*
 * Gates all three log levels on one flag, which is on until setDebug replaces it with whether the
 * app is debuggable. tag and message split the arguments: when there are several and the first is
 * a String it becomes the tag, otherwise the tag is AlgorSdk.
 */
package com.valtevex.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/** The SDK's log: with several arguments the first is the tag, the rest the message. */
public class LogUtils {
    private static final String TAG = "AlgorSdk";
    private static boolean debug = true;

    /** Logs on only for a debuggable app. */
    public static void setDebug(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void i(Object... args) {
        if (debug) {
            Log.i(tag(args), message(args));
        }
    }

    public static void d(Object... args) {
        if (debug) {
            Log.d(tag(args), message(args));
        }
    }

    public static void e(Object... args) {
        if (debug) {
            Log.e(tag(args), message(args));
        }
    }

    private static String tag(Object[] args) {
        return args.length > 1 && args[0] instanceof String ? (String) args[0] : TAG;
    }

    private static String message(Object[] args) {
        StringBuilder sb = new StringBuilder();
        // e("AdIconAPI", "bad", 3) logs "bad 3" under tag AdIconAPI, while e("bad") logs "bad"
        // under AlgorSdk, because a lone String stays the message.
        for (int i = args.length > 1 && args[0] instanceof String ? 1 : 0; i < args.length; i++) {
            // Arguments are joined with single spaces, and a null argument appends as "null".
            sb.append(sb.length() == 0 ? "" : " ").append(args[i]);
        }
        return sb.toString();
    }
}
