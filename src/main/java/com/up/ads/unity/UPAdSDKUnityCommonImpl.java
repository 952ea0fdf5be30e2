package com.up.ads.unity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.up.ads.UPAdsSdk;

/**
 * The game's common calls: init hands the game activity's pause and resume to the SDK; the back key
 * goes to the game's activity.
 */
public class UPAdSDKUnityCommonImpl {
    private static UPAdSDKUnityCommonImpl sInstance;

    private Activity gameActivity;
    private PolyProxyCallback polyProxyCallback;
    private Application lifecycleApp;

    public static synchronized UPAdSDKUnityCommonImpl getInstance() {
        if (sInstance == null) {
            sInstance = new UPAdSDKUnityCommonImpl();
        }
        return sInstance;
    }

    public void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public void setPolyProxyCallback(PolyProxyCallback callback) {
        polyProxyCallback = callback;
    }

    /**
     * Runs once the SDK is inited and the activity and callback are set: the game activity's pause
     * and resume reach UPAdsSdk.onApplicationPause/onApplicationResume (once per application), and
     * the user token is logged.
     */
    public void init() {
        // gameActivity must be set before init, otherwise this line throws NullPointerException.
        Application app = gameActivity.getApplication();
        // Registers once per Application, so calling init again does not double the pause and
        // resume calls; a different Application gets its own registration.
        if (app != lifecycleApp) {
            lifecycleApp = app;
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    // Compared with gameActivity when the event fires, so after setGameActivity
                    // the new activity drives pause and resume and any other activity is ignored.
                    if (activity == gameActivity) {
                        UPAdsSdk.onApplicationResume();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity == gameActivity) {
                        UPAdsSdk.onApplicationPause();
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        // Logged on every init call, even when the callbacks are already registered.
        BaseProxy.printToken();
    }

    /**
     * The game passes the back key on: the game's activity handles it as the system would.
     */
    public void onBackPressed() {
        // Skipped silently with no activity. onBackPressed is posted because it must run on the
        // main thread.
        final Activity activity = gameActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            });
        }
    }
}
