/*
 * Shows a horizontally paging, looping carousel of ad resources passed in the launching Intent,
 * with a video card or an image card for each resource. init() looks up the views, styles the
 * header from DataManager.pausePageConfig, reads the "data", "galleryType" and "pid" extras, and
 * then attaches CardAdapter to the recycler view. When a page is selected, that page's video is
 * auto-played and a "slip" motion is recorded; every click through onClick records "click". The
 * adapter picks a holder by file extension and binds each card's player, banner and handlers,
 * using fields and helpers inherited from BaseActivity such as recyclerView, hbData, screenWidth
 * and galleryType.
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
import android.webkit.WebView;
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

public class GalleryActivity_vertral extends BaseActivity implements View.OnClickListener {
    private TextView back;
    private TextView tv_galler_head;
    private TextView tv_gallery_des;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public int onCreatView() {
        // Supplies the layout resource for the base class to inflate.
        return R.layout.activity_gallery_vertral;
    }

    @Override
    public boolean isGallery() {
        return true;
    }

    private void init(){
        recyclerView = findViewById(R.id.recyclerView);
        iv_sound =      findViewById(R.id.iv_sound);
        // currentSound is read here before any click has set it in this class, so its starting
        // value comes from the base class. At zero or below the icon starts muted; otherwise the
        // layout's own image stays.
        if (currentSound<=0){
            iv_sound.setImageResource(R.mipmap.sound_off);
        }
        tv_galler_head =findViewById(R.id.tv_galler_head);
        tv_gallery_des =findViewById(R.id.tv_gallery_des);
        close =         findViewById(R.id.close);
        back = findViewById(R.id.back);

        if (DataManager.pausePageConfig != null){
            // getTitle() or getSubtitle() may be null, and Color.parseColor throws on a malformed
            // colour string. The catch keeps the page open, and any text already set before the
            // failure stays.
            try {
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
        // The sound and close buttons start INVISIBLE. Only a double click on a video card calls
        // showSoundAndClose(true) to reveal them.
        showSoundAndClose(false);

        CardAdapter adapter = new CardAdapter(true);
        adResoucesBeans = (List<AdResoucesBean>) getIntent().getSerializableExtra("data");
        galleryType = (GalleryType) getIntent().getSerializableExtra("galleryType");
        pid = getIntent().getStringExtra("pid");
        // finish() does not return from init, so the code below still runs with this same list.
        if (adResoucesBeans == null || adResoucesBeans.size() <= 0){
            Toast.makeText(this,"数据异常",Toast.LENGTH_SHORT).show();
            finish();
        }
        // initHbData runs before binding. Each video card reads the creative at its data position
        // from hbData's first impression, so that list needs at least as many entries as
        // adResoucesBeans.
        initHbData();
        adapter.setDatas(adResoucesBeans);

        linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setGallery(true);
        //设置卡片的padding和左卡片显示的大小
        recyclerView.setmPagePadding(mPagePadding, mShowLeftCardWidth);
        //设置卡片滚动位置改变事件，切换时自动播放视频
        recyclerView.setPageChangeListener(new OnPageListener() {
            @Override
            public void onPageSelector(int position) {
                LogUtils.e("onPageSelector"+position);
                // findViewByPosition returns null when the page at that position is not laid out
                // yet, and that null is what autoPlayVideo then receives.
                autoPlayVideo(recyclerView,linearLayoutManager.findViewByPosition(position));
                addMotion("slip");
            }
        });
        recyclerView.setAdapter(adapter);

    }


    /**
     * Both constants feed the recycler view's page padding and the CardAdapterHelper, so card
     * sizing and paging offsets agree.
     */
    public static final int mPagePadding = 10;  //卡片的padding
    public static final int mShowLeftCardWidth = 16;  //左卡片显示的大小


    @Override
    public void onClick(View v) {
        // Recorded for every click this listener handles, including the sound toggle, before the
        // view id is checked.
        addMotion("click");
        if (v.getId()==R.id.close ||
                v.getId()==R.id.back
        ){
            // Closing finishes the activity and then, if a Unity bridge is configured, sends its
            // resume message.
            finish();
            if (DataManager.unityApi!=null){
                sendMessageToUnity(DataManager.unityApi.getResume().getObjName(),
                        DataManager.unityApi.getResume().getMethodName(),
                        DataManager.unityApi.getResume().getParma()
                        );
            }
        }
        else if(v.getId() == R.id.iv_sound){
            // The live volume is read again instead of trusting currentSound, so changes made with
            // hardware keys count. With a maximum index of 15, unmuting sets 15 * 70 / 100 = 10
            // after integer division.
            currentSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentSound <= 0) {
                // setStreamVolume works in the stream's own index range, so 70 is taken as percent
                // of its maximum.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 70 / 100, AudioManager.FLAG_PLAY_SOUND);
                iv_sound.setImageResource(R.mipmap.sound_on);
            } else {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
                iv_sound.setImageResource(R.mipmap.sound_off);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so the hidden buttons keep their layout space and nothing around
     * them shifts.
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



    class CardAdapter extends RLoopRecyclerView.LoopAdapter<RecyclerView.ViewHolder> {

        /**
         * The helper is built with the same padding and left-card width that init passes to
         * setmPagePadding.
         */
        private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper(mPagePadding, mShowLeftCardWidth);

        public CardAdapter(boolean canLoop) {
            super(canLoop);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;

            RecyclerView.ViewHolder holder = null;
            // Only view types 0 (video) and 1 (image) get a holder. getLoopItemViewType returns
            // nothing else, so the null view and holder path is not reached.
            if (viewType == 0) {
                view = LayoutInflater.from(GalleryActivity_vertral.this).inflate(R.layout.view_card_item, parent, false);
                holder = new VideoHolder(view,true,galleryType);
            } else if (viewType == 1) {
                view = LayoutInflater.from(GalleryActivity_vertral.this).inflate(R.layout.layout_img, parent, false);
                holder = new ImgHolder(view);
            }
            mCardAdapterHelper.onCreateViewHolder(parent, view);
            return holder;
        }

        @Override
        protected int getLoopItemViewType(int position) {
            // This indexes the activity's adResoucesBeans, while binding reads the adapter's
            // datas. Both come from the same list through setDatas in init.
            String fileType = FileUtils.getFileType(adResoucesBeans.get(position).getFile());
            // Only "jpg" gives an image card. "mp4" and every other extension, such as "png" or
            // "jpeg", fall through to the video card.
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
            // The helper gets loopPosition and the item count to size and pad each card by its
            // place in the looping list.
            mCardAdapterHelper.onBindViewHolder(holder.itemView, loopPosition, getItemCount());
            // position indexes the data list; loopPosition is the card's place in the looping
            // sequence and is only used for sizing.
            final AdResoucesBean video = datas.get(position);
            // The iid is reset to the current time on every bind, so rebinding the same bean gives
            // it a new value; playOrder keeps the data index.
            video.setIid(String.valueOf(System.currentTimeMillis()));
            video.setPlayOrder(position);
            if (holder instanceof VideoHolder) {
                ViewGroup.LayoutParams layoutParams = ((VideoHolder) holder).item_container_P.getLayoutParams();
                ViewGroup.LayoutParams layoutParamsV = ((VideoHolder) holder).item_container.getLayoutParams();
                // The card is the screen width less 36dp on each side. At screenWidth 1080 and
                // density 3, 36dp is 108px, giving 1080 - 216 = 864.
                layoutParams.width = screenWidth - DensityUtil.dp2px(GalleryActivity_vertral.this, 36.0F) * 2;
                String videoPath;
                if (DownloadVideoManager.instance(GalleryActivity_vertral.this).isExist(video.getFile())) {
                    videoPath = DownloadVideoManager.instance(GalleryActivity_vertral.this).getVideoPathByUrl(video.getFile());
                    ((VideoHolder) holder).klPlayer.thumbImageView.setImageBitmap(DownloadVideoManager.instance(GalleryActivity_vertral.this).getBitmap(video.getFile()));

                    // Aspect sizing only happens for a locally cached video. A zero dimension is
                    // skipped, which also avoids dividing by zero. At width 864, a 1280x720 video
                    // gets 864 * 720 / 1280 = 486 high, and a 720x1280 one gets 864 * 1280 / 720 =
                    // 1536.
                    if (video.getVideoHeight() == 0 || video.getVideoWidth() ==0) {
                        LogUtils.e("视频尺寸异常");
                    }else if (video.getVideoHeight() == video.getVideoWidth()) {

                        layoutParamsV.width = layoutParams.width;
                        layoutParamsV.height = layoutParamsV.width;

                    }else if (video.getVideoHeight() > video.getVideoWidth()) {   //竖视频
                        layoutParamsV.width = layoutParams.width;
                        layoutParamsV.height = layoutParamsV.width* video.getVideoHeight()/video.getVideoWidth();

                    }else { // 横视频
                        layoutParamsV.width = layoutParams.width;
                        layoutParamsV.height = layoutParamsV.width* video.getVideoHeight()/video.getVideoWidth();
                    }
                } else {
                    videoPath = video.getFile();
                }

                // A state of 2 marks an installer that already exists locally for this bean's
                // install URL.
                if (DownloadVideoManager.instance(GalleryActivity_vertral.this).isExist(video.getCtabanner().getInstallURL())){
                    video.setApkstate(2);
                }
                ((VideoHolder) holder).klPlayer.set(video, videoPath, pid,
                        hbData.getImpression().get(0).getCreatives().get(position),
                        galleryType);

                // Card styling depends on the gallery type: LAND turns off rounded corners,
                // VERTICAL shows the banner, and SQUARE sets a white banner with black title text.
                if (galleryType.equals(GalleryType.LAND)){
                    ((VideoHolder) holder).klPlayer.setNeedRoundCorner(false);
                }

                else if (galleryType.equals(GalleryType.VERTICAL)){
                    ((VideoHolder) holder).banner.setVisibility(View.VISIBLE);
                }

                else if (galleryType.equals(GalleryType.SQUARE)){
                    ((VideoHolder) holder).banner.setBackgroundColor(Color.WHITE);
                    ((VideoHolder) holder).title.setTextColor(Color.BLACK);
                }

                // The banner's icon, title, rating and call-to-action label all come from the
                // bean's ctabanner.
                ImageLoader.getInstance().displayImage(video.getCtabanner().getIcon(),((VideoHolder) holder).head);
                ((VideoHolder) holder).title.setText(video.getCtabanner().getTitle());
                ((VideoHolder) holder).ratingbar.setStar(video.getCtabanner().getRating());
                TextView playnow = holder.itemView.findViewById(R.id.gallery_play_now);
                playnow.setText(video.getCtabanner().getCta());
                ((VideoHolder) holder).klPlayer.setOnDoubleCliclListener(new DoubleClickListener() {
                    @Override
                    public void onItemDoubleClick(View v) {
                        // A double click on the player first reveals the sound and close buttons,
                        // then reports an ad click.
                        showSoundAndClose(true);
                        clickAd(GalleryActivity_vertral.this,video,null);
                    }
                });

                playnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickCTA(GalleryActivity_vertral.this,video,null);
                    }
                });

                ((VideoHolder) holder).klPlayer.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickLike(GalleryActivity_vertral.this,video,(VideoHolder) holder);
                    }
                });

                ((VideoHolder) holder).klPlayer.hate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dislike button scrolls the carousel forward by half the screen width
                        // before reporting the dislike.
                        recyclerView.smoothScrollBy(screenWidth / 2, 0);

                        clickHate(GalleryActivity_vertral.this,video,(VideoHolder) holder);
                    }
                });

                // Tapping the end-card web view opens WebGameActivity with the bean under the
                // "data" extra, the same key this activity reads its list from.
                WebView endweb = holder.itemView.findViewById(R.id.endweb);
                endweb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(GalleryActivity_vertral.this, WebGameActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data",video);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });


            } else if (holder instanceof ImgHolder) {  //图片
                // Image cards load the file URL straight into the view, and a tap is reported
                // through clicIMG.
                ImageLoader.getInstance().displayImage(video.getFile(), ((ImgHolder) holder).imageView);
                ((ImgHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicIMG(GalleryActivity_vertral.this,video);
                    }
                });
            }
        }
    }

}
