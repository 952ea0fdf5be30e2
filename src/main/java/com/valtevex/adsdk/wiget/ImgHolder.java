package com.valtevex.adsdk.wiget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** Shell until [vx-screens] fills it: an image card's holder. */
public class ImgHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public RelativeLayout item_container;

    public ImgHolder(View itemView) {
        super(itemView);
        throw new UnsupportedOperationException("[vx-screens]");
    }
}
