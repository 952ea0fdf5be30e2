/*
 * Shows a horizontally scrolling, looping carousel of ad resources passed in through the launching
 * Intent, one card per resource, each holding either a video player or a plain image. init reads
 * the header title and subtitle from DataManager.pausePageConfig, wires the sound, back and close
 * buttons, and reads the "data", "galleryType" and "pid" extras. It then calls initHbData, builds
 * the adapter and layout manager, and listens for page changes so the selected card's video is
 * autoplayed. CardAdapter chooses a layout per item by file extension and binds player, banner and
 * click handlers, which pass user actions to base-class methods such as clickAd, clickCTA,
 * clickLike and clickHate. The sound and close buttons start invisible and are revealed by a
 * double-click on a video card.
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

public class GalleryActivity_square extends BaseActivity implements View.OnClickListener {

    /**
     * Both values go to the recycler view through setmPagePadding and to each adapter's
     * CardAdapterHelper, so the scrolling side and the card-sizing side work from the same pair of
     * numbers.
     */
    public static final int mShowLeftCardWidth = 15;
    public static final int mPagePadding = 5;
    private TextView tv_galler_head, tv_gallery_des, back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }



    @Override
    public int onCreatView() {
        return R.layout.activity_gallery_square;
    }

    @Override
    public boolean isGallery() {
        return true;
    }

    private void init(){
        recyclerView = findViewById(R.id.recyclerView);
        iv_sound = findViewById(R.id.iv_sound);
        // The icon is switched to muted only when the stored volume is zero or below; otherwise
        // the image from the layout stays.
        if(currentSound <= 0){
            iv_sound.setImageResource(R.mipmap.sound_off);
        }
        tv_galler_head = findViewById(R.id.tv_galler_head);
        tv_gallery_des = findViewById(R.id.tv_gallery_des);
        close = findViewById(R.id.close);
        back = findViewById(R.id.back);

        // If any title or subtitle field is missing, or Color.parseColor rejects a color string,
        // the exception is caught and logged. Any text or color set before the failure keeps its
        // new value.
        if(DataManager.pausePageConfig != null){
            try{
                tv_galler_head.setText(DataManager.pausePageConfig.getTitle().getContent());
                tv_galler_head.setTextColor(Color.parseColor(DataManager.pausePageConfig.getTitle().getColor()));
                tv_gallery_des.setText(DataManager.pausePageConfig.getSubtitle().getContent());
                tv_gallery_des.setTextColor(Color.parseColor(DataManager.pausePageConfig.getSubtitle().getColor()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        iv_sound.setOnClickListener(this);
        back.setOnClickListener(this);
        close.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the space these buttons take in the layout while they
        // are hidden.
        showSoundAndClose(false);
        CardAdapter adapter = new CardAdapter(true);

        // The unchecked cast relies on the launching Intent having put a serializable List of
        // AdResoucesBean under "data".
        adResoucesBeans = (List<AdResoucesBean>) getIntent().getSerializableExtra("data");
        galleryType = (GalleryType) getIntent().getSerializableExtra("galleryType");
        pid = getIntent().getStringExtra("pid");
        // A null or empty list shows a toast and calls finish().
        if(adResoucesBeans == null || adResoucesBeans.size() <= 0) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
            finish();
        }
        // initHbData runs before the adapter gets its data because binding reads hbData's first
        // impression's creatives by the same index used for adResoucesBeans.
        initHbData();
        adapter.setDatas(adResoucesBeans);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setGallery(true);
        recyclerView.setmPagePadding(mPagePadding, mShowLeftCardWidth);
        // On each page selection, the view at that adapter position is passed to autoPlayVideo and
        // a "slip" motion is recorded.
        recyclerView.setPageChangeListener(new OnPageListener() {
            @Override
            public void onPageSelector(int position) {
                autoPlayVideo(recyclerView, linearLayoutManager.findViewByPosition(position));
                addMotion("slip");
            }
        });

        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Every click on these buttons, including the sound toggle, records a "click" motion
        // before being handled.
        addMotion("click");
        if(v.getId() == R.id.close || v.getId() == R.id.back){
            finish();
            // When a Unity bridge is configured, leaving the page sends its resume message, built
            // from the object name, method name and parameter.
            if(DataManager.unityApi != null) {
                sendMessageToUnity(DataManager.unityApi.getResume().getObjName(),
                        DataManager.unityApi.getResume().getMethodName(),
                        DataManager.unityApi.getResume().getParma());
            }
        }else if(v.getId() == R.id.iv_sound){
            // The volume is read fresh from the AudioManager, so a change made outside this screen
            // decides which way the toggle goes.
            currentSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if(currentSound <= 0){
                // Unmuting sets 70 percent of the maximum with integer division: a maximum of 15
                // gives 15 * 70 / 100 = 10.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 70 / 100, AudioManager.FLAG_PLAY_SOUND);
                iv_sound.setImageResource(R.mipmap.sound_on);
            }else {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
                iv_sound.setImageResource(R.mipmap.sound_off);
            }
        }
    }

    private void showSoundAndClose(boolean show){
        if(show){
            iv_sound.setVisibility(View.VISIBLE);
            close.setVisibility(View.VISIBLE);
        }else {
            iv_sound.setVisibility(View.INVISIBLE);
            close.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Looping adapter in which each bind gets both a data index and a loop position; the data list
     * comes from adResoucesBeans through setDatas.
     */
    class CardAdapter extends RLoopRecyclerView.LoopAdapter<RecyclerView.ViewHolder> {
        private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper(mPagePadding, mShowLeftCardWidth);

        public CardAdapter(boolean looper) {
            super(looper);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = null;
            RecyclerView.ViewHolder holder = null;
            // getLoopItemViewType only returns 0 or 1, so one of these two branches runs for every
            // holder created.
            if(viewType == 0) {
                view = LayoutInflater.from(GalleryActivity_square.this).inflate(R.layout.view_card_item_land, viewGroup, false);
                holder = new VideoHolder(view, true, galleryType);
            }else if(viewType == 1){
                view = LayoutInflater.from(GalleryActivity_square.this).inflate(R.layout.layout_img, viewGroup, false);
                holder = new ImgHolder(view);
            }

            // The helper adjusts each new card view with the shared padding before the holder is
            // returned.
            mCardAdapterHelper.onCreateViewHolder(viewGroup, view);
            return holder;
        }

        @Override
        protected int getLoopItemViewType(int position) {
            // The extension decides the card kind: "mp4" gives a video card, "jpg" gives an image
            // card, and any other extension, such as "png", falls back to a video card.
            String fileType = FileUtils.getFileType(adResoucesBeans.get(position).getFile());
            if(fileType.equalsIgnoreCase("mp4")){
                return 0;
            }else if(fileType.equalsIgnoreCase("jpg")){
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindLoopViewHolder(RecyclerView.ViewHolder holder, int position, int loopPosition) {
            // The helper is given the loop position and the total item count, while the data is
            // taken from datas by the plain position.
            mCardAdapterHelper.onBindViewHolder(holder.itemView, loopPosition, getItemCount());
            final AdResoucesBean video = datas.get(position);//position是当前下标,要自定义取出数据源里面的相应的值
            // Each bind stamps a fresh millisecond id, so rebinding the same item after scrolling
            // gives it a new iid; playOrder records its data index.
            video.setIid(String.valueOf(System.currentTimeMillis()));
            video.setPlayOrder(position);
            if (holder instanceof VideoHolder) {
                ViewGroup.LayoutParams pLayoutParams = ((VideoHolder) holder).item_container_P.getLayoutParams();
                ViewGroup.LayoutParams containerLayoutParams = ((VideoHolder) holder).item_container.getLayoutParams();
                // The card is screen width minus 25dp on each side; if dp2px returns 75 on a
                // 1080-pixel screen, that is 1080 - 150 = 930.
                pLayoutParams.width = screenWidth - DensityUtil.dp2px(GalleryActivity_square.this, 25) * 2;
                String source = null;
                // A downloaded copy is played from its local path, with its cached bitmap as the
                // thumbnail. Otherwise the remote URL from getFile is passed straight to the
                // player and the container keeps its size.
                if (DownloadVideoManager.instance(GalleryActivity_square.this).isExist(video.getFile())) {
                    source = DownloadVideoManager.instance(GalleryActivity_square.this).getVideoPathByUrl(video.getFile());
                    ((VideoHolder) holder).klPlayer.thumbImageView.setImageBitmap(DownloadVideoManager.instance(GalleryActivity_square.this).getBitmap(video.getFile()));
                    // Traced: a 1280x720 video takes the first branch and gets a 930x930
                    // container. A 720x720 video takes the last branch, 930 * 720 / 720 = 930, so
                    // it is square too.
                    if (video.getVideoHeight() != 0 && video.getVideoWidth() != 0) {
                        if (video.getVideoHeight() != video.getVideoWidth()) {
                            containerLayoutParams.width = pLayoutParams.width;
                            containerLayoutParams.height = containerLayoutParams.width;
                        } else if (video.getVideoHeight() > video.getVideoWidth()) {
                            containerLayoutParams.width = pLayoutParams.width;
                            containerLayoutParams.height = containerLayoutParams.width * video.getVideoHeight() / video.getVideoWidth();

                        } else {
                            containerLayoutParams.width = pLayoutParams.width;
                            containerLayoutParams.height = containerLayoutParams.width * video.getVideoHeight() / video.getVideoWidth();
                        }
                    }else {
                        // A zero width or height only logs and leaves the container at its layout
                        // size.
                        LogUtils.e("视频尺寸异常");
                    }
                } else {
                    source = video.getFile();
                }
                // A file already present for the banner's install URL sets the apk state to 2
                // before the player receives the bean.
                if(DownloadVideoManager.instance(GalleryActivity_square.this).isExist(video.getCtabanner().getInstallURL())){
                    video.setApkstate(2);
                }
                ((VideoHolder) holder).klPlayer.set(video, source, pid, hbData.getImpression().get(0).getCreatives().get(position), galleryType);

                // Styling follows the gallery type from the Intent: land drops rounded corners,
                // vertical shows the banner, and square gives the banner a white background with
                // black title text.
                if(galleryType.equals(GalleryType.LAND)){
                    ((VideoHolder) holder).klPlayer.setNeedRoundCorner(false);
                }else if (galleryType.equals(GalleryType.VERTICAL)){
                    ((VideoHolder) holder).banner.setVisibility(View.VISIBLE);
                }else if (galleryType.equals(GalleryType.SQUARE)){
                    ((VideoHolder) holder).banner.setBackgroundColor(Color.WHITE);
                    ((VideoHolder) holder).title.setTextColor(Color.BLACK);
                }
                // Icon, title, rating and call-to-action text all come from the resource's
                // ctabanner.
                ImageLoader.getInstance().displayImage(video.getCtabanner().getIcon(), ((VideoHolder) holder).head);
                ((VideoHolder) holder).title.setText(video.getCtabanner().getTitle());
                ((VideoHolder) holder).ratingbar.setStar(video.getCtabanner().getRating());
                TextView cta = holder.itemView.findViewById(R.id.gallery2_play_now);
                cta.setText(video.getCtabanner().getCta());
                ((VideoHolder) holder).klPlayer.setOnDoubleCliclListener(new DoubleClickListener() {
                    // A double-click reveals the sound and close buttons, then reports an ad click
                    // for this resource.
                    @Override
                    public void onItemDoubleClick(View v) {
                        showSoundAndClose(true);
                        clickAd(GalleryActivity_square.this, video, null);
                    }
                });
                cta.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickCTA(GalleryActivity_square.this, video, null);
                    }
                });
                ((VideoHolder) holder).klPlayer.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickLike(GalleryActivity_square.this, video, (VideoHolder) holder);
                    }
                });
                ((VideoHolder) holder).klPlayer.hate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disliking scrolls the list half a screen width to the right before
                        // clickHate handles the item.
                        recyclerView.smoothScrollBy(screenWidth / 2, 0);
                        clickHate(GalleryActivity_square.this, video, (VideoHolder) holder);
                    }
                });

                ImageView endpage = holder.itemView.findViewById(R.id.endpage);
                endpage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The end-page image opens WebGameActivity, passing this resource as the
                        // serializable "data" extra.
                        Intent intent = new Intent();
                        intent.setClass(GalleryActivity_square.this, WebGameActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", video);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }else  if (holder instanceof ImgHolder) {
                // For image cards, getFile is loaded as the image URL and a tap is passed to
                // clicIMG with the same bean.
                ImageLoader.getInstance().displayImage(video.getFile(), ((ImgHolder) holder).imageView);
                ((ImgHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicIMG(GalleryActivity_square.this, video);
                    }
                });

            }
        }
    }




}
