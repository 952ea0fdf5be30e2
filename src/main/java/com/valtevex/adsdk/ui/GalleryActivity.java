/*
 * Shows a horizontally paging, looping carousel of ad cards, video or image, built from a list
 * passed in the launching intent. init reads the list, gallery type and pid from intent extras,
 * fills a CardAdapter and sets a page listener that autoplays the video on the newly selected page
 * and records a "slip" motion. CardAdapter picks a card type from the file type, chooses the
 * downloaded file or the remote URL, sizes video cards to the clip's aspect ratio, and wires
 * double-tap, CTA, like, hate, end-page and image taps to click methods inherited from
 * BaseActivity. onClick closes the screen or toggles the music volume.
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

import com.valtevex.adsdk.DownloadVideoManager;
import com.valtevex.adsdk.Interface.DoubleClickListener;
import com.valtevex.adsdk.Interface.OnPageListener;
import com.valtevex.adsdk.R;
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

public class GalleryActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run after super.onCreate, since its findViewById calls need the layout to be
        // in place already.
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public int onCreatView() {
        // Layout resource id for this screen; the landscape variant returns its own layout.
        return R.layout.activity_gallery;
    }

    @Override
    public boolean isGallery() {
        return true;
    }

    private TextView back;


    private void init() {
        recyclerView = (RLoopRecyclerView) findViewById(R.id.recyclerView);
        iv_sound = (ImageView) findViewById(R.id.iv_sound);
        // At start the icon shows sound-off only when the remembered volume is zero or below;
        // otherwise the icon from the layout stays.
        if (currentSound <= 0) {
            iv_sound.setImageResource(R.mipmap.sound_off);
        }
        close = (ImageView) findViewById(R.id.close);
        back = (TextView) findViewById(R.id.back);
        iv_sound.setOnClickListener(this);
        back.setOnClickListener(this);
        close.setOnClickListener(this);

        // Sound and close stay hidden until a video card is double-tapped.
        showSoundAndClose(false);

        // true is passed as needLooper to the looping base adapter.
        CardAdapter adapter = new CardAdapter(true);

        // The extras keys "data", "galleryType" and "pid" must match what the launching code puts
        // in; the list is cast from the serialized extra without a type check.
        adResoucesBeans = (List<AdResoucesBean>) getIntent().getSerializableExtra("data");
        galleryType = (GalleryType) getIntent().getSerializableExtra("galleryType");
        pid = getIntent().getStringExtra("pid");

        // A missing or empty list shows a short toast and finishes the activity.
        if (adResoucesBeans == null || adResoucesBeans.size() <= 0) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
            finish();
        }

        // initHbData fills hbData, whose creatives the video cards read when bound.
        initHbData();

        adapter.setDatas(adResoucesBeans);
        // Horizontal and not reversed, so cards run left to right.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setGallery(true);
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

    /**
     * Looping adapter over adResoucesBeans; view type 0 is a video card and 1 an image card.
     */
    class CardAdapter extends RLoopRecyclerView.LoopAdapter<RecyclerView.ViewHolder> {

        public CardAdapter(boolean needLooper) {
            super(needLooper);
        }

        /**
         * The helper receives the same padding and left-card width constants that the activity
         * declares.
         */
        private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper(mPagePadding, mShowLeftCardWidth);

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = null;
            RecyclerView.ViewHolder holder = null;
            // Any view type other than 0 or 1 leaves view and holder null.
            if (viewType == 0) {
                view = LayoutInflater.from(GalleryActivity.this).inflate(R.layout.view_card_item, viewGroup, false);
                holder = new VideoHolder(view, true, galleryType);
            } else if (viewType == 1) {
                view = LayoutInflater.from(GalleryActivity.this).inflate(R.layout.layout_img, viewGroup, false);
                holder = new ImgHolder(view);
            }
            mCardAdapterHelper.onCreateViewHolder(viewGroup, view);

            return holder;
        }

        @Override
        protected int getLoopItemViewType(int position) {
            // The type is compared ignoring case: "MP4" gives 0, "jpg" gives 1, and any other type
            // also gives 0, so it is shown as a video card.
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
            // The helper works from the looping adapter position and total count, while the data
            // and creatives below are indexed by position.
            mCardAdapterHelper.onBindViewHolder(holder.itemView, loopPosition, getItemCount());
            final AdResoucesBean video = datas.get(position);
            // The iid is reset to the current time on every bind, so a card that is bound again
            // gets a new id; playOrder records the data index.
            video.setIid("" + System.currentTimeMillis());
            video.setPlayOrder(position);

            //播放
            if (holder instanceof VideoHolder) {
                ViewGroup.LayoutParams params = ((VideoHolder) holder).item_container_P.getLayoutParams();
                ViewGroup.LayoutParams params_big = ((VideoHolder) holder).item_container.getLayoutParams();


                // Card width is the screen width minus 25dp on each side; for example 1080px at 3x
                // density gives 1080 - 75 * 2 = 930.
                params.width = screenWidth - DensityUtil.dp2px(GalleryActivity.this, 25) * 2;

                String videoPath;
                // A downloaded clip plays from its local path with a local thumbnail; otherwise
                // the file URL is played directly.
                if (DownloadVideoManager.instance(GalleryActivity.this).isExist(video.getFile())) {
                    videoPath = DownloadVideoManager.instance(GalleryActivity.this).getVideoPathByUrl(video.getFile());
                    //换成本地缩略图
                    ((VideoHolder) holder).klPlayer.thumbImageView.setImageBitmap(DownloadVideoManager.instance(GalleryActivity.this).getBitmap(video.getFile()));


                    // The container is resized only for downloaded clips; a zero height or width
                    // logs an error and leaves the layout sizes unchanged.
                    if (video.getVideoHeight() == 0 || video.getVideoWidth() == 0) {
                        LogUtils.e("视频尺寸异常");
                    } else {
                        if (video.getVideoHeight() == video.getVideoWidth()) {
                            //正方形

                            params_big.width = params.width;
                            params_big.height = params_big.width;


                        } else if (video.getVideoHeight() > video.getVideoWidth()) {
                            //竖屏
                            params_big.width = params.width;
                            // Height keeps the clip's ratio: width 930 with a 1080x1920 clip gives
                            // 930 * 1920 / 1080 = 1653 after integer division.
                            params_big.height = params_big.width * video.getVideoHeight() / video.getVideoWidth();

                        } else {
                            //横屏
                            params_big.width = params.width;
                            params_big.height = params_big.width * video.getVideoHeight() / video.getVideoWidth();

                        }
                    }


                } else {
                    videoPath = video.getFile();
                }


                // When the install URL already exists in the download manager the bean's apkstate
                // is set to 2; the player then gets the creative at the same index from hbData's
                // first impression, so that list needs at least as many creatives as there are
                // data items.
                if (DownloadVideoManager.instance(GalleryActivity.this).isExist(video.getCtabanner().getInstallURL())) {
                    video.setApkstate(2);
                }

                ((VideoHolder) holder).klPlayer.set(video, videoPath, pid, hbData.getImpression().get(0).getCreatives().get(position), galleryType);

                // galleryType must be non-null here because equals is called on it; LAND drops
                // rounded corners, VERTICAL shows the banner, SQUARE gives it a white background
                // with black title text.
                if (galleryType.equals(GalleryType.LAND)){
                    ((VideoHolder) holder).klPlayer.setNeedRoundCorner(false);
                }else if (galleryType.equals(GalleryType.VERTICAL)){
                    ((VideoHolder) holder).banner.setVisibility(View.VISIBLE);
                }else if (galleryType.equals(GalleryType.SQUARE)){
                    ((VideoHolder) holder).banner.setBackgroundColor(Color.WHITE);
                    ((VideoHolder) holder).title.setTextColor(Color.BLACK);
                }

                // ImageLoader.getInstance().displayImage(url, view) loads the banner icon into the head view; it is called the
                // same way for image cards.
                ImageLoader.getInstance().displayImage(video.getCtabanner().getIcon(), ((VideoHolder) holder).head);
                ((VideoHolder) holder).title.setText(video.getCtabanner().getTitle());
                ((VideoHolder) holder).ratingbar.setStar(video.getCtabanner().getRating());

                // The CTA button is found by id inside the card and labelled from the banner's CTA
                // text.
                TextView btn = (TextView) holder.itemView.findViewById(R.id.gallery2_play_now);
                btn.setText(video.getCtabanner().getCta());
                ((VideoHolder) holder).klPlayer.setOnDoubleCliclListener(new DoubleClickListener() {
                    // A double-tap reveals the sound and close controls, then reports an ad click
                    // with the bean.
                    @Override
                    public void onItemDoubleClick(View v) {
                        showSoundAndClose(true);
                        clickAd(GalleryActivity.this, video, null);
                    }
                });

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickCTA(GalleryActivity.this, video, null);
                    }
                });
                ((VideoHolder) holder).klPlayer.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        clickLike(GalleryActivity.this, video, (VideoHolder) holder);
                    }
                });

                ((VideoHolder) holder).klPlayer.hate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The hate button first scrolls half a screen to the right, 540px on a
                        // 1080px screen, then reports the dislike.
                        recyclerView.smoothScrollBy(screenWidth / 2, 0);

                        clickHate(GalleryActivity.this, video, (VideoHolder) holder);
                    }
                });

                // The end-page image opens WebGameActivity with the bean under the "data" extra.
                ImageView endpage = (ImageView) holder.itemView.findViewById(R.id.endpage);

                endpage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(GalleryActivity.this, WebGameActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", video);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });

            } else if (holder instanceof ImgHolder) {

                // Image cards load the file URL into the image view and report taps through
                // clicIMG.
                ImageLoader.getInstance().displayImage(video.getFile(), ((ImgHolder) holder).imageView);

                ((ImgHolder) holder).imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        clicIMG(GalleryActivity.this, video);

                    }
                });

            }


        }
    }

    @Override
    public void onClick(View v) {
        addMotion("click");
        // Both close and back finish the activity; every tap first records a "click" motion.
        if (v.getId() == R.id.close || v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.iv_sound) {

            // The volume is read fresh on each tap, so a change made with the hardware keys
            // toggles correctly. A volume of zero or less jumps to 70 percent of the
            // stream maximum; any other level goes to 0.
            currentSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentSound <= 0) {
                // With a stream maximum of 15 this sets 15 * 70 / 100 = 10.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 70 / 100, AudioManager.FLAG_PLAY_SOUND);
                iv_sound.setImageResource(R.mipmap.sound_on);
            } else {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
                iv_sound.setImageResource(R.mipmap.sound_off);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the controls' space in the layout, so nothing shifts when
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

    /**
     * These values go into CardAdapterHelper when each adapter is built.
     */
    public static final int mShowLeftCardWidth = 15;
    public static final int mPagePadding = 5;
}
