package com.up.ads.unity;

import android.app.Activity;

/**
 * The game's banners (0 top, 1 bottom); showing them is filled by [up-banner]. It keeps whether the
 * game has the focus.
 */
public class UPAdSDKUnityBannerImpl {
    private static UPAdSDKUnityBannerImpl sInstance;

    public boolean isAppFocus = true;
    protected Activity gameActivity;
    protected PolyProxyCallback polyProxyCallback;

    public static synchronized UPAdSDKUnityBannerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new UPAdSDKUnityBannerImpl();
        }
        return sInstance;
    }

    public void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public void setPolyProxyCallback(PolyProxyCallback callback) {
        polyProxyCallback = callback;
    }

    public void onApplicationFocus(boolean hasFocus) {
        isAppFocus = hasFocus;
    }

    public void showBanner(String placement, int position) {
        throw new UnsupportedOperationException("[up-banner]");
    }

    public void hideBanner(int position) {
        throw new UnsupportedOperationException("[up-banner]");
    }

    public void removeBanner(String placement) {
        throw new UnsupportedOperationException("[up-banner]");
    }
}
