// Stand-in for the Youlan ad SDK (not served): start answers on the main thread (failed without an
// ad space id); showAdActivity plays a completed view as long as the shortest video asked for
// (setMnd): onPlayStarted, then after those seconds wasSuccessfulView, finished, closed, in that order.
package com.youlan.youlansdk.views.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youlan.youlansdk.listeners.RewardedVideoListener;

public class RewardedVideo {
    private String adSpaceId;
    private RewardedVideoListener listener;
    private int minSeconds;

    public RewardedVideo(Context context) {
    }

    public void setSize(int width, int height) {
    }

    public void setMnd(int seconds) {
        minSeconds = seconds;
    }

    public void setMxd(int seconds) {
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public void setListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adSpaceId)) {
                    listener.failed("no ad space id");
                } else {
                    listener.onAdReady();
                }
            }
        });
    }

    public void showAdActivity() {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayStarted(0, false);
                }
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.wasSuccessfulView();
                    listener.finished();
                    listener.closed();
                }
            }
        }, minSeconds * 1000L);
    }
}
