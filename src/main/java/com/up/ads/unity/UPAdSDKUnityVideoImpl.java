/*
 * Drives the one UPRewardVideoAd instance obtained for the current game activity; placements do
 * not get separate ads. show installs a new listener bound to its placement before showing, so
 * events report the placement of the latest show. setLoadCallback starts a load and reports the
 * result with an empty placement.
 */
package com.up.ads.unity;

import android.app.Activity;

import com.up.ads.UPRewardVideoAd;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

/**
 * The game's rewarded video: each event goes to Unity as reward_did&lt;event&gt; with the shown
 * placement as cpadsid.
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
        // Not per placement: it asks the one shared video instance.
        return UPRewardVideoAd.getInstance(gameActivity).isReady();
    }

    public void show(final String placement) {
        UPRewardVideoAd ad = UPRewardVideoAd.getInstance(gameActivity);
        // Because the listener is replaced at every show, after show("a") and then show("b") every
        // later event carries "b".
        ad.setUpVideoAdListener(new UPRewardVideoAdListener() {
            @Override
            public void onVideoAdDisplayed() {
                send("reward_didshow", "", placement);
            }

            @Override
            public void onVideoAdClicked() {
                send("reward_didclick", "", placement);
            }

            @Override
            public void onVideoAdReward() {
                send("reward_didgiven", "", placement);
            }

            @Override
            public void onVideoAdDontReward(String reason) {
                // The only event with a non-empty message: the reason the SDK passes.
                send("reward_didnotgiven", reason, placement);
            }

            @Override
            public void onVideoAdClosed() {
                send("reward_didclose", "", placement);
            }
        });
        ad.show(placement);
    }

    public void setLoadCallback() {
        UPRewardVideoAd.getInstance(gameActivity).load(new UPRewardVideoLoadCallback() {
            @Override
            public void onLoadSuccessed() {
                // Load results carry an empty cpadsid because loading isn't tied to a placement.
                send("reward_didload", "", "");
            }

            @Override
            public void onLoadFailed() {
                send("reward_didloadfail", "", "");
            }
        });
    }

    private void send(String function, String message, String placement) {
        // Events are dropped while no callback is set.
        if (polyProxyCallback != null) {
            polyProxyCallback.invokeUnitySendMessage(function, message, placement);
        }
    }
}
