// Stand-in for the Batmobi SDK (not served): a loaded 300x250 banner; its view is a plain purple view
// labelled "Batmobi", and a click reaches onAdClicked.
package com.batmobi;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class BatRectangleBanner {
    private TextView view;

    BatRectangleBanner(Context context, IAdListener listener) {
        view = BatBannerAd.labelled(context, listener);
    }

    public View getView() {
        return view;
    }

    public void clean() {
        view = null;
    }
}
