package com.valtevex.iconad.widgets.videoplayer;

/** Shell until [vx-icon] fills it: an icon player's event. */
public class VideoEvents {
    public Object obj;

    public void setType(int type) {
        throw new UnsupportedOperationException("[vx-icon]");
    }
}
