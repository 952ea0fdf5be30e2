// Stand-in for the Batmobi SDK (not served): a loaded 300x250 banner; its view is a plain purple view
// labelled "Batmobi", and a click reaches onAdClicked.
package com.batmobi;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BatRectangleBanner {
    private TextView view;

    BatRectangleBanner(Context context, final IAdListener listener) {
        view = new TextView(context);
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
    }

    public View getView() {
        return view;
    }

    public void clean() {
        view = null;
    }
}
