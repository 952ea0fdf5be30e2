// Stand-in for the ALY analysis SDK (not served): logs what it is given, under the tag ALYAnalysis.
// The open id is one id kept for the install; the customer id is product and channel.
package com.aly.analysis.sdk.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class ALYAnalysisApi {
    private static final String TAG = "ALYAnalysis";
    private static String productId;
    private static String channelId;
    private static String openId;
    private static boolean privacyDisabled;

    public static void initSdk(Context context, String productId, String channelId, boolean printConsole) {
        ALYAnalysisApi.productId = productId;
        ALYAnalysisApi.channelId = channelId;
        getOpenId(context);
        Log.i(TAG, "initSdk " + productId + " " + channelId);
    }

    public static synchronized String getOpenId(Context context) {
        if (openId == null) {
            android.content.SharedPreferences sp = context.getApplicationContext().getSharedPreferences("aly_analysis", Context.MODE_PRIVATE);
            openId = sp.getString("open_id", null);
            if (openId == null) {
                openId = UUID.randomUUID().toString();
                sp.edit().putString("open_id", openId).apply();
            }
        }
        return openId;
    }

    public static void disableAccessPrivacyInformation() {
        privacyDisabled = true;
        Log.i(TAG, "disableAccessPrivacyInformation");
    }

    public static void logEvent(String event) {
        Log.i(TAG, "logEvent " + event);
    }

    public static void logEvent(String event, String value) {
        Log.i(TAG, "logEvent " + event + " " + value);
    }

    public static void logEvent(String event, Map params) {
        Log.i(TAG, "logEvent " + event + " " + params);
    }

    public static String getUserId() {
        return privacyDisabled ? "" : String.valueOf(openId);
    }

    public static String getProductId() {
        return productId;
    }

    public static String getCustomerId() {
        return productId + "_" + channelId;
    }
}
