// Stand-in for the Youlan ad SDK (not served): each init answers on the main thread, to the listener
// the caller sets after it: success with a client id, failure without.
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

    /** A listener set while an init is pending gets that init's answer. */
    public static void setManagerListener(AdManagerListener managerListener) {
        listener = managerListener;
        if (initPending) {
            initPending = false;
            answer(managerListener);
        }
    }

    /** Answered to the listener set next, or, if none is set before the main thread runs, to the one set before. */
    public void init(Context context) {
        initPending = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (initPending && listener != null) {
                    initPending = false;
                    answer(listener);
                }
            }
        });
    }

    private static void answer(final AdManagerListener to) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initSuccess = !TextUtils.isEmpty(clientId);
                if (initSuccess) {
                    to.initSuccess();
                } else {
                    to.initFailed();
                }
            }
        });
    }
}
