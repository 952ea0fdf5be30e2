/*
 * Base frame for an icon ad. A subclass supplies the layout and click behaviour and calls
 * setPlacementId; once the SDK has prepared the resources, it receives a ready video view through
 * addCustomView. getCustomVideoView stacks a video player, a first-frame cover and a click layer.
 * It wires clicks to clickVideoView plus a click report, and reports an impression when loading
 * finishes. Both reports read the pid field, which setPlacementId fills.
 */
package com.valtevex.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.valtevex.adsdk.Constant;
import com.valtevex.adsdk.DataManager;
import com.valtevex.iconad.widgets.videoplayer.JzIconVideoPlayer;
import com.valtevex.sdk.AdPrepareListener;
import com.valtevex.sdk.AlgorSdk;
import com.valtevex.sdk.bean.AdResoucesBean;
import com.valtevex.sdk.bean.Adsense;

import java.util.List;

public abstract class BaseAdIconView extends FrameLayout{
    Context mContext;
    protected String pid;

    public BaseAdIconView(@NonNull Context context) {
        this(context,null);
    }

    public BaseAdIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public BaseAdIconView(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // initView runs inside the super-constructor chain, before the subclass's own field
        // initializers and constructor body. Fields it assigns that also have initializers are
        // overwritten afterwards, and fields not yet set still hold their default values.
        initView(context);
    }

    protected void setPlacementId(String pid){
        // Stored before prepareAD, so the click and impression reports from views built in the
        // callback carry this id.
        this.pid = pid;
        AlgorSdk.getInstance().prepareAD(mContext, pid, new AdPrepareListener() {
            @Override
            public void onIconPrepareOver(int code, Adsense adsense, List<AdResoucesBean> adResoucesBeans) {
                // On success only the first resource is turned into a video view and passed to
                // addCustomView. On failure a toast is shown and no view is added.
                if(code==Constant.PREPARE_SUCCESS)
                {
                    //成功
                    Toast.makeText(mContext, "ICON广告素材准备成功", Toast.LENGTH_SHORT).show();
                    //创建VideoView
                    addCustomView(getCustomVideoView(mContext,adResoucesBeans.get(0)));
                }else if(code==Constant.PREPARE_FAIL)
                {
                    //失败
                    Toast.makeText(mContext, "ICON广告素材准备失败", Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onPrepareOver(int code, Adsense adsense) {

            }
        });
    }

    public abstract void initView(Context mContext);
    public abstract void clickVideoView();
    public abstract void addCustomView(View view);

    public FrameLayout getCustomVideoView(final Context mContext, final AdResoucesBean adResoucesBean)
    {
        FrameLayout frameLayout_out_root = new FrameLayout(mContext);
        final FrameLayout clickLayer = new FrameLayout(mContext);
        final JzIconVideoPlayer jzIconVideoPlayer = new JzIconVideoPlayer(mContext);
        final FrameLayout framelayout_first_frame = new FrameLayout(mContext);
        // Add order sets the z-order: the player sits at the bottom, the first-frame cover lies
        // over it, and the click layer on top receives every tap.
        frameLayout_out_root.addView(jzIconVideoPlayer);
        frameLayout_out_root.addView(framelayout_first_frame);
        frameLayout_out_root.addView(clickLayer);
        clickLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickVideoView();
                // Unlike IconAd, this reports a click on every tap, after the subclass handler has
                // run.
                DataManager.clk(mContext,adResoucesBean,pid, "");
            }
        });
        if (adResoucesBean.getLocalPath()!=null && !adResoucesBean.getLocalPath().isEmpty())
        {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(adResoucesBean.getLocalPath());
            // getFrameAtTime may return null. In that case the drawable stays null and the cover's
            // background is cleared.
            Bitmap bitmap = mmr.getFrameAtTime();
            Drawable drawable = null;
            if (bitmap!=null)
            {
                drawable =new BitmapDrawable(bitmap);
            }
            framelayout_first_frame.setBackground(drawable);
            try { mmr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            jzIconVideoPlayer.setUp(adResoucesBean.getLocalPath(), "", "");
            //播放结束时显示首帧，加载完成时隐藏首帧并上报展示
            jzIconVideoPlayer.setOnProgressExtendListener(new JzIconVideoPlayer.onProgressExtendListener() {
                @Override
                public void onProgressFinished() {
                    framelayout_first_frame.setVisibility(VISIBLE);
                }

                @Override
                public void onLoadingFinished() {
                    // Every call of onLoadingFinished hides the cover and reports an impression.
                    // There is no once-only flag here as there is in IconAd.
                    framelayout_first_frame.setVisibility(GONE);
                    jzIconVideoPlayer.setVisibility(VISIBLE);
                    DataManager.imp(mContext,adResoucesBean,pid);
                }
            });

        }else
        {
            // Without a local file no frame or video is set up. The returned root still holds the
            // empty player and the click layer, so taps are still handled and reported.
            Toast.makeText(mContext, "local video file is missing", Toast.LENGTH_LONG).show();
        }
        return frameLayout_out_root;
    }
}
