/*
 * Outlines a view as a rounded rectangle of the view's full size, with a fixed radius in pixels.
 */
package com.valtevex.adsdk.Utils;

import android.graphics.Outline;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Rounds a video view's corners (with setClipToOutline). */
@RequiresApi(api = 21)
public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public TextureVideoViewOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The view's size is read on each call, so the rounded rectangle matches the view after a
        // resize.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
