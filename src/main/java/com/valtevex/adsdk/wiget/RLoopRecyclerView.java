/*
 * A RecyclerView that pages through ad items without end. LoopAdapter reports Integer.MAX_VALUE
 * items and maps each position back onto its data list by modulo. setAdapter starts non-gallery
 * lists far from position 0, so scrolling backward also works. On first attach, the view installs
 * a CardScaleHelper or a MyPagerSnapHelper and passes it the page listener. For this reason,
 * setPageChangeListener and setLandSpase must also be called before the view is attached.
 */
package com.valtevex.adsdk.wiget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.valtevex.adsdk.Interface.OnPageListener;
import com.valtevex.adsdk.Utils.CardScaleHelper;
import com.valtevex.adsdk.Utils.MyPagerSnapHelper;
import com.valtevex.sdk.bean.AdResoucesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限轮播
 */
public class RLoopRecyclerView extends RecyclerView {
    /**
     * Passed into the snap helper's constructor, so replacing it after attach does not reach that
     * helper.
     */
    OnPageListener onPageListener;

    public void setPageChangeListener(OnPageListener onPageChangeListener) {
        this.onPageListener = onPageChangeListener;
    }

    /**
     * True selects CardScaleHelper and false selects MyPagerSnapHelper. setAdapter reads it too.
     */
    boolean isGallery;
    /**
     * Used only by MyPagerSnapHelper.
     */
    boolean isLandSpase;

    public void setGallery(Boolean gallery) {
        isGallery = gallery;
    }


    /**
     * This value and mShowLeftCardWidth are used only by CardScaleHelper in gallery mode.
     */
    private int mPagePadding;
    private int mShowLeftCardWidth;

    public void setmPagePadding(int mPagePadding, int mShowLeftCardWidth) {
        this.mPagePadding = mPagePadding;
        this.mShowLeftCardWidth = mShowLeftCardWidth;
    }

    public void setLandSpase(boolean landSpase) {
        isLandSpase = landSpase;
    }

    public RLoopRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RLoopRecyclerView(Context context) {
        super(context);
    }

    public RLoopRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        // The snap helper is chosen when the view is first attached, so setGallery and the padding
        // setters must be called before that; it stays attached when the view is attached again.
        super.onAttachedToWindow();

        if (getOnFlingListener() == null) initView();

    }

    @Override
    public LoopAdapter getAdapter() {
        // setAdapter rejects every other adapter type, so this cast holds for adapters set that
        // way.
        return (LoopAdapter) super.getAdapter();


    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (!(adapter instanceof LoopAdapter)) {

            throw new IllegalArgumentException("adapter must  instanceof LoopAdapter!");

        }

        super.setAdapter(adapter);

        if (isGallery) {
            this.post(new Runnable() {
                @Override
                public void run() {

                }
            });

        } else {
            // Starts at the raw count times 10000, which maps to item 0 and leaves room to scroll
            // back. With 5 items that is position 50000. With no data it is position 0.
            scrollToPosition(getAdapter().getItemRawCount() * 10000);
        }

    }

    private void initView() {
        if (isGallery) {

            new CardScaleHelper(onPageListener, mPagePadding, mShowLeftCardWidth).attachToRecyclerView(this);
        } else {
            new MyPagerSnapHelper(onPageListener, isLandSpase).attachToRecyclerView(this);
        }
    }


    /**
     * Subclasses bind through onBindLoopViewHolder and may override getLoopItemViewType. The final
     * overrides keep the modulo mapping in one place.
     */
    public abstract static class LoopAdapter<T extends ViewHolder> extends Adapter<T> {


        // 真正的数据源
        public List<AdResoucesBean> datas = new ArrayList<>();
        boolean isGallery;

        public LoopAdapter(boolean gallery) {
            isGallery = gallery;
        }

        /**
         * Replaces the list reference itself. A null list gives a raw count of 0 and therefore 0
         * items.
         */
        public void setDatas(List<AdResoucesBean> datas) {

            this.datas = datas;

            notifyDataSetChanged();
        }

        /**
         * 获取真实数据个数
         */
        public int getItemRawCount() {


            return datas == null ? 0 : datas.size();

        }


        /**
         * 获取条目类型
         */
        @Override
        public final int getItemViewType(int position) {


            // With 3 items, position 7 takes the type of item 1. When the list is empty,
            // getItemCount reports 0, so this is not asked for a position.
            return getLoopItemViewType(position % getItemRawCount());
        }

        protected int getLoopItemViewType(int position) {
            return 0;
        }


        @Override
        public final void onBindViewHolder(T holder, int position) {


            // Passes both the data index and the raw adapter position. For example, with 3 items,
            // position 7 yields 1 and 7.
            onBindLoopViewHolder(holder, position % getItemRawCount(), position);
        }

        public abstract void onBindLoopViewHolder(T holder, int position, int loopPosition);

        @Override
        public final int getItemCount() {
            // Any non-empty list reports Integer.MAX_VALUE items, which makes paging effectively
            // endless.
            return getItemRawCount() > 0 ? Integer.MAX_VALUE : 0;
        }

    }


}
