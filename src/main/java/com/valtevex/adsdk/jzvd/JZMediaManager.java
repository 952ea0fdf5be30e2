package com.valtevex.adsdk.jzvd;

import cn.jzvd.JZResizeTextureView;

/** Shell until [vx-screens] fills it: the ad screens' media player. */
public class JZMediaManager {
    public static JZResizeTextureView textureView;

    public static void pause() {
        throw new UnsupportedOperationException("[vx-screens]");
    }
}
