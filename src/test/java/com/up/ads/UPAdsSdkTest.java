/*
 * Robolectric tests that drive the SDK's public entry points: the zone lookup at init, the online
 * config fetch and its local fallback, refetch on resume, the A/B config, the privacy dialog and
 * the EU check. Each test begins in setUp, which clears the SDK's static state and then starts a
 * fresh AdServer. The tests read that server's recorded requests through count. Because answers
 * arrive on other threads, await polls a condition while running the main looper. tearDown gives
 * background work time to finish before stopping whichever server instance is current.
 */
package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.up.ads.manager.config.INetworkListener;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.load.AdLoaderPool;
import com.up.ads.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.SpHelper;
import com.up.ads.unity.BaseProxy;
import com.up.ads.unity.UPAdSDKUnityBannerImpl;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class UPAdsSdkTest {
    /**
     * SharedPreferences key where init stores the zone; the tests below find false after a CN
     * lookup and true after a failed one.
     */
    private static final String ZONE_KEY = "key_ads_global_zone_foreign";

    /**
     * Replaced mid-test in some tests (stopped to force failures, then restarted), so tearDown
     * stops whatever instance is current.
     */
    private AdServer server;
    private android.app.Application app;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps its state in statics, which outlive one test's application.
        UPAdsSdk.sInitTimestamp = 0;
        set(UPAdsSdk.class, "mActivity", null);
        set(OnlineConfig.class, "sInstance", null);
        // Emptied so that awaits on getAdapter(...) != null only see adapters loaded during this
        // test.
        AdLoaderPool.getInstance().getAdapterMap().clear();
        app = RuntimeEnvironment.getApplication();
        // Started only after the statics are reset, so every request this test's init makes is
        // recorded on this server.
        server = AdServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // Lets the SDK's background work of this test reach this test's server.
        Thread.sleep(300);
        server.stop();
    }

    // The zone comes from the server by the device's country, is stored, and the SDK inits.
    @Test
    public void initLooksUpTheZoneStoresItAndInits() throws Exception {
        // The locale's country reaches the lookup request as country=CN, and the answer for it is
        // stored as false (not foreign).
        RuntimeEnvironment.setQualifiers("zh-rCN");
        UPAdsSdk.init(app);
        await(() -> UPAdsSdk.isInited());
        assertFalse(UPAdsSdk.sIsIpForeign);
        assertTrue(SpHelper.contains(app, ZONE_KEY));
        assertFalse(SpHelper.getBoolean(app, ZONE_KEY));
        assertEquals(1, count("/up/ip_location?country=CN"));
    }

    @Test
    public void storedZoneSkipsTheLookupAndASecondInitIsIgnored() throws Exception {
        // An explicit zone makes init complete at once with no lookup; the later plain init must
        // then leave the nonzero timestamp unchanged.
        UPAdsSdk.init(app, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneDomestic);
        long first = UPAdsSdk.getInitTimestamp();
        assertTrue(first > 0);
        UPAdsSdk.init(app);
        // Gives any background work started by the second init time to show up before the
        // timestamp and request count are checked.
        Thread.sleep(50);
        assertEquals(first, UPAdsSdk.getInitTimestamp());
        assertEquals(0, count("/up/ip_location"));
    }

    @Test
    public void failedLookupMeansForeign() throws Exception {
        // With no server the lookup fails, and the asserts show a failure is treated as foreign
        // and stored as true.
        server.stop();
        UPAdsSdk.init(app);
        await(() -> UPAdsSdk.isInited());
        assertTrue(UPAdsSdk.sIsIpForeign);
        assertTrue(SpHelper.getBoolean(app, ZONE_KEY));
    }

    @Test
    public void withoutNetworkTheLookupWaitsForTheConnectivityBroadcast() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same connected state can be restored at 114; setting null makes the device
        // look offline.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        UPAdsSdk.init(app);
        Thread.sleep(100);
        // Runs whatever init posted to the main thread, proving that offline it neither inits nor
        // sends a request.
        ShadowLooper.idleMainLooper();
        assertFalse(UPAdsSdk.isInited());
        assertEquals(0, count("/up/ip_location"));

        shadowOf(cm).setActiveNetworkInfo(connected);
        // Only this broadcast restarts the lookup; restoring the network info alone is not enough
        // for the await below.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        await(() -> UPAdsSdk.isInited());
        assertEquals(1, count("/up/ip_location"));
    }

    // Online config: fetched and kept; on the next start the kept config loads its networks by name
    // (mode 1: A/B request and preloader, which loads the rewarded video slot).
    @Test
    public void onlineConfigIsFetchedKeptAndLoadsItsNetworksOnTheNextStart() throws Exception {
        UPAdsSdk.init(app, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // The fetched config is persisted under this key; its presence marks the fetch as
        // finished.
        await(() -> SpHelper.getString(app, "key_online_config") != null);
        assertFalse(OnlineConfig.useLocalDefault);
        OnlineConfig config = OnlineConfig.getInstance();
        assertNotNull(config.getAdConfig("REWARDVIDEO_rewarded_video"));
        assertNotNull(config.getPlacementConfig("BANNER_banner_bottom"));
        assertEquals("boot", config.getBootConfigItems().get("INTERSTITIAL_boot_interstitial").getMode());
        // Each A/B request is recorded as "/up/abt user=<id>"; the first start sends exactly one.
        final String abtOfThisUser = "/up/abt user=" + DeviceInfoHelper.getUserId(app);
        await(() -> count(abtOfThisUser) == 1);

        // Resetting the timestamp and singleton while keeping the prefs imitates a next start that
        // reads the kept config.
        UPAdsSdk.sInitTimestamp = 0;
        set(OnlineConfig.class, "sInstance", null);
        UPAdsSdk.init(app, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // Checked right after init without waiting, so the kept config must already be read
        // synchronously during init.
        assertTrue(OnlineConfig.getInstance().canLoadDexByConfigAffName());
        await(() -> AdLoaderPool.getInstance().getAdapter("youlan_yl-rv-1") != null
                && AdLoaderPool.getInstance().getAdapter("youlan_yl-rv-1").isReady());
        // The second start sends its own A/B request, so the count for this user reaches 2.
        await(() -> count(abtOfThisUser) == 2);
    }

    @Test
    public void localDefaultConfigWhenTheServerIsDown() throws Exception {
        server.stop();
        UPAdsSdk.init(app, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // The local default turns auto load on: its slot loads.
        await(() -> AdLoaderPool.getInstance().getAdapter("youlan_local-rv") != null);
        assertTrue(OnlineConfig.useLocalDefault);
        assertNotNull(OnlineConfig.getInstance().getAdConfig("REWARDVIDEO_local_default"));
        // The server-only placement is absent, which shows the local default replaced the online
        // config rather than merging with it.
        assertNull(OnlineConfig.getInstance().getAdConfig("REWARDVIDEO_rewarded_video"));
    }

    // Back in the front, a config that could not be had is fetched; manual load loads its slots;
    // focus goes to the banners and the network listeners.
    @Test
    public void resumeRefetchesTheConfigManualLoadLoadsAndFocusIsPassedOn() throws Exception {
        server.stop();
        UPAdsSdk.init(app, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        assertTrue(OnlineConfig.useLocalDefault);
        // Waits until the failed request is finished, so the restarted server is not racing a
        // request that is still out.
        await(() -> logged("OnlineConfig: config request failed"));

        server = AdServer.start();
        // Static state that affects the focus and back-key calls below; reset at 186 so it does
        // not leak into later tests.
        BaseProxy.setGameEngineType(11);
        // A resume while a request is still out asks nothing new, so resume until it is fetched.
        await(() -> {
            // Called on every poll because a resume made while a request is pending sends nothing
            // new.
            UPAdsSdk.onApplicationResume();
            return OnlineConfig.getInstance().getAdConfig("REWARDVIDEO_rewarded_video") != null;
        });

        UPAdsSdk.loadAvidlyAdsByManual();
        await(() -> AdLoaderPool.getInstance().getAdapter("youlan_yl-rv-1") != null);

        final List<String> heard = new ArrayList<>();
        OnlineConfig.getInstance().addNetworkListener(new INetworkListener() {
            @Override
            public void onNetworkChanged(boolean available, boolean wifi) {
                heard.add(available + "/" + wifi);
            }
        });
        // Pause clears the Unity banner's focus flag; focus at 183 sets it again and notifies the
        // listener added above exactly once.
        UPAdsSdk.onApplicationPause();
        assertFalse(UPAdSDKUnityBannerImpl.getInstance().isAppFocus);
        BaseProxy.onApplicationFocus(true);
        assertTrue(UPAdSDKUnityBannerImpl.getInstance().isAppFocus);
        assertEquals(1, heard.size());
        BaseProxy.setGameEngineType(0);

        // The back key goes to the game's activity.
        android.app.Activity game = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.up.ads.unity.UPAdSDKUnityCommonImpl.getInstance().setGameActivity(game);
        BaseProxy.onBackPressed();
        // The back press is posted to the main thread, so the looper must run before isFinishing
        // can be true.
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing());
    }

    // The A/B config is requested for the user and read back per placement.
    @Test
    public void abConfigIsRequestedForTheUserAndReadBackPerPlacement() throws Exception {
        // A player in the other group than the device's user, asked for right after init: the
        // SDK's own startup request for the device's user must not replace the game's answer.
        String device = DeviceInfoHelper.getUserId(app);
        // floorMod of the hash gives group 0 or 1. "player-7" and "player-8" differ only in their
        // last char by 1, so their hashes differ by 1 and fall in opposite groups. Whichever one
        // differs from the device id's group is chosen.
        String player = Math.floorMod("player-7".hashCode(), 2) != Math.floorMod(device.hashCode(), 2) ? "player-7" : "player-8";
        UPAdsSdk.init(app, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // The JSON array lists the placements to fetch; only "shop" is asked for, so "level_end"
        // stays null at 207.
        BaseProxy.initAbtConfigJson(player, false, 0, "", "", -1, "{\"array\":[\"shop\"]}");
        // Waits for both the device's startup request and the game's answer, so the assert at 209
        // can catch a startup answer overwriting the player's.
        await(() -> count("/up/abt user=" + device) == 1 && UPAdsSdk.getAbtConfig("shop") != null);
        // Leaves time for a late startup answer to arrive and possibly replace the stored one.
        Thread.sleep(200);
        assertNull(UPAdsSdk.getAbtConfig("level_end"));
        JSONObject shop = UPAdsSdk.getAbtConfig("shop");
        // The server answers price_tier = group + 1, so 1 or 2. Only the player's group makes this
        // pass, because the device is in the other group.
        assertEquals(Math.floorMod(player.hashCode(), 2) + 1, shop.getInt("price_tier"));
        assertEquals(shop.toString(), BaseProxy.getAbtConfig("shop"));
        // The Unity bridge answers "{}" for an unknown placement, where UPAdsSdk answers null.
        assertEquals("{}", BaseProxy.getAbtConfig("no_such_place"));
        assertTrue(server.events.toString().contains("user=" + player));

        // An empty id is refused: no request.
        int requests = count("/up/abt");
        UPAdsSdk.initAbtConfigJson("", false, 0, "", "", -1, null);
        Thread.sleep(100);
        assertEquals(requests, count("/up/abt"));
    }

    // Before any init, and when disabled, the A/B config is null.
    @Test
    public void disabledAbTestAnswersNull() throws Exception {
        set(UPAdsSdk.class, "sContext", null);
        assertNull(UPAdsSdk.getAbtConfig("level_end"));
        UPAdsSdk.init(app, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        UPAdsSdk.initAbtConfigJson("player-7", false, 0, "", "", -1, null);
        // The fetched config sets the flag too: it is in before the flag is set here.
        await(() -> UPAdsSdk.getAbtConfig("level_end") != null && SpHelper.getString(app, "key_online_config") != null);
        // The disable flag is read on each getAbtConfig, so an already fetched config is hidden at
        // once.
        SpHelper.putBoolean(app, UPAdsSdk.KEY_ADS_ABTEST_DISENALBE, true);
        assertNull(UPAdsSdk.getAbtConfig("level_end"));
    }

    // An unknown status shows the dialog; its buttons store the status, answer and report it.
    @Test
    public void unknownPrivacyStatusShowsTheDialogWhoseAcceptIsStoredAndReported() throws Exception {
        final List<String> answers = new ArrayList<>();
        // With an unknown status the callback is not answered yet; the notify activity is started
        // instead.
        UPAdsSdk.notifyAccessPrivacyInfoStatus(app, callback(answers));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UPAccessPrivacyInfoNotifyActivity.class.getName(), started.getComponent().getClassName());

        // Building the activity from the started intent is what shows the dialog read at 243.
        Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, started).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[accepted]", answers.toString());
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted, UPAdsSdk.getAccessPrivacyInfoStatus(app));
        // The report carries status=1 for the accepted choice and goes out off the main thread,
        // hence the await.
        await(() -> count("/up/privacy/report user=" + DeviceInfoHelper.getUserId(app) + "&status=1") == 1);
    }

    // The screen recreated for a configuration change while its dialog is up still reports the choice.
    @Test
    public void privacyChoiceIsReportedAfterTheScreenIsRecreated() throws Exception {
        final List<String> answers = new ArrayList<>();
        UPAdsSdk.notifyAccessPrivacyInfoStatus(app, callback(answers));
        // recreate() rebuilds the activity as after a configuration change; the latest dialog is
        // the rebuilt one, and its click still reaches the original callback.
        Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, shadowOf(app).getNextStartedActivity()).setup().recreate();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[accepted]", answers.toString());
    }

    @Test
    public void eachPrivacyStatusAnswersItsOwnWay() throws Exception {
        final List<String> answers = new ArrayList<>();
        UPAdsSdk.notifyAccessPrivacyInfoStatus(app, callback(answers));
        Intent started = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, started).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined, UPAdsSdk.getAccessPrivacyInfoStatus(app));

        // A known status answers at once, with no dialog.
        UPAdsSdk.notifyAccessPrivacyInfoStatus(app, callback(answers));
        UPAdsSdk.updateAccessPrivacyInfoStatus(app, UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
        UPAdsSdk.notifyAccessPrivacyInfoStatus(app, callback(answers));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[defined, defined, accepted]", answers.toString());

        // Setting the status back to unknown brings the dialog back on the next notify.
        UPAdsSdk.updateAccessPrivacyInfoStatus(app, UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown);
        UPAdsSdk.notifyAccessPrivacyInfoStatus(app, callback(answers));
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void europeanUnionUserComesFromTheServerByCountry() throws Exception {
        final List<Boolean> answers = new ArrayList<>();
        UPAdsSdk.UPEuropeanUnionUserCheckCallBack callBack = new UPAdsSdk.UPEuropeanUnionUserCheckCallBack() {
            @Override
            public void isEuropeanUnionUser(boolean isEURegulationApply) {
                answers.add(isEURegulationApply);
            }
        };
        UPAdsSdk.isEuropeanUnionUser(app, callBack);
        // The check goes to the server, so its answer arrives asynchronously; the default locale
        // answers false and de-rDE answers true.
        await(() -> answers.size() == 1);
        RuntimeEnvironment.setQualifiers("de-rDE");
        UPAdsSdk.isEuropeanUnionUser(app, callBack);
        await(() -> answers.size() == 2);
        assertEquals("[false, true]", answers.toString());

        // Inside the EU the status stays unknown; outside it needs no consent.
        UPAdsSdk.initAccessPrivacyInfoStatus(app);
        // Waiting for something that should not change cannot use await, so a fixed sleep and a
        // looper run come before the assert.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown, UPAdsSdk.getAccessPrivacyInfoStatus(app));
        RuntimeEnvironment.setQualifiers("en-rUS");
        UPAdsSdk.initAccessPrivacyInfoStatus(app);
        // A non-EU country resolves the status to accepted with no dialog.
        await(() -> UPAdsSdk.getAccessPrivacyInfoStatus(app) == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
    }

    /**
     * Records each callback as a string so a test can compare the whole sequence with one
     * toString.
     */
    private static UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callback(final List<String> answers) {
        return new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
            @Override
            public void onAccessPrivacyInfoAccepted() {
                answers.add("accepted");
            }

            @Override
            public void onAccessPrivacyInfoDefined() {
                answers.add("defined");
            }
        };
    }

    private int count(String prefix) {
        int n = 0;
        // Iterates a copy taken once, so requests the server records while counting do not disturb
        // the loop.
        for (String event : new ArrayList<>(server.events)) {
            if (event.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    public static boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Null log messages are skipped; a match needs only the start of the message.
            if (item.msg != null && item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // A 30 s wall-clock limit. The condition is checked before the first idle, so one that is
        // already true returns at once; each turn runs the main looper and sleeps 20 ms so other
        // threads can progress.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    public static Object get(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that class itself; setAccessible opens
        // private ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver means only static fields can be read.
        return field.get(null);
    }

    public static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Writes a static field, which is how setUp clears singletons and the init state between
        // tests.
        field.set(null, value);
    }
}
