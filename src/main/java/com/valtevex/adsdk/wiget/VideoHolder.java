/*
 * Holds the views of one ad item for the looping list. The player and both containers use the same
 * ids in every layout. The head, title, rating bar and banner come from one of three id sets,
 * chosen by gallery mode and orientation.
 */
package com.valtevex.adsdk.wiget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtevex.adsdk.R;
import com.valtevex.adsdk.modul.GalleryType;
import com.hedgehog.ratingbar.RatingBar;

public class VideoHolder extends RecyclerView.ViewHolder {
    public KlPlayer klPlayer;
    public RelativeLayout item_container;
    public RelativeLayout item_container_P;
    public TextView title;
    public RoundedImageView head;
    public RatingBar ratingbar;
    public RelativeLayout banner;


    /**
     * Non-gallery items use the plain ids. Gallery items use the gallery2 ids for LAND and the
     * gallery ids for any other type, including null. Any view missing from the inflated layout is
     * left null by findViewById.
     */
    public VideoHolder(View itemView, boolean isGallery, GalleryType type) {
        super(itemView);
        klPlayer = itemView.findViewById(R.id.videoplayer);
        item_container = itemView.findViewById(R.id.item_container);
        item_container_P = itemView.findViewById(R.id.item_container_P);
        if (isGallery) {
            if (GalleryType.LAND.equals(type)) {
                head = itemView.findViewById(R.id.gallery2_layout_head);
                title = itemView.findViewById(R.id.gallery2_layout_title);
                ratingbar = itemView.findViewById(R.id.gallery2_layout_ratingbar);
                banner = itemView.findViewById(R.id.gallery2_banner);
            } else {
                head = itemView.findViewById(R.id.gallery_layout_head);
                title = itemView.findViewById(R.id.gallery_layout_title);
                ratingbar = itemView.findViewById(R.id.gallery_layout_ratingbar);
                banner = itemView.findViewById(R.id.gallery_banner);
            }
        } else {
            head = itemView.findViewById(R.id.layout_head);
            title = itemView.findViewById(R.id.layout_title);
            ratingbar = itemView.findViewById(R.id.layout_ratingbar);
            banner = itemView.findViewById(R.id.banner);
        }

    }
}
