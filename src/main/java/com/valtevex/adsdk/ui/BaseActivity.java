package com.valtevex.adsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;
import com.valtevex.adsdk.DataManager;
import com.valtevex.adsdk.R;
import com.valtevex.adsdk.modul.Creatives;
import com.valtevex.adsdk.modul.GalleryType;
import com.valtevex.adsdk.modul.HbData;
import com.valtevex.adsdk.modul.Impression;
import com.valtevex.adsdk.wiget.DownloadProgressButton;
import com.valtevex.adsdk.wiget.KlPlayer;
import com.valtevex.adsdk.wiget.RLoopRecyclerView;
import com.valtevex.adsdk.wiget.VideoHolder;
import com.valtevex.sdk.AlgorSdk;
import com.valtevex.sdk.bean.AdResoucesBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jzvd.JZVideoPlayer;

/**
 * The base of the ad screens: shows the subclass's layout, knows the screen and the music volume,
 * keeps the screen's heartbeat (one Creatives per ad, the user's motions) and handles the taps on
 * the cards. Closing the screen sends the heartbeat, stops the video and tells the AdFinishListener.
 */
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
        // The layout is set first so subclasses can find their views after super.onCreate.
        setContentView(onCreatView());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // These sizes are the pixels of the orientation at creation time.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The volume is read once here; later changes are not reflected in it.
        currentSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops and frees cn.jzvd's players so no video keeps playing after the screen
        // closes.
        JZVideoPlayer.releaseAllVideos();
        // hbData stays null until initHbData runs; in that case no heartbeat is sent.
        if (hbData != null) {
            DataManager.hb(this, pid, hbData);
        }
        // The listener is told true on every close, whatever happened on the screen.
        if (AlgorSdk.getInstance().adFinishListener != null) {
            AlgorSdk.getInstance().adFinishListener.onFinish(true);
        }
    }

    /** One Creatives per ad of the list, in its order, under one Impression. */
    protected void initHbData() {
        List<Creatives> creatives = new ArrayList<>();
        // A null list gives an empty Creatives list, not a null one.
        for (int i = 0; adResoucesBeans != null && i < adResoucesBeans.size(); i++) {
            creatives.add(new Creatives());
        }
        // singletonList cannot be changed, so adding a second Impression throws
        // UnsupportedOperationException.
        hbData = new HbData(Collections.singletonList(new Impression(creatives)));
    }

    /** Plays the video of the card now shown (view, the card's item view); an image card has none. */
    protected void autoPlayVideo(RecyclerView recyclerView, View view) {
        // A card with no videoplayer gives null here, and nothing plays.
        KlPlayer player = view == null ? null : (KlPlayer) view.findViewById(R.id.videoplayer);
        // Starting only when the video is not already playing keeps a repeated snap on the same
        // card from restarting it.
        if (player != null && player.currentState != JZVideoPlayer.CURRENT_STATE_PLAYING) {
            player.startVideo();
        }
    }

    protected void addMotion(String motion) {
        // Motions added before initHbData are dropped.
        if (hbData != null) {
            hbData.getMotion().add(motion);
        }
    }

    /** A tap on the video: reported as a click, then the ad's link is followed. */
    protected void clickAd(Context context, AdResoucesBean bean, DownloadProgressButton button) {
        // The click is reported first, then the link is followed.
        DataManager.clk(context, bean, pid, "video");
        openAd(context, bean, button);
    }

    protected void clickCTA(Context context, AdResoucesBean bean, DownloadProgressButton button) {
        DataManager.clk(context, bean, pid, "cta");
        openAd(context, bean, button);
    }

    protected void clickLike(Context context, AdResoucesBean bean, VideoHolder holder) {
        DataManager.like(context, bean, pid);
        // Both buttons hide after either vote, so a card takes only one vote.
        holder.klPlayer.like.setVisibility(View.INVISIBLE);
        holder.klPlayer.hate.setVisibility(View.INVISIBLE);
    }

    protected void clickHate(Context context, AdResoucesBean bean, VideoHolder holder) {
        DataManager.unlike(context, bean, pid);
        holder.klPlayer.like.setVisibility(View.INVISIBLE);
        holder.klPlayer.hate.setVisibility(View.INVISIBLE);
    }

    protected void clicIMG(Context context, AdResoucesBean bean) {
        DataManager.clk(context, bean, pid, "img");
        // An image card has no progress button, so null is passed.
        openAd(context, bean, null);
    }

    protected void sendMessageToUnity(String obj, String method, String param) {
        UnityPlayer.UnitySendMessage(obj, method, param);
    }

    /** The ad's link, as an icon's install follows it. */
    private void openAd(Context context, AdResoucesBean bean, DownloadProgressButton button) {
        // Every kind of tap ends here; only the type reported to DataManager.clk differs.
        AlgorSdk.getInstance().installAd(context, bean, pid, button);
    }
}
