/*
 * Shows the same feed of video and image ad cards, but laid out as a horizontal, page-by-page
 * strip for landscape. onCreate reads the "data" ad list and "pid" extras, runs initHbData, and
 * gives the list to MyAdapter, which sizes each card by the screen width instead of the height.
 * The activity is its own page listener: each page change starts the selected card through
 * autoPlayVideo and records a "slip" motion. Sound and close start hidden and appear after a
 * double-click on a video; taps on them record a "click" motion.
 */
package com.valtevex.adsdk.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.valtevex.adsdk.DownloadVideoManager;
import com.valtevex.adsdk.Interface.DoubleClickListener;
import com.valtevex.adsdk.Interface.OnPageListener;
import com.valtevex.adsdk.R;
import com.valtevex.adsdk.Utils.DensityUtil;
import com.valtevex.adsdk.Utils.FileUtils;
import com.valtevex.adsdk.Utils.SpaceItemDecoration;
import com.valtevex.adsdk.wiget.DownloadProgressButton;
import com.valtevex.adsdk.wiget.ImgHolder;
import com.valtevex.adsdk.wiget.RLoopRecyclerView;
import com.valtevex.adsdk.wiget.VideoHolder;
import com.valtevex.sdk.LogUtils;
import com.valtevex.sdk.bean.AdResoucesBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoADActivity_H extends BaseActivity implements View.OnClickListener, OnPageListener {
    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recyclerView, iv_sound, close, currentSound, mAudioManager, pid, hbData and the screen
        // sizes come from BaseActivity, since this class does not declare them.
        recyclerView = (RLoopRecyclerView) findViewById(R.id.recyclerView);

        iv_sound = (ImageView) findViewById(R.id.iv_sound);
        // A stored volume of zero or less shows the muted icon from the start.
        if (currentSound <= 0) {
            iv_sound.setImageResource(R.mipmap.sound_off);
        }
        close = (ImageView) findViewById(R.id.close);
        iv_sound.setOnClickListener(this);
        close.setOnClickListener(this);
        // Hidden with INVISIBLE, so they keep their layout space until the double-click handler
        // shows them.
        showSoundAndClose(false);

        recyclerView.addItemDecoration(new SpaceItemDecoration(30));

        // Looping is switched off by passing false, so the strip stops at the last ad.
        adapter = new MyAdapter(false);
        adResoucesBeans = (List<AdResoucesBean>) getIntent().getSerializableExtra("data");
        pid = getIntent().getStringExtra("pid");
        // A missing or empty list shows a short toast and closes the screen.
        if (null == adResoucesBeans || adResoucesBeans.size() <= 0) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Runs before any bind, because binding looks up hbData's creatives by the same index as
        // the ad list.
        initHbData();
        adapter.setDatas(adResoucesBeans);

        // Horizontal orientation, not reversed, puts the first ad at the left; setLandSpase(true)
        // tells the looping RecyclerView it is in the landscape layout.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLandSpase(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Registering the activity itself means onPageSelector below receives each selected
        // adapter position.
        recyclerView.setPageChangeListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int onCreatView() {
        return R.layout.activity_video_ad_h;
    }

    @Override
    public boolean isGallery() {
        return false;
    }

    private void showSoundAndClose(boolean isShow) {
        if (isShow) {
            iv_sound.setVisibility(View.VISIBLE);
            close.setVisibility(View.VISIBLE);
        } else {
            iv_sound.setVisibility(View.INVISIBLE);
            close.setVisibility(View.INVISIBLE);
        }
    }

    //关闭与声音按钮点击事件
    @Override
    public void onClick(View v) {
        addMotion("click");
        if (v.getId() == R.id.close) {
            finish();
        } else if (v.getId() == R.id.iv_sound) {
            // Reads the live volume so a level changed with the hardware keys is taken into
            // account.
            currentSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentSound <= 0) {
                // Unmuting sets 70 percent of the maximum, rounded down: with a maximum of 15 the
                // level becomes 10.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 70 / 100, AudioManager.FLAG_PLAY_SOUND);
                iv_sound.setImageResource(R.mipmap.sound_on);
            } else {
                // Any non-zero level counts as audible, so this tap mutes to 0.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
                iv_sound.setImageResource(R.mipmap.sound_off);
            }
        }
    }

    @Override
    public void onPageSelector(int currentPostion) {
        autoPlayVideo(recyclerView, linearLayoutManager.findViewByPosition(currentPostion));// the selected card plays (child 0 can be the card before it, still in view)
        addMotion("slip");
    }

    class MyAdapter extends RLoopRecyclerView.LoopAdapter<RecyclerView.ViewHolder> {

        public MyAdapter(boolean loopEnabled) {
            super(loopEnabled);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Type 0 inflates the landscape video layout layout_h, while image cards reuse the
            // same layout_img as the vertical screen; any other type returns null.
            if (viewType == 0) {
                View videoView = LayoutInflater.from(VideoADActivity_H.this).inflate(R.layout.layout_h, parent, false);
                holder = new VideoHolder(videoView, false, null);
            } else if (viewType == 1) {
                View imgView = LayoutInflater.from(VideoADActivity_H.this).inflate(R.layout.layout_img, parent, false);
                holder = new ImgHolder(imgView);
            }
            return holder;
        }

        @Override
        protected int getLoopItemViewType(int position) {
            // The extension match ignores case: "mp4" gives 0, "jpg" gives 1, and any other
            // extension also falls back to the video card.
            String fileType = FileUtils.getFileType(adResoucesBeans.get(position).getFile());
            if (fileType.equalsIgnoreCase("mp4")) {
                return 0;
            } else if (fileType.equalsIgnoreCase("jpg")) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindLoopViewHolder(final RecyclerView.ViewHolder holder, int position, int loopPosition) {
            final AdResoucesBean video = datas.get(position);//真实数据position
            // A fresh iid from the current time is stored on every bind, and playOrder keeps the
            // ad's index in the data list.
            video.setIid(String.valueOf(System.currentTimeMillis()));
            video.setPlayOrder(position);
            if (holder instanceof VideoHolder) {
                ViewGroup.LayoutParams containerParams = ((VideoHolder) holder).item_container.getLayoutParams();
                ViewGroup.LayoutParams params = ((VideoHolder) holder).item_container_P.getLayoutParams();
                // The card width is the screen width minus four 15 dp margins, then 95 percent of
                // that: with 1920 pixels and 45 pixels per 15 dp, (1920 - 180) * 95 / 100 = 1653.
                params.width = (screenWidth - DensityUtil.dp2px(VideoADActivity_H.this, 15) * 4) * 95 / 100;
                String path = video.getFile();
                // Only a locally stored video gets the local path, a thumbnail from the saved
                // bitmap and a resized box; a remote video keeps its URL and the layout's box
                // size.
                if (DownloadVideoManager.instance(VideoADActivity_H.this).isExist(video.getFile())) {
                    path = DownloadVideoManager.instance(VideoADActivity_H.this).getVideoPathByUrl(video.getFile());
                    ((VideoHolder) holder).klPlayer.thumbImageView.setImageBitmap(DownloadVideoManager.instance(VideoADActivity_H.this).getBitmap(video.getFile()));

                    // A zero dimension skips resizing and only logs an error, since the aspect
                    // ratio cannot be computed.
                    if (video.getVideoHeight() != 0 && video.getVideoWidth() != 0) {
                        if (video.getVideoHeight() == video.getVideoWidth()) {
                            // A square video fills the screen height minus 15 dp top and bottom,
                            // for example 1080 - 90 = 990 pixels square.
                            containerParams.height = screenHeight - DensityUtil.dp2px(VideoADActivity_H.this, 15) * 2;
                            containerParams.width = containerParams.height;
                        } else {
                            containerParams.width = (screenWidth - DensityUtil.dp2px(VideoADActivity_H.this, 15) * 4) * 95 / 100;
                            // Otherwise the width matches the card width and the height follows
                            // the aspect ratio: a 1280x720 video in a 1653-pixel card gets 1653 *
                            // 720 / 1280 = 929 pixels.
                            containerParams.height = containerParams.width * video.getVideoHeight() / video.getVideoWidth();
                        }
                    } else {
                        LogUtils.e("视频尺寸异常");
                    }
                }
                // apkstate becomes 2 when the install URL is already in the download store. The
                // player call below receives this bean, the chosen path, and hbData's
                // first-impression creative at this same position, so that list must cover every
                // ad index.
                if (DownloadVideoManager.instance(VideoADActivity_H.this).isExist(video.getCtabanner().getInstallURL())) {
                    video.setApkstate(2);
                }
                ((VideoHolder) holder).klPlayer.
                        set(video,
                                path,
                                pid,
                                hbData.getImpression().get(0).getCreatives().get(position),
                                galleryType
                        );

                // The icon, title and rating in the header come from the ad's ctabanner; the
                // banner view is hidden.
                ImageLoader.getInstance().displayImage(video.getCtabanner().getIcon(), ((VideoHolder) holder).head);
                ((VideoHolder) holder).title.setText(video.getCtabanner().getTitle());

                ((VideoHolder) holder).ratingbar.setStar(video.getCtabanner().getRating());
                ((VideoHolder) holder).banner.setVisibility(View.INVISIBLE);

                // The CTA text labels the button, and the button is shared with the double-click
                // and CTA handlers.
                final DownloadProgressButton downloadButton = (DownloadProgressButton) holder.itemView.findViewById(R.id.play_now);
                downloadButton.setCurrentText(video.getCtabanner().getCta());

                ((VideoHolder) holder).klPlayer.setOnDoubleCliclListener(new DoubleClickListener() {
                    @Override
                    public void onItemDoubleClick(View view) {
                        // The first double-click on the player is what makes the sound and close
                        // buttons visible, then the ad click is reported.
                        showSoundAndClose(true);
                        clickAd(VideoADActivity_H.this, video, downloadButton);
                    }
                });
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A CTA tap passes the button along with the ad to clickCTA.
                        clickCTA(VideoADActivity_H.this, video, downloadButton);
                    }
                });
                ((VideoHolder) holder).klPlayer.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A like is reported with the holder, so the player's own views are
                        // available to clickLike.
                        clickLike(VideoADActivity_H.this, video, (VideoHolder) holder);
                    }
                });
                ((VideoHolder) holder).klPlayer.hate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A dislike scrolls half the screen width sideways toward the next card,
                        // then reports the dislike.
                        recyclerView.smoothScrollBy(screenWidth / 2, 0);
                        clickHate(VideoADActivity_H.this, video, (VideoHolder) holder);
                    }
                });

                // A tap on the end web page opens WebGameActivity with this ad under "data".
                WebView webView = (WebView) holder.itemView.findViewById(R.id.endweb);
                webView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(VideoADActivity_H.this, WebGameActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", video);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } else if (holder instanceof ImgHolder) {
                ViewGroup.LayoutParams params = ((ImgHolder) holder).item_container.getLayoutParams();
                // Image cards take 90 percent of the screen width, for example 1920 * 90 / 100 =
                // 1728 pixels.
                params.width = screenWidth * 90 / 100;
                ((ImgHolder) holder).item_container.setLayoutParams(params);
                // The image loads straight from the ad's file URL, and a tap reports it through
                // clicIMG.
                ImageLoader.getInstance().displayImage(video.getFile(), ((ImgHolder) holder).imageView);
                ((ImgHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicIMG(VideoADActivity_H.this, video);
                    }
                });
            }
        }

    }
}
