package com.valtevex.adsdk.Utils;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

import com.valtevex.adsdk.Interface.OnPageListener;

/**
 * Snaps the ad list to whole pages and tells the listener each page it settles on. The list's
 * layout manager gives the direction (sideways for the landscape screen).
 */
public class MyPagerSnapHelper extends PagerSnapHelper {
    private final OnPageListener listener;

    public MyPagerSnapHelper(OnPageListener listener, boolean landscape) {
        this.listener = listener;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        // The tracker asks this helper for the snapped view, so it reports the page
        // PagerSnapHelper settled on.
        recyclerView.addOnScrollListener(new PageTracker(this, listener));
    }
}
