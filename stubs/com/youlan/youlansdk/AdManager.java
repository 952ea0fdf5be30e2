// Stand-in for the Youlan ad SDK (not served): init answers on the main thread, after the caller
// has set its listener: success with a client id, failure without.
package com.youlan.youlansdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youlan.youlansdk.listeners.AdManagerListener;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private static String clientId;
    private static volatile boolean initSuccess;
    private static AdManagerListener listener;
    private static boolean initPending;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void setClientId(String id) {
        clientId = id;
    }

    public static void setManagerListener(AdManagerListener managerListener) {
        listener = managerListener;
        answer();
    }

    public void init(Context context) {
        initPending = true;
        answer();
    }

    /** Answers a pending init on the main thread once a listener is set, whichever comes last. */
    private static synchronized void answer() {
        if (!initPending || listener == null) {
            return;
        }
        initPending = false;
        final AdManagerListener told = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initSuccess = !TextUtils.isEmpty(clientId);
                if (initSuccess) {
                    told.initSuccess();
                } else {
                    told.initFailed();
                }
            }
        });
    }
}
