// Stand-in for the Batmobi SDK (not served): a loaded 320x50 banner; its view is a plain purple view
// labelled "Batmobi", and a click reaches onAdClicked.
package com.batmobi;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BatBannerAd {
    private TextView view;

    BatBannerAd(Context context, IAdListener listener) {
        view = labelled(context, listener);
    }

    /** The plain purple view labelled "Batmobi" that both banner sizes show. */
    static TextView labelled(Context context, final IAdListener listener) {
        TextView view = new TextView(context);
        view.setText("Batmobi");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(106, 27, 154));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        return view;
    }

    public View getView() {
        return view;
    }

    public void clean() {
        view = null;
    }
}
