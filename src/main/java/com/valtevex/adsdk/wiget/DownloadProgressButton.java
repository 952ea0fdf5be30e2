package com.valtevex.adsdk.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A call-to-action button whose text shows the CTA, or the apk's download progress while it runs. */
public class DownloadProgressButton extends TextView {
    /**
     * Used as the ad's call-to-action button and inflated from layouts, so only the XML
     * constructor is given.
     */
    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the whole text; it is called with the CTA or with a progress string.
     */
    public void setCurrentText(CharSequence text) {
        setText(text);
    }
}
