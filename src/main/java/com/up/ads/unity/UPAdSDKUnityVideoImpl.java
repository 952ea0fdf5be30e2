package com.up.ads.unity;

import android.app.Activity;

/**
 * The game's rewarded video; filled by [up-video].
 */
public class UPAdSDKUnityVideoImpl {
    private static UPAdSDKUnityVideoImpl sInstance;

    private Activity gameActivity;
    private PolyProxyCallback polyProxyCallback;

    public static synchronized UPAdSDKUnityVideoImpl getInstance() {
        if (sInstance == null) {
            sInstance = new UPAdSDKUnityVideoImpl();
        }
        return sInstance;
    }

    public void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public void setPolyProxyCallback(PolyProxyCallback callback) {
        polyProxyCallback = callback;
    }

    public boolean isReady() {
        throw new UnsupportedOperationException("[up-video]");
    }

    public void show(String placement) {
        throw new UnsupportedOperationException("[up-video]");
    }

    public void setLoadCallback() {
        throw new UnsupportedOperationException("[up-video]");
    }
}
