/*
 * Shows a prepared icon ad for placement "2" in a test layout, or asks the SDK to prepare one when
 * none is ready.
 */
package com.valtevex.adsdk.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.valtevex.adsdk.R;
import com.valtevex.iconad.widgets.AdIconView;
import com.valtevex.sdk.AlgorSdk;
import com.valtevex.sdk.LogUtils;
import com.valtevex.sdk.bean.AdResoucesBean;
import com.valtevex.sdk.bean.IconAd;

import java.util.List;
import java.util.Random;

public class SplashTestActivity extends AppCompatActivity {
    private IconAd iconAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_test);
        // A null result means no ad is ready for placement "2". The else branch then calls
        // PrepareAD instead of showing anything.
        iconAd = AlgorSdk.getPreparedIconAD(this,"2");
        LogUtils.e("AlgorSdk","getPreparedIconAD "+iconAd);

        if(iconAd != null){
            iconAd.onImpression(this);
            List<AdResoucesBean> adResoucesBeans = iconAd.getAdResoucesBeans();
            // size is a random value from 0 to 3. It goes to createIconView and is added to the
            // CTA text, for example "Install:2".
            int size = new Random().nextInt(4);
            AdIconView iconView =  AlgorSdk.getInstance().createIconView(SplashTestActivity.this,"2",adResoucesBeans,size);
            iconView.setCta_text(iconView.getCta_btn_text() +":"+size);

            RelativeLayout root =findViewById(R.id.linearlayout);
            root.addView(iconView,0);
            // The cast works because the view was added to a RelativeLayout. Margins are 100px
            // left and 50px top, the creative is 300x300, and the view is tilted by -30 degrees.
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            params.setMargins(100,50,0,0);
            iconView.setCreativeLayoutParams(300,300);
            iconView.setRotation(-30);
        }else {
            AlgorSdk.PrepareAD(SplashTestActivity.this,"2");
        }
    }
}
