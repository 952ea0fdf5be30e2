package com.valtevex.iconad.widgets.videoplayer;

/** An icon player's event: its type and what it concerns. */
public class VideoEvents {
    public int type;
    public Object obj;

    public void setType(int type) {
        this.type = type;
    }
}
