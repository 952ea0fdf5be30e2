package com.valtevex.iconad.widgets.videoplayer;

import android.media.MediaPlayer;

/** The icon players' one shared media player; uuid names the player view that owns it. */
public class JCMediaManager {
    private static JCMediaManager instance;
    public String uuid;
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public int currentVideoWidth;
    public int currentVideoHeight;

    /**
     * Created lazily, once, under the class lock; every icon player shares this MediaPlayer.
     */
    public static synchronized JCMediaManager intance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }
}
