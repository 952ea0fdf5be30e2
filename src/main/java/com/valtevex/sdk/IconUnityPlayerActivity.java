/*
 * Lays a splash layout over the Unity view when the activity is created, starts the ad SDK, and
 * adds a rotated icon to the layout's icon container if an icon ad is ready for the placement.
 * HideSplash can be called later from any thread; it removes the overlay on the main thread and
 * clears the shared view field.
 */
package com.valtevex.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.valtevex.adsdk.R;
import com.valtevex.iconad.widgets.AdIconView;
import com.valtevex.sdk.bean.AdResoucesBean;
import com.valtevex.sdk.bean.IconAd;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

public class IconUnityPlayerActivity extends UnityPlayerActivity  {
    /**
     * Set to null once the overlay is removed, so any later HideSplash run skips removal.
     */
    private View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LogUtils.e("AlgorSDK","onCreate Splash");
        super.onCreate(savedInstanceState);
        LayoutInflater inflater= LayoutInflater.from(this);
        // The layout is looked up by name at runtime; getIdentifier returns 0 when no such layout
        // exists.
        view = inflater.inflate(this.getResources().getIdentifier("icon_splash", "layout" ,this.getPackageName()),null);
        mUnityPlayer.addView(view);
        String appkey = "YOUR_APP_KEY";
        String appSecret = "YOUR_APP_SECRET";
        String checkNet = "4";
        String placementId = "6";
        InitAndShowSplash(appkey, appSecret, checkNet, placementId);
    }


    public void InitAndShowSplash(String appkey, String appSecret, String checkNet, String placementId) {
        LogUtils.e("AlgorSDK","InitAndShowSplash");
        AlgorSdk.Init(this, appkey, appSecret);
        // Any non-empty checkNet enables the icon lookup; its value is otherwise unused here.
        if (checkNet != null && !checkNet.isEmpty()) {
            IconAd iconAd = AlgorSdk.getPreparedIconAD(this, placementId);
            // With no prepared ad, the splash stays up without an icon.
            if (iconAd != null) {
                List<AdResoucesBean> adResoucesBeans = iconAd.getAdResoucesBeans();
                //AdIconView为显示ICON的view
                AdIconView adIconView= AlgorSdk.getInstance().createIconView(this,placementId,adResoucesBeans,1);
                View mIconView=this.view.findViewById(R.id.iconview);
                if (mIconView!= null) {
                    //将ICON的view加到Icon layout中
                    RelativeLayout mIconLayout = (RelativeLayout)mIconView;
                    // Index 0 places the icon beneath the container's other children in drawing
                    // order.
                    mIconLayout.addView(adIconView,0);
                    RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) adIconView.getLayoutParams();
                    // Offsets the icon 100 pixels from the left and 50 from the top.
                    iconLayoutParams.setMargins(100,50,0,0);
                    adIconView.setCreativeLayoutParams(300,300);
                    // Negative rotation tilts the icon 30 degrees counterclockwise.
                    adIconView.setRotation(-30);
                }
                LogUtils.e("AlgorSDK","addView Splash");
            }
        }
    }

    public void HideSplash() {
        LogUtils.e("AlgorSDK","HideSplash");
        // Posting to the main looper keeps the view removal on the UI thread whatever thread calls
        // this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("AlgorSDK","HideSplash run");
                if(view!=null) {
                    mUnityPlayer.removeView(view);
                    view = null;
                }
            }
        });
    }

}
