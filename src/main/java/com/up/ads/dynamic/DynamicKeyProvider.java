package com.up.ads.dynamic;

import android.content.Context;

import com.up.ads.tool.SpHelper;

/**
 * The dynamic key sent with load events: the one stored for the install, empty when none is.
 */
public class DynamicKeyProvider {
    private static final DynamicKeyProvider sInstance = new DynamicKeyProvider();

    public static DynamicKeyProvider getInstance() {
        return sInstance;
    }

    public String getDynamicKey(Context context) {
        String key = SpHelper.getString(context, "key_dynamic_key");
        // A missing stored key becomes "", so callers never get null.
        return key == null ? "" : key;
    }
}
