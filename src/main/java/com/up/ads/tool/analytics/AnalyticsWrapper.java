/*
 * Thin static pass-through to ALYAnalysisApi: each method forwards its arguments unchanged to the
 * call of the same name and returns that call's result as is. The three logEvent variants all map
 * onto its overloaded logEvent.
 */
package com.up.ads.tool.analytics;

import android.content.Context;

import com.aly.analysis.sdk.api.ALYAnalysisApi;

import java.util.Map;

public class AnalyticsWrapper {

    /**
     * Unlike getUserId, getProductId and getCustomerId, this getter needs a Context, which it
     * passes straight through.
     */
    public static String getOpenId(Context context) {

        return ALYAnalysisApi.getOpenId(context);
    }

    public static void disableAccessPrivacyInformation() {
        ALYAnalysisApi.disableAccessPrivacyInformation();
    }

    public static void initSdk(Context context, String appId, String channelId, boolean enablePrintConsole) {
        ALYAnalysisApi.initSdk(context, appId, channelId, enablePrintConsole);
    }

    public static void logEvent(String eventName) {
        ALYAnalysisApi.logEvent(eventName);
    }

    /**
     * The distinct names here select the String-valued and the Map-valued overloads of
     * ALYAnalysisApi.logEvent.
     */
    public static void logEventWithValue(String eventName, String eventValue) {
        ALYAnalysisApi.logEvent(eventName, eventValue);
    }

    public static void logEventWithParams(String eventName, Map<String, String> eventParams) {
        ALYAnalysisApi.logEvent(eventName, eventParams);
    }

    public static String getUserId() {
        return ALYAnalysisApi.getUserId();
    }

    public static String getProductId() {
        return ALYAnalysisApi.getProductId();
    }

    public static String getCustomerId() {
        return ALYAnalysisApi.getCustomerId();
    }
}
