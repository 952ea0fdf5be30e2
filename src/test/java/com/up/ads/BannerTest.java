/*
 * Checks the banner ad SDK end to end under Robolectric. Placements come from the config of an
 * AdServer started for each test, and are shown over a plain Activity either through Unity's
 * BaseProxy calls or through the game wrapper; other tests drive BannerAd, the adapter factory and
 * single network adapters directly. Each setUp clears the SDK's singletons by reflection, starts
 * init, waits until the online config is saved, then binds the activity and a callback that
 * records Unity messages. Results are read from views under the content frame, from ShadowLog
 * lines and from the recorded messages, and await() polls these while draining the main looper.
 */
package com.up.ads;

import static com.up.ads.UPAdsSdkTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up.ads.adapter.banner.BannerAdapterFactory;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.banner.network.ApplovinBannerAdapter;
import com.up.ads.adapter.banner.network.BannerAdapter;
import com.up.ads.adapter.banner.network.GdtBannerAdapter;
import com.up.ads.adapter.banner.network.TtBannerAdapter;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.dexload.DexLoadHelper;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.config.PlacementConfig;
import com.up.ads.tool.SpHelper;
import com.up.ads.unity.BaseProxy;
import com.up.ads.unity.UPAdSDKUnityBannerImpl;
import com.up.ads.wrapper.banner.BannerAd;
import com.up.ads.wrapper.banner.UPBannerAd;
import com.up.ads.wrapper.banner.UPBannerAdListener;
import com.up.ads.wrapper.banner.UPGameEasyBannerWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.AdServer;

// Banners from the stand-in server's config (BANNER_<placement>), shown over the game's activity.
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private AdServer server;
    private Activity activity;
    /**
     * Unity messages as "function cpadsid", in arrival order.
     */
    private final List<String> unity = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The show-delay test sets this to the current time; with zero here, the other tests can
        // show a banner as soon as it loads.
        UPAdsSdk.sInitTimestamp = 0;
        set(UPAdsSdk.class, "mActivity", null);
        set(OnlineConfig.class, "sInstance", null);
        set(UPAdSDKUnityBannerImpl.class, "sInstance", null);
        set(UPGameEasyBannerWrapper.class, "instance", null);
        // Set before init and turned back off in tearDown.
        UPAdsSdk.setDebuggable(true);
        // A new server for each test, stopped in tearDown.
        server = AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // Nothing is shown until the fetched config has been saved under key_online_config.
        await(() -> SpHelper.getString(activity, "key_online_config") != null);
        // The banner part of what PolyProxy.iniSDK binds: the game's activity and its messages.
        UPAdSDKUnityBannerImpl.getInstance().setGameActivity(activity);
        // Keeps only the function name and the placement id; the message argument is dropped.
        UPAdSDKUnityBannerImpl.getInstance().setPolyProxyCallback((function, message, cpadsid) -> unity.add(function + " " + cpadsid));
    }

    @After
    public void tearDown() throws Exception {
        UPAdsSdk.setDebuggable(false);
        // Gives background work a moment to finish before the server stops.
        Thread.sleep(300);
        server.stop();
    }

    // Each network's banner at the top or the bottom from Unity's calls; Unity hears the show and the click.
    @Test
    public void eachNetworkShowsAtTopOrBottomAndUnityHearsShowAndClick() throws Exception {
        // Placements and the labels their views show, pair by pair; i % 2 alternates top (0) and
        // bottom (1), so at i = 0 banner_bottom goes on top and at i = 1 banner_facebook goes at
        // the bottom.
        String[] placements = {"banner_bottom", "banner_facebook", "banner_amazon", "banner_applovin", "banner_batmobi",
                "banner_gdt", "banner_inmobi", "banner_toutiao", "banner_vk", "banner_youlan"};
        String[] labels = {"AdMob", "Facebook", "Amazon", "AppLovin", "Batmobi", "GDT", "InMobi", "Toutiao", "myTarget", "Youlan"};
        for (int i = 0; i < placements.length; i++) {
            final int position = i % 2;
            final String label = labels[i];
            if (position == 0) {
                BaseProxy.showTopBanner(placements[i]);
            } else {
                BaseProxy.showBottomBanner(placements[i]);
            }
            // Waits until the shown view at that position carries this network's label.
            await(() -> label.equals(label(position)));
            assertTrue(placements[i], unity.contains("banner_didshow " + placements[i]));
            // Clicks the innermost labelled view of that banner.
            adView(position).performClick();
            // Amazon's banner tells of no click.
            assertEquals(placements[i], !label.equals("Amazon"), unity.contains("banner_didclick " + placements[i]));
        }
    }

    @Test
    public void wrapperTellsTheGamesListenerOfShowAndClick() throws Exception {
        final List<String> heard = new ArrayList<>();
        UPGameEasyBannerWrapper wrapper = UPGameEasyBannerWrapper.getInstance();
        wrapper.initGameBannerWithActivity(activity);
        wrapper.addBannerCallbackAtADPlaceId("banner_youlan", new UPBannerAdListener() {
            @Override
            public void onClicked() {
                heard.add("clicked");
            }

            @Override
            public void onDisplayed() {
                heard.add("displayed");
            }
        });
        wrapper.showBottomBannerAtADPlaceId("banner_youlan");
        await(() -> "Youlan".equals(label(1)));
        adView(1).performClick();
        // The display is heard first and the click second, each once.
        assertEquals(Arrays.asList("displayed", "clicked"), heard);
    }

    @Test
    public void lowestIndexWinsWhenSeveralLoad() throws Exception {
        BaseProxy.showTopBanner("banner_top");
        // banner_top has several networks that all load; the test waits for three of them to log a
        // load, then expects the lowest index among them to be the only view shown.
        await(() -> logged("banner_top: onLoaded applovin") && logged("banner_top: onLoaded admob")
                && logged("banner_top: onLoaded facebook"));
        assertEquals("AppLovin", label(0));
        // The container holds one child, so the other loaded views were not added next to it.
        assertEquals(1, ((ViewGroup) shown(0)).getChildCount());
    }

    @Test
    public void aNetworkThatLoadsBehindTheShownOneIsDestroyed() throws Exception {
        List<String> destroyed = new ArrayList<>();
        BannerAd banner = new UPBannerAd(activity, "banner_facebook");
        // addAdView is private, so it is called by reflection with an index and an adapter, as a
        // loaded network would be.
        Method addAdView = BannerAd.class.getDeclaredMethod("addAdView", int.class, BannerAdapter.class);
        addAdView.setAccessible(true);
        addAdView.invoke(banner, 0, adapter("shown", destroyed));
        addAdView.invoke(banner, 1, adapter("behind", destroyed));
        banner.destroy();
        // Destroy ends the adapter behind the shown one first and the shown one last.
        assertEquals(Arrays.asList("behind", "shown"), destroyed);
    }

    @Test
    public void aBannerLoadedBeforeItsShowDelayShowsOnceTheDelayPasses() throws Exception {
        // Sets the placement's show delay to 1500 ms in the loaded config, by reflection.
        Field delay = PlacementConfig.ShowRule.class.getDeclaredField("showDelay");
        delay.setAccessible(true);
        delay.set(OnlineConfig.getInstance().getPlacementConfig("BANNER_banner_youlan").getShowRule(), 1500L);
        // Counting from now, the delay has not passed when the banner loads.
        UPAdsSdk.sInitTimestamp = System.currentTimeMillis();
        BaseProxy.showBottomBanner("banner_youlan");
        await(() -> logged("banner_youlan: onLoaded"));
        // The banner has loaded but is not yet on screen.
        assertEquals("", label(1));
        // Sleeping lets System.currentTimeMillis move on, and idling advances the looper's clock
        // by the same 1500 ms so delayed work runs.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("Youlan", label(1));
        assertTrue(unity.contains("banner_didshow banner_youlan"));
    }

    @Test
    public void allFailThenRetryAfterTheDelaysUpToTheCount() throws Exception {
        BaseProxy.showTopBanner("banner_failing");
        // The server's config: 3 retries, after 5 s, 15 s, 30 s.
        long[] waits = {5000, 15000, 30000, 60000};
        for (int round = 1; round <= 4; round++) {
            final int attempts = round;
            // In round 1 both networks have failed once; after 4900 ms the count must still be 1,
            // and the last 100 ms reach 5000 ms and start the retry that round 2 sees as a count
            // of 2.
            await(() -> failures("applovin") == attempts && failures("inmobi") == attempts);
            ShadowLooper.idleMainLooper(waits[round - 1] - 100, TimeUnit.MILLISECONDS);
            // Gives a load started too early a moment to log before the check.
            Thread.sleep(100);
            assertEquals(attempts, failures("inmobi"));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // One first try plus three retries gives four failures, and nothing is shown.
        assertEquals(4, failures("applovin"));
        assertEquals("", label(0));
    }

    @Test
    public void wifiOnlyPlacementWaitsForWifi() throws Exception {
        BaseProxy.showBottomBanner("banner_wifi");
        final Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The SDK registering a connectivity receiver shows that it is waiting for Wi-Fi.
        await(() -> !shadowOf(activity.getApplication()).getReceiversForIntent(change).isEmpty());
        // Nothing loads while Wi-Fi is down.
        assertFalse(logged("banner_wifi: onLoaded"));

        wifiComesUp();
        await(() -> "AdMob".equals(label(1)));
    }

    @Test
    public void wifiOnlyPlacementKeepsWaitingThroughAChangeWithoutWifi() throws Exception {
        BaseProxy.showBottomBanner("banner_wifi");
        final Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        await(() -> !shadowOf(activity.getApplication()).getReceiversForIntent(change).isEmpty());
        // A connectivity change with no Wi-Fi up, which must not end the wait.
        activity.sendBroadcast(change);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        wifiComesUp();
        await(() -> "AdMob".equals(label(1)));
    }

    private void wifiComesUp() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The shadow reports a connected Wi-Fi network both by type and as the active network
        // before the change broadcast is sent.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Advances the looper 300 ms so the broadcast is delivered and the work it posts runs.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void hideTakesTheBannerOffAndRemoveDestroysIt() throws Exception {
        BaseProxy.showTopBanner("banner_facebook");
        BaseProxy.showBottomBanner("banner_bottom");
        await(() -> "Facebook".equals(label(0)) && "AdMob".equals(label(1)));
        // Kept so it can be clicked after the banner is removed.
        View admob = adView(1);

        BaseProxy.hideTopBanner();
        // Hiding the top banner leaves the bottom one in place.
        assertNull(shown(0));
        assertEquals("AdMob", label(1));
        BaseProxy.showTopBanner("banner_facebook");
        // Showing the same placement again brings its banner back at once, with no wait.
        assertEquals("Facebook", label(0));

        BaseProxy.removeBanner("banner_bottom");
        // Removing destroys the banner: its container is gone, and a click on the old view no
        // longer reaches Unity.
        assertNull(shown(1));
        admob.performClick();
        assertFalse(unity.contains("banner_didclick banner_bottom"));
    }

    @Test
    public void afterDestroyAPendingLoadIsNotInstalledAndNoNetworkChangeLoads() throws Exception {
        UPBannerAd loading = new UPBannerAd(activity, "banner_facebook");
        // Polls for up to about 5 s for the log showing that loading started at index 0, without
        // idling the looper.
        for (int i = 0; i < 500 && !logged("banner_facebook: index=0"); i++) {
            Thread.sleep(10);
        }
        loading.destroy();
        await(() -> logged("banner_facebook: onLoaded"));
        // The load still completes after destroy, but nothing is put into the banner view.
        assertEquals(0, ((ViewGroup) loading.getBannerView()).getChildCount());
        // a placement still waiting for its config is not set up by a config fetched after destroy
        UPBannerAd unknown = new UPBannerAd(activity, "banner_unknown");
        // Waits for the log line naming banner_unknown.
        await(() -> logged("横幅广告位banner_unknown"));
        unknown.destroy();
        // Clears the logs, so that line could only come back from the new config fetch.
        ShadowLog.clear();
        OnlineConfig.getInstance().requestConfig();
        await(() -> logged("OnlineConfig: "));
        Thread.sleep(300);
        assertFalse(logged("横幅广告位banner_unknown"));

        UPBannerAd waiting = new UPBannerAd(activity, "banner_wifi");
        final Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        await(() -> !shadowOf(activity.getApplication()).getReceiversForIntent(change).isEmpty());
        waiting.destroy();
        wifiComesUp();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // A placement destroyed while waiting for Wi-Fi does not load once Wi-Fi comes up.
        assertFalse(logged("banner_wifi: onLoaded"));
    }

    @Test
    public void applovinBranchTestsApplovinsFlag() throws Exception {
        // The loader is static state, so the real one is restored in finally.
        ClassLoader loader = DexLoadHelper.getClassLoader();
        try {
            set(DexLoadHelper.class, "sClassLoader", hiding(loader, "com.youlan."));
            // Hiding another network's classes still lets the factory build the applovin adapter,
            // while hiding com.applovin. makes the factory return null.
            assertTrue(BannerAdapterFactory.createAdapter(activity, "applovin") instanceof ApplovinBannerAdapter);
            set(DexLoadHelper.class, "sClassLoader", hiding(loader, "com.applovin."));
            assertNull(BannerAdapterFactory.createAdapter(activity, "applovin"));
        } finally {
            set(DexLoadHelper.class, "sClassLoader", loader);
        }
    }

    @Test
    public void toutiaoReportsAnEmptyAnswerAsAnError() throws Exception {
        List<String> heard = new ArrayList<>();
        TtBannerAdapter toutiao = new TtBannerAdapter();
        toutiao.setAffInfo(new AffInfo(AdType.BANNER));
        toutiao.getAffInfo().appId = "5001";
        toutiao.getAffInfo().codeId = "tt-none";
        toutiao.load(recording("toutiao", heard));
        ShadowLooper.idleMainLooper();
        // For this app id and code id, the test expects one error and no load.
        assertEquals(Arrays.asList("toutiao error"), heard);
    }

    @Test
    public void applovinLeavesNoViewLiveAfterAReloadAndDestroy() throws Exception {
        final List<String> heard = new ArrayList<>();
        ApplovinBannerAdapter applovin = new ApplovinBannerAdapter();
        applovin.setAffInfo(new AffInfo(AdType.BANNER));
        applovin.getAffInfo().appName = "al-sdk-key";
        applovin.setListener(() -> heard.add("clicked"));
        applovin.load(recording("applovin", heard));
        await(() -> heard.size() == 1);
        // The first load's view, kept so it can be clicked after destroy.
        View first = applovin.getView();
        applovin.load(recording("applovin", heard));
        await(() -> heard.size() == 2);
        applovin.destroy();
        first.performClick();
        // Two loads are heard and no click: after a reload and destroy, the first view no longer
        // reaches the listener.
        assertEquals(Arrays.asList("applovin loaded", "applovin loaded"), heard);
    }

    @Test
    public void gdtTellsEachLoadsCallbackAndDestroyEndsItsBanner() throws Exception {
        final List<String> heard = new ArrayList<>();
        GdtBannerAdapter gdt = new GdtBannerAdapter(activity);
        gdt.setAffInfo(new AffInfo(AdType.BANNER));
        gdt.getAffInfo().appId = "1101";
        gdt.getAffInfo().slotId = "gdt-banner-1";
        gdt.setListener(() -> heard.add("clicked"));
        gdt.load(recording("first", heard));
        ShadowLooper.idleMainLooper();
        gdt.load(recording("second", heard));
        ShadowLooper.idleMainLooper();
        gdt.destroy();
        gdt.getView().performClick();
        // Each load's own callback is heard once, and a click after destroy does not reach the
        // listener.
        assertEquals(Arrays.asList("first loaded", "second loaded"), heard);
    }

    /** A load callback that adds "name loaded" or "name error" to heard. */
    private static BannerLoadCallback recording(final String name, final List<String> heard) {
        return new BannerLoadCallback() {
            @Override
            public void onLoaded() {
                heard.add(name + " loaded");
            }

            @Override
            public void onError(String message) {
                heard.add(name + " error");
            }
        };
    }

    /** An adapter with a plain view that adds its name to destroyed when destroyed. */
    private BannerAdapter adapter(final String name, final List<String> destroyed) {
        BannerAdapter adapter = new BannerAdapter() {
            @Override
            public void load(BannerLoadCallback callback) {
            }

            @Override
            public View getView() {
                // A new view on each call.
                return new View(activity);
            }

            @Override
            public void destroy() {
                destroyed.add(name);
            }
        };
        adapter.setAffInfo(new AffInfo(AdType.BANNER));
        return adapter;
    }

    private static ClassLoader hiding(ClassLoader parent, final String prefix) {
        // A child loader that throws ClassNotFoundException for any name with the prefix and
        // otherwise falls through to the default loadClass, which asks the parent first.
        return new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith(prefix)) {
                    throw new ClassNotFoundException(name);
                }
                return super.loadClass(name, resolve);
            }
        };
    }

    /** The banner container attached at the top (0) or the bottom (1) of the activity. */
    private View shown(int position) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // The top and bottom containers are told apart by their FrameLayout gravity; the
            // result is null when no child has the gravity asked for.
            if (((FrameLayout.LayoutParams) child.getLayoutParams()).gravity == (position == 0 ? Gravity.TOP : Gravity.BOTTOM)) {
                return child;
            }
        }
        return null;
    }

    /** The network's labelled view inside the banner shown at position. */
    private TextView adView(int position) {
        View view = shown(position);
        // Follows first children down to a leaf.
        while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        // Null unless the leaf is a TextView that is shown, so a hidden banner reads as having no
        // label.
        return view instanceof TextView && view.isShown() ? (TextView) view : null;
    }

    private String label(int position) {
        TextView view = adView(position);
        // An empty string when there is no label, so tests can compare with equals.
        return view == null ? "" : view.getText().toString();
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Substring match over every captured log message, skipping items with no message.
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static int failures(String network) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Counts banner_failing's onError lines for this network, one per failed try, as the
            // retry test counts them.
            if (item.msg != null && item.msg.contains("banner_failing: onError " + network)) {
                count++;
            }
        }
        return count;
    }

    private static void await(BooleanSupplier condition) throws Exception {
        // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each time so
        // posted callbacks run; the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
