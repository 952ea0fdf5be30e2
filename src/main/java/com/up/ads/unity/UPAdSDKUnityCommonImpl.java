package com.up.ads.unity;

import android.app.Activity;

/**
 * The game's common calls: init is filled by [up-bridge]; the back key goes to the game's activity.
 */
public class UPAdSDKUnityCommonImpl {
    private static UPAdSDKUnityCommonImpl sInstance;

    private Activity gameActivity;
    private PolyProxyCallback polyProxyCallback;

    public static synchronized UPAdSDKUnityCommonImpl getInstance() {
        if (sInstance == null) {
            sInstance = new UPAdSDKUnityCommonImpl();
        }
        return sInstance;
    }

    public void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public void setPolyProxyCallback(PolyProxyCallback callback) {
        polyProxyCallback = callback;
    }

    public void init() {
        throw new UnsupportedOperationException("[up-bridge]");
    }

    /**
     * The game passes the back key on: the game's activity handles it as the system would.
     */
    public void onBackPressed() {
        final Activity activity = gameActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            });
        }
    }
}
