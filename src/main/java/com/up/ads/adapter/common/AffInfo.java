/*
 * Holds one ad network's settings for one ad type, and derives from them the key that decides when
 * two configs count as the same. The public fields are filled in from outside, while the
 * constructor sets only adType. getAdKey picks, by adType and then by platform, which id field is
 * joined to platform with an underscore, or returns a fixed string or platform alone. equals
 * compares nothing but these keys, and toString returns displayName.
 */
package com.up.ads.adapter.common;

/**
 * 广告商配置信息
 */
public class AffInfo {

    public String appName;
    public String displayName;
    public String adCode;
    /**
     * Set by the constructor; it picks the branch of getAdKey, and any type other than BANNER,
     * RECTANGLE, INTERSTITIAL and REWARDVIDEO gets platform alone as key.
     */
    public AdType adType;
    public boolean enabled;
    /**
     * getAdKey calls equals on this for BANNER, RECTANGLE, INTERSTITIAL and REWARDVIDEO, so it
     * must be non-null for those types.
     */
    public String platform;
    public long timeout;
    public long cacheTime;
    public String landingUrl;
    public String iconUrl;

    public String videoUrl;
    public int width;
    public String description;
    public String adTag;
    /**
     * VkBannerAdapter rejects it when empty or "0" and parses it as an int zone id.
     */
    public String placementId;

    public String chartboostLocation;
    /**
     * InmobiBannerAdapter passes it unchanged to InMobiSdk.init.
     */
    public String accountId;
    /**
     * InmobiBannerAdapter rejects it when empty or "0" and parses it as a long; a non-numeric
     * value there ends in onError.
     */
    public String slotId;
    public String gameId;
    /**
     * TtBannerAdapter needs both appId and codeId non-empty before it requests a banner.
     */
    public String appId;
    public String codeId;
    public String bannerId;
    public String secondaryId;
    public String zoneId;
    public String playableId;
    public String mobvistaUnitId;
    public String placementName;
    /**
     * YoulanBannerAdapter needs both clientId and adSpaceId non-empty; clientId goes to AdManager
     * and adSpaceId to the banner.
     */
    public String clientId;
    public String sdkVersion;
    /**
     * An int, so when unset it joins the key as "_0".
     */
    public int nendSpotId;
    public String adSpaceId;
    public int priority;
    /**
     * The network's name in the config, which a show order lists.
     */
    public String name;
    /**
     * The game's placement the ad was last shown for.
     */
    public String cpPlacement;

    public AffInfo(AdType adType) {
        this.adType = adType;
    }

    public String getAdKey() {
        String key = null;
        // For BANNER and RECTANGLE, INMOBI, GDT and BATMOBI key on slotId and every other platform
        // keys on placementId. An id that is null is joined as the text "null", so a platform name
        // P with slotId null gives "P_null".
        if (adType == AdType.BANNER || adType == AdType.RECTANGLE) {
            if (platform.equals(AdPlatform.INMOBI.getPlatformName())
                    || platform.equals(AdPlatform.GDT.getPlatformName())
                    || platform.equals(AdPlatform.BATMOBI.getPlatformName())) {
                key = platform + "_" + slotId;
            } else if (platform.equals(AdPlatform.ADMOB.getPlatformName())
                    ||platform.equals(AdPlatform.FACEBOOK.getPlatformName()) || platform.equals(AdPlatform.VK.getPlatformName())) {
                key = platform + "_" + placementId;
            } else {
                key = platform + "_" + placementId;
            }
        } else if (adType == AdType.INTERSTITIAL) {
            if (platform.equals(AdPlatform.ADMOB.getPlatformName())
                    || platform.equals(AdPlatform.FACEBOOK.getPlatformName())
                    || platform.equals(AdPlatform.FACEBOOK_R.getPlatformName())
                    || platform.equals(AdPlatform.INNER.getPlatformName())
                    || platform.equals(AdPlatform.FBN.getPlatformName())
                    || platform.equals(AdPlatform.VK.getPlatformName())) {
                key = platform + "_" + placementId;
            } else if (platform.equals(AdPlatform.UNITY.getPlatformName())
                    || platform.equals(AdPlatform.VUNGLE.getPlatformName())
                    || platform.equals(AdPlatform.INMOBI.getPlatformName())
                    || platform.equals(AdPlatform.YOUAPPI.getPlatformName())
                    || platform.equals(AdPlatform.YOUAPPI_R.getPlatformName())
                    || platform.equals(AdPlatform.APPNEXT.getPlatformName())
                    || platform.equals(AdPlatform.DAP.getPlatformName())
                    || platform.equals(AdPlatform.GDT.getPlatformName())
                    || platform.equals(AdPlatform.TAPJOY.getPlatformName())
                    || platform.equals(AdPlatform.BATMOBI.getPlatformName())) {
                key = platform + "_" + slotId;
            } else if (platform.equals(AdPlatform.DOMOB.getPlatformName())
                || platform.equals(AdPlatform.IRONSOURCE.getPlatformName())
                    || platform.equals(AdPlatform.AMAZON.getPlatformName())) {
               // These platforms key on platform alone, so two such interstitial configs on one
               // platform are always equal.
               key = platform;
            } else if (platform.equals(AdPlatform.CHARTBOOST.getPlatformName())) {
                key = platform + "_" + chartboostLocation;
            } else if (platform.equals(AdPlatform.TOUTIAO.getPlatformName())) {
                key = platform + "_" + codeId;
            } else if (platform.equals(AdPlatform.MAIO.getPlatformName())) {
                key = platform + "_" + zoneId;
            } else if (platform.equals(AdPlatform.APPLOVIN.getPlatformName()) || platform.equals(AdPlatform.ADCOLONY.getPlatformName())) {
                key = platform + "_" + zoneId;
            } else if (platform.equals(AdPlatform.MOBVISTA.getPlatformName())) {
                key = platform + "_" + mobvistaUnitId;
            } else if (platform.equals(AdPlatform.NEND.getPlatformName())) {
                // nendSpotId is an int, so an unset spot gives the platform name followed by "_0".
                key = platform + "_" + nendSpotId;
            } else if (platform.equals(AdPlatform.PLAYABLEADS.getPlatformName())
                    || platform.equals(AdPlatform.PLAYABLEADS_INNER.getPlatformName())) {
                key = platform + "_" + playableId;
            } else if (platform.equals(AdPlatform.ADMOB_R.getPlatformName())) {
                // These fixed keys match the REWARDVIDEO branch below: an ADMOB_R interstitial and
                // an ADMOB reward video both get "admob_reward_video" and so compare equal.
                key = "admob_reward_video";
            } else if (platform.equals(AdPlatform.IRONSOURCE_R.getPlatformName())) {
                key = "ironsource_reward_video";
            } else {
                key = platform;
            }
        } else if (adType == AdType.REWARDVIDEO) {
            if (platform.equals(AdPlatform.CENTRIXLINK.getPlatformName())
                    || platform.equals(AdPlatform.DOMOB.getPlatformName())
                    || platform.equals(AdPlatform.ONEWAY.getPlatformName())
                    || platform.equals(AdPlatform.PLAYABLEADS.getPlatformName())
                    || platform.equals(AdPlatform.PLAYABLEADS_INNER.getPlatformName())) {
                // These reward video platforms key on platform alone, so one config per platform
                // can be told apart.
                key = platform;
            } else if (platform.equals(AdPlatform.DAP.getPlatformName())) {
                key = "dap_reward_video";
            } else if (platform.equals(AdPlatform.CHARTBOOST.getPlatformName())) {
                key = platform + "_" + chartboostLocation;
            } else if (platform.equals(AdPlatform.TOUTIAO.getPlatformName())) {
                key = platform + "_" + codeId;
            } else if (platform.equals(AdPlatform.VUNGLE.getPlatformName())
                    || platform.equals(AdPlatform.UNITY.getPlatformName())
                    || platform.equals(AdPlatform.APPNEXT.getPlatformName())
                    || platform.equals(AdPlatform.YOUAPPI.getPlatformName())
                    || platform.equals(AdPlatform.TAPJOY.getPlatformName())) {
                key = platform + "_" + slotId;
            } else if (platform.equals(AdPlatform.MOBVISTA.getPlatformName())) {
                key = platform + "_" + mobvistaUnitId;
            } else if (platform.equals(AdPlatform.FACEBOOK.getPlatformName()) || platform.equals(AdPlatform.VK.getPlatformName())) {
                key = platform + "_" + placementId;
            } else if (platform.equals(AdPlatform.NEND.getPlatformName())) {
                key = platform + "_" + nendSpotId;
            } else if (platform.equals(AdPlatform.YOULAN.getPlatformName())) {
                key = platform + "_" + adSpaceId;
            } else if (platform.equals(AdPlatform.MAIO.getPlatformName()) || platform.equals(AdPlatform.APPLOVIN.getPlatformName())
                    || platform.equals(AdPlatform.ADCOLONY.getPlatformName())) {
                key = platform + "_" + zoneId;
            } else if (platform.equals(AdPlatform.ADMOB.getPlatformName())) {
                key = "admob_reward_video";
            } else if (platform.equals(AdPlatform.IRONSOURCE.getPlatformName())) {
                key = "ironsource_reward_video";
            } else {
                key = platform;
            }
        } else {
            // Any other adType, null included, falls here, since a null adType matches none of the
            // comparisons above.
            key = platform;
        }

        return key;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof AffInfo) {
            AffInfo affInfo = (AffInfo) obj;
            // Only the keys are compared, so fields such as enabled or priority matter only if
            // they change the key. For example, a VK banner and a VK interstitial with placementId
            // "5" both give the VK name plus "_5" and are equal.
            return this.getAdKey().equals(affInfo.getAdKey());
        }
        return result;
    }

    @Override
    public String toString() {
        // Returns null when displayName was never set.
        return displayName;
    }
}
