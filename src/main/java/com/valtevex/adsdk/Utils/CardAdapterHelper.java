package com.valtevex.adsdk.Utils;

import android.view.View;
import android.view.ViewGroup;

/** Shell until [vx-screens] fills it: sizes the gallery's cards. */
public class CardAdapterHelper {
    public CardAdapterHelper(int pagePadding, int showLeftCardWidth) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {
        throw new UnsupportedOperationException("[vx-screens]");
    }
}
