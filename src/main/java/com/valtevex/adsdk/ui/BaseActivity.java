package com.valtevex.adsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.valtevex.adsdk.modul.GalleryType;
import com.valtevex.adsdk.modul.HbData;
import com.valtevex.adsdk.wiget.DownloadProgressButton;
import com.valtevex.adsdk.wiget.RLoopRecyclerView;
import com.valtevex.adsdk.wiget.VideoHolder;
import com.valtevex.sdk.bean.AdResoucesBean;

import java.util.List;

/** Shell until [vx-screens] fills it: the base of the ad screens. */
public abstract class BaseActivity extends Activity {
    protected RLoopRecyclerView recyclerView;
    protected ImageView iv_sound;
    protected ImageView close;
    protected int currentSound;
    protected int screenWidth;
    protected int screenHeight;
    protected AudioManager mAudioManager;
    protected List<AdResoucesBean> adResoucesBeans;
    protected GalleryType galleryType;
    protected String pid;
    protected LinearLayoutManager linearLayoutManager;
    protected HbData hbData;

    public abstract int onCreatView();

    public abstract boolean isGallery();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("[vx-screens]");
    }

    protected void initHbData() {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    protected void autoPlayVideo(RecyclerView recyclerView, View view) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    protected void addMotion(String motion) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    protected void clickAd(Context context, AdResoucesBean bean, DownloadProgressButton button) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    protected void clickCTA(Context context, AdResoucesBean bean, DownloadProgressButton button) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    protected void clickLike(Context context, AdResoucesBean bean, VideoHolder holder) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    protected void clickHate(Context context, AdResoucesBean bean, VideoHolder holder) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    protected void clicIMG(Context context, AdResoucesBean bean) {
        throw new UnsupportedOperationException("[vx-screens]");
    }

    protected void sendMessageToUnity(String obj, String method, String param) {
        throw new UnsupportedOperationException("[vx-screens]");
    }
}
