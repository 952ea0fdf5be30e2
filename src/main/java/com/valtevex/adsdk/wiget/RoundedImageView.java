package com.valtevex.adsdk.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shell until [vx-screens] fills it: an image with rounded corners. */
public class RoundedImageView extends ImageView {
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void setCornerRadius(float radius) {
        throw new UnsupportedOperationException("[vx-screens]");
    }
}
