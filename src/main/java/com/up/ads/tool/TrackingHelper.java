/*
 * Sends analytics events through AnalyticsWrapper. init starts the wrapper and puts the device
 * user id and open id into the config map. Each Builder.log merges the config map, then the extra
 * map, then the builder's own params into a fresh map, so on equal keys the later source wins.
 * Removing the two id keys from the config map, as done for a declined privacy status, keeps them
 * out of every later event.
 */
package com.up.ads.tool;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.tool.analytics.AnalyticsWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's event tracking: each event goes out through AnalyticsWrapper with the values every
 * event carries (the config map) and those added for this run (the extra map).
 */
public class TrackingHelper {
    private static final String KEY_USER_ID = "__user_id";
    private static final String KEY_OPEN_ID = "__open_id";
    private static final String ERROR_KEY = "_NEW_SDK_ERROR";

    /**
     * Concurrent maps, so values can be added while events are built on other threads.
     */
    private static final Map<String, String> sConfigMap = new ConcurrentHashMap<>();
    private static final Map<String, String> sExtraConfigMap = new ConcurrentHashMap<>();

    public static void addToConfigMap(String key, String value) {
        sConfigMap.put(key, value);
    }

    public static void addToExtraConfigMap(String key, String value) {
        sExtraConfigMap.put(key, value);
    }

    /**
     * The user has declined: the identifiers no longer go out with the events.
     */
    public static void removePrivacyInfoConfigDefined() {
        sConfigMap.remove(KEY_USER_ID);
        sConfigMap.remove(KEY_OPEN_ID);
    }

    public static void disableAccessPrivacyInformation() {
        removePrivacyInfoConfigDefined();
        AnalyticsWrapper.disableAccessPrivacyInformation();
    }

    public static String getCustomerId() {
        return AnalyticsWrapper.getCustomerId();
    }

    public static String getOpenId(Context context) {
        return AnalyticsWrapper.getOpenId(context);
    }

    /**
     * Starts the analysis SDK for the product and channel; true when it started.
     */
    public static boolean init(Context context, String productId, String channelId) {
        try {
            AnalyticsWrapper.initSdk(context, productId, channelId, UPAdsSdk.isDebuggable());
            // Put only after initSdk returns; if it throws, the ids stay out of the config map and
            // init returns false.
            sConfigMap.put(KEY_USER_ID, DeviceInfoHelper.getUserId(context));
            sConfigMap.put(KEY_OPEN_ID, AnalyticsWrapper.getOpenId(context));
            return true;
        } catch (Throwable e) {
            AdLog.logError("TrackingHelper init", e);
            return false;
        }
    }

    public static Builder build() {
        return new Builder();
    }

    public static class Builder {
        private String key;
        private final Map<String, String> params = new HashMap<>();

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder addParams(Map params) {
            if (params != null) {
                // Raw map, so keys and values are turned into strings by String.valueOf, and a
                // null becomes "null".
                for (Object entry : params.entrySet()) {
                    Map.Entry e = (Map.Entry) entry;
                    this.params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
            return this;
        }

        public void log() {
            // Copied for each event, so building one never changes the shared maps.
            Map<String, String> all = new HashMap<>(sConfigMap);
            all.putAll(sExtraConfigMap);
            all.putAll(params);
            try {
                AnalyticsWrapper.logEventWithParams(key, all);
            } catch (Throwable e) {
                AdLog.logError("TrackingHelper log " + key, e);
            }
        }

        public void error(String message) {
            // Overwrites any key set earlier and sends under the fixed error key, with the message
            // under __msg.
            setKey(ERROR_KEY);
            params.put("__msg", String.valueOf(message));
            log();
        }
    }
}
