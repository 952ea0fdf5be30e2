package com.valtevex.iconad.widgets.videoplayer;

import android.media.MediaPlayer;

/** Shell until [vx-icon] fills it: the icon players' one media player. */
public class JCMediaManager {
    public String uuid;
    public MediaPlayer mediaPlayer;
    public int currentVideoWidth;
    public int currentVideoHeight;

    public static JCMediaManager intance() {
        throw new UnsupportedOperationException("[vx-icon]");
    }
}
