// Stand-in for the Amazon Mobile Ads SDK (not served): the app key the banners load with.
package com.amazon.device.ads;

public class AdRegistration {
    static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }
}
