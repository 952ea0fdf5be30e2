// Stand-in for the myTarget (VK) SDK (not served): the banner is a plain light-blue view labelled
// "myTarget"; load answers on the main thread (onNoAd without a slot id); a click reaches onClick.
package com.my.target.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MyTargetView extends TextView {
    private int slotId;
    private MyTargetViewListener listener;

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onClick(MyTargetView view);
    }

    public MyTargetView(Context context) {
        super(context);
        setText("myTarget");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(129, 212, 250));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(MyTargetView.this);
                }
            }
        });
    }

    /**
     * Only the slot id is kept; adSize is ignored, whereas myTarget uses it to choose the banner
     * format.
     */
    public void init(int slotId, int adSize) {
        this.slotId = slotId;
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (slotId == 0) {
                    listener.onNoAd("no slot id", MyTargetView.this);
                } else {
                    listener.onLoad(MyTargetView.this);
                }
            }
        });
    }

    public void start() {
    }

    public void destroy() {
        listener = null;
    }
}
