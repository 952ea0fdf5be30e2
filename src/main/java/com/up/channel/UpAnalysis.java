/*
 * Static facade for event statistics. count and both log overloads forward to AnalyticsWrapper
 * only when Util.analysisCoreSdkExists finds the core class on the classpath, and otherwise drop
 * the event without any message. init passes the application context, product id and channel id to
 * TrackingHelper.init. It keeps calling it on each init until one call returns true, and after
 * that skips it. The id getters simply delegate to TrackingHelper and DeviceInfoHelper.
 */
package com.up.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.tool.AdLog;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.TrackingHelper;
import com.up.ads.tool.analytics.AnalyticsWrapper;

import java.util.Map;

/**
 * 提供统计功能<br>
 * 仅当引入的包中包含aly的统计核心包时才记录事件
 *
 */
public class UpAnalysis {

    /**
     * Holds the result of the last TrackingHelper.init call. While it is false, a later init call
     * tries again; once it is true, init no longer calls TrackingHelper.init.
     */
    private static boolean sChannelInited = false;

    public static void count(Context context, String eventID) {

        if (Util.analysisCoreSdkExists()) {
            AnalyticsWrapper.logEvent(eventID);
        }
    }

    public static void disableAccessPrivacyInformation() {
        TrackingHelper.disableAccessPrivacyInformation();
    }

    public static void enableDebugMode(boolean on) {

        // The on-message is logged only when on is true and the separate analysis class is absent;
        // every other combination logs the off-message.
        if (!Util.analysisSdkExists() && on) {
            AdLog.logWarnMessage("聚合广告内置统计包，开启debug模式！！！");
        } else {
            AdLog.logWarnMessage("聚合广告内置统计包，关闭debug模式！！！");
        }
    }

    public static String getCustomerId() {
        return TrackingHelper.getCustomerId();
    }

    public static String getOpenId(Context context) {
        return TrackingHelper.getOpenId(context);
    }

    public static String getUserId(Context context) {
        return DeviceInfoHelper.getUserId(context);
    }

    public static void init(Context context, String productId, String channelId) {

        // Only the application context is passed on to TrackingHelper.init, never the caller's own
        // context.
        Context appContext = context.getApplicationContext();
        // 统计功能初始化
        Log.i("AdBase_xxx", "productId:" + productId);
        Log.i("AdBase_xxx", "channelId:" + channelId);

        if (Util.analysisSdkExists()) {
            Log.i("AdBase_xxx", "已经单独接入了统计SDK, 不使用内部统计");
            Log.i("AdBase_xxx", "已经单独接入了统计SDK，不使用内部统计，并初始化外置包");
            // Both ids must be non-empty. TextUtils.isEmpty treats null and an empty string alike,
            // so either case skips initialisation and leaves sChannelInited unchanged.
            if (!sChannelInited && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(channelId)) {
                sChannelInited = TrackingHelper.init(appContext, productId, channelId);
            }
        } else {
            Log.i("AdBase_xxx", "没有单独接入统计SDK，使用内部统计");
            AdLog.logWarnMessage("没有单独接入统计SDK，使用内部统计");
            if (!sChannelInited && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(channelId)) {
                sChannelInited = TrackingHelper.init(appContext, productId, channelId);
            }
            Log.i("AdBase_xxx", "内部统计初始化结果：" + sChannelInited);

        }

    }

    public static void log(Context context, String eventID, String value) {

        if (Util.analysisCoreSdkExists()) {
            AnalyticsWrapper.logEventWithValue(eventID, value);
        }
    }

    public static void log(Context context, String eventID, Map<String, String> params) {

        if (Util.analysisCoreSdkExists()) {
            AnalyticsWrapper.logEventWithParams(eventID, params);
        }
    }

}
