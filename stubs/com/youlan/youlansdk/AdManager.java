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
    private static volatile boolean initPending;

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
        if (initPending) {
            new Handler(Looper.getMainLooper()).post(ANSWER);
        }
    }

    public void init(Context context) {
        initPending = true;
        new Handler(Looper.getMainLooper()).post(ANSWER);
    }

    /** Answers a pending init to the listener set by then; without one, setting it answers. */
    private static final Runnable ANSWER = new Runnable() {
        @Override
        public void run() {
            if (!initPending || listener == null) {
                return;
            }
            initPending = false;
            initSuccess = !TextUtils.isEmpty(clientId);
            if (initSuccess) {
                listener.initSuccess();
            } else {
                listener.initFailed();
            }
        }
    };
}
