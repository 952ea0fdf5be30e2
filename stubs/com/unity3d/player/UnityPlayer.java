// Stand-in for Unity's UnityPlayer (the engine is not rebuilt): a plain FrameLayout that holds the
// current activity and logs what the Java side sends to Unity's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Only logs; Unity instead calls this method on the named GameObject in its scripts.
     */
    public static void UnitySendMessage(String obj, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + obj + "." + method + "(" + message + ")");
    }
}
