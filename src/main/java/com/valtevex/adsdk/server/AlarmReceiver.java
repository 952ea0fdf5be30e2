package com.valtevex.adsdk.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valtevex.adsdk.Constant;
import com.valtevex.adsdk.DownloadVideoManager;
import com.valtevex.adsdk.zhouyou.http.EasyHttp;
import com.valtevex.sdk.bean.AdResoucesBean;

import org.litepal.crud.DataSupport;

/**
 * Every 30 s (AlgorSdk.startJobAlarm): when no download is running, downloads again the stored ads
 * whose files are not yet downloaded; DownloadVideoManager drops those that keep failing for 30 min.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // With no EasyHttp context nothing can download; the next alarm tries again.
        if (EasyHttp.getContext() == null) {
            return;
        }
        DownloadVideoManager manager = DownloadVideoManager.instance(context);
        // The check is skipped while files are still waiting to download, so two batches never
        // overlap.
        if (!manager.adResoucesBeans_need_download.isEmpty()) {
            return;
        }
        // This reads the ads stored in the LitePal database with state STATE_AD_UNDOWNLOAD.
        manager.checkVideoFiles(DataSupport.where("resouceState = ?", String.valueOf(Constant.STATE_AD_UNDOWNLOAD)).find(AdResoucesBean.class), false);
    }
}
