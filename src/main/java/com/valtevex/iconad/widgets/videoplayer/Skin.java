package com.valtevex.iconad.widgets.videoplayer;

/** Shell until [vx-icon] fills it: an icon player's look. */
public class Skin {
    public int seekDrawable;
    public int enlargRecId;
    public int shrinkRecId;

    public Skin(int seekDrawable, int enlargRecId, int shrinkRecId, int colorBottmHeight, int colorPlayCenter, int colorTitle) {
        throw new UnsupportedOperationException("[vx-icon]");
    }
}
