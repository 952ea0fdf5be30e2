/*
 * Drives the ad SDK through the static bridge calls a Unity game script would make, and checks
 * what reaches Unity by reading "Unity" log lines that address AdsManager.OnAdsMessage. setUp
 * clears the static state kept by the SDK, the online config, the loader pool, the strategy
 * factory and the bridge proxies, then starts a local AdServer. tearDown waits briefly and stops
 * the server. startUnityGame must run before any test that needs a bound bridge and a loaded
 * online config. Each test then calls BaseProxy or PolyProxy and asserts on the engine type, focus
 * flags, pool contents, activity state or the messages sent to Unity.
 */
package com.up.ads;

import static com.up.ads.UPAdsSdkTest.await;
import static com.up.ads.UPAdsSdkTest.get;
import static com.up.ads.UPAdsSdkTest.logged;
import static com.up.ads.UPAdsSdkTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.load.AdLoaderPool;
import com.up.ads.manager.strategy.RequestStrategyFactory;
import com.up.ads.unity.BaseProxy;
import com.up.ads.unity.PolyProxy;
import com.up.ads.unity.UPAdSDKUnityBannerImpl;
import com.up.ads.unity.UPAdSDKUnityCommonImpl;
import com.up.ads.unity.UPAdSDKUnityInterstitialImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AdServer;

// The SDK's calls as Unity's scripts make them, read at the Unity stand-in's UnitySendMessage.
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    /**
     * The prefix of every logged message the bridge sends to Unity; toUnity strips it, so
     * assertions compare only the JSON payload and its closing parenthesis.
     */
    private static final String TO_UNITY = "UnitySendMessage AdsManager.OnAdsMessage(";
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        // The SDK and the bridge keep their state in statics, which outlive one test's application.
        UPAdsSdk.sInitTimestamp = 0;
        set(UPAdsSdk.class, "mActivity", null);
        set(OnlineConfig.class, "sInstance", null);
        // Adapters loaded in an earlier test would otherwise make tokens look loaded or ready from
        // the start.
        AdLoaderPool.getInstance().getAdapterMap().clear();
        ((Map<?, ?>) get(RequestStrategyFactory.class, "sStrategies")).clear();
        // PolyProxy's bound object, function, activity and reflected UnitySendMessage target are
        // cleared, so each test's iniSDK has to bind again instead of reusing an earlier test's
        // values.
        for (String name : new String[] {"sGameObjectName", "sGameFunctionName", "sGameActivity",
                "sUnitySendMessageMethod", "sUnityPlayerObject"}) {
            set(PolyProxy.class, name, null);
        }
        // 0 is the engine type iniSdkWithoutAUnityActivityFails expects after a failed bind; a
        // successful bind gives 11.
        BaseProxy.setGameEngineType(0);
        set(UPAdSDKUnityCommonImpl.class, "sInstance", null);
        set(UPAdSDKUnityInterstitialImpl.class, "sInstance", null);
        // A current activity left from an earlier test would let iniSDK bind in a test that builds
        // no Unity activity.
        UnityPlayer.currentActivity = null;
        server = AdServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // The pause gives threads the test started time to end their requests before the server
        // goes away.
        Thread.sleep(300);
        server.stop();
    }

    /**
     * The Unity game starts with the server down (local default config, init work done), then the
     * game activity's resume, which init hands to the SDK, fetches the online config.
     */
    private ActivityController<UnityPlayerActivity> startUnityGame() throws Exception {
        // The server is stopped before setup, so the first config request fails; the await below
        // waits for that failure log and the user-time log before the server is started again.
        server.stop();
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // iniSDK reports its result as a status string; the Susscess text confirms it bound to the
        // activity built on the line above.
        assertEquals("---- unity iniAndroidSDK(2) Susscess-----", PolyProxy.iniSDK("AdsManager", "OnAdsMessage"));
        await(() -> logged("OnlineConfig: config request failed") && logged("====> user time"));
        server = AdServer.start();
        // Each pass pauses and resumes the activity, because the resume is what fetches the online
        // config; the loop ends once the config holds the level_pause interstitial that the
        // interstitial test shows.
        await(() -> {
            game.pause().resume();
            return OnlineConfig.getInstance().getAdConfig("INTERSTITIAL_level_pause") != null;
        });
        return game;
    }

    @Test
    public void iniSdkBindsTheBridgeToTheUnityActivityAndMessagesReachTheGivenObject() throws Exception {
        ActivityController<UnityPlayerActivity> game = startUnityGame();
        // 11 is the engine type recorded by a successful bind.
        assertEquals(11, BaseProxy.getGameEngineType());
        assertTrue(UPAdsSdk.isInited());
        // Pausing and resuming the activity flips the banner implementation's isAppFocus, so the
        // SDK follows the game activity's lifecycle.
        game.pause();
        assertFalse(UPAdSDKUnityBannerImpl.getInstance().isAppFocus);
        game.resume();
        assertTrue(UPAdSDKUnityBannerImpl.getInstance().isAppFocus);

        // A placement without a config fails to load at once.
        BaseProxy.setInterstitialCallbackAt("nowhere");
        // No await is needed here: the failure is already logged when setInterstitialCallbackAt
        // returns, and cpadsid echoes the placement name.
        assertEquals("[{\"function\":\"interstitial_didloadfail\",\"message\":\"no interstitial config for nowhere\","
                + "\"cpadsid\":\"nowhere\"})]", toUnity().toString());
    }

    @Test
    public void iniSdkWithoutAUnityActivityFails() {
        assertEquals("---- unity iniAndroidSDK(2) Fail-----", PolyProxy.iniSDK("AdsManager", "OnAdsMessage"));
        assertEquals(0, BaseProxy.getGameEngineType());
        assertFalse(UPAdsSdk.isInited());
    }

    @Test
    public void bridgeCallsReachWhatTheyName() throws Exception {
        ActivityController<UnityPlayerActivity> game = startUnityGame();
        // Manual loading fills the loader pool; the await ends when the awaited token's adapter
        // appears.
        BaseProxy.loadAnroidAdsByManual();
        await(() -> AdLoaderPool.getInstance().getAdapter("youlan_yl-rv-1") != null);

        BaseProxy.setApplicationDefaultFoucus(false);
        assertFalse(UPAdSDKUnityBannerImpl.getInstance().isAppFocus);

        // Idling the main looper runs whatever the back press posted before the activity is
        // checked.
        BaseProxy.onBackPressed();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(game.get().isFinishing());

        BaseProxy.exitAndroidApp();
        // ShadowProcess records the kill instead of ending the test's JVM, so wasKilled can be
        // asserted.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void interstitialIsNotReadyUntilLoadedThenShowsAndTellsUnity() throws Exception {
        startUnityGame();
        // The placement's config exists, but nothing has loaded it yet, so it is not ready.
        assertFalse(BaseProxy.isInterstitialReady("level_pause"));

        BaseProxy.setInterstitialCallbackAt("level_pause");
        await(() -> BaseProxy.isInterstitialReady("level_pause"));
        BaseProxy.showInterstitial("level_pause");
        // The stand-in's video plays 15 s on the looper's clock.
        await(() -> {
            // Each pass moves the main looper one second; the loop ends when exactly two messages,
            // the show and the close, have reached Unity.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return toUnity().size() == 2;
        });
        assertEquals("[{\"function\":\"interstitial_didshow\",\"message\":\"\",\"cpadsid\":\"level_pause\"}), "
                + "{\"function\":\"interstitial_didclose\",\"message\":\"\",\"cpadsid\":\"level_pause\"})]", toUnity().toString());
    }

    /**
     * Returns payloads in log order and skips Unity log lines without the prefix; an empty list
     * means nothing was sent to Unity.
     */
    private static List<String> toUnity() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(TO_UNITY)) {
                sent.add(item.msg.substring(TO_UNITY.length()));
            }
        }
        return sent;
    }
}
