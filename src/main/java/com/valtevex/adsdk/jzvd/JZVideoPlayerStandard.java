package com.valtevex.adsdk.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valtevex.adsdk.modul.GalleryType;
import com.valtevex.adsdk.wiget.RoundedImageView;

/** Shell until [vx-screens] fills it: the ad screens' video player, on cn.jzvd's. */
public class JZVideoPlayerStandard extends FrameLayout implements View.OnClickListener {
    public static boolean isNeedHiddenControlView;
    public ProgressBar bottomProgressBar;
    public ImageView like;
    public ImageView hate;
    public View banner_progress;
    public RoundedImageView endpage;
    public WebView endweb;
    public RoundedImageView thumbImageView;
    public ViewGroup textureViewContainer;
    public int currentState;
    public GalleryType galleryType;

    public JZVideoPlayerStandard(Context context) {
        super(context);
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public int getLayoutId() {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void init(Context context) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void setUp(String url, int screen, Object... objects) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void setProgressAndText(int progress, long position, long duration) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void onEvent(int type) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void onStateNormal() {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void onStatePreparing() {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void onStatePreparingChangingUrl(int urlMapIndex, long seekToInAdvance) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void onStatePlaying() {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void onStatePause() {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void onError(int what, int extra) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void onCompletion() {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void onAutoCompletion() {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    public void onVideoSizeChanged() {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    @Override
    public void onClick(View v) {
        throw new UnsupportedOperationException("[vx-screens]");
    }
}
