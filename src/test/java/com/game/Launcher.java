/*
 * Drives the app under Robolectric from one JUnit method and prints each step's result to standard
 * output. It starts AdServer and launches whichever activity the manifest marks as launcher. It
 * then makes the calls a game's scripts would make to the game library, the com.up ad SDK and the
 * com.valtevex SDK, in that order. Work posted to the main thread only runs when the main looper
 * is idled, so each wait is a loop of short sleeps and looper idles with a pass limit. All calls
 * share the one started activity, and screens that calls start are read off Robolectric's
 * started-activity queues.
 */
package com.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.game.gamelib.utils.AndroidUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, the way a device and Unity would: the stand-in server,
 * the manifest's launcher activity, then what a game's scripts call. Not a test: the README's start
 * command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output, the SDKs' log lines included, to standard output so it
        // interleaves with the printed results.
        ShadowLog.stream = System.out;
        // The server runs for the whole method and is stopped at its last line; its URL goes to
        // VxHost before the com.valtevex SDK starts.
        AdServer server = AdServer.start();
        System.out.println("stand-in server at " + server.url());

        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest has no launcher activity, and the
        // next line then throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its content view exists for the lookup below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Expects the content view's first child to be a UnityPlayer; the printed number is how
        // many views sit inside it.
        System.out.println("started " + activity.getClass().getName() + ", splash over UnityPlayer: "
                + ((UnityPlayer) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());

        // The game library: what the game's scripts call once the engine is up.
        AndroidUtils.CloseSplash();
        // Runs what the main looper has queued, so state set by posted work is in place before the
        // memory line.
        ShadowLooper.idleMainLooper();
        System.out.println("splash closed, available memory " + AndroidUtils.GetAvailMemory());

        // The ad-mediation SDK (com.up): what a game's scripts call.
        com.up.ads.UPAdsSdk.init(activity, com.up.ads.UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto);
        com.up.ads.UPAdsSdk.isEuropeanUnionUser(app, eu -> System.out.println("com.up isEuropeanUnionUser: " + eu));
        // Polls at most 200 times, 25 ms apart (about 5 s), idling the looper each pass so
        // main-thread callbacks run; it stops early once init reports done and otherwise moves on.
        for (int i = 0; i < 200 && !com.up.ads.UPAdsSdk.isInited(); i++) { Thread.sleep(25); ShadowLooper.idleMainLooper(); }
        System.out.println("com.up inited: " + com.up.ads.UPAdsSdk.isInited() + ", foreign: " + com.up.ads.UPAdsSdk.sIsIpForeign);
        // Set up before getAbtConfigString reads the level_end key below.
        com.up.ads.UPAdsSdk.initAbtConfigJson("player-1", false, 0, "", "", -1, null);
        com.up.ads.UPAdsSdk.notifyAccessPrivacyInfoStatus(app, new com.up.ads.UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
            public void onAccessPrivacyInfoAccepted() { System.out.println("com.up privacy: accepted"); }
            public void onAccessPrivacyInfoDefined() { System.out.println("com.up privacy: declined"); }
        });
        // A fixed 1 s (40 × 25 ms) with no exit test, giving the privacy callback time to arrive
        // before the status is read.
        for (int i = 0; i < 40; i++) { Thread.sleep(25); ShadowLooper.idleMainLooper(); }
        System.out.println("com.up privacy status: " + com.up.ads.UPAdsSdk.getAccessPrivacyInfoStatus(app)
                + ", A/B level_end: " + com.up.ads.UPAdsSdk.getAbtConfigString("level_end"));
        // com.up's Unity bridge: the script inits through PolyProxy, then waits for, follows and shows an interstitial.
        System.out.println("com.up PolyProxy.iniSDK: " + com.up.ads.unity.PolyProxy.iniSDK("AdsManager", "OnAdsMessage"));
        // Waits up to 400 × 25 ms, about 10 s, for the level_pause interstitial.
        for (int i = 0; i < 400 && !com.up.ads.unity.BaseProxy.isInterstitialReady("level_pause"); i++) { Thread.sleep(25); ShadowLooper.idleMainLooper(); }
        System.out.println("com.up interstitial level_pause ready: " + com.up.ads.unity.BaseProxy.isInterstitialReady("level_pause"));
        // The callback is set for the placement before the show call.
        com.up.ads.unity.BaseProxy.setInterstitialCallbackAt("level_pause");
        com.up.ads.unity.BaseProxy.showInterstitial("level_pause");
        // Lets the main-thread work posted by the show run.
        ShadowLooper.idleMainLooper();
        // Banners through BaseProxy: top and bottom.
        for (int i = 0; i < 200 && com.up.ads.manager.config.OnlineConfig.useLocalDefault; i++) { Thread.sleep(25); }
        com.up.ads.unity.BaseProxy.showTopBanner("banner_top");
        com.up.ads.unity.BaseProxy.showBottomBanner("banner_bottom");
        // A fixed 1 s for the banner views to reach the content view.
        for (int i = 0; i < 40; i++) { Thread.sleep(25); ShadowLooper.idleMainLooper(); }
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // The cast expects every child of the content view to carry FrameLayout layout params.
            int gravity = ((android.widget.FrameLayout.LayoutParams) content.getChildAt(i).getLayoutParams()).gravity;
            android.view.View view = content.getChildAt(i);
            // Descends through first children to a leaf view, whose text is printed for the
            // banner.
            while (view instanceof android.view.ViewGroup && ((android.view.ViewGroup) view).getChildCount() > 0) { view = ((android.view.ViewGroup) view).getChildAt(0); }
            // Gravity must equal TOP (0x30) or BOTTOM (0x50) exactly: a child placed with TOP |
            // CENTER_HORIZONTAL has 0x31 and is not reported.
            if (gravity == android.view.Gravity.TOP || gravity == android.view.Gravity.BOTTOM) {
                System.out.println("com.up banner at the " + (gravity == android.view.Gravity.TOP ? "top" : "bottom") + ": "
                        + (view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText() : "none"));
            }
        }
        // A Unity script's rewarded video: the load callback, ready, show ("I/Unity" lines are what Unity receives).
        com.up.ads.unity.BaseProxy.setRewardVideoLoadCallback();
        // Each pass sleeps 25 ms of real time but moves the looper clock 100 ms, so 200 passes
        // cover about 5 s real and 20 s of looper time.
        for (int i = 0; i < 200 && !com.up.ads.unity.BaseProxy.isRewardReady(); i++) { Thread.sleep(25); ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); }
        System.out.println("com.up isRewardReady: " + com.up.ads.unity.BaseProxy.isRewardReady());
        com.up.ads.unity.BaseProxy.showRewardVideo("level_end");
        // The video plays 15 s: the SDK's clock (real time here) runs a little ahead of the looper's, as on a device.
        for (int i = 0; i < 160; i++) { Thread.sleep(110); ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); }
        // The debug screens from Unity's calls.
        com.up.ads.unity.BaseProxy.showInterstitialDebugActivity();
        com.up.ads.unity.BaseProxy.showVideoDebugActivity();
        // Each getNextStartedActivity call removes one intent from the application's queue, so the
        // loop visits every screen started so far and ends at null; only com.up.ads.debug screens
        // are opened and described.
        for (Intent screen; (screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("screen started: " + screen.getComponent());
            if (screen.getComponent().getClassName().startsWith("com.up.ads.debug.")) {
                System.out.println(com.up.ads.debug.DebugScreens.describe(com.up.ads.debug.DebugScreens.open(screen)));
            }
        }

        // The cross-promotion SDK (com.valtevex): what a game's scripts call.
        com.valtevex.VxHost.describeVideos(activity, server.url());
        // Starts the SDK on the activity; runUntil is then given the condition that
        // DataManager.configBean is set, the field AdIconAPI.getPlacementByID reads.
        com.valtevex.sdk.AlgorSdk.Init(activity, "demo_app", "demo_secret");
        com.valtevex.VxHost.runUntil(() -> com.valtevex.adsdk.DataManager.configBean != null);
        // Printed before PrepareAD so it can be compared with the same check after preparing.
        System.out.println("AlgorSdk " + com.valtevex.sdk.AlgorSdk.GetSdkVersion() + " HasPreparedAD icon 2: " + com.valtevex.sdk.AlgorSdk.HasPreparedAD(activity, "2")
                + ", interstitial 1: " + com.valtevex.sdk.AlgorSdk.HasPreparedAD(activity, "1"));
        // Placement 2 is the icon and 1 the interstitial; both prepares are started before waiting
        // on their joint readiness.
        com.valtevex.sdk.AlgorSdk.PrepareAD(activity, "2");
        com.valtevex.sdk.AlgorSdk.PrepareAD(activity, "1");
        com.valtevex.VxHost.runUntil(() -> com.valtevex.sdk.AlgorSdk.HasPreparedAD(activity, "2") && com.valtevex.sdk.AlgorSdk.HasPreparedAD(activity, "1"));
        System.out.println("AlgorSdk HasPreparedAD icon 2: " + com.valtevex.sdk.AlgorSdk.HasPreparedAD(activity, "2")
                + ", interstitial 1: " + com.valtevex.sdk.AlgorSdk.HasPreparedAD(activity, "1"));
        // An interstitial of each kind (portrait placement 1: normal, gallery, square; landscape 5: normal, gallery), then closed.
        for (String[] show : new String[][]{{"1", "0"}, {"1", "1"}, {"1", "2"}, {"5", "0"}, {"5", "1"}}) {
            // The arguments are the placement id and the kind: 0 normal, 1 gallery, 2 square.
            boolean shown = com.valtevex.sdk.AlgorSdk.ShowInterstitialAD(activity, show[0], Integer.parseInt(show[1]));
            // Taken from the activity's own queue; if the show started no screen, screen is null
            // and the next line throws.
            Intent screen = shadowOf(activity).getNextStartedActivity();
            // Builds the started class with the same intent so it sees the show's extras, and sets
            // it up as the system would.
            Activity ad = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("AlgorSdk ShowInterstitialAD " + show[0] + " kind " + show[1] + ": " + shown + ", screen started: " + ad.getClass().getName());
            // Only the portrait gallery, placement 1 kind 1, is left through its resume button;
            // every other pair, {"5","1"} included, uses close.
            ad.findViewById(show[1].equals("1") && show[0].equals("1") ? com.valtevex.adsdk.R.id.resume : com.valtevex.adsdk.R.id.close).performClick();
        }
        // May be null; it is printed as such and the icon steps below are skipped.
        com.valtevex.sdk.bean.IconAd iconAd = com.valtevex.sdk.AlgorSdk.getPreparedIconAD(activity, "2");
        System.out.println("AlgorSdk getPreparedIconAD 2: " + (iconAd == null ? null : iconAd.getCid() + " \"" + iconAd.getTitle() + "\" CTA \"" + iconAd.getCTAText() + "\""));
        if (iconAd != null) {
            // Style id 1 picks the view's look; its CTA text is read back on the next line.
            com.valtevex.iconad.widgets.AdIconView iconView = com.valtevex.sdk.AlgorSdk.getInstance().createIconView(activity, "2", iconAd.getAdResoucesBeans(), 1);
            System.out.println("AlgorSdk createIconView: " + iconView.getClass().getSimpleName() + " CTA \"" + iconView.getCta_btn_text() + "\"");
            // Reports impression, click and install for the icon ad, in that order.
            iconAd.onImpression(activity);
            iconAd.onClick(activity);
            iconAd.onInstall(activity);
            // The same call AdIconView.clickVideoView makes, so this opens the interstitial that a
            // tap on the icon or its CTA would.
            com.valtevex.sdk.AlgorSdk.ClickToInterstitial(activity, "2", iconAd.getAdResoucesBeans());
        }

        Intent next;
        // Drains whatever screens remain queued on the application; an intent with no component is
        // printed whole.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("screen started: " + (next.getComponent() != null ? next.getComponent() : next));
        }
        server.stop();
    }
}
