/*
 * Checks that UpAnalysis and the SDK's TrackingHelper send events through the analysis SDK, by
 * reading that SDK's "ALYAnalysis" log lines, and how Util reads the network from a shadowed
 * ConnectivityManager. The event test inits, logs events in three forms, checks the open id and
 * customer id, and then opts out to confirm later events lose the open id. The network test moves
 * the per-type and active NetworkInfo between Wi-Fi, LTE mobile and none.
 */
package com.up.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.up.ads.UPAdsSdk;
import com.up.ads.tool.TrackingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpAnalysisTest {

    // The game's events and the SDK's own go out through the analysis SDK.
    @Test
    public void eventsGoOutThroughTheAnalysisSdk() {
        Context app = RuntimeEnvironment.getApplication();
        // The two init strings form the customer id joined by an underscore: "prod-1" and "google"
        // give "prod-1_google", as checked below.
        UpAnalysis.init(app, "prod-1", "google");
        UpAnalysis.count(app, "level_start");
        UpAnalysis.log(app, "level_end", "3");
        UpAnalysis.log(app, "buy", Collections.singletonMap("item", "sword"));
        // TrackingHelper is the SDK's own event path; while privacy information may be accessed,
        // its line carries __open_id.
        TrackingHelper.build().setKey("_NEW_RDA_SHOW").log();

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ALYAnalysis")) {
            logged.add(item.msg);
        }
        assertTrue(logged.contains("initSdk prod-1 google"));
        assertTrue(logged.contains("logEvent level_start"));
        assertTrue(logged.contains("logEvent level_end 3"));
        assertTrue(logged.contains("logEvent buy {item=sword}"));
        assertTrue(event("_NEW_RDA_SHOW").contains("__open_id=" + UpAnalysis.getOpenId(app)));
        // The SDK reports the same open id as the analysis SDK, so both event paths carry one
        // identity.
        assertEquals(UpAnalysis.getOpenId(app), UPAdsSdk.getOpenId(app));
        assertEquals("prod-1_google", UpAnalysis.getCustomerId());

        // A user who opts out: the identifiers no longer go with the events.
        UpAnalysis.disableAccessPrivacyInformation();
        TrackingHelper.build().setKey("_NEW_RDA_CLICK").log();
        assertFalse(event("_NEW_RDA_CLICK").contains("__open_id"));
    }

    /** The analysis SDK's log line of the event (the SDK's own threads may log others meanwhile). */
    private static String event(String key) {
        // Returns the first matching line. The space after the key keeps one key from matching a
        // longer key that starts with it, and a missing event throws AssertionError.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ALYAnalysis")) {
            if (item.msg.startsWith("logEvent " + key + " ")) {
                return item.msg;
            }
        }
        throw new AssertionError("no event " + key);
    }

    // The network's type and availability as the SDK reads them.
    @Test
    public void networkTypeAndAvailability() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is set both as its type's entry and as the active network, so both Util calls see
        // it.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertEquals("WIFI", Util.getNetworkSubTypeName(app));
        assertTrue(Util.isNetworkAvailable(app));

        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // The active info still names Wi-Fi, yet the name becomes 4G once only the mobile entry
        // holds an LTE info, so the name follows the per-type entries.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, lte);
        assertEquals("4G", Util.getNetworkSubTypeName(app));

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With no entries and no active network, the name is NONE and the network counts as
        // unavailable.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NONE", Util.getNetworkSubTypeName(app));
        assertFalse(Util.isNetworkAvailable(app));
        assertTrue(Util.analysisCoreSdkExists());
    }
}
