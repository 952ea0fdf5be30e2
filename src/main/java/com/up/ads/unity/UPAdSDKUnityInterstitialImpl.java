package com.up.ads.unity;

import android.app.Activity;

/**
 * The game's interstitials; filled by [up-video].
 */
public class UPAdSDKUnityInterstitialImpl {
    private static UPAdSDKUnityInterstitialImpl sInstance;

    private Activity gameActivity;
    private PolyProxyCallback polyProxyCallback;

    public static synchronized UPAdSDKUnityInterstitialImpl getInstance() {
        if (sInstance == null) {
            sInstance = new UPAdSDKUnityInterstitialImpl();
        }
        return sInstance;
    }

    public void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public void setPolyProxyCallback(PolyProxyCallback callback) {
        polyProxyCallback = callback;
    }

    public boolean isReady(String placement) {
        throw new UnsupportedOperationException("[up-video]");
    }

    public void setCallbackAt(String placement) {
        throw new UnsupportedOperationException("[up-video]");
    }

    public void show(String placement) {
        throw new UnsupportedOperationException("[up-video]");
    }
}
