// Stand-in for the AppLovin SDK (not served): the banner is a plain dark-blue view labelled
// "AppLovin"; loadNextAd answers on the main thread (error -1 without an SDK key); a click reaches
// the click listener.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends TextView implements AppLovinAd {
    private final AppLovinSdk sdk;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;

    /**
     * The size argument is ignored, so every banner looks the same, whereas AppLovin uses it to
     * choose between the banner and MREC formats.
     */
    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context) {
        super(context);
        this.sdk = sdk;
        setText("AppLovin");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(13, 71, 161));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.adClicked(AppLovinAdView.this);
                }
            }
        });
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(sdk.getSdkKey())) {
                    loadListener.failedToReceiveAd(-1);
                } else {
                    loadListener.adReceived(AppLovinAdView.this);
                }
            }
        });
    }

    public void destroy() {
        loadListener = null;
        clickListener = null;
    }
}
