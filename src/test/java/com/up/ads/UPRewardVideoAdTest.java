package com.up.ads;

import static com.up.ads.UPAdsSdkTest.get;
import static com.up.ads.UPAdsSdkTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.adapter.reward.RewardVideoAdapter;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.load.AdLoaderPool;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.manager.show.AdPlayManager;
import com.up.ads.manager.strategy.RequestStrategyFactory;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.SpHelper;
import com.up.ads.unity.BaseProxy;
import com.up.ads.unity.PolyProxy;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.AdServer;

/**
 * The rewarded video from its public calls. The SDK reads the time with
 * System.currentTimeMillis(); instrumenting its package makes that the looper's clock, so a video
 * plays (and a cap lasts) as long as the test runs the clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.up.ads")
public class UPRewardVideoAdTest {
    /**
     * Two entries with no rewarded adapter in these tests. The fb adapter's key is built from its
     * placementId, as the facebook_fb-1 wait shows.
     */
    private static final String FB = "{\"name\":\"fb\",\"displayName\":\"fb_rv\",\"platform\":\"facebook\",\"placementId\":\"fb-1\"}";
    private static final String AM = "{\"name\":\"am\",\"displayName\":\"am_rv\",\"platform\":\"admob\"}";

    private AdServer server;
    private Application app;
    private Activity activity;
    /**
     * Listener and load callback events in the order they happened.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The SDK keeps its state in statics, which outlive one test's application.
        UPAdsSdk.sInitTimestamp = 0;
        set(UPAdsSdk.class, "mActivity", null);
        set(OnlineConfig.class, "sInstance", null);
        set(UPRewardVideoAd.class, "sInstance", null);
        set(PolyProxy.class, "sGameActivity", null);
        set(PolyProxy.class, "sUnitySendMessageMethod", null);
        ((Map<?, ?>) get(RequestStrategyFactory.class, "sStrategies")).clear();
        ((Map<?, ?>) get(AdPlayManager.class, "sLastPlayed")).clear();
        AdLoaderPool.getInstance().getAdapterMap().clear();
        app = RuntimeEnvironment.getApplication();
        server = AdServer.start();
        // UnityPlayerActivity is the activity unity() finds as the game's.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // keep() sets server to null once it stops it.
        if (server != null) {
            server.stop();
        }
    }

    // The rewarded video as a game uses it: load, ready, show; the listener hears the video through to the reward
    // (15 s watched, the config's minimum) and the tracking events go out.
    @Test
    public void gameLoadsShowsAndIsRewarded() throws Exception {
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // The test waits until the server's config replaces the local default.
        await(() -> !OnlineConfig.useLocalDefault);
        UPRewardVideoAd ad = UPRewardVideoAd.getInstance(activity);
        ad.setUpVideoAdListener(listener());
        ad.load(loads());
        await(() -> heard.contains("loaded"));
        assertTrue(ad.isReady());

        ad.show("level_end");
        // Watching 15 s meets the config's minimum, so the reward comes before closed.
        play(15);
        assertEquals("[loaded, displayed, reward, closed]", heard.toString());
        // containsAll is used because other events may be tracked too.
        assertTrue(tracked().containsAll(Arrays.asList("_NEW_RDA_SHOW", "_NEW_RDA_SHOWOK", "_NEW_RDA_REWARDOK", "_NEW_RDA_CLOSE")));
    }

    // The rewarded video as Unity uses it: an EU user who has not answered sees the privacy dialog first; each
    // event reaches UnitySendMessage with the placement.
    @Test
    public void unityLoadsAndShowsAfterThePrivacyDialog() throws Exception {
        unity();
        await(() -> !OnlineConfig.useLocalDefault);
        // For an EU user whose status is unknown, the show goes through the privacy dialog first.
        SpHelper.putBoolean(app, AccessPrivacyInfoManager.KEY_IS_EU_USER, true);
        BaseProxy.setRewardVideoLoadCallback();
        await(() -> unitySent().contains("reward_didload/"));
        assertTrue(BaseProxy.isRewardReady());

        BaseProxy.showRewardVideo("shop");
        ShadowLooper.idleMainLooper();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(UPAccessPrivacyInfoNotifyActivity.class.getName(), dialog.getComponent().getClassName());
        // No didshow yet: the show waits for the dialog's answer.
        assertEquals("[reward_didload/]", unitySent().toString());
        Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, dialog).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        play(15);
        assertEquals("[reward_didload/, reward_didshow/shop, reward_didgiven/shop, reward_didclose/shop]", unitySent().toString());
        assertEquals(AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted, UPAdsSdk.getAccessPrivacyInfoStatus(app));
    }

    @Test
    public void noRewardBelowTheMinimumWatchTime() throws Exception {
        // A 30 s minimum against 15 s watched gives no reward; closed still follows.
        UPRewardVideoAd ad = start("{\"minRewardWatchSeconds\":30}");
        ad.setUpVideoAdListener(listener());
        ad.load(loads());
        await(() -> heard.contains("loaded"));
        ad.show("level_end");
        play(15);
        assertEquals("[loaded, displayed, no reward: Video watched time too short, closed]", heard.toString());
    }

    // Neither network has a rewarded adapter: the load polls for a minute, then fails.
    @Test
    public void aLoadThatFailsOnEveryNetworkAnswersFailure() throws Exception {
        keep("{\"affInfoList\":[" + FB + "," + AM + "]}");
        unity();
        BaseProxy.setRewardVideoLoadCallback();
        // After 60 s the load is still polling, so nothing has been sent.
        play(60);
        assertEquals("[]", unitySent().toString());
        play(10);
        assertEquals("[reward_didloadfail/]", unitySent().toString());
    }

    // A show trigger of 60 s: no show in the first minute after init, nor in the minute after a show.
    @Test
    public void cappingRefusesAShowUntilTheTriggerDelayHasPassed() throws Exception {
        UPRewardVideoAd ad = start("{\"showTrigger\":{\"delayMillis\":60000,\"showOrder\":\"youlan\"}}");
        await(() -> ready("youlan_yl-rv-1"));
        // The adapter is loaded but the SDK is not ready: init is less than 60 s ago.
        assertFalse(ad.isReady());
        play(60);
        assertTrue(ad.isReady());
        ad.show("level_end");
        play(15);
        await(() -> ready("youlan_yl-rv-1"));
        assertFalse(ad.isReady());
        // 15 s played plus 45 s makes 60 s since the show. The awaits also move the clock, so the
        // counts are lower bounds.
        play(45);
        assertTrue(ad.isReady());
    }

    // Show order "fb" picks fb (2); once fb is shown, list order picks am (3); with the server
    // auction on, am (the higher bid) is picked over a newly loaded fb (1).
    @Test
    public void peekPicksByShowOrderThenListOrderThenAuctionRank() throws Exception {
        // A delay of 0 turns capping off, so the test can show at once.
        UPRewardVideoAd ad = start("{\"showTrigger\":{\"delayMillis\":0,\"showOrder\":\"fb\"},\"affInfoList\":[" + FB + "," + AM + "]}");
        List<AffInfo> infos = OnlineConfig.getInstance().getAdConfig("REWARDVIDEO_rewarded_video").getAffInfoList();
        Bidder fb = new Bidder(infos.get(0));
        Bidder am = new Bidder(infos.get(1));
        assertTrue(ad.isReady());
        assertEquals(2, fb.peekType);

        ad.show("level_end");
        // A shown adapter leaves the pool.
        await(() -> AdLoaderPool.getInstance().getAdapter("facebook_fb-1") == null);
        assertTrue(ad.isReady());
        assertEquals(3, am.peekType);

        // Re-registering fb puts a loaded fb back in the pool.
        new Bidder(infos.get(0));
        server = AdServer.start();
        OnlineConfig.getInstance().rewardVideoAuctionEnabled = true;
        OnlineConfig.getInstance().rewardVideoServerAuctionEnabled = true;
        // The server is needed for the auction.
        await(() -> ad.isReady() && am.peekType == 1);
    }

    // One network at a time: the first fails (no adapter), the next waiting one loads, the last waits.
    @Test
    public void loadsRunUpToTheParallelCountAndTheRestWait() throws Exception {
        start("{\"parallelCount\":1,\"affInfoList\":[" + FB + ","
                + "{\"name\":\"a\",\"displayName\":\"yl_a\",\"platform\":\"youlan\",\"clientId\":\"c\",\"adSpaceId\":\"a\"},"
                + "{\"name\":\"b\",\"displayName\":\"yl_b\",\"platform\":\"youlan\",\"clientId\":\"c\",\"adSpaceId\":\"b\"}]}");
        await(() -> ready("youlan_a"));
        play(60);
        // Even after 60 s the third slot was never requested.
        assertNull(AdLoaderPool.getInstance().getAdapter("youlan_b"));
    }

    /** A network that bids in the auction: always loaded, notes how peek picked it. */
    static class Bidder extends RewardVideoAdapter {
        int peekType;

        Bidder(AffInfo info) {
            setAffInfo(info);
            AdLoaderPool.getInstance().getAdapterMap().put(info.getAdKey(), this);
        }

        @Override public boolean isReady() { return true; }
        @Override public void show() { }
        @Override public void destroy() { }
        @Override public String getType() { return affInfo.platform; }
        @Override public void load(LoadCallback callback) { }
        @Override public void recycleForPreload() { }
        @Override public void restoreForPreload() { }
        @Override public boolean isAuctionSupported() { return true; }
        @Override public void setPeekType(int peekType) { this.peekType = peekType; }
    }

    /** Keeps the server's config with the rewarded slot changed, as an earlier start would, and takes the server down so it stays. */
    private void keep(String slot) throws Exception {
        // The server's own config is the base, so only the given keys differ.
        JSONObject config = new JSONObject(AdServer.readData("up/config/com.valtevex.adsdk.json"));
        JSONObject ads = config.getJSONArray("ads").getJSONObject(0);
        JSONObject changes = new JSONObject(slot);
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Only top-level keys are replaced. A nested object such as showTrigger is replaced
            // whole.
            ads.put(key, changes.get(key));
        }
        SpHelper.putString(app, "key_online_config", config.toString());
        // With the server down, init keeps the stored config. server is set to null so tearDown
        // skips stopping it.
        server.stop();
        server = null;
    }

    private UPRewardVideoAd start(String slot) throws Exception {
        keep(slot);
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        return UPRewardVideoAd.getInstance(activity);
    }

    /** What a Unity script does first: iniSDK, which finds the Unity activity and UnitySendMessage. */
    private static void unity() {
        PolyProxy.iniSDKByZone("AdsManager", "OnAdEvent", 0);
    }

    /** function/cpadsid of each message that reached UnitySendMessage. */
    private static List<String> unitySent() throws Exception {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // The JSON is taken from after the first '(' up to the last character, which is
            // assumed to be ')'.
            JSONObject message = new JSONObject(item.msg.substring(item.msg.indexOf('(') + 1, item.msg.length() - 1));
            sent.add(message.getString("function") + "/" + message.getString("cpadsid"));
        }
        return sent;
    }

    private static List<String> tracked() {
        List<String> keys = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ALYAnalysis")) {
            if (item.msg.startsWith("logEvent _NEW_RDA_")) {
                // The second space-separated word is the event key.
                keys.add(item.msg.split(" ")[1]);
            }
        }
        return keys;
    }

    private UPRewardVideoAdListener listener() {
        return new UPRewardVideoAdListener() {
            @Override public void onVideoAdDisplayed() { heard.add("displayed"); }
            @Override public void onVideoAdClicked() { heard.add("clicked"); }
            @Override public void onVideoAdReward() { heard.add("reward"); }
            @Override public void onVideoAdDontReward(String reason) { heard.add("no reward: " + reason); }
            @Override public void onVideoAdClosed() { heard.add("closed"); }
        };
    }

    private UPRewardVideoLoadCallback loads() {
        return new UPRewardVideoLoadCallback() {
            @Override public void onLoadSuccessed() { heard.add("loaded"); }
            @Override public void onLoadFailed() { heard.add("load failed"); }
        };
    }

    private static boolean ready(String key) {
        return AdLoaderPool.getInstance().getAdapter(key) != null && AdLoaderPool.getInstance().getAdapter(key).isReady();
    }

    /** Runs the clock on by that many seconds, then lets the SDK's threads answer. */
    private static void play(int seconds) throws Exception {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        Thread.sleep(200);
        // The sleep lets the SDK's threads answer; draining again runs what they posted to the
        // main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, the clock 100 ms on each turn, until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int turn = 0; !condition.call(); turn++) {
            if (turn > 1000) {
                throw new AssertionError("condition not met");
            }
            // Each turn moves the clock 100 ms, so waiting also passes time for capping; 1000
            // turns is about 100 s.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
