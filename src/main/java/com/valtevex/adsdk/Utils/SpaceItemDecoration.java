package com.valtevex.adsdk.Utils;

import android.support.v7.widget.RecyclerView;

/** Shell until [vx-screens] fills it: space between the ad list's items. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public SpaceItemDecoration(int space) {
        throw new UnsupportedOperationException("[vx-screens]");
    }
}
