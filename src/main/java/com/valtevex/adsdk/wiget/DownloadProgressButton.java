package com.valtevex.adsdk.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shell until [vx-screens] fills it: a call-to-action button that shows download progress. */
public class DownloadProgressButton extends TextView {
    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void setCurrentText(CharSequence text) {
        throw new UnsupportedOperationException("[vx-screens]");
    }
}
