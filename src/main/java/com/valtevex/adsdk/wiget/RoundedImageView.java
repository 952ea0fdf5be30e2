/*
 * Clips the image to a rounded rectangle the size of the view, then lets ImageView draw inside
 * that clip.
 */
package com.valtevex.adsdk.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image with rounded corners; the radius starts as the one the player's video gets (30 px). */
public class RoundedImageView extends ImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius = 30;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        // Asks for a redraw so the new radius shows without waiting for another change.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or less skips clipping, so the corners stay square.
        if (cornerRadius > 0) {
            // The path and rect fields are reused on each draw, and the path is rebuilt from the
            // current width and height so the corners stay right after a resize.
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
