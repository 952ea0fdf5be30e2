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
        ShadowLog.stream = System.out;
        AdServer server = AdServer.start();
        System.out.println("stand-in server at " + server.url());

        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("started " + activity.getClass().getName() + ", splash over UnityPlayer: "
                + ((UnityPlayer) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());

        // The game library: what the game's scripts call once the engine is up.
        AndroidUtils.CloseSplash();
        ShadowLooper.idleMainLooper();
        System.out.println("splash closed, available memory " + AndroidUtils.GetAvailMemory());

        // The ad-mediation SDK (com.up): what a game's scripts call.
        com.up.ads.UPAdsSdk.init(activity, com.up.ads.UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto);
        com.up.ads.UPAdsSdk.isEuropeanUnionUser(app, eu -> System.out.println("com.up isEuropeanUnionUser: " + eu));
        for (int i = 0; i < 200 && !com.up.ads.UPAdsSdk.isInited(); i++) { Thread.sleep(25); ShadowLooper.idleMainLooper(); }
        System.out.println("com.up inited: " + com.up.ads.UPAdsSdk.isInited() + ", foreign: " + com.up.ads.UPAdsSdk.sIsIpForeign);
        com.up.ads.UPAdsSdk.initAbtConfigJson("player-1", false, 0, "", "", -1, null);
        com.up.ads.UPAdsSdk.notifyAccessPrivacyInfoStatus(app, new com.up.ads.UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
            public void onAccessPrivacyInfoAccepted() { System.out.println("com.up privacy: accepted"); }
            public void onAccessPrivacyInfoDefined() { System.out.println("com.up privacy: declined"); }
        });
        for (int i = 0; i < 40; i++) { Thread.sleep(25); ShadowLooper.idleMainLooper(); }
        System.out.println("com.up privacy status: " + com.up.ads.UPAdsSdk.getAccessPrivacyInfoStatus(app)
                + ", A/B level_end: " + com.up.ads.UPAdsSdk.getAbtConfigString("level_end"));
        // The debug screens from Unity's calls (BaseProxy keeps the game's activity as PolyProxy.iniSDK's bind does).
        com.up.ads.unity.BaseProxy.sActivity = new java.lang.ref.WeakReference<>(activity);
        com.up.ads.unity.BaseProxy.showInterstitialDebugActivity();
        com.up.ads.unity.BaseProxy.showVideoDebugActivity();
        for (Intent screen; (screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("screen started: " + screen.getComponent());
            if (screen.getComponent().getClassName().startsWith("com.up.ads.debug.")) {
                System.out.println(com.up.ads.debug.DebugScreens.describe(com.up.ads.debug.DebugScreens.open(screen)));
            }
        }

        // The cross-promotion SDK (com.valtevex): what a game's scripts call.
        com.valtevex.VxHost.describeVideos(activity, server.url());
        com.valtevex.sdk.AlgorSdk.Init(activity, "demo_app", "demo_secret");
        com.valtevex.VxHost.runUntil(() -> com.valtevex.adsdk.DataManager.configBean != null);
        System.out.println("AlgorSdk " + com.valtevex.sdk.AlgorSdk.GetSdkVersion() + " HasPreparedAD icon 2: " + com.valtevex.sdk.AlgorSdk.HasPreparedAD(activity, "2")
                + ", interstitial 1: " + com.valtevex.sdk.AlgorSdk.HasPreparedAD(activity, "1"));
        com.valtevex.sdk.AlgorSdk.PrepareAD(activity, "2");
        com.valtevex.sdk.AlgorSdk.PrepareAD(activity, "1");
        com.valtevex.VxHost.runUntil(() -> com.valtevex.sdk.AlgorSdk.HasPreparedAD(activity, "2") && com.valtevex.sdk.AlgorSdk.HasPreparedAD(activity, "1"));
        System.out.println("AlgorSdk HasPreparedAD icon 2: " + com.valtevex.sdk.AlgorSdk.HasPreparedAD(activity, "2")
                + ", interstitial 1: " + com.valtevex.sdk.AlgorSdk.HasPreparedAD(activity, "1"));

        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("screen started: " + next.getComponent());
        }
        server.stop();
    }
}
