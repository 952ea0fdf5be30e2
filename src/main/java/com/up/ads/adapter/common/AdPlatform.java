package com.up.ads.adapter.common;

/**
 * The ad networks; the platform name is the id the server config and the dex prefixes use.
 */
public enum AdPlatform {
    ADMOB, ADMOB_R, ADCOLONY, AMAZON, APPLOVIN, APPNEXT, BATMOBI, CENTRIXLINK, CHARTBOOST, DAP, DOMOB,
    FACEBOOK, FACEBOOK_R, FBN, GDT, INMOBI, INNER, IRONSOURCE, IRONSOURCE_R, MAIO, MOBVISTA, NEND, ONEWAY,
    PLAYABLEADS, PLAYABLEADS_INNER, TAPJOY, TOUTIAO, UNITY, VK, VUNGLE, YOUAPPI, YOUAPPI_R, YOULAN;

    public String getPlatformName() {
        // E.g. FACEBOOK_R gives "facebook_r"; toLowerCase() uses the default locale.
        return name().toLowerCase();
    }
}
