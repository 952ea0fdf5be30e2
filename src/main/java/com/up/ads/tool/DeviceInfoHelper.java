package com.up.ads.tool;

import android.content.Context;

import com.up.channel.Util;

import java.util.Locale;
import java.util.UUID;

/**
 * What the SDK tells the server about the device: network type, country, and a user id kept for the
 * install.
 */
public class DeviceInfoHelper {
    private static final String KEY_USER_ID = "key_user_id";

    /**
     * "wifi", "2g", "3g", "4g", "na" or "none".
     */
    public static String getNetWorkType(Context context) {
        return Util.getNetworkSubTypeName(context).toLowerCase(Locale.US);
    }

    /**
     * This is synchronized so two first calls can't each make and store a different id. The id
     * then stays for as long as the stored value does.
     */
    public static synchronized String getUserId(Context context) {
        String id = SpHelper.getString(context, KEY_USER_ID);
        // This runs on first use only, and later calls return the stored UUID.
        if (id == null) {
            id = UUID.randomUUID().toString();
            SpHelper.putString(context, KEY_USER_ID, id);
        }
        return id;
    }

    public static String getCountry(Context context) {
        // This is the country of the app's current locale, not the network's.
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
