// Stand-in for the Bytedance ad SDK (not served): the app id the ads load with.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    String appId;

    public TTAdManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * The name is dropped here, unlike the Bytedance SDK, which keeps it.
     */
    public TTAdManager setName(String name) {
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context, this);
    }
}
