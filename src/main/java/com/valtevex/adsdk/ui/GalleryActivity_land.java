/*
 * Landscape version of the looping ad carousel, driven by the same intent extras "data",
 * "galleryType" and "pid". init also applies title and subtitle text and colours from
 * DataManager.pausePageConfig and passes the padding constants to the recycler view itself.
 * CardAdapter chooses video or image cards by file type and binds each video card with its local
 * or remote source, the matching creative from hbData, the banner details and the tap handlers,
 * without resizing the video container. Closing the screen also sends the configured resume
 * message through sendMessageToUnity when DataManager.unityApi is set.
 */
package com.valtevex.adsdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtevex.adsdk.DataManager;
import com.valtevex.adsdk.DownloadVideoManager;
import com.valtevex.adsdk.Interface.DoubleClickListener;
import com.valtevex.adsdk.Interface.OnPageListener;
import com.valtevex.adsdk.R;
import com.valtevex.adsdk.Utils.CardAdapterHelper;
import com.valtevex.adsdk.Utils.FileUtils;
import com.valtevex.adsdk.modul.GalleryType;
import com.valtevex.adsdk.wiget.ImgHolder;
import com.valtevex.adsdk.wiget.RLoopRecyclerView;
import com.valtevex.adsdk.wiget.VideoHolder;
import com.valtevex.sdk.LogUtils;
import com.valtevex.sdk.bean.AdResoucesBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GalleryActivity_land extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must follow super.onCreate because it looks views up by id and needs the layout in
        // place.
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public int onCreatView() {
        // Landscape layout resource for this screen.
        return R.layout.activity_gallery_land;
    }

    @Override
    public boolean isGallery() {
        return true;
    }

    private TextView back;

    private TextView tv_galler_head;

    private TextView tv_gallery_des;

    private void init() {
        recyclerView = (RLoopRecyclerView) findViewById(R.id.recyclerView);
        iv_sound = (ImageView) findViewById(R.id.iv_sound);
        // The sound-off icon is shown at start only when the remembered volume is zero or below.
        if (currentSound <= 0) {
            iv_sound.setImageResource(R.mipmap.sound_off);
        }
        close = (ImageView) findViewById(R.id.close);
        back = (TextView) findViewById(R.id.back);
        tv_galler_head = (TextView) findViewById(R.id.tv_galler_head);
        tv_gallery_des = (TextView) findViewById(R.id.tv_gallery_des);
        // All four setters share one try block: if the title colour string fails to parse, the
        // title text is already set but its colour and the whole subtitle are skipped, and the
        // exception is only printed.
        if (DataManager.pausePageConfig != null) {
            try {

                tv_galler_head.setText(DataManager.pausePageConfig.getTitle().getContent());
                tv_galler_head.setTextColor(Color.parseColor(DataManager.pausePageConfig.getTitle().getColor()));
                tv_gallery_des.setText(DataManager.pausePageConfig.getSubtitle().getContent());
                tv_gallery_des.setTextColor(Color.parseColor(DataManager.pausePageConfig.getSubtitle().getColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        iv_sound.setOnClickListener(this);
        back.setOnClickListener(this);
        close.setOnClickListener(this);

        // Sound and close controls start hidden and appear after a video card is double-tapped.
        showSoundAndClose(false);

        CardAdapter adapter = new CardAdapter(true);

        // The list is cast from the serialized "data" extra without a type check; the other extras
        // supply the gallery type and pid.
        adResoucesBeans = (List<AdResoucesBean>) getIntent().getSerializableExtra("data");
        galleryType = (GalleryType) getIntent().getSerializableExtra("galleryType");
        pid = getIntent().getStringExtra("pid");

        // With no list or an empty one, a short toast is shown and the activity finishes.
        if (adResoucesBeans == null || adResoucesBeans.size() <= 0) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
            finish();
        }

        // hbData must be filled before binding, since every video card reads its creative from it.
        initHbData();

        adapter.setDatas(adResoucesBeans);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setGallery(true);
        // Unlike the portrait screen, the recycler view also gets the padding and left-card width
        // directly.
        recyclerView.setmPagePadding(mPagePadding, mShowLeftCardWidth);
        // Each page change autoplays the video in the newly selected view and records a "slip"
        // motion.
        recyclerView.setPageChangeListener(new OnPageListener() {
            @Override
            public void onPageSelector(int pos) {
                //自动播放
                autoPlayVideo(recyclerView, linearLayoutManager.findViewByPosition(pos));
                addMotion("slip");
            }
        });
        recyclerView.setAdapter(adapter);

    }

    class CardAdapter extends RLoopRecyclerView.LoopAdapter<RecyclerView.ViewHolder> {

        public CardAdapter(boolean needLooper) {
            super(needLooper);
        }

        /**
         * Same padding constants as the recycler view, so the card layout and the paging agree.
         */
        private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper(mPagePadding, mShowLeftCardWidth);

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = null;
            RecyclerView.ViewHolder holder = null;
            if (viewType == 0) {
                // Video cards use the landscape card layout; image cards share layout_img with the
                // portrait screen.
                view = LayoutInflater.from(GalleryActivity_land.this).inflate(R.layout.view_card_item_land, viewGroup, false);
                holder = new VideoHolder(view, true, galleryType);
            } else if (viewType == 1) {
                view = LayoutInflater.from(GalleryActivity_land.this).inflate(R.layout.layout_img, viewGroup, false);
                holder = new ImgHolder(view);
            }
            mCardAdapterHelper.onCreateViewHolder(viewGroup, view);

            return holder;
        }

        @Override
        protected int getLoopItemViewType(int position) {
            // Matching ignores case; mp4 maps to 0, jpg to 1 and any other type falls back to 0, a
            // video card.
            String type = FileUtils.getFileType(adResoucesBeans.get(position).getFile());
            if (type.equalsIgnoreCase("mp4")) {
                return 0;
            } else if (type.equalsIgnoreCase("jpg")) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindLoopViewHolder(final RecyclerView.ViewHolder holder, int position, int loopPosition) {
            // Layout adjustment uses the looping position and item count; data lookups below use
            // the data index position.
            mCardAdapterHelper.onBindViewHolder(holder.itemView, loopPosition, getItemCount());
            final AdResoucesBean video = datas.get(position);
            // A fresh time-based iid is set on each bind, and playOrder is the data index.
            video.setIid("" + System.currentTimeMillis());
            video.setPlayOrder(position);

            //播放
            if (holder instanceof VideoHolder) {
                ViewGroup.LayoutParams params = ((VideoHolder) holder).item_container_P.getLayoutParams();
                ViewGroup.LayoutParams params_big = ((VideoHolder) holder).item_container.getLayoutParams();



                String videoPath;
                // A downloaded clip plays from its local path and takes the local thumbnail;
                // otherwise the remote file URL is used as is.
                if (DownloadVideoManager.instance(GalleryActivity_land.this).isExist(video.getFile())) {
                    videoPath = DownloadVideoManager.instance(GalleryActivity_land.this).getVideoPathByUrl(video.getFile());
                    //换成本地缩略图
                    ((VideoHolder) holder).klPlayer.thumbImageView.setImageBitmap(DownloadVideoManager.instance(GalleryActivity_land.this).getBitmap(video.getFile()));


                    // The sizes are only checked and logged here when zero; the container keeps
                    // its layout size.
                    if (video.getVideoHeight() == 0 || video.getVideoWidth() == 0) {
                        LogUtils.e("视频尺寸异常");
                    }


                } else {
                    videoPath = video.getFile();
                }


                // An install URL already known to the download manager sets apkstate to 2; the
                // creative passed to the player comes from the same index in hbData's first
                // impression, so it must hold at least as many creatives as data items.
                if (DownloadVideoManager.instance(GalleryActivity_land.this).isExist(video.getCtabanner().getInstallURL())) {
                    video.setApkstate(2);
                }

                ((VideoHolder) holder).klPlayer.set(video, videoPath, pid, hbData.getImpression().get(0).getCreatives().get(position), galleryType);

                // galleryType must be non-null since equals is called on it; LAND turns off
                // rounded corners, VERTICAL shows the banner, SQUARE makes it white with black
                // title text.
                if (galleryType.equals(GalleryType.LAND)) {
                    ((VideoHolder) holder).klPlayer.setNeedRoundCorner(false);
                } else if (galleryType.equals(GalleryType.VERTICAL)) {
                    ((VideoHolder) holder).banner.setVisibility(View.VISIBLE);
                } else if (galleryType.equals(GalleryType.SQUARE)) {
                    ((VideoHolder) holder).banner.setBackgroundColor(Color.WHITE);
                    ((VideoHolder) holder).title.setTextColor(Color.BLACK);
                }

                // Banner icon, title and star rating all come from the bean's CTA banner.
                ImageLoader.getInstance().displayImage(video.getCtabanner().getIcon(), ((VideoHolder) holder).head);
                ((VideoHolder) holder).title.setText(video.getCtabanner().getTitle());
                ((VideoHolder) holder).ratingbar.setStar(video.getCtabanner().getRating());

                TextView btn = (TextView) holder.itemView.findViewById(R.id.gallery2_play_now);
                btn.setText(video.getCtabanner().getCta());
                ((VideoHolder) holder).klPlayer.setOnDoubleCliclListener(new DoubleClickListener() {
                    @Override
                    public void onItemDoubleClick(View v) {
                        // Double-tapping a video shows the hidden controls and reports an ad
                        // click.
                        showSoundAndClose(true);
                        clickAd(GalleryActivity_land.this, video, null);
                    }
                });

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The CTA button reports a CTA click with the bean.
                        clickCTA(GalleryActivity_land.this, video, null);
                    }
                });
                ((VideoHolder) holder).klPlayer.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        clickLike(GalleryActivity_land.this, video, (VideoHolder) holder);
                    }
                });

                ((VideoHolder) holder).klPlayer.hate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Hate scrolls half the screen width to the right, 960px on a 1920px-wide
                        // screen, before reporting the dislike.
                        recyclerView.smoothScrollBy(screenWidth / 2, 0);

                        clickHate(GalleryActivity_land.this, video, (VideoHolder) holder);
                    }
                });

                // Tapping the end-page image opens WebGameActivity with the bean under "data".
                ImageView endpage = (ImageView) holder.itemView.findViewById(R.id.endpage);

                endpage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(GalleryActivity_land.this, WebGameActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", video);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });

            } else if (holder instanceof ImgHolder) {

                // Image cards load the file URL and report taps through clicIMG.
                ImageLoader.getInstance().displayImage(video.getFile(), ((ImgHolder) holder).imageView);

                ((ImgHolder) holder).imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        clicIMG(GalleryActivity_land.this, video);

                    }
                });

            }


        }
    }

    @Override
    public void onClick(View v) {
        // Every tap records a "click" motion before it is handled.
        addMotion("click");
        if (v.getId() == R.id.close || v.getId() == R.id.back) {
            finish();
            // After finishing, the resume object name, method name and parameter from
            // DataManager.unityApi are sent through sendMessageToUnity, but only when unityApi is
            // set.
            if (DataManager.unityApi != null) {
                sendMessageToUnity(DataManager.unityApi.getResume().getObjName(),
                        DataManager.unityApi.getResume().getMethodName(),
                        DataManager.unityApi.getResume().getParma());
            }
        } else if (v.getId() == R.id.iv_sound) {

            // The current volume is read on each tap. At zero or less it becomes 70 percent of
            // the stream maximum; otherwise it becomes 0.
            currentSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentSound <= 0) {
                // For a stream maximum of 15 this gives 15 * 70 / 100 = 10 after integer division.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 70 / 100, AudioManager.FLAG_PLAY_SOUND);
                iv_sound.setImageResource(R.mipmap.sound_on);
            } else {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
                iv_sound.setImageResource(R.mipmap.sound_off);
            }
        }
    }

    /**
     * INVISIBLE keeps the controls' layout space, so revealing them does not move other views.
     */
    private void showSoundAndClose(boolean show) {
        if (show) {
            iv_sound.setVisibility(View.VISIBLE);
            close.setVisibility(View.VISIBLE);
        } else {
            iv_sound.setVisibility(View.INVISIBLE);
            close.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared by CardAdapterHelper and the recycler view's page padding.
     */
    public static final int mShowLeftCardWidth = 15;
    public static final int mPagePadding = 5;
}
