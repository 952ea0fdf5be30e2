/*
 * Drives the ad SDK end to end under Robolectric against an AdServer started for each test,
 * covering init, placement preparation, download order, failed downloads and the retry alarm.
 * setUp calls VxHost.freshProcess, starts the server, builds an activity and describes the served
 * videos, all before any test calls AlgorSdk.Init. Background work is awaited by polling with
 * VxHost.runUntil, which returns false if its condition never comes true, so every wait is wrapped
 * in assertTrue. Results are read back through the server's recorded request events (via served),
 * the listener messages gathered in told, and the ads stored by DataManager.
 */
package com.valtevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.valtevex.VxHost;
import com.valtevex.adsdk.Constant;
import com.valtevex.adsdk.DataManager;
import com.valtevex.adsdk.DownloadVideoManager;
import com.valtevex.adsdk.Utils.GsonUtil;
import com.valtevex.adsdk.Utils.SPUtils;
import com.valtevex.iconad.AdIconAPI;
import com.valtevex.sdk.bean.AdResoucesBean;
import com.valtevex.sdk.bean.Adsense;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AlgorSdkTest {
    private AdServer server;
    private Activity activity;
    /**
     * Listener callbacks in the order they arrive; tests compare its toString with one exact
     * string, so both the order and the count of callbacks matter.
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Called before the server and the activity exist; the read-back test calls it again in
        // the middle to start the SDK a second time.
        VxHost.freshProcess();
        server = AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must run before init, because downloads that start after init rely on these descriptions
        // to find each video's size.
        VxHost.describeVideos(activity, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Uses the demo credentials and blocks until the config answer has been parsed into the static
     * DataManager.configBean, so callers may read placements right after.
     */
    private void init() throws Exception {
        AlgorSdk.Init(activity, "demo_app", "demo_secret");
        assertTrue(VxHost.runUntil(() -> DataManager.configBean != null));
    }

    /**
     * True when no prepare task is queued and the download manager's waiting list is empty; it
     * says nothing about a fetch that is still answering.
     */
    private boolean idle() {
        return AlgorSdk.getInstance().prepareTaskList.isEmpty() && DownloadVideoManager.instance(activity).adResoucesBeans_need_download.isEmpty();
    }

    /**
     * Idle, and 103 downloaded: only the interstitial placement's fetch brings it, and that fetch may
     * answer after the placement's task is done.
     */
    private boolean bothFetchesDownloaded() {
        AdResoucesBean last = DataManager.getLocalAdByCid("103");
        return idle() && last != null && last.getResouceState() == 1;
    }

    /**
     * Records each callback as one string in told: icon callbacks as "name icon placement code
     * cid...", the others as "name placement code".
     */
    private AdPrepareListener listener(final String name) {
        return new AdPrepareListener() {
            @Override
            public void onIconPrepareOver(int code, Adsense adsense, List<AdResoucesBean> ads) {
                StringBuilder cids = new StringBuilder();
                // A null ad list is read as empty, so the message then simply ends after the code.
                for (AdResoucesBean ad : ads == null ? new ArrayList<AdResoucesBean>() : ads) {
                    cids.append(' ').append(ad.getCid());
                }
                told.add(name + " icon " + adsense.getPlacement_id() + " " + code + cids);
            }

            @Override
            public void onPrepareOver(int code, Adsense adsense) {
                told.add(name + " " + adsense.getPlacement_id() + " " + code);
            }
        };
    }

    /**
     * Cuts each matching event at its '?' or, without one, at its first space, so
     * "/vx/files/v101.mp4?plain ..." yields "/vx/files/v101.mp4". Iteration is done while holding
     * the events list's lock, the same one the other helpers take.
     */
    private List<String> served(String prefix) {
        List<String> paths = new ArrayList<>();
        synchronized (server.events) {
            for (String e : server.events) {
                if (e.startsWith(prefix)) {
                    paths.add(e.substring(0, e.indexOf('?') < 0 ? e.indexOf(' ') : e.indexOf('?')));
                }
            }
        }
        return paths;
    }

    @Test
    public void initThenPrepareMakesIconAndInterstitialPlacementsReady() throws Exception {
        init();
        // a device that is no emulator and has no debugger reports its traffic as real
        assertTrue(String.valueOf(server.events), server.events.toString().contains("real=true"));
        // Nothing has been prepared yet, so neither the icon placement 2 nor the interstitial
        // placement 1 is ready.
        assertFalse(AlgorSdk.HasPreparedAD(activity, "2"));
        assertFalse(AlgorSdk.HasPreparedAD(activity, "1"));

        AlgorSdk.PrepareAD(activity, "2");
        AlgorSdk.PrepareAD(activity, "1");
        // Waiting for idle alone could pass before 103 arrives, since the interstitial fetch may
        // answer after its task ends.
        assertTrue(VxHost.runUntil(this::bothFetchesDownloaded));

        assertTrue(AlgorSdk.HasPreparedAD(activity, "2"));
        assertTrue(AlgorSdk.HasPreparedAD(activity, "1"));
        // Each file must exist at the local path the manager derives from its server URL.
        for (String name : new String[]{"i201.mp4", "v101.mp4", "v102.mp4"}) {
            assertTrue(name, new File(DownloadVideoManager.instance(activity).getVideoPathByUrl(server.url() + "/vx/files/" + name)).isFile());
        }
        AdResoucesBean icon = DataManager.getLocalAdByCid("201");
        assertEquals(1, icon.getResouceState());
        assertEquals(1280, icon.getVideoHeight());
        // Icon 201 links to interstitial 101; the null third argument is accepted here.
        assertEquals("101", DataManager.getLinkAdByIcon(activity, icon, null).getCid());
        // the GAID lookup finds no advertising-id service here, and the failure is reported
        assertTrue(VxHost.runUntil(() -> served("/log").size() > 0));
        assertTrue(String.valueOf(server.events), server.events.toString().contains("NameNotFoundException"));
        // the alarm that retries downloads is set every 30 s
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(30000L, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void theServersConfigIsSavedAndReadBackAtTheNextInit() throws Exception {
        init();
        // Reads the raw config string saved under SP_CONFIG_NAME; "NONE" comes back only when
        // nothing was stored.
        String saved = (String) SPUtils.getData(activity, Constant.SP_CONFIG_NAME, "NONE");
        assertTrue(saved, saved.contains("icon_splash"));

        // Second start with no wait after Init: the four placements checked next can only come
        // from the saved string.
        VxHost.freshProcess();
        AlgorSdk.Init(activity, "demo_app", "demo_secret");
        // read back at once, before the server's new answer is taken
        assertEquals(4, DataManager.configBean.getPlacements().size());
        assertEquals("icon", AdIconAPI.getPlacementByID(activity, "2").getPlacement_type());
        // An id absent from the config gives null rather than a placement.
        assertNull(AdIconAPI.getPlacementByID(activity, "99"));
    }

    @Test
    public void beforeInitNothingIsPreparedOrAsked() throws Exception {
        // Without Init there is no config, so the calls below report nothing and no /start or
        // /getad request reaches the server.
        AlgorSdk.PrepareAD(activity, "1");
        assertFalse(AlgorSdk.HasPreparedAD(activity, "1"));
        assertFalse(AlgorSdk.ShowInterstitialAD(activity, "1"));
        assertTrue(AlgorSdk.getInstance().prepareTaskList.isEmpty());
        assertTrue(served("/start").isEmpty() && served("/getad").isEmpty());
    }

    @Test
    public void aSecondTaskForAPlacementIsRefusedIconsAndLinkedAdsDownloadFirstAndWaitingTasksRunInTurn() throws Exception {
        init();
        // The second request for placement 2 comes while the first is still queued and is refused,
        // so the queue holds only two tasks: 2, then 1.
        AlgorSdk.getInstance().prepareAD(activity, "2", listener("icon"));
        AlgorSdk.getInstance().prepareAD(activity, "2", listener("again"));
        AlgorSdk.getInstance().prepareAD(activity, "1", listener("next"));
        assertEquals(2, AlgorSdk.getInstance().prepareTaskList.size());
        assertTrue(VxHost.runUntil(this::bothFetchesDownloaded));

        // the server lists 101, 102, 201 for the icon placement; the icon 201 and its linked 101
        // come before 102, one at a time; then 103, which the interstitial placement adds
        assertEquals("[/vx/files/v101.mp4, /vx/files/i201.mp4, /vx/files/v102.mp4, /vx/files/v103.mp4]", served("/vx/files/").toString());
        // the icon, then the ad it links through assistant_ (the other interstitials are not yet
        // downloaded to fill it); then the waiting interstitial task
        assertEquals("[icon icon 2 " + Constant.PREPARE_SUCCESS + " 201 101, next 1 " + Constant.PREPARE_SUCCESS + "]", told.toString());
        // Once the last waiting task has reported, no prepare is marked as in progress.
        assertFalse(AlgorSdk.getInstance().isDealingPrepare);
        // With 102 now downloaded, it becomes the fill for the linked ad 101.
        assertEquals("102", DataManager.getFillAdByicon(activity, null, "101").get(0).getCid());
    }

    @Test
    public void filesAskedForDuringADownloadWaitTheirTurnIconsFirst() throws Exception {
        init();
        DownloadVideoManager manager = DownloadVideoManager.instance(activity);
        // The first call starts on 101; the second call adds 103 and icon 202 while that download
        // is under way.
        manager.checkVideoFiles(stored("101", "102"), false);
        // Icon 202 links to 103 through assistant_ and is saved so DataManager can look it up by
        // cid.
        AdResoucesBean icon = GsonUtil.parseJsonWithGson("{\"cid\":\"202\",\"adType\":\"icon\",\"assistant_\":\"103\",\"file\":\"" + server.url() + "/vx/files/i202.mp4\"}", AdResoucesBean.class);
        icon.save();
        List<AdResoucesBean> later = stored("103");
        later.add(icon);
        manager.checkVideoFiles(later, false);
        // Waits for 102 itself, the file expected last, since an empty queue alone could come
        // before its state is set.
        assertTrue(VxHost.runUntil(() -> manager.adResoucesBeans_need_download.isEmpty() && DataManager.getLocalAdByCid("102").getResouceState() == 1));
        // the running download keeps its place; the icon and its linked 103 go before the waiting 102
        assertEquals("[/vx/files/v101.mp4, /vx/files/v103.mp4, /vx/files/i202.mp4, /vx/files/v102.mp4]", served("/vx/files/").toString());
    }

    @Test
    public void aFileWithNoVideoSizeIsStoredAndTheNextDownloadGoesOn() throws Exception {
        init();
        // the served files are described in setUp; this name is not, so the retriever finds no size
        AdResoucesBean sizeless = GsonUtil.parseJsonWithGson("{\"cid\":\"104\",\"adType\":\"interstitial\",\"file\":\"" + server.url() + "/vx/files/v101.mp4?plain\"}", AdResoucesBean.class);
        sizeless.save();
        List<AdResoucesBean> ads = stored("102");
        // Put first so that the sizeless download runs before 102; 102 finishing shows the queue
        // moved on past it.
        ads.add(0, sizeless);
        DownloadVideoManager.instance(activity).checkVideoFiles(ads, false);
        assertTrue(VxHost.runUntil(() -> DataManager.getLocalAdByCid("102").getResouceState() == 1));
        assertEquals(1, DataManager.getLocalAdByCid("104").getResouceState());
    }

    @Test
    public void aPlacementNotInTheConfigIsNotReadyAndOpensNothing() throws Exception {
        init();
        // Placement 99 is not in the config, as the read-back test shows.
        assertFalse(AlgorSdk.HasPreparedAD(activity, "99"));
        assertFalse(AlgorSdk.ShowInterstitialAD(activity, "99"));
        AlgorSdk.ClickToInterstitial(activity, "99", stored("101"));
        // Even with a stored ad handed in, an unknown placement starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Saves one interstitial ad per cid to the LitePal store with its file at
     * /vx/files/v<cid>.mp4, returning them in argument order; none of them is downloaded by this
     * helper.
     */
    private List<AdResoucesBean> stored(String... cids) {
        List<AdResoucesBean> ads = new ArrayList<>();
        for (String cid : cids) {
            AdResoucesBean ad = GsonUtil.parseJsonWithGson("{\"cid\":\"" + cid + "\",\"adType\":\"interstitial\",\"file\":\"" + server.url() + "/vx/files/v" + cid + ".mp4\"}", AdResoucesBean.class);
            ad.save();
            ads.add(ad);
        }
        return ads;
    }

    @Test
    public void failedDownloadsFailEveryWaitingTask() throws Exception {
        init();
        // Placement 5's files cannot be downloaded; placement 2 waits behind it and receives the
        // same fail code.
        AlgorSdk.getInstance().prepareAD(activity, "5", listener("offline"));
        AlgorSdk.getInstance().prepareAD(activity, "2", listener("icon"));
        assertTrue(VxHost.runUntil(this::idle));

        assertEquals("[offline 5 " + Constant.PREPARE_FAIL + ", icon icon 2 " + Constant.PREPARE_FAIL + "]", told.toString());
        assertFalse(AlgorSdk.getInstance().isDealingPrepare);
        assertFalse(AlgorSdk.HasPreparedAD(activity, "5"));
        // each file was tried twice; the ads stay stored, not downloaded, for the alarm to retry
        assertEquals(4, served("/vx/files/").size());
        // Ad 301 is stored but its file is not, so its state stays 0 until a later retry.
        assertEquals(0, DataManager.getLocalAdByCid("301").getResouceState());
    }

    @Test
    public void theAlarmDownloadsStoredAdsWhoseFilesAreMissing() throws Exception {
        init();
        // 103 is only stored, so its file can be fetched only by the alarm below.
        stored("103");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Sends the alarm's PendingIntent at once instead of waiting out the 30 s interval.
        alarms.peekNextScheduledAlarm().operation.send();
        assertTrue(VxHost.runUntil(() -> DataManager.getLocalAdByCid("103").getResouceState() == 1));
        // The retry updates the stored row for 103 instead of saving a second one.
        assertEquals(1, DataSupport.where("cid = ?", "103").find(AdResoucesBean.class).size());
    }
}
