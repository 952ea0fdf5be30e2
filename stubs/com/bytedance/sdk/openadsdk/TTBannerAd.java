// Stand-in for the Bytedance ad SDK (not served): the banner is a plain red view labelled
// "Toutiao"; a click reaches onAdClicked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTBannerAd {
    private final TextView view;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        /**
         * This stub never calls onAdShow, while the Bytedance SDK calls it once the banner is
         * shown.
         */
        void onAdShow(View view, int type);
    }

    TTBannerAd(Context context) {
        view = new TextView(context);
        view.setText("Toutiao");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(198, 40, 40));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, 1);
                }
            }
        });
    }

    public View getBannerView() {
        return view;
    }

    /**
     * An empty body here, where the Bytedance SDK sets how often a rotating banner switches, in
     * milliseconds.
     */
    public void setSlideIntervalTime(int millis) {
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
