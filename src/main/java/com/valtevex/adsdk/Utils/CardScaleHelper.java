/*
 * Attaches a LinearSnapHelper and two scroll listeners to a RecyclerView: a PageTracker that
 * reports the settled card, and a second listener that rescales each visible card's height on
 * every scroll by its distance from the list's centre.
 */
package com.valtevex.adsdk.Utils;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valtevex.adsdk.Interface.OnPageListener;

/**
 * Centres the gallery's cards one at a time, shrinks the cards beside the centred one and tells
 * the listener each card it settles on.
 */
public class CardScaleHelper {
    private static final float SIDE_SCALE = 0.9f;
    private final OnPageListener listener;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();

    public CardScaleHelper(OnPageListener listener, int pagePadding, int showLeftCardWidth) {
        this.listener = listener;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new PageTracker(snapHelper, listener));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                float centre = recyclerView.getWidth() / 2f;
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View card = recyclerView.getChildAt(i);
                    // away is the distance from the card's centre to the list's centre, measured
                    // in card widths and capped at 1; Math.max(1, ...) keeps a zero-width card
                    // from dividing by zero.
                    float away = Math.min(1f, Math.abs(card.getLeft() + card.getWidth() / 2f - centre) / Math.max(1, card.getWidth()));
                    // Only the height changes: a centred card keeps 1.0, a card half a width off
                    // gets 1 - 0.1 × 0.5 = 0.95, and a card a full width or more away gets 0.9.
                    card.setScaleY(1f - (1f - SIDE_SCALE) * away);
                }
            }
        });
    }
}
