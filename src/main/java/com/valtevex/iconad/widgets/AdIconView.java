package com.valtevex.iconad.widgets;

import android.content.Context;
import android.view.View;

import com.valtevex.sdk.view.BaseAdIconView;

/** Shell until [vx-icon] fills it: the icon ad's view. */
public class AdIconView extends BaseAdIconView {
    public AdIconView(Context context) {
        super(context);
        throw new UnsupportedOperationException("[vx-icon]");
    }

    @Override
    public void initView(Context mContext) {
        throw new UnsupportedOperationException("[vx-icon]");
    }

    @Override
    public void clickVideoView() {
        throw new UnsupportedOperationException("[vx-icon]");
    }

    @Override
    public void addCustomView(View view) {
        throw new UnsupportedOperationException("[vx-icon]");
    }

    public void setCreativeLayoutParams(int width, int height) {
        throw new UnsupportedOperationException("[vx-icon]");
    }

    public void setCta_text(String text) {
        throw new UnsupportedOperationException("[vx-icon]");
    }

    public String getCta_btn_text() {
        throw new UnsupportedOperationException("[vx-icon]");
    }
}
