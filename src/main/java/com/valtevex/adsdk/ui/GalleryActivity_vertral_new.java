/*
 * Shows the ad resources passed in the intent as a horizontal, looping card gallery, styled from
 * DataManager.pausePageConfig. The resume, menu and close buttons finish the screen and, when
 * DataManager.unityApi is set, send a message to Unity. init reads the intent extras "data",
 * "galleryType" and "pid" into fields the class shares with BaseActivity, then builds the adapter
 * and pager. The page listener autoplays the selected card's video and records a "slip" motion.
 * CardAdapter picks a video or image card from each file's extension, then binds its ad details
 * and click handlers. Volume, screen width, the shared views and hbData also come from the base
 * class.
 */
package com.valtevex.adsdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtevex.adsdk.DataManager;
import com.valtevex.adsdk.DownloadVideoManager;
import com.valtevex.adsdk.Interface.DoubleClickListener;
import com.valtevex.adsdk.Interface.OnPageListener;
import com.valtevex.adsdk.R;
import com.valtevex.adsdk.Utils.AppUtils;
import com.valtevex.adsdk.Utils.CardAdapterHelper;
import com.valtevex.adsdk.Utils.DensityUtil;
import com.valtevex.adsdk.Utils.FileUtils;
import com.valtevex.adsdk.modul.GalleryType;
import com.valtevex.adsdk.wiget.ImgHolder;
import com.valtevex.adsdk.wiget.RLoopRecyclerView;
import com.valtevex.adsdk.wiget.VideoHolder;
import com.valtevex.sdk.LogUtils;
import com.valtevex.sdk.bean.AdResoucesBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GalleryActivity_vertral_new extends BaseActivity implements View.OnClickListener {
    @Override
    public int onCreatView() {
        return R.layout.activity_gallery_vertral_new;
    }

    @Override
    public boolean isGallery() {
        return true;
    }

    /**
     * Both values go to the RecyclerView pager and to CardAdapterHelper, so the pager's snapping
     * and the card sizing use the same spacing.
     */
    public final static int mPagePadding = 10; //卡片的左右间距
    public final static int mShowLeftCardWidth = 16; //左边卡片显示大小

    private TextView tv_galler_head;
    private TextView tv_gallery_des;

    private ImageView resume;
    private ImageView menu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    private void init() {
        recyclerView = findViewById(R.id.recyclerView);
        tv_galler_head = findViewById(R.id.tv_galler_head);
        tv_gallery_des = findViewById(R.id.tv_gallery_des);
        close = findViewById(R.id.close);
        resume = findViewById(R.id.resume);
        menu = findViewById(R.id.menu);
        iv_sound = findViewById(R.id.iv_sound);

        // A current volume at or below zero counts as muted, so the icon shows the off state.
        // Otherwise the layout's own icon stays.
        if (currentSound <= 0) {
            iv_sound.setImageResource(R.mipmap.sound_off);
        }

        // All styling sits in one try block. An exception thrown midway, such as Color.parseColor
        // rejecting a colour string, skips every later step and only prints a stack trace. For
        // example, a bad title colour leaves the subtitle and both button images unstyled.
        if (DataManager.pausePageConfig != null) {
            try {
                tv_galler_head.setText(DataManager.pausePageConfig.getTitle().getContent());
                tv_galler_head.setTextColor(Color.parseColor(DataManager.pausePageConfig.getTitle().getColor()));

                tv_gallery_des.setText(DataManager.pausePageConfig.getSubtitle().getContent());
                tv_gallery_des.setTextColor(Color.parseColor(DataManager.pausePageConfig.getSubtitle().getColor()));

                // Button images come from the asset path "StreamingAssets/" plus the configured
                // src. A null bitmap keeps the image from the layout.
                Bitmap resumeBitmap = AppUtils.getImageFromAssetsFile(GalleryActivity_vertral_new.this, "StreamingAssets/" + DataManager.pausePageConfig.getResumeButton().getSrc());
                if (resumeBitmap != null) {
                    resume.setImageBitmap(resumeBitmap);
                }

                Bitmap menuBitmap = AppUtils.getImageFromAssetsFile(GalleryActivity_vertral_new.this, "StreamingAssets/" + DataManager.pausePageConfig.getMenuButton().getSrc());
                if (menuBitmap != null) {
                    menu.setImageBitmap(menuBitmap);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        iv_sound.setOnClickListener(this);
        resume.setOnClickListener(this);
        menu.setOnClickListener(this);
        close.setOnClickListener(this);
        // The sound and close controls start hidden and only appear after a double-click on a
        // video card.
        showSoundAndClose(false);

        // Passing true makes the adapter loop, so the user can page past the last card back to the
        // first.
        CardAdapter adapter = new CardAdapter(true);
        adResoucesBeans = (List<AdResoucesBean>) getIntent().getSerializableExtra("data");
        galleryType = (GalleryType) getIntent().getSerializableExtra("galleryType");
        pid = getIntent().getStringExtra("pid");
        // finish() only schedules the close, so initHbData and the adapter and pager setup below
        // still run for null or empty data.
        if (adResoucesBeans == null || adResoucesBeans.size() <= 0) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
            finish();
        }
        initHbData();
        adapter.setDatas(adResoucesBeans);
        linearLayoutManager = new LinearLayoutManager(GalleryActivity_vertral_new.this, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setGallery(true);
        recyclerView.setmPagePadding(mPagePadding, mShowLeftCardWidth);
        // Pages are looked up through linearLayoutManager.findViewByPosition, so the view at that
        // position must be laid out for autoplay to get a card.
        recyclerView.setPageChangeListener(new OnPageListener() {
            @Override
            public void onPageSelector(int position) {
                LogUtils.e("onPageSelector" + position);
                autoPlayVideo(recyclerView, linearLayoutManager.findViewByPosition(position));
                addMotion("slip");
            }
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Every click records a "click" motion before acting, including the sound toggle.
        addMotion("click");
        // Close and resume behave the same: both finish and send Unity's resume message. Menu
        // sends the menu message instead. In both cases the message is sent after finish() is
        // called.
        if (v.getId() == R.id.close || v.getId() == R.id.resume) {
            finish();
            if (DataManager.unityApi != null)
                sendMessageToUnity(DataManager.unityApi.getResume().getObjName(), DataManager.unityApi.getResume().getMethodName(), DataManager.unityApi.getResume().getParma());
        } else if (v.getId() == R.id.menu) {
            finish();
            if (DataManager.unityApi != null)
                sendMessageToUnity(DataManager.unityApi.getMenu().getObjName(), DataManager.unityApi.getMenu().getMethodName(), DataManager.unityApi.getMenu().getParma());
        } else if (v.getId() == R.id.iv_sound) {
            // The toggle reads the live system volume rather than trusting the cached value, so it
            // follows changes made with the hardware keys. Example: with a maximum index of 15,
            // unmuting sets 15 * 70 / 100 = 10, because integer division truncates 10.5.
            currentSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentSound <= 0) {
                // Unmuting sets 70 percent of the stream's maximum index.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 70 / 100, AudioManager.FLAG_PLAY_SOUND);
                iv_sound.setImageResource(R.mipmap.sound_on);
            } else {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
                iv_sound.setImageResource(R.mipmap.sound_off);
            }
        }
    }


    /**
     * Looping adapter: position indexes the data, loopPosition is the wrapped index passed to the card
     * helper for sizing.
     */
    class CardAdapter extends RLoopRecyclerView.LoopAdapter<RecyclerView.ViewHolder> {
        /**
         * The helper uses the same padding constants as the pager, so each card's width matches
         * the pager's snapping.
         */
        private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper(mPagePadding, mShowLeftCardWidth);

        public CardAdapter(boolean isInfinite) {
            super(isInfinite);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View view = null;
            // Type 0 inflates a video card and type 1 an image card. getLoopItemViewType only
            // returns 0 or 1, so view is never null when passed to the helper.
            if (viewType == 0) {
                view = LayoutInflater.from(GalleryActivity_vertral_new.this).inflate(R.layout.view_card_item, viewGroup, false);
                viewHolder = new VideoHolder(view, true, galleryType);
            } else if (viewType == 1) {
                view = LayoutInflater.from(GalleryActivity_vertral_new.this).inflate(R.layout.layout_img, viewGroup, false);
                viewHolder = new ImgHolder(view);
            }
            mCardAdapterHelper.onCreateViewHolder(viewGroup, view);
            return viewHolder;
        }

        @Override
        protected int getLoopItemViewType(int position) {
            // The type comes from the file extension, compared without regard to case. "mp4" and
            // "MP4" give 0 and "jpg" gives 1. Any other extension, such as "png", also falls back
            // to 0 and is shown as a video card.
            String fileType = FileUtils.getFileType(adResoucesBeans.get(position).getFile());
            if (fileType.equalsIgnoreCase("mp4")) {
                return 0;
            } else if (fileType.equalsIgnoreCase("jpg")) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindLoopViewHolder(final RecyclerView.ViewHolder holder, final int position, int loopPosition) {
            // The helper sizes cards by loopPosition and the item count, while position indexes
            // datas. So the two indexes must not be swapped.
            mCardAdapterHelper.onBindViewHolder(holder.itemView, loopPosition, getItemCount());
            final AdResoucesBean video = datas.get(position);
            // Each bind overwrites the bean's iid with the current time in milliseconds, so
            // rebinding the same item gives it a new iid. playOrder records its data position.
            video.setIid(String.valueOf(System.currentTimeMillis()));
            video.setPlayOrder(position);
            if (holder instanceof VideoHolder) {

                ViewGroup.LayoutParams pcParams = ((VideoHolder) holder).item_container_P.getLayoutParams();
                ViewGroup.LayoutParams cParams = ((VideoHolder) holder).item_container.getLayoutParams();
                // Card width is the screen width minus 36dp on each side. Example: at 1080px wide
                // and density 3, 36dp is 108px, so the width is 1080 - 216 = 864.
                pcParams.width = screenWidth - DensityUtil.dp2px(GalleryActivity_vertral_new.this, 36) * 2;

                String videoPath;
                // A downloaded video plays from its local path, shows the cached thumbnail and has
                // its container resized. Otherwise the URL is streamed and the container keeps its
                // layout size.
                if (DownloadVideoManager.instance(GalleryActivity_vertral_new.this).isExist(video.getFile())) {
                    videoPath = DownloadVideoManager.instance(GalleryActivity_vertral_new.this).getVideoPathByUrl(video.getFile());
                    ((VideoHolder) holder).klPlayer.thumbImageView.setImageBitmap(DownloadVideoManager.instance(GalleryActivity_vertral_new.this).getBitmap(video.getFile()));
                    // Height is width * height / width of the video, multiplied before dividing to
                    // limit truncation. Example at width 864: a 1080x1920 portrait video gives 864
                    // * 1920 / 1080 = 1536, and a 1920x1080 one gives 486. A zero dimension is
                    // only logged.
                    if (video.getVideoHeight() != 0 && video.getVideoWidth() != 0) {
                        if (video.getVideoHeight() == video.getVideoWidth()) {
                            cParams.width = pcParams.width;
                            cParams.height = cParams.width;
                        } else if (video.getVideoHeight() > video.getVideoWidth()) {
                            cParams.width = pcParams.width;
                            cParams.height = cParams.width * video.getVideoHeight() / video.getVideoWidth();
                        } else {
                            cParams.width = pcParams.width;
                            cParams.height = cParams.width * video.getVideoHeight() / video.getVideoWidth();
                        }
                    } else {
                        LogUtils.e("视频尺寸异常");
                    }
                } else {
                    videoPath = video.getFile();
                }
                // An install URL that is already downloaded marks the bean with apkstate 2. The
                // player then gets the creative at the same position from the first hbData
                // impression, so that list must line up with the data list.
                if (DownloadVideoManager.instance(GalleryActivity_vertral_new.this).isExist(video.getCtabanner().getInstallURL())) {
                    video.setApkstate(2);
                }
                ((VideoHolder) holder).klPlayer.set(video, videoPath, pid, hbData.getImpression().get(0).getCreatives().get(position), galleryType);

                // LAND turns off rounded corners. VERTICAL shows the banner, hides the content
                // with INVISIBLE so it keeps its space, and gives the banner a translucent
                // background. SQUARE uses a white banner with black title text.
                if (galleryType.equals(GalleryType.LAND)) {
                    ((VideoHolder) holder).klPlayer.setNeedRoundCorner(false);
                } else if (galleryType.equals(GalleryType.VERTICAL)) {
                    ((VideoHolder) holder).banner.setVisibility(View.VISIBLE);
                    ((LinearLayout) ((VideoHolder) holder).itemView.findViewById(R.id.content)).setVisibility(View.INVISIBLE);
                    ((RelativeLayout) holder.itemView.findViewById(R.id.gallery_banner)).setBackgroundColor(getResources().getColor(R.color.translucent));
                } else if (galleryType.equals(GalleryType.SQUARE)) {
                    ((VideoHolder) holder).banner.setBackgroundColor(Color.WHITE);
                    ((VideoHolder) holder).title.setTextColor(Color.BLACK);
                }

                // The banner's icon, title, rating and call-to-action text all come from the
                // bean's ctabanner.
                ImageLoader.getInstance().displayImage(video.getCtabanner().getIcon(), ((VideoHolder) holder).head);
                ((VideoHolder) holder).title.setText(video.getCtabanner().getTitle());
                ((VideoHolder) holder).ratingbar.setStar(video.getCtabanner().getRating());
                TextView nowplay = (TextView) holder.itemView.findViewById(R.id.gallery_play_now);

                nowplay.setText(video.getCtabanner().getCta());
                ((VideoHolder) holder).klPlayer.setOnDoubleCliclListener(new DoubleClickListener() {
                    @Override
                    public void onItemDoubleClick(View v) {
                        // A double-click reveals the hidden sound and close controls before
                        // recording the ad click.
                        showSoundAndClose(true);
                        clickAd(GalleryActivity_vertral_new.this, video, null);
                    }
                });

                nowplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickCTA(GalleryActivity_vertral_new.this, video, null);
                    }
                });

                ((VideoHolder) holder).klPlayer.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickLike(GalleryActivity_vertral_new.this, video, ((VideoHolder) holder));
                    }
                });

                ((VideoHolder) holder).klPlayer.hate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dislike first scrolls the gallery by half the screen width, then records
                        // the dislike.
                        recyclerView.smoothScrollBy(screenWidth / 2, 0);
                        clickHate(GalleryActivity_vertral_new.this, video, ((VideoHolder) holder));
                    }
                });

                // Tapping the end web view opens WebGameActivity, with the bean passed under the
                // "data" key.
                WebView endweb = holder.itemView.findViewById(R.id.endweb);
                endweb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(GalleryActivity_vertral_new.this, WebGameActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", video);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } else if (holder instanceof ImgHolder) {
                // Image cards load the file URL directly. A tap goes through clicIMG, not clickAd.
                ImageLoader.getInstance().displayImage(video.getFile(), ((ImgHolder) holder).imageView);
                ((ImgHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicIMG(GalleryActivity_vertral_new.this, video);
                    }
                });
            }
        }
    }

    /**
     * Controls switch between VISIBLE and INVISIBLE, never GONE, so the layout does not shift when
     * they appear.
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

}
