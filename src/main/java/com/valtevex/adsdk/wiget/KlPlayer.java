/*
 * Turns the standard jzvd player into one ad video cell. set binds an ad resource, a creatives
 * tracking record, a placement id and a gallery layout, and the state callbacks then write
 * playback data into them. When playback starts, onStatePlaying counts a play in the local
 * database, reports an impression and prepares a hidden end frame, either an image or an unzipped
 * playable HTML page. setProgressAndText stops the ad at 95 percent and shows that end frame.
 * Shared static state on JZVideoPlayerManager and JZMediaManager is updated along the way.
 */
package com.valtevex.adsdk.wiget;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.valtevex.adsdk.Constant;
import com.valtevex.adsdk.DataManager;
import com.valtevex.adsdk.DownloadVideoManager;
import com.valtevex.adsdk.Interface.DoubleClickListener;
import com.valtevex.adsdk.R;
import com.valtevex.adsdk.Utils.FileUtils;
import com.valtevex.adsdk.Utils.TextureVideoViewOutlineProvider;
import com.valtevex.adsdk.jzvd.JZMediaManager;
import com.valtevex.adsdk.jzvd.JZVideoPlayerManager;
import com.valtevex.adsdk.jzvd.JZVideoPlayerStandard;
import com.valtevex.adsdk.modul.Creatives;
import com.valtevex.adsdk.modul.GalleryType;
import com.valtevex.sdk.LogUtils;
import com.valtevex.sdk.bean.AdResoucesBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.jzvd.JZUserAction;
import org.litepal.crud.DataSupport;

public class KlPlayer extends JZVideoPlayerStandard {

    /**
     * The ad being shown. onStatePlaying reads it and writes its play count back, and onError
     * reads it to clear its cached file and records.
     */
    private AdResoucesBean adResoucesBean;
    /**
     * Tracking record that receives start, end, click and progress values as strings.
     */
    private Creatives creatives;
    /**
     * End frame picked in onStatePlaying: 1 shows the image view, 2 shows the web view, and any
     * other value shows neither. It starts at 0 and is only ever assigned in that method, never
     * cleared here.
     */
    private int endType;
    private DoubleClickListener doubleClickListener;

    public void setOnDoubleCliclListener(DoubleClickListener onDoubleClickListener) {
        this.doubleClickListener = onDoubleClickListener;
    }

    /**
     * Placement id sent with the impression report in onStatePlaying.
     */
    private String pid;

    public KlPlayer(Context context) {
        super(context);
    }

    public KlPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.diy_jz_layout_standard;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    /**
     * Sets the URL in normal window mode and stores the values the state callbacks read, so it
     * must run before playback. LAND zeroes the bottom progress bar margins and adds a
     * parent-bottom rule to like and hate. VERTICAL hides the bottom progress bar instead, and any
     * other type leaves the layout unchanged.
     */
    public void set(AdResoucesBean adResoucesBean, String url, String pid, Creatives creatives, GalleryType galleryType) {
        super.setUp(url, SCREEN_WINDOW_NORMAL, 1, "");
        this.adResoucesBean = adResoucesBean;
        this.creatives = creatives;
        this.pid = pid;
        this.galleryType = galleryType;
        if (GalleryType.LAND.equals(galleryType)) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomProgressBar.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            bottomProgressBar.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams_like = (RelativeLayout.LayoutParams) like.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams_hate = (RelativeLayout.LayoutParams) hate.getLayoutParams();

            layoutParams_like.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams_hate.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        } else if (GalleryType.VERTICAL.equals(galleryType)) {
            bottomProgressBar.setVisibility(INVISIBLE);
        }

    }

    @Override
    public void setProgressAndText(int progress, long position, long duration) {
        super.setProgressAndText(progress, position, duration);
        if (creatives != null) {
            creatives.setProgress(String.valueOf(progress));
        }
        // The state check limits the end sequence to ticks that arrive while the player is not
        // paused.
        if (progress >= 95 && currentState != CURRENT_STATE_PAUSE) {
            onEvent(JZUserAction.ON_CLICK_PAUSE);
            // The user-action event is sent before the media manager pauses. The view then enters
            // its pause state and the shared playing flag is cleared.
            JZMediaManager.pause();
            onStatePause();
            JZVideoPlayerManager.isPlaying = false;
            if (creatives != null) {
                creatives.setEnd(String.valueOf(System.currentTimeMillis()));
                creatives.setProgress(String.valueOf(100));
            }
            if (endType == 1) {
                endpage.setVisibility(View.VISIBLE);
                endweb.setVisibility(View.INVISIBLE);
            } else if (endType == 2) {
                endpage.setVisibility(View.INVISIBLE);
                endweb.setVisibility(View.VISIBLE);
            } else {
                endpage.setVisibility(View.INVISIBLE);
                endweb.setVisibility(View.INVISIBLE);
            }


            // The vertical banner progress is hidden here, as it also is when playback starts.
            if (GalleryType.VERTICAL.equals(galleryType)) {
                banner_progress.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onError(int what, int extra) {
        JZVideoPlayerManager.isPlaying = false;
        LogUtils.e("onError-------------what=" + what + "extra=" + extra);
        if (what == 555) {
            DownloadVideoManager.instance(getContext()).delectFile(adResoucesBean.getFile());
            DataManager.delResoucesByCid(String.valueOf(adResoucesBean.getCid()));
            LogUtils.e("视频加载异常------清除相应本地文件和数据库记录");
        }
    }

    long mClickTime;

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePreparingChangingUrl(int position, long duration) {
        super.onStatePreparingChangingUrl(position, duration);
    }

    @Override
    public void onStatePlaying() {//正在播放
        JZVideoPlayerManager.isPlaying = true;
        like.setVisibility(View.INVISIBLE);
        hate.setVisibility(View.INVISIBLE);
        if (GalleryType.VERTICAL.equals(galleryType)) {
            banner_progress.setVisibility(INVISIBLE);
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                like.setVisibility(View.VISIBLE);
                hate.setVisibility(View.VISIBLE);
            }
        }, 3000);
        //更新播放次数
        if (adResoucesBean != null) {
            // Increments the play count in memory and writes it to every AdResoucesBean row with a
            // matching cid. It then reports an impression with the placement id.
            adResoucesBean.setPlayTime(adResoucesBean.getPlayTime() + 1);
            ContentValues values = new ContentValues();
            values.put("playtime", adResoucesBean.getPlayTime());
            DataSupport.updateAll(AdResoucesBean.class, values, "cid = ?", String.valueOf(adResoucesBean.getCid()));

            DataManager.imp(getContext(), adResoucesBean, pid);
        } else {
            LogUtils.e("播放次数+1异常");
        }


        if (creatives != null) {
            // The start time is stamped before the superclass moves to the playing state.
            creatives.setStart(String.valueOf(System.currentTimeMillis()));
        }
        super.onStatePlaying();

        // An image end page wins. Otherwise, an assistant must list exactly one local ad that is
        // playable, downloaded and has a js tag. Its file is unzipped into the cash folder under
        // LOCAL_PATH, and its HTML is loaded with that folder as the base URL, so relative paths
        // resolve there.
        if (adResoucesBean != null && adResoucesBean.getEndpage() != null) {
            //加载尾帧
            if (FileUtils.isPicture(adResoucesBean.getEndpage())) {//尾帧配置的是图片
                endType = 1;
                ImageLoader.getInstance().displayImage(adResoucesBean.getEndpage(), endpage);
            } else if (adResoucesBean.getAssistant_() != null) {
                //尾帧配置的是广告位
                String[] cids = DataManager.getCidsFromAssistant(adResoucesBean.getAssistant_());
                if (cids != null && cids.length == 1) {
                    AdResoucesBean linkAd = DataManager.getLocalAdByCid(cids[0]);
                    if (linkAd != null && linkAd.getAdType().equals("playable") && linkAd.getResouceState() == Constant.STATE_AD_DOWNLOAD && linkAd.getJstag() != null) {
                        //解压得到js目录
                        FileUtils.upZipFile(DownloadVideoManager.instance(getContext()).LOCAL_PATH + DownloadVideoManager.instance(getContext()).getVideoNameByUrl(linkAd.getFile()), DownloadVideoManager.instance(getContext()).LOCAL_PATH + "cash/");
                        String baseUrl = "file:///" + DownloadVideoManager.instance(getContext()).LOCAL_PATH + "cash/";
                        //加载html
                        endweb.loadDataWithBaseURL(baseUrl, linkAd.getJstag(), "text/html", "UTF-8", null);
                        endType = 2;

                    }

                }
            }
            // Both end views stay hidden until setProgressAndText passes 95 percent.
            endpage.setVisibility(View.INVISIBLE);
            endweb.setVisibility(View.INVISIBLE);

        }


    }


    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    @Override
    public void onAutoCompletion() {
        // Natural completion clears the shared playing flag and records the same end time and 100
        // progress as the 95 percent branch.
        super.onAutoCompletion();
        JZVideoPlayerManager.isPlaying = false;
        if (creatives != null) {
            creatives.setEnd(String.valueOf(System.currentTimeMillis()));
            creatives.setProgress(String.valueOf(100));
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the surface container goes to the double click listener and stamps click and
        // install-click times before the superclass handles the click.
        if (v.getId() == R.id.surface_container) {
            doubleClickListener.onItemDoubleClick(this);
            creatives.setClick(String.valueOf(System.currentTimeMillis()));
            creatives.setInstallClick(String.valueOf(System.currentTimeMillis()));
        }
        super.onClick(v);
    }

    public void setNeedHiddenControlView(boolean needHiddenControlView) {
        // This writes a static field on JZVideoPlayerStandard, so it applies to every player
        // instance, not just this one.
        JZVideoPlayerStandard.isNeedHiddenControlView = needHiddenControlView;
    }

    /**
     * Read in onVideoSizeChanged to decide whether the texture view gets a rounded outline.
     */
    boolean isNeedRoundCorner = true;

    public boolean isNeedRoundCorner() {
        return isNeedRoundCorner;
    }

    public void setNeedRoundCorner(boolean needRoundCorner) {
        isNeedRoundCorner = needRoundCorner;
        // Only switching it off changes views, setting the end page and thumbnail radii to 0.
        // Switching it back on does not restore them.
        if (!needRoundCorner) {
            endpage.setCornerRadius(0);
            thumbImageView.setCornerRadius(0);
        }

    }

    @RequiresApi(api = 21)
    @Override
    public void onVideoSizeChanged() {
        super.onVideoSizeChanged();
        if (JZMediaManager.textureView != null) {
            JZMediaManager.textureView.setVideoSize(textureViewContainer.getWidth(), textureViewContainer.getHeight());

            if (isNeedRoundCorner) {
                JZMediaManager.textureView.setOutlineProvider(new TextureVideoViewOutlineProvider(30));
            }
            JZMediaManager.textureView.setClipToOutline(true);
        }

    }
}
