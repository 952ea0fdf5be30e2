/*
 * Attaches each placement's banner view to the game activity through addContentView and tracks,
 * per screen position, which view sits there. Every map change runs in a Runnable posted to the
 * activity's UI thread, so calls from the game's thread only queue work. showBanner builds the
 * banner and its listener on first use. hideBanner only detaches the view and keeps the banner for
 * reuse, while removeBanner detaches it and destroys it.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up.ads.tool.AdLog;
import com.up.ads.wrapper.banner.BannerAd;
import com.up.ads.wrapper.banner.UPBannerAd;
import com.up.ads.wrapper.banner.UPBannerAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's banners: one banner per placement, shown over the game's activity at the top (0) or
 * the bottom (1); the game hears banner_didshow and banner_didclick with the placement as cpadsid.
 * It keeps whether the game has the focus.
 */
public class UPAdSDKUnityBannerImpl {
    private static UPAdSDKUnityBannerImpl sInstance;

    /**
     * Starts true and is written only by onApplicationFocus.
     */
    public boolean isAppFocus = true;
    protected Activity gameActivity;
    protected PolyProxyCallback polyProxyCallback;
    /**
     * Touched on the main thread only.
     */
    private final Map<String, BannerAd> banners = new HashMap<>();
    /**
     * Maps each position to the banner view attached there. A view is kept under at most one key,
     * because showBanner and removeBanner first remove it from values().
     */
    private final Map<Integer, View> shownViews = new HashMap<>();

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

    public void showBanner(final String placement, final int position) {
        // Read once so the Runnable uses the activity seen now, even if setGameActivity changes it
        // before the Runnable runs; with no activity the request is logged and dropped.
        final Activity activity = gameActivity;
        if (activity == null) {
            AdLog.userWarn("showBanner " + placement + ": no game activity");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAd banner = banners.get(placement);
                if (banner == null) {
                    banner = new UPBannerAd(activity, placement);
                    // The listener is set only when the banner is first built, so later showBanner
                    // calls reuse the same banner and listener.
                    banner.setUpBannerAdListener(new UPBannerAdListener() {
                        @Override
                        public void onClicked() {
                            sendToGame("banner_didclick", placement);
                        }

                        @Override
                        public void onDisplayed() {
                            sendToGame("banner_didshow", placement);
                        }
                    });
                    banners.put(placement, banner);
                }
                View view = banner.getBannerView();
                // Example: placement A is shown at 0, then showBanner(A, 1) is called. This line
                // drops A's entry under key 0, the next line detaches whatever view sat at 1, and
                // the line after takes A off the top. Adding a view that still has a parent throws
                // IllegalStateException.
                shownViews.values().remove(view);
                detach(shownViews.remove(position));
                detach(view);
                // Position 0 gives Gravity.TOP; any other value, not only 1, gives BOTTOM.
                activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, position == 0 ? Gravity.TOP : Gravity.BOTTOM));
                shownViews.put(position, view);
            }
        });
    }

    public void hideBanner(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The banner stays in banners, so the next showBanner for its placement reattaches
                // the same view.
                detach(shownViews.remove(position));
            }
        });
    }

    public void removeBanner(final String placement) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAd banner = banners.remove(placement);
                if (banner != null) {
                    View view = banner.getBannerView();
                    shownViews.values().remove(view);
                    detach(view);
                    // The placement is already gone from banners, so a later showBanner builds a
                    // fresh UPBannerAd.
                    banner.destroy();
                }
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        // Unlike showBanner, a missing activity drops the request without logging.
        Activity activity = gameActivity;
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    private static void detach(View view) {
        // Ignores null and views with no ViewGroup parent, so callers can pass a map removal's
        // result directly.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void sendToGame(String function, String placement) {
        PolyProxyCallback callback = polyProxyCallback;
        if (callback != null) {
            // The message is always empty; the placement travels as cpadsid.
            callback.invokeUnitySendMessage(function, "", placement);
        }
    }
}
