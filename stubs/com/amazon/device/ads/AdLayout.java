// Stand-in for the Amazon Mobile Ads SDK (not served): the banner is a plain orange view labelled
// "Amazon"; load answers on the main thread (an error without an app key). Amazon's listener has no
// click event.
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class AdLayout extends TextView implements Ad {
    private AdListener listener;

    /**
     * The size is ignored here; the Amazon SDK sizes the banner from it.
     */
    public AdLayout(Context context, AdSize size) {
        super(context);
        setText("Amazon");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 153, 0));
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(AdRegistration.appKey)) {
                    listener.onAdFailedToLoad(AdLayout.this, new AdError(1, "no app key"));
                } else {
                    listener.onAdLoaded(AdLayout.this, new AdProperties());
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
