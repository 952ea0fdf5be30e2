package com.valtevex.adsdk.Utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the gallery's cards: each card is the list's width less room for the neighbours' peeking
 * edges, with the page padding on both sides; the first and last cards get a margin that centres
 * them. Both values in dp.
 */
public class CardAdapterHelper {
    private final int pagePadding;
    private final int showLeftCardWidth;

    public CardAdapterHelper(int pagePadding, int showLeftCardWidth) {
        this.pagePadding = pagePadding;
        this.showLeftCardWidth = showLeftCardWidth;
    }

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // For example, a 400 px list with pagePadding 10 and showLeftCardWidth 20 dp at density 2
        // gives 400 - 2*(10+20)*2 = 280 px, leaving 60 px on each side.
        lp.width = parent.getWidth() - DensityUtil.dp2px(itemView.getContext(), 2 * (pagePadding + showLeftCardWidth));
        itemView.setLayoutParams(lp);
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {
        int padding = DensityUtil.dp2px(itemView.getContext(), pagePadding);
        itemView.setPadding(padding, 0, padding, 0);
        int edge = padding + DensityUtil.dp2px(itemView.getContext(), showLeftCardWidth);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Only the ends get a margin, so the first and last cards can still reach the centre; a
        // single item gets both margins.
        lp.setMargins(position == 0 ? edge : 0, 0, position == itemCount - 1 ? edge : 0, 0);
        itemView.setLayoutParams(lp);
    }
}
