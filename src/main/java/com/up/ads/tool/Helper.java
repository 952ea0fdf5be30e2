/*
 * Routes the SDK's work to threads. Fire-and-forget tasks go to three cached pools or a
 * single-thread executor. Posts that may be delayed or cancelled go to lazily created Handlers,
 * one on a dedicated looper thread and one on the main looper. A runnable given to a removeOn
 * method must be the same instance that was posted, or nothing is removed.
 */
package com.up.ads.tool;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's threads: pools for work, HTTP and ad loads, one serial thread, a work Handler thread
 * (delayed and removable tasks) and the main thread.
 */
public class Helper {
    /**
     * Cached pools start a thread per concurrent task when none is idle and reuse idle ones, so
     * parallel work, HTTP or load tasks have no cap.
     */
    private static final ExecutorService sWorkPool = Executors.newCachedThreadPool();
    private static final ExecutorService sHttpPool = Executors.newCachedThreadPool();
    private static final ExecutorService sLoadPool = Executors.newCachedThreadPool();
    /**
     * Tasks given to addToSingleThread run one at a time, in the order they were submitted.
     */
    private static final ExecutorService sSingle = Executors.newSingleThreadExecutor();
    private static Handler sWorkHandler;
    private static Handler sMainHandler;

    /**
     * Synchronized so that racing first calls start only one HandlerThread. That thread is never
     * quit, so it stays for the life of the process.
     */
    private static synchronized Handler workHandler() {
        if (sWorkHandler == null) {
            HandlerThread thread = new HandlerThread("up-ads-work");
            thread.start();
            sWorkHandler = new Handler(thread.getLooper());
        }
        return sWorkHandler;
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static void runInWorkThreadPool(Runnable runnable) {
        sWorkPool.execute(runnable);
    }

    public static void runInHttpThreadPool(Runnable runnable) {
        sHttpPool.execute(runnable);
    }

    public static void runInLoadThreadPool(Runnable runnable) {
        sLoadPool.execute(runnable);
    }

    public static void addToSingleThread(Runnable runnable) {
        sSingle.execute(runnable);
    }

    public static void runOnWorkThread(Runnable runnable) {
        workHandler().post(runnable);
    }

    public static void runOnWorkThread(Runnable runnable, long delayMillis) {
        workHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * removeCallbacks matches by instance and drops only posts that have not run yet.
     */
    public static void removeOnWorkThread(Runnable runnable) {
        workHandler().removeCallbacks(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeOnMainThread(Runnable runnable) {
        mainHandler().removeCallbacks(runnable);
    }

    /**
     * The id of a resource by type and name in the app's package; 0 when there is none.
     */
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
