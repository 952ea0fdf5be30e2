/*
 * A TextureView subclass with only the two-argument constructor that inflating it from layout XML
 * needs.
 */
package com.valtevex.iconad.widgets.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

class ResizeSurfaceView extends TextureView {
    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
