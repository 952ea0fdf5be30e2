package com.valtevex.iconad.widgets.videoplayer;

/**
 * An icon player's look: the progress drawable and the full-screen icons (0 keeps the layout's).
 * The player draws no bottom bar, centre button or title of its own, so their colours are not kept.
 */
public class Skin {
    public int seekDrawable;
    public int enlargRecId;
    public int shrinkRecId;

    /**
     * The three colour arguments are accepted but not stored.
     */
    public Skin(int seekDrawable, int enlargRecId, int shrinkRecId, int colorBottmHeight, int colorPlayCenter, int colorTitle) {
        this.seekDrawable = seekDrawable;
        this.enlargRecId = enlargRecId;
        this.shrinkRecId = shrinkRecId;
    }
}
