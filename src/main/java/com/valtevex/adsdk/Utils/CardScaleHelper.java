package com.valtevex.adsdk.Utils;

import android.support.v7.widget.RecyclerView;

import com.valtevex.adsdk.Interface.OnPageListener;

/** Shell until [vx-screens] fills it: scales the gallery's cards and tells page changes. */
public class CardScaleHelper {
    public CardScaleHelper(OnPageListener listener, int pagePadding, int showLeftCardWidth) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        throw new UnsupportedOperationException("[vx-screens]");
    }
}
