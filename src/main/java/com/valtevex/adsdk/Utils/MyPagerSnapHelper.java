package com.valtevex.adsdk.Utils;

import android.support.v7.widget.RecyclerView;

import com.valtevex.adsdk.Interface.OnPageListener;

/** Shell until [vx-screens] fills it: snaps the ad list to whole pages and tells page changes. */
public class MyPagerSnapHelper {
    public MyPagerSnapHelper(OnPageListener listener, boolean landscape) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        throw new UnsupportedOperationException("[vx-screens]");
    }
}
