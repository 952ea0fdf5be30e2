package com.valtevex.adsdk.Utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Shell until [vx-screens] fills it: rounds a video view's corners. */
public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {
    public TextureVideoViewOutlineProvider(float radius) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    @Override
    public void getOutline(View view, Outline outline) {
        throw new UnsupportedOperationException("[vx-screens]");
    }
}
