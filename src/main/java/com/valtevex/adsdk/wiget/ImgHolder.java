/*
 * Holds the image and container views of one list item, found by id once when the holder is made
 * so later binding can use the fields directly.
 */
package com.valtevex.adsdk.wiget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtevex.adsdk.R;

/** An image card's holder (layout_img). */
public class ImgHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public RelativeLayout item_container;

    public ImgHolder(View itemView) {
        super(itemView);
        // findViewById gives null when the inflated layout has no view with this id, and the field
        // then stays null.
        imageView = itemView.findViewById(R.id.imageView);
        item_container = itemView.findViewById(R.id.item_container);
    }
}
