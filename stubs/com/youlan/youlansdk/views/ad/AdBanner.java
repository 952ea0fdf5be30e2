// Stand-in for the Youlan ad SDK (not served): the banner is a plain amber view labelled "Youlan";
// start answers on the main thread (failed without an ad space id); a click reaches onClick.
package com.youlan.youlansdk.views.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.youlan.youlansdk.listeners.AdBannerListener;

public class AdBanner extends TextView {
    private String adSpaceId;
    private AdBannerListener listener;

    public AdBanner(Context context) {
        super(context);
        setText("Youlan");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 193, 7));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setSize(int width, int height) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public void setListener(AdBannerListener listener) {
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
}
