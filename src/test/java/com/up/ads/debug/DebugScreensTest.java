/*
 * Opens the SDK's interstitial and rewarded-video debug screens through BaseProxy's calls and
 * checks what they list, using DebugScreens to build each started activity and flatten its pages
 * into text. setUp resets the SDK's statics, starts the AdServer and builds a plain activity. It
 * then stores a config read from the server's data as the saved online config, hands the activity
 * to BaseProxy and inits the SDK, so the screens show that config's placements. The tests compare
 * the title, the SDK-usage page and the token page. They also follow one token's ready mark
 * through a tap and the screen's periodic reload, and check that a destroyed screen stops
 * refreshing.
 */
package com.up.ads.debug;

import static com.up.ads.UPAdsSdkTest.await;
import static com.up.ads.UPAdsSdkTest.get;
import static com.up.ads.UPAdsSdkTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;

import com.up.ads.UPAdsSdk;
import com.up.ads.UPRewardVideoAd;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.load.AdLoaderPool;
import com.up.ads.manager.strategy.RequestStrategyFactory;
import com.up.ads.tool.SpHelper;
import com.up.ads.unity.BaseProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.AdServer;

// The debug screens, opened by Unity's calls, on the shipped config from the stand-in server.
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    /**
     * The rewarded-video token that the config's preloader puts in the pool; the video screen's
     * token page lists it in its first row.
     */
    private static final String TOKEN = "youlan_yl-rv-1";

    private AdServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps its state in statics, which outlive one test's application.
        set(UPAdsSdk.class, "sInitTimestamp", 0L);
        set(UPAdsSdk.class, "mActivity", null);
        set(OnlineConfig.class, "sInstance", null);
        set(BaseProxy.class, "avidlyInterstitialAd", null);
        set(UPRewardVideoAd.class, "sInstance", null);
        ((Map<?, ?>) get(RequestStrategyFactory.class, "sStrategies")).clear();
        AdLoaderPool.getInstance().getAdapterMap().clear();
        // The server is up before init, so requests made by init and by the screens have somewhere
        // to go; server.events records them for count.
        server = AdServer.start();
        // As PolyProxy.iniSDK's bind: BaseProxy keeps the game's activity and the SDK inits, on the
        // shipped config kept from an earlier start (its preloader loads the rewarded video).
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Storing the config under key_online_config before init makes the SDK start from it, as
        // if an earlier start had saved it.
        SpHelper.putString(game, "key_online_config", AdServer.readData("up/config/com.valtevex.adsdk.json"));
        // BaseProxy's show…DebugActivity calls start their screen from this activity, which is why
        // the tests read the started intent from shadowOf(game).
        BaseProxy.sActivity = new WeakReference<>(game);
        UPAdsSdk.init(game, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
    }

    @After
    public void tearDown() throws Exception {
        BaseProxy.sActivity = null;
        Thread.sleep(300);
        server.stop();
    }

    @Test
    public void interstitialScreenListsTheBootConfigsNetworksAndTokens() throws Exception {
        BaseProxy.showInterstitialDebugActivity();
        String[] pages = DebugScreens.describe(DebugScreens.open(shadowOf(game).getNextStartedActivity())).split("\n");
        // describe's first line is the title with the status in brackets; each later line is one
        // page, its title followed by rows joined with " | ".
        assertEquals("插屏广告调试页面 3003 [测试]", pages[0]);
        assertTrue(pages[1], pages[1].startsWith("SDK使用情况: admob admob: SDK in ✔ | facebook facebook: SDK in ✘ | inner inner: SDK missing ✘ | "));
        // There is one row per interstitial platform known to AdPlatforms, and exactly one row
        // carries ✔.
        assertEquals(AdPlatforms.interstitialPlatforms().size(), pages[1].split(" \\| ").length);
        assertEquals(1, pages[1].split("✔", -1).length - 1);
        // The token page holds the single boot_interstitial placement with one token, marked not
        // ready.
        assertEquals("boot_interstitial: admob_ca-app-pub-0/2 ✘", pages[2]);
        assertEquals(3, pages.length);
        // The prefix ends in a space, so only that exact query matches, and the status request
        // must have been made once.
        assertEquals(1, count("/app/status?package_name=com.valtevex.adsdk&platform=android "));
    }

    @Test
    public void videoScreenListsTheRewardedConfigsNetworksAndTokens() throws Exception {
        BaseProxy.showVideoDebugActivity();
        String[] pages = DebugScreens.describe(DebugScreens.open(shadowOf(game).getNextStartedActivity())).split("\n");
        assertEquals("视频广告调试页面 3003 [测试]", pages[0]);
        assertTrue(pages[1], pages[1].startsWith("SDK使用情况: admob admob: SDK in ✘ | adcolony adcolony: SDK missing ✘ | "));
        assertTrue(pages[1], pages[1].contains(" | youlan youlan: SDK in ✔ | "));
        assertEquals(AdPlatforms.videoPlatforms().size(), pages[1].split(" \\| ").length);
        assertEquals(1, pages[1].split("✔", -1).length - 1);
        // Only the start of the row is fixed, because its ready mark depends on whether the
        // preloader has finished by then.
        assertTrue(pages[2], pages[2].startsWith("reward_video: " + TOKEN + " "));
        assertEquals(3, pages.length);
    }

    // The pool's ready token shows as ready; a tap shows it (opened: out of the pool), the mark follows, and the reload brings it back.
    @Test
    public void tapOnAReadyTokenShowsTheAd() throws Exception {
        // Waits until the preloader's adapter is in the pool and ready, so the row opens with ✔.
        await(() -> AdLoaderPool.getInstance().getAdapter(TOKEN) != null
                && AdLoaderPool.getInstance().getAdapter(TOKEN).isReady());
        BaseProxy.showVideoDebugActivity();
        BaseDebugActivity screen = DebugScreens.open(shadowOf(game).getNextStartedActivity());
        // Page 1 is the token page, and its first child is the rewarded token's row.
        View row = DebugScreens.list(screen, 1).getChildAt(0);
        assertEquals(TOKEN + " ✔", DebugScreens.texts(row));

        // Tapping shows the ad, which takes the adapter out of the pool; the row's mark turns to ✘
        // on a later refresh.
        row.performClick();
        await(() -> AdLoaderPool.getInstance().getAdapter(TOKEN) == null);
        await(() -> DebugScreens.texts(DebugScreens.list(screen, 1).getChildAt(0)).equals(TOKEN + " ✘"));
        // The screen reloads the pool every 10 s: the token loads again and its mark follows.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await(() -> AdLoaderPool.getInstance().getAdapter(TOKEN) != null
                && AdLoaderPool.getInstance().getAdapter(TOKEN).isReady());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(TOKEN + " ✔", DebugScreens.texts(DebugScreens.list(screen, 1).getChildAt(0)));
    }

    // A closed screen's pages stop refreshing their ready marks.
    @Test
    public void closedScreenStopsRefreshing() throws Exception {
        BaseProxy.showVideoDebugActivity();
        ActivityController<UPRewardVideoDebugActivity> controller = Robolectric.buildActivity(
                UPRewardVideoDebugActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // Waits until the token page exists before attaching an observer to its adapter.
        await(() -> controller.get().pagerAdapter.getCount() > 1);
        final int[] refreshes = {0};
        // Each onChanged is one refresh of the page's ready marks, so the counter counts
        // refreshes.
        DebugScreens.list(controller.get(), 1).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        controller.pause().stop().destroy();
        // 30 s covers three 10 s refresh periods, so any timer still running would have fired;
        // none may arrive after destroy.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(0, refreshes[0]);
    }

    /**
     * Counts server events that begin with prefix. It loops over a copy, so events the server adds
     * meanwhile do not touch the list being read.
     */
    private int count(String prefix) {
        int n = 0;
        for (String event : new ArrayList<>(server.events)) {
            if (event.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }
}
