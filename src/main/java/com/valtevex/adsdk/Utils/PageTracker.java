package com.valtevex.adsdk.Utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

import com.valtevex.adsdk.Interface.OnPageListener;

/**
 * Tells the listener the adapter position of the item a snap helper settles on: the first one
 * once the list has laid out, then each new one when a scroll stops.
 */
class PageTracker extends RecyclerView.OnScrollListener {
    private final SnapHelper snapHelper;
    private final OnPageListener listener;
    /**
     * This stays NO_POSITION until the first report, which lets onScrolled report the first page
     * once the list lays out.
     */
    private int current = RecyclerView.NO_POSITION;

    PageTracker(SnapHelper snapHelper, OnPageListener listener) {
        this.snapHelper = snapHelper;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            select(recyclerView);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // RecyclerView also calls onScrolled with 0, 0 after a layout, so the first item is
        // reported without any scroll.
        if (current == RecyclerView.NO_POSITION) {
            select(recyclerView);
        }
    }

    private void select(RecyclerView recyclerView) {
        View view = snapHelper.findSnapView(recyclerView.getLayoutManager());
        int position = view == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(view);
        // Nothing is reported when a scroll stops on the page already reported, or when the
        // snapped view has no adapter position yet.
        if (position != RecyclerView.NO_POSITION && position != current) {
            current = position;
            if (listener != null) {
                listener.onPageSelector(position);
            }
        }
    }
}
