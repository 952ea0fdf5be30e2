/*
 * Runs the com.valtevex ad SDK's interstitial screens against the local AdServer. setUp resets its
 * statics through VxHost, registers the served videos' sizes with Robolectric, inits AlgorSdk and
 * waits for the config. prepare must run before show: it prepares placement "1" and waits until
 * its three ads are downloaded. show asks AlgorSdk for an interstitial, builds whatever screen the
 * started intent names and waits for cards. The tests check the screen each pid and type lead to
 * and the first card's autoplay. They also check tap reports and actions, read from server events,
 * along with the sound button's volume, Unity messages from the pause page, and the playable end
 * page's unzip and WebView load.
 */
package com.valtevex.adsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtevex.VxHost;
import com.valtevex.adsdk.DataManager;
import com.valtevex.adsdk.DownloadVideoManager;
import com.valtevex.adsdk.R;
import com.valtevex.adsdk.Utils.GsonUtil;
import com.valtevex.adsdk.modul.CtabannerBean;
import com.valtevex.adsdk.wiget.VideoHolder;
import com.valtevex.sdk.AlgorSdk;
import com.valtevex.sdk.bean.AdResoucesBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.jzvd.JZVideoPlayer;
import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    private AdServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Without this, an earlier test's config, singletons and FileProvider roots would carry
        // over.
        VxHost.freshProcess();
        server = AdServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Sizes are registered against each video's local download path before anything downloads,
        // so reads of those files find them.
        VxHost.describeVideos(host, server.url());
        AlgorSdk.Init(host, "demo_app", "demo_secret");
        // Init fetches the config away from the test thread; runUntil idles the main looper until
        // DataManager holds it, failing after 20 s.
        assertTrue(VxHost.runUntil(() -> DataManager.configBean != null));
    }

    @After
    public void tearDown() {
        JZVideoPlayer.releaseAllVideos();
        server.stop();
    }

    /** Prepares the interstitial placement "1" until its three ads are downloaded. */
    private void prepare() throws Exception {
        AlgorSdk.PrepareAD(host, "1");
        // All three conditions are needed: prepare tasks done, the download queue empty, and three
        // ads found for the config's first placement.
        assertTrue(VxHost.runUntil(() -> AlgorSdk.getInstance().prepareTaskList.isEmpty()
                && DownloadVideoManager.instance(host).adResoucesBeans_need_download.isEmpty()
                && DataManager.getAdByAdsense(host, DataManager.configBean.getPlacements().get(0)).size() == 3));
    }

    /** Shows the interstitial and creates the screen it starts, laid out. */
    private ActivityController<? extends BaseActivity> show(String pid, int type) throws Exception {
        // With nothing prepared this returns false (see nothingPreparedShowsNothing); true means a
        // screen intent was started on the host.
        assertTrue(AlgorSdk.ShowInterstitialAD(host, pid, type));
        Intent started = shadowOf(host).getNextStartedActivity();
        // The screen class is read from the intent, so one helper serves every route.
        Class<? extends BaseActivity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(BaseActivity.class);
        ActivityController<? extends BaseActivity> controller = Robolectric.buildActivity(screen, started).setup();
        // Waits until the RecyclerView has laid out at least one card.
        assertTrue(VxHost.runUntil(() -> controller.get().recyclerView.getChildCount() > 0));
        return controller;
    }

    private VideoHolder firstCard(BaseActivity activity) {
        RecyclerView rv = activity.recyclerView;
        // Returns the holder at the first visible position, cast to VideoHolder for its title and
        // player.
        return (VideoHolder) rv.findViewHolderForAdapterPosition(activity.linearLayoutManager.findFirstVisibleItemPosition());
    }

    /**
     * Events are "path?query" or "path " strings, and the separator keeps a path from matching a
     * longer one. The list is read under its lock because the server adds to it from its own
     * threads.
     */
    private List<String> served(String path) {
        List<String> found = new ArrayList<>();
        synchronized (server.events) {
            for (String e : server.events) {
                if (e.startsWith(path + "?") || e.startsWith(path + " ")) {
                    found.add(e);
                }
            }
        }
        return found;
    }

    @Test
    public void eachRouteOpensItsScreenWithThePreparedAdsAndPlaysTheFirstCard() throws Exception {
        prepare();
        // Each row holds a pid, a type and the screen class expected: placement "1" with types 0
        // to 2, and placement "5" with types 0 and 1.
        Object[][] routes = {
                {"1", 0, VideoADActivity.class}, {"1", 1, GalleryActivity_vertral_new.class}, {"1", 2, GalleryActivity_square.class},
                {"5", 0, VideoADActivity_H.class}, {"5", 1, GalleryActivity_land.class}};
        for (Object[] route : routes) {
            BaseActivity activity = show((String) route[0], (Integer) route[1]).get();
            assertEquals(route[2], activity.getClass());
            // the list taken out and put back, as a scrolling parent does, keeps its snap helper
            ViewGroup parent = (ViewGroup) activity.recyclerView.getParent();
            int at = parent.indexOfChild(activity.recyclerView);
            parent.removeViewAt(at);
            parent.addView(activity.recyclerView, at);
            // The count and autoplay checks run after the reattach; every route lists three items,
            // the number prepare waits for.
            assertEquals(3, activity.recyclerView.getAdapter().getItemRawCount());
            VideoHolder card = firstCard(activity);
            assertEquals("Tower Rush", card.title.getText().toString());
            // autoplay: the first card's downloaded video is being prepared
            assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, card.klPlayer.currentState);
            // The player is handed the local file the download manager keeps for v101.mp4, not the
            // server URL.
            assertEquals(DownloadVideoManager.instance(host).getVideoPathByUrl(server.url() + "/vx/files/v101.mp4"), String.valueOf(card.klPlayer.getCurrentUrl()));
            activity.finish();
        }
    }

    @Test
    public void nothingPreparedShowsNothing() throws Exception {
        // Nothing was prepared, so the call returns false, starts no screen and shows a toast
        // instead.
        assertFalse(AlgorSdk.ShowInterstitialAD(host, "1", 1));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tapsReachTheirReportsAndActionsAndClosingSendsTheHeartbeat() throws Exception {
        prepare();
        ActivityController<? extends BaseActivity> controller = show("1", 0);
        BaseActivity activity = controller.get();
        final List<Boolean> finished = new ArrayList<>();
        // Collects each result passed to adFinishListener; after the close it must hold exactly
        // one true.
        AlgorSdk.getInstance().adFinishListener = finished::add;
        VideoHolder card = firstCard(activity);

        // the CTA of a store link opens it; a tap on the video reports a click too; like and hate
        card.itemView.findViewById(R.id.play_now).performClick();
        // The CTA starts an activity whose data is the card's store URI.
        assertEquals(Uri.parse("https://play.example/tower-rush"), shadowOf(activity).getNextStartedActivity().getData());
        card.klPlayer.findViewById(R.id.surface_container).performClick();
        card.klPlayer.like.performClick();
        card.klPlayer.hate.performClick();
        // The two clicks come with two /inst events, while like and hate send one event each.
        assertTrue(VxHost.runUntil(() -> served("/clk").size() == 2 && served("/inst").size() == 2 && served("/like").size() == 1 && served("/unlike").size() == 1));
        // The extra parameter tells the CTA click from the video-surface click, in tap order.
        assertTrue(served("/clk").get(0).contains("extra=cta") && served("/clk").get(1).contains("extra=video"));
        // hate pages on: the next card plays, the first one stops
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        VideoHolder next = (VideoHolder) activity.recyclerView.findViewHolderForAdapterPosition(card.getAdapterPosition() + 1);
        assertEquals("Farm Story", next.title.getText().toString());
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, next.klPlayer.currentState);
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, card.klPlayer.currentState);

        // an apk link is downloaded, then handed to the installer
        AdResoucesBean ad = activity.adResoucesBeans.get(0);
        // Reflection points the first ad's CTA at an apk the server serves, so the next tap
        // downloads it.
        Field install = CtabannerBean.class.getDeclaredField("installURL");
        install.setAccessible(true);
        install.set(ad.getCtabanner(), server.url() + "/vx/files/game.apk");
        // Earlier started intents are cleared, so the next one read is the installer's.
        shadowOf(activity).clearNextStartedActivities();
        card.itemView.findViewById(R.id.play_now).performClick();
        // Waits until apkstate reaches 2, after which the installer intent and the local file are
        // checked.
        assertTrue(VxHost.runUntil(() -> ad.getApkstate() == 2));
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
        assertTrue(DownloadVideoManager.instance(host).isExist(server.url() + "/vx/files/game.apk"));

        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Closing reports the finish once, with true.
        assertEquals("[true]", finished.toString());
        assertTrue(VxHost.runUntil(() -> served("/hb").size() == 1));
        // The heartbeat sent after the close includes the click.
        assertTrue(served("/hb").get(0), served("/hb").get(0).contains("click"));
    }

    @Test
    public void theSoundButtonMutesAndUnmutesToSeventyPercent() throws Exception {
        prepare();
        // The gallery screen's intent is copied onto GalleryActivity_vertral, a class no route
        // starts, so its sound button is covered as well.
        Intent gallery = new Intent(show("1", 1).get().getIntent()).setClass(host, GalleryActivity_vertral.class);
        for (BaseActivity activity : new BaseActivity[]{show("1", 0).get(), Robolectric.buildActivity(GalleryActivity_vertral.class, gallery).setup().get()}) {
            AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // Volume starts at 5 so the mute is visible; unmuting sets 70% of the maximum, not the
            // old 5: a maximum of 15 gives 15 * 70 / 100 = 10.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
            activity.iv_sound.performClick();
            assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            // getCreatedFromResId tells which mipmap the button now shows.
            assertEquals(R.mipmap.sound_off, shadowOf(activity.iv_sound.getDrawable()).getCreatedFromResId());
            activity.iv_sound.performClick();
            assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 70 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals(R.mipmap.sound_on, shadowOf(activity.iv_sound.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void thePausePageShowsItsConfigAndSendsUnityResumeAndMenu() throws Exception {
        prepare();
        BaseActivity activity = show("1", 1).get();
        assertEquals("Game paused", ((TextView) activity.findViewById(R.id.tv_galler_head)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.resume)).getDrawable());
        // Clearing the log leaves only the Unity messages from the taps below.
        ShadowLog.clear();
        activity.findViewById(R.id.resume).performClick();
        assertTrue(activity.isFinishing());
        show("1", 1).get().findViewById(R.id.menu).performClick();
        show("1", 2).get().findViewById(R.id.close).performClick();
        List<String> unity = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            unity.add(item.msg);
        }
        // The resume, menu and close taps give OnResume, OnMenu and OnResume, in that order.
        assertEquals("[UnitySendMessage AlgorAds.OnResume(), UnitySendMessage AlgorAds.OnMenu(), UnitySendMessage AlgorAds.OnResume()]", unity.toString());
    }

    @Test
    public void thePlayableEndPageIsUnzippedAndLoaded() throws Exception {
        prepare();
        DownloadVideoManager manager = DownloadVideoManager.instance(host);
        String zipUrl = server.url() + "/vx/files/p401.zip";
        // The zip is written to the local path the download manager uses for its URL, so it counts
        // as downloaded without a request.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(manager.getVideoPathByUrl(zipUrl)))) {
            zip.putNextEntry(new ZipEntry("game.js"));
            zip.write("var level = 1;".getBytes(StandardCharsets.UTF_8));
        }
        String page = "<html><script src=\"game.js\"></script></html>";
        // Saves playable record 401 pointing at the zip; LitePal's updateAll then sets that
        // record's jstag page.
        GsonUtil.parseJsonWithGson("{\"cid\":\"401\",\"adType\":\"playable\",\"resouceState\":1,\"file\":\"" + zipUrl + "\"}", AdResoucesBean.class).save();
        ContentValues jstag = new ContentValues();
        jstag.put("jstag", page);
        DataSupport.updateAll(AdResoucesBean.class, jstag, "cid = ?", "401");
        // Card 101's endpage becomes "playable" with assistant_ 401, which links the first card's
        // end page to that record.
        ContentValues end = new ContentValues();
        end.put("endpage", "playable");
        end.put("assistant_", "401");
        DataSupport.updateAll(AdResoucesBean.class, end, "cid = ?", "101");

        BaseActivity activity = show("1", 0).get();
        firstCard(activity).itemView.findViewById(R.id.endweb).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebGameActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<WebGameActivity> game = Robolectric.buildActivity(WebGameActivity.class, started).setup();
        // Opening the game screen unzips the archive into the cash folder under LOCAL_PATH.
        assertTrue(new File(manager.LOCAL_PATH + "cash/game.js").isFile());
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) game.get().findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        // The base URL is that folder, so the page's relative game.js resolves to the unzipped
        // file.
        assertEquals("file:///" + manager.LOCAL_PATH + "cash/", loaded.baseUrl);
        assertEquals(page, loaded.data);
        game.get().findViewById(R.id.back).performClick();
        assertTrue(game.get().isFinishing());
    }
}
