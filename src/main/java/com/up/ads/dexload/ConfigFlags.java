/*
 * Reports which ad network SDKs and helper libraries can be resolved: each platform maps to one
 * marker class, looked up without initializing it through the class loader DexLoadHelper holds at
 * that moment. Each check resolves afresh and nothing is cached, so an answer can turn true once
 * DexLoadHelper has loaded another dex file.
 */
package com.up.ads.dexload;

import android.content.Context;

import com.up.ads.adapter.common.AdPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Which network SDKs are present: each is found by one of its classes, through the class loader
 * DexLoadHelper extends.
 */
public class ConfigFlags {
    /**
     * Keyed by platform name, the lowercase enum name such as "admob"; only these ten platforms
     * can ever report an SDK as present.
     */
    private static final Map<String, String> CLASSES = new HashMap<>();

    static {
        CLASSES.put(AdPlatform.ADMOB.getPlatformName(), "com.google.android.gms.ads.AdView");
        CLASSES.put(AdPlatform.FACEBOOK.getPlatformName(), "com.facebook.ads.AdView");
        CLASSES.put(AdPlatform.AMAZON.getPlatformName(), "com.amazon.device.ads.AdLayout");
        CLASSES.put(AdPlatform.APPLOVIN.getPlatformName(), "com.applovin.sdk.AppLovinSdk");
        CLASSES.put(AdPlatform.BATMOBI.getPlatformName(), "com.batmobi.BatmobiLib");
        CLASSES.put(AdPlatform.TOUTIAO.getPlatformName(), "com.bytedance.sdk.openadsdk.TTAdManagerFactory");
        CLASSES.put(AdPlatform.GDT.getPlatformName(), "com.qq.e.ads.banner.BannerView");
        CLASSES.put(AdPlatform.INMOBI.getPlatformName(), "com.inmobi.sdk.InMobiSdk");
        CLASSES.put(AdPlatform.VK.getPlatformName(), "com.my.target.ads.MyTargetView");
        CLASSES.put(AdPlatform.YOULAN.getPlatformName(), "com.youlan.youlansdk.AdManager");
    }

    private static boolean has(String className) {
        try {
            // Passing false for initialize keeps the class's static initializer from running; any
            // failure, a missing class or a linkage error alike, counts as absent.
            Class.forName(className, false, DexLoadHelper.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Only whether the Gson class resolves is checked; no version is read.
     */
    public static boolean hasGson27() {
        return has("com.google.gson.Gson");
    }

    public static boolean hasExoPlayer() {
        return has("com.google.android.exoplayer2.ExoPlayer");
    }

    public static boolean isSdkAvailable(String platform) {
        // A platform without an entry, such as "unity", reads as unavailable, and so does a null
        // name.
        String className = CLASSES.get(platform);
        return className != null && has(className);
    }

    /**
     * The platform's name and whether its SDK is in, for the debug screen.
     */
    public static String getSdkLabel(Context context, String platform) {
        // The context is not used; e.g. "vk: SDK missing" when the VK marker class can't be
        // resolved.
        return platform + (isSdkAvailable(platform) ? ": SDK in" : ": SDK missing");
    }

    /**
     * Each of these wraps isSdkAvailable with one platform's name.
     */
    public static boolean isAdmobAvailable() {
        return isSdkAvailable(AdPlatform.ADMOB.getPlatformName());
    }

    public static boolean isFacebookAvailable() {
        return isSdkAvailable(AdPlatform.FACEBOOK.getPlatformName());
    }

    public static boolean isAmazonAvailable() {
        return isSdkAvailable(AdPlatform.AMAZON.getPlatformName());
    }

    public static boolean isApplovinAvailable() {
        return isSdkAvailable(AdPlatform.APPLOVIN.getPlatformName());
    }

    public static boolean isBatmobiAvailable() {
        return isSdkAvailable(AdPlatform.BATMOBI.getPlatformName());
    }

    public static boolean isToutiaoAvailable() {
        return isSdkAvailable(AdPlatform.TOUTIAO.getPlatformName());
    }

    public static boolean isGdtAvailable() {
        return isSdkAvailable(AdPlatform.GDT.getPlatformName());
    }

    public static boolean isInmobiAvailable() {
        return isSdkAvailable(AdPlatform.INMOBI.getPlatformName());
    }

    public static boolean isVkAvailable() {
        return isSdkAvailable(AdPlatform.VK.getPlatformName());
    }

    public static boolean isYoulanAvailable() {
        return isSdkAvailable(AdPlatform.YOULAN.getPlatformName());
    }
}
