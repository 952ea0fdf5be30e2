/*
 * Supplies the debug screens with their fixed catalogues of ad platform names and the text colours
 * they share. SdkListFragment shows every name from one catalogue for its type. The same three
 * colours mark the status label in BaseDebugActivity and the ready and server marks in the list
 * rows.
 */
package com.up.ads.debug;

import com.up.ads.adapter.common.AdPlatform;

import java.util.ArrayList;

/**
 * Holds only static helpers. Each call builds a new list, so a caller may add to or keep the
 * result without affecting later calls.
 */
public class AdPlatforms {

    /**
     * Returns 29 names for the interstitial catalogue, in the order the rows will appear. The
     * names come from getPlatformName, and SdkListFragment compares them by exact string with the
     * platform names taken from server config.
     */
    protected static ArrayList<String> interstitialPlatforms() {
        ArrayList<String> list = new ArrayList<>();
        list.add(AdPlatform.ADMOB.getPlatformName());
        list.add(AdPlatform.FACEBOOK.getPlatformName());
        list.add(AdPlatform.INNER.getPlatformName());
        list.add(AdPlatform.FBN.getPlatformName());
        list.add(AdPlatform.VK.getPlatformName());
        list.add(AdPlatform.BATMOBI.getPlatformName());
        list.add(AdPlatform.INMOBI.getPlatformName());
        list.add(AdPlatform.NEND.getPlatformName());
        list.add(AdPlatform.GDT.getPlatformName());
        list.add(AdPlatform.DAP.getPlatformName());
        list.add(AdPlatform.IRONSOURCE.getPlatformName());
        list.add(AdPlatform.YOUAPPI.getPlatformName());
        list.add(AdPlatform.TAPJOY.getPlatformName());
        list.add(AdPlatform.ADMOB_R.getPlatformName());
        list.add(AdPlatform.FACEBOOK_R.getPlatformName());
        list.add(AdPlatform.MOBVISTA.getPlatformName());
        list.add(AdPlatform.VUNGLE.getPlatformName());
        list.add(AdPlatform.UNITY.getPlatformName());
        list.add(AdPlatform.APPLOVIN.getPlatformName());
        list.add(AdPlatform.IRONSOURCE_R.getPlatformName());
        list.add(AdPlatform.YOUAPPI_R.getPlatformName());
        list.add(AdPlatform.ADCOLONY.getPlatformName());
        list.add(AdPlatform.CHARTBOOST.getPlatformName());
        list.add(AdPlatform.APPNEXT.getPlatformName());
        list.add(AdPlatform.DOMOB.getPlatformName());
        list.add(AdPlatform.MAIO.getPlatformName());
        list.add(AdPlatform.ONEWAY.getPlatformName());
        list.add(AdPlatform.AMAZON.getPlatformName());
        list.add(AdPlatform.TOUTIAO.getPlatformName());
        return list;
    }

    /**
     * Returns 21 names for the video catalogue. It overlaps the interstitial list but has its own
     * order and includes two entries that list lacks.
     */
    protected static ArrayList<String> videoPlatforms() {
        ArrayList<String> list = new ArrayList<>();
        list.add(AdPlatform.ADMOB.getPlatformName());
        list.add(AdPlatform.ADCOLONY.getPlatformName());
        list.add(AdPlatform.MOBVISTA.getPlatformName());
        list.add(AdPlatform.UNITY.getPlatformName());
        list.add(AdPlatform.VUNGLE.getPlatformName());
        list.add(AdPlatform.APPNEXT.getPlatformName());
        list.add(AdPlatform.APPLOVIN.getPlatformName());
        list.add(AdPlatform.CHARTBOOST.getPlatformName());
        list.add(AdPlatform.FACEBOOK.getPlatformName());
        list.add(AdPlatform.IRONSOURCE.getPlatformName());
        list.add(AdPlatform.VK.getPlatformName());
        list.add(AdPlatform.DAP.getPlatformName());
        list.add(AdPlatform.MAIO.getPlatformName());
        list.add(AdPlatform.NEND.getPlatformName());
        list.add(AdPlatform.ONEWAY.getPlatformName());
        list.add(AdPlatform.DOMOB.getPlatformName());
        list.add(AdPlatform.YOUAPPI.getPlatformName());
        list.add(AdPlatform.TAPJOY.getPlatformName());
        list.add(AdPlatform.CENTRIXLINK.getPlatformName());
        list.add(AdPlatform.YOULAN.getPlatformName());
        list.add(AdPlatform.TOUTIAO.getPlatformName());
        return list;
    }

    /**
     * Colour for a status under review. It is passed straight to TextView.setTextColor, so it is a
     * colour int of the kind that method expects.
     */
    protected static int pendingColor() {
        return 0xFFFFBB33;
    }

    /**
     * Colour for every positive state: an approved status, a ready token, an available SDK or a
     * platform named on the server.
     */
    protected static int approvedColor() {
        return 0xFF99CC00;
    }

    /**
     * Colour for a test status and for every negative mark in the list rows.
     */
    protected static int testColor() {
        return 0xFFFF4444;
    }
}
