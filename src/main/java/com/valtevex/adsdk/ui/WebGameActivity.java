/*
 * Shows a full-screen WebView that runs a downloaded "playable" ad linked to the ad passed in
 * under "data". The page only loads when that ad has an end page and an assistant naming exactly
 * one local ad id, and that ad is downloaded and has a JS tag. Its file is unzipped into a "cash/"
 * folder that serves as the page's base URL, and the folder is deleted again in onDestroy.
 */
package com.valtevex.adsdk.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valtevex.adsdk.Constant;
import com.valtevex.adsdk.DataManager;
import com.valtevex.adsdk.DownloadVideoManager;
import com.valtevex.adsdk.R;
import com.valtevex.adsdk.Utils.FileUtils;
import com.valtevex.adsdk.zhouyou.http.EasyHttp;
import com.valtevex.sdk.bean.AdResoucesBean;

public class WebGameActivity extends AppCompatActivity {
    private WebView webview;
    private ImageView back;
    private AdResoucesBean adResoucesBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_game);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);//隐藏状态栏
        adResoucesBean = (AdResoucesBean) getIntent().getSerializableExtra("data");
        webview = (WebView) findViewById(R.id.webview);
        back = (ImageView) findViewById(R.id.back);
        // File access is allowed so the page can read the unzipped files, while file URLs get no
        // access to other files or origins.
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        if (null != adResoucesBean && null != adResoucesBean.getEndpage() && null != adResoucesBean.getAssistant_()) {
            String[] cids = DataManager.getCidsFromAssistant(adResoucesBean.getAssistant_());
            // Anything other than exactly one linked id leaves the page blank.
            if (null != cids && cids.length == 1) {
                AdResoucesBean linkAd = DataManager.getLocalAdByCid(cids[0]);
                if (null != linkAd && linkAd.getAdType().equals("playable") && linkAd.getResouceState() == Constant.STATE_AD_DOWNLOAD && null != linkAd.getJstag()) {
                    FileUtils.upZipFile(DownloadVideoManager.instance(EasyHttp.getContext()).LOCAL_PATH + DownloadVideoManager.instance(EasyHttp.getContext()).getVideoNameByUrl(linkAd.getFile()), DownloadVideoManager.instance(EasyHttp.getContext()).LOCAL_PATH + "cash/");
                    // Using the unzip folder as the base URL lets relative paths in the JS tag's
                    // HTML resolve to the unzipped files.
                    String baseUrl = "file:///" + DownloadVideoManager.instance(EasyHttp.getContext()).LOCAL_PATH + "cash/";
                    webview.loadDataWithBaseURL(baseUrl, linkAd.getJstag(), "text/html", "UTF-8", null);
                }
            }
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webview.destroy();
        // Deleting the folder after the WebView is destroyed means the next playable is unzipped
        // fresh.
        FileUtils.deleteDir(DownloadVideoManager.instance(this).LOCAL_PATH + "cash");
    }
}
