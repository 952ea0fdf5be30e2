/*
 * Turns a platform name into a new banner adapter for that ad network, gated by a per-network
 * ConfigFlags check. The branches are tried in a fixed order, and the first one whose name matches
 * and whose flag is on wins. A name that matches nothing, or whose network is switched off, yields
 * null, so callers must check the result before using it. The context is consulted only in the GDT
 * branch.
 */
package com.up.ads.adapter.banner;

import android.content.Context;

import com.up.ads.adapter.banner.network.AdmobBannerAdapter;
import com.up.ads.adapter.banner.network.AmazonBannerAdapter;
import com.up.ads.adapter.banner.network.ApplovinBannerAdapter;
import com.up.ads.adapter.banner.network.BannerAdapter;
import com.up.ads.adapter.banner.network.BatmobiBannerAdapter;
import com.up.ads.adapter.banner.network.FacebookBannerAdapter;
import com.up.ads.adapter.banner.network.GdtBannerAdapter;
import com.up.ads.adapter.banner.network.InmobiBannerAdapter;
import com.up.ads.adapter.banner.network.TtBannerAdapter;
import com.up.ads.adapter.banner.network.VkBannerAdapter;
import com.up.ads.adapter.banner.network.YoulanBannerAdapter;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.dexload.ConfigFlags;

public class BannerAdapterFactory {

    /**
     * type must not be null, because each branch calls type.equals on it. The comparison uses
     * equals, so the match is case-sensitive.
     */
    public static BannerAdapter createAdapter(Context context, String type) {
        BannerAdapter adapter = null;
        if (type.equals(AdPlatform.ADMOB.getPlatformName()) && ConfigFlags.isAdmobAvailable()) {
            adapter = new AdmobBannerAdapter();
        } else if (type.equals(AdPlatform.FACEBOOK.getPlatformName()) && ConfigFlags.isFacebookAvailable()) {
            adapter = new FacebookBannerAdapter();
        } else if (type.equals(AdPlatform.BATMOBI.getPlatformName()) && ConfigFlags.isBatmobiAvailable()) {
            adapter = new BatmobiBannerAdapter();
        } else if (type.equals(AdPlatform.VK.getPlatformName()) && ConfigFlags.isVkAvailable()) {
            adapter = new VkBannerAdapter();
        } else if (type.equals(AdPlatform.INMOBI.getPlatformName()) && ConfigFlags.isInmobiAvailable()) {
            adapter = new InmobiBannerAdapter();
        }  else if (type.equals(AdPlatform.GDT.getPlatformName()) && ConfigFlags.isGdtAvailable()) {
            // This branch can still yield null even when the name and flag match, because create
            // rejects a context that is not an Activity.
            adapter = GdtBannerAdapter.create(context);
        }  else if (type.equals(AdPlatform.YOULAN.getPlatformName()) && ConfigFlags.isYoulanAvailable()) {
            adapter = new YoulanBannerAdapter();
        }  else if (type.equals(AdPlatform.APPLOVIN.getPlatformName()) && ConfigFlags.isApplovinAvailable()) {
            adapter = new ApplovinBannerAdapter();
        }else if (type.equals(AdPlatform.TOUTIAO.getPlatformName()) && ConfigFlags.isToutiaoAvailable()) {
            adapter = new TtBannerAdapter();
        }else if (type.equals(AdPlatform.AMAZON.getPlatformName()) && ConfigFlags.isAmazonAvailable()) {
            adapter = new AmazonBannerAdapter();
        }
        // A non-null adapter still needs its AffInfo set before load does anything, because every
        // banner adapter's load returns early when affInfo is null.
        return adapter;
    }

}
