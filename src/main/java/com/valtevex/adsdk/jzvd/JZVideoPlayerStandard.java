package com.valtevex.adsdk.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valtevex.adsdk.R;
import com.valtevex.adsdk.modul.GalleryType;
import com.valtevex.adsdk.wiget.RoundedImageView;

/**
 * The ad screens' video player: cn.jzvd's standard player with the views and fields KlPlayer adds
 * (like, hate, the end page image and web view, a rounded thumbnail, the gallery type). Its
 * layout (KlPlayer's diy_jz_layout_standard) holds cn.jzvd's views plus these.
 */
public class JZVideoPlayerStandard extends cn.jzvd.JZVideoPlayerStandard {
    /** Hides the player's own controls (top bar, bottom bar, start button) on every player. */
    public static boolean isNeedHiddenControlView;
    public ImageView like;
    public ImageView hate;
    public View banner_progress;
    public RoundedImageView endpage;
    public WebView endweb;
    /** cn.jzvd's thumbnail, which the layout makes a RoundedImageView. */
    public RoundedImageView thumbImageView;
    public GalleryType galleryType;

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // This must run after super.init, which finds cn.jzvd's thumbnail. The cast throws
        // ClassCastException if the layout's thumbnail is not a RoundedImageView.
        thumbImageView = (RoundedImageView) super.thumbImageView;
        // These fields stay null in a layout that lacks the ids.
        like = findViewById(R.id.like);
        hate = findViewById(R.id.hate);
        banner_progress = findViewById(R.id.banner_progress);
        endpage = findViewById(R.id.endpage);
        endweb = findViewById(R.id.endweb);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        if (isNeedHiddenControlView) {
            // Only these three controls are overridden, to INVISIBLE, so they keep their space.
            // Loading, thumbnail, bottom progress and retry keep the values passed in.
            topCon = bottomCon = startBtn = View.INVISIBLE;
        }
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
    }
}
