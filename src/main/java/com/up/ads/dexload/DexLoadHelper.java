/*
 * Copies dex archives from the assets folder dex or from raw resources into the app's private
 * up_dex directory and puts a DexClassLoader over each. Every loaded file becomes the new head of
 * the loader chain, with the previous head as its parent, and getClassLoader hands out the current
 * head. loadRawDex needs a context stored by captureApkClassLoader first. Failures are logged and
 * swallowed, leaving the chain as it was.
 */
package com.up.ads.dexload;

import android.content.Context;

import com.up.ads.tool.AdLog;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Loads network SDK dex files shipped in the assets (dex/NAME.jar) or in res/raw into the app:
 * each loaded file extends the class loader ConfigFlags and the adapters' lookups go through.
 */
public class DexLoadHelper {
    private static final String ASSET_DIR = "dex";
    private static Context sContext;
    /**
     * Starts as this class's own loader; volatile so any thread reading it sees the latest chain
     * built under load's lock.
     */
    private static volatile ClassLoader sClassLoader = DexLoadHelper.class.getClassLoader();

    public static ClassLoader getClassLoader() {
        return sClassLoader;
    }

    public static void captureApkClassLoader(Context context) {
        // Only the application context is kept, so the static field holds no activity.
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    /**
     * Loads the asset dex file of each name that has one; names without a file are skipped.
     */
    public static void loadDexJarsByNames(Context context, List<String> names) {
        if (names == null) {
            return;
        }
        for (String name : names) {
            loadAsset(context, name + ".jar");
        }
    }

    public static void loadAllAssetDexes(Context context) {
        try {
            String[] files = context.getAssets().list(ASSET_DIR);
            // A null listing loads nothing.
            for (int i = 0; files != null && i < files.length; i++) {
                loadAsset(context, files[i]);
            }
        } catch (Throwable e) {
            AdLog.logWarn("DexLoadHelper: no asset dexes", e);
        }
    }

    /**
     * Loads the dex file res/raw/NAME, if the app ships one.
     */
    public static void loadRawDex(String name) {
        if (sContext == null) {
            return;
        }
        int id = sContext.getResources().getIdentifier(name, "raw", sContext.getPackageName());
        // getIdentifier returns 0 when no resource of that name and type exists.
        if (id == 0) {
            AdLog.debug("DexLoadHelper: no raw dex " + name);
            return;
        }
        try {
            load(sContext, sContext.getResources().openRawResource(id), name + ".jar");
        } catch (Throwable e) {
            AdLog.logWarn("DexLoadHelper: raw dex " + name, e);
        }
    }

    private static void loadAsset(Context context, String file) {
        InputStream in;
        try {
            in = context.getAssets().open(ASSET_DIR + "/" + file);
        } catch (Throwable e) {
            AdLog.debug("DexLoadHelper: no asset dex " + file);
            return;
        }
        try {
            load(context, in, file);
        } catch (Throwable e) {
            AdLog.logWarn("DexLoadHelper: asset dex " + file, e);
        }
    }

    /**
     * Synchronized so two loads never write a file or build on the same parent at the same time; a
     * file of the same name is overwritten.
     */
    private static synchronized void load(Context context, InputStream in, String file) throws Exception {
        File dir = context.getDir("up_dex", Context.MODE_PRIVATE);
        File jar = new File(dir, file);
        try (OutputStream out = new FileOutputStream(jar)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The source stream is closed whether the copy succeeds or not.
            in.close();
        }
        // With the previous head as parent, classes already visible stay visible; the optimized
        // output goes into the same directory.
        sClassLoader = new DexClassLoader(jar.getAbsolutePath(), dir.getAbsolutePath(), null, sClassLoader);
        AdLog.info("DexLoadHelper: loaded " + file);
    }
}
