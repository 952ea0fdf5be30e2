/*
 * Checks how a prepared icon ad is handed out, played, reported and tapped, under Robolectric with
 * an AdServer started for each test. setUp initialises the SDK and waits for its config, so every
 * test starts with a config but no downloads; prepare then queues one placement and waits until
 * its last file is stored. Playback is driven by calling the player's surface listener by hand
 * after telling ShadowMediaPlayer the local video's length and prepare delay. Reports are checked
 * by counting /imp, /clk and /inst requests per cid on the server, and tearDown releases every
 * JZVideoPlayer through its static call before stopping the server.
 */
package com.valtevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.valtevex.VxHost;
import com.valtevex.adsdk.DataManager;
import com.valtevex.adsdk.R;
import com.valtevex.adsdk.ui.VideoADActivity;
import com.valtevex.iconad.widgets.AdIconView;
import com.valtevex.iconad.widgets.videoplayer.JzIconVideoPlayer;
import com.valtevex.sdk.bean.AdResoucesBean;
import com.valtevex.sdk.bean.IconAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JZVideoPlayer;
import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class IconAdTest {
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        VxHost.freshProcess();
        server = AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VxHost.describeVideos(activity, server.url());
        AlgorSdk.Init(activity, "demo_app", "demo_secret");
        assertTrue(VxHost.runUntil(() -> DataManager.configBean != null));
    }

    @After
    public void tearDown() {
        JZVideoPlayer.releaseAllVideos();
        server.stop();
    }

    /** Prepares the icon placement until its icon, linked ad and the fill ad last are downloaded. */
    private IconAd prepare(String pid, String lastCid) throws Exception {
        AlgorSdk.PrepareAD(activity, pid);
        // lastCid is checked for null before its state, because its row appears only once the
        // fetch for that ad has answered.
        assertTrue(VxHost.runUntil(() -> AlgorSdk.getInstance().prepareTaskList.isEmpty()
                && DataManager.getLocalAdByCid(lastCid) != null && DataManager.getLocalAdByCid(lastCid).getResouceState() == 1));
        // Returns null when nothing has been prepared, as nothingPreparedGivesNoIcon checks.
        return AlgorSdk.getPreparedIconAD(activity, pid);
    }

    private static String cids(List<AdResoucesBean> ads) {
        List<String> cids = new ArrayList<>();
        for (AdResoucesBean ad : ads) {
            cids.add(ad.getCid());
        }
        return cids.toString();
    }

    /**
     * Counts events whose path is the given one followed by a query and which carry "cid=" plus
     * the cid; served("/imp", "201") counts "/imp?...cid=201..." but not "/imps?...".
     */
    private int served(String path, String cid) {
        int n = 0;
        synchronized (server.events) {
            for (String e : server.events) {
                n += e.startsWith(path + "?") && e.contains("cid=" + cid) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void nothingPreparedGivesNoIcon() {
        assertNull(AlgorSdk.getPreparedIconAD(activity, "2"));
    }

    @Test
    public void aPreparedIconPlaysInItsViewAndATapOpensTheLinkedInterstitial() throws Exception {
        IconAd ad = prepare("2", "102");
        // Icon 201's CTA text is "Play" and its title "Tower Rush".
        assertEquals("201 Play Tower Rush", ad.getCid() + " " + ad.getCTAText() + " " + ad.getTitle());
        // the icon, the ad it links, then the fill
        assertEquals("[201, 101, 102]", cids(ad.getAdResoucesBeans()));

        AdIconView view = AlgorSdk.getInstance().createIconView(activity, "2", ad.getAdResoucesBeans(), 1);
        // Creating the view has already added one play to icon 201.
        assertEquals(1, DataManager.getLocalAdByCid("201").getPlayTime());
        assertEquals("Play", view.getCta_btn_text());

        // the surface comes up: the icon's downloaded video plays and the impression is reported
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(ad.getVideoLocalPath())), new ShadowMediaPlayer.MediaInfo(1000, 0));
        JzIconVideoPlayer player = find(view);
        TextureView surface = player.findViewById(R.id.surfaceView);
        // Robolectric creates no real surface, so the listener is called by hand with a 300 by 300
        // texture to start playback.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 300, 300);
        assertTrue(VxHost.runUntil(() -> served("/imp", "201") == 1));

        // a tap on the video opens the interstitial of the linked ad and the fill, and is reported
        ((ViewGroup) player.getParent()).getChildAt(2).performClick();
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoADActivity.class.getName(), screen.getComponent().getClassName());
        // The "data" extra holds the linked ad and the fill, without the icon itself.
        assertEquals("[101, 102]", cids((List<AdResoucesBean>) screen.getSerializableExtra("data")));
        assertTrue(VxHost.runUntil(() -> served("/clk", "201") == 1));
        // Starts the interstitial screen from that same intent and waits for its list to lay out
        // at least one card.
        RecyclerView cards = Robolectric.buildActivity(VideoADActivity.class, screen).setup().get().findViewById(R.id.recyclerView);
        assertTrue(VxHost.runUntil(() -> cards.getChildCount() > 0));
    }

    @Test
    public void theIconPlayerPreparesOffTheUiThreadResumesOncePreparedAndReleasesItsPlayer() throws Exception {
        IconAd ad = prepare("2", "102");
        JzIconVideoPlayer player = find(AlgorSdk.getInstance().createIconView(activity, "2", ad.getAdResoucesBeans(), 1));
        // the source takes 500 ms to prepare
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(ad.getVideoLocalPath())), new ShadowMediaPlayer.MediaInfo(1000, 500));
        ((TextureView) player.findViewById(R.id.surfaceView)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 300, 300);
        // mediaPlayer is private, so it is read by reflection to reach its shadow.
        Field field = JzIconVideoPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        ShadowMediaPlayer media = shadowOf((MediaPlayer) field.get(player));
        // ASSERT fails the test on any call made in a state MediaPlayer forbids, so pause, resume
        // and release must follow its state rules.
        media.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // With a 500 ms prepare delay the player is still PREPARING here, so the prepare has not
        // blocked this thread.
        assertEquals(ShadowMediaPlayer.State.PREPARING, media.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertTrue(VxHost.runUntil(() -> served("/imp", "201") == 1));

        // After pause, resumePlay reaches STARTED again once the looper moves on by the same 500
        // ms.
        player.pause();
        player.resumePlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        player.release();
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
    }

    /**
     * Depth-first search of the view tree for the first JzIconVideoPlayer, returning null if none
     * is found; the player sits nested inside the AdIconView.
     */
    private static JzIconVideoPlayer find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof JzIconVideoPlayer) {
                return (JzIconVideoPlayer) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                JzIconVideoPlayer found = find((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theIconAdReportsImpressionAndClickOnceOpensTheInterstitialEachClickAndInstallOpensAPageLink() throws Exception {
        IconAd ad = prepare("2", "102");
        // Two impressions and two clicks: the server gets one /imp and one /clk and the play time
        // rises once, yet each click starts its own interstitial.
        ad.onImpression(activity);
        ad.onImpression(activity);
        ad.onClick(activity);
        ad.onClick(activity);
        assertEquals(1, DataManager.getLocalAdByCid("201").getPlayTime());
        assertEquals(VideoADActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(VideoADActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the icon's install link is a page: the system opens it
        ad.onInstall(activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://play.example/tower-rush", page.getAction() + " " + page.getData());
        assertTrue(VxHost.runUntil(() -> served("/imp", "201") == 1 && served("/clk", "201") == 1 && served("/inst", "201") == 1));
    }

    @Test
    public void anApkInstallLinkIsDownloadedThenHandedToTheInstaller() throws Exception {
        // Placement 6's icon is 202, whose install link is an APK; 103 is the file that arrives
        // last.
        IconAd ad = prepare("6", "103");
        assertEquals("202", ad.getCid());
        ad.onInstall(activity);
        Intent[] started = new Intent[1];
        // The APK is fetched before the installer opens, so the intent is polled for; the one-slot
        // array lets the lambda keep what it found.
        assertTrue(VxHost.runUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertTrue(VxHost.runUntil(() -> served("/inst", "202") == 1));
        // once downloaded, a second install goes to the installer at once
        ad.onInstall(activity);
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
        synchronized (server.events) {
            // A single game.apk request across both installs shows the second install reused the
            // downloaded file.
            assertEquals(1, server.events.stream().filter(e -> e.startsWith("/vx/files/game.apk")).count());
        }
    }

    @Test
    public void theSplashShowsThePreparedIconOverTheUnityPlayerUntilHidden() throws Exception {
        prepare("6", "103");
        // Building this activity adds a splash as the UnityPlayer's last child, holding the icon
        // prepared for placement 6.
        IconUnityPlayerActivity unity = Robolectric.buildActivity(IconUnityPlayerActivity.class).setup().get();
        UnityPlayer player = (UnityPlayer) ((ViewGroup) unity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup splash = (ViewGroup) player.getChildAt(player.getChildCount() - 1);
        assertEquals(R.id.iconview, splash.getId());
        AdIconView icon = (AdIconView) splash.getChildAt(0);
        assertEquals("Play", icon.getCta_btn_text());
        assertEquals(1, DataManager.getLocalAdByCid("202").getPlayTime());

        unity.HideSplash();
        // The splash is removed only once the main looper runs, so the looper is idled before
        // checking.
        ShadowLooper.idleMainLooper();
        assertEquals(-1, player.indexOfChild(splash));
    }
}
