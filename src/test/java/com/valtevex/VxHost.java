package com.valtevex;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.support.v4.content.FileProvider;

import com.valtevex.adsdk.DataManager;
import com.valtevex.adsdk.DownloadVideoManager;
import com.valtevex.adsdk.zhouyou.http.EasyHttp;
import com.valtevex.sdk.AlgorSdk;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;

import standin.AdServer;

/** The host's part for com.valtevex under Robolectric: what a fresh process and a device give. */
public final class VxHost {
    private VxHost() {
    }

    /** A fresh process: Robolectric keeps classes' statics from one test to the next. */
    public static void freshProcess() throws Exception {
        set(AlgorSdk.class, "instance", null);
        set(AlgorSdk.class, "initState", 0);
        set(DownloadVideoManager.class, "downloadVideoManager", null);
        set(EasyHttp.class, "singleton", null);
        set(EasyHttp.class, "sContext", null);
        // setUp waits for this config to become non-null again. Left set, that wait would pass
        // before the new init loaded anything.
        DataManager.configBean = null;
        // FileProvider keeps each authority's roots, which name an earlier test's app folders
        set(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * A device reads a downloaded video's size from the file; Robolectric's MediaMetadataRetriever
     * decodes nothing, so it is told the size of each video the server serves.
     */
    public static void describeVideos(Context context, String serverUrl) {
        // Must run after the server starts. The paths derive from its URL, and must match the
        // paths the SDK downloads to for the MediaMetadataRetriever lookup to find them.
        for (File f : new File(AdServer.DATA, "vx/files").listFiles()) {
            String path = DownloadVideoManager.instance(context).getVideoPathByUrl(serverUrl + "/vx/files/" + f.getName());
            // Every video reports 720 × 1280, a portrait size.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        }
    }

    /** Runs the main looper until done is true; false after 20 s. */
    public static boolean runUntil(Callable<Boolean> done) throws Exception {
        // A wall-clock limit. idleMainLooper runs tasks already due without moving the looper's
        // clock.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return true;
            }
            // The pause lets background threads, such as downloads, make progress between looper
            // passes.
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * Static fields only: the null target means no instance.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
