/*
 * Wraps one prepared icon ad for the host app and turns its lifecycle events into SDK actions. The
 * imp and clk flags make the impression report and the click report each happen at most once per
 * IconAd. The interstitial handoff and install requests go to AlgorSdk on every call. Counting and
 * reporting use only the first AdResoucesBean in the list.
 */
package com.valtevex.sdk.bean;

import android.content.ContentValues;
import android.content.Context;

import com.valtevex.adsdk.DataManager;
import com.valtevex.sdk.AlgorSdk;
import com.valtevex.sdk.LogUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

public class IconAd {
    private String pid;
    private String cid;
    private String videoLocalPath;
    private String title;
    private String CTAText;
    private List<AdResoucesBean> adResoucesBeans;


    /**
     * 是否已经上报了展示
     */
    private boolean imp;

    /**
     * 是否已经产生了点击行为
     */
    private boolean clk;

    public List<AdResoucesBean> getAdResoucesBeans() {
        return adResoucesBeans;
    }

    public void setAdResoucesBeans(List<AdResoucesBean> adResoucesBeans) {
        this.adResoucesBeans = adResoucesBeans;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCTAText() {
        return CTAText;
    }

    public void setCTAText(String CTAText) {
        this.CTAText = CTAText;
    }

    public void onImpression(Context context){
        // A null list, an empty list or a null first element is logged and ignored. The imp flag
        // stays false, so a later call can still count the impression.
        if(adResoucesBeans ==null || adResoucesBeans.isEmpty() || adResoucesBeans.get(0) ==null){
            LogUtils.e("AlgorSDK","播放次数+1异常");
            return;
        }
        if(!imp){
            //播放次数+1，并保存到数据库的playtime字段
            adResoucesBeans.get(0).setPlayTime(adResoucesBeans.get(0).getPlayTime()+1);
            ContentValues values=new ContentValues();
            values.put("playtime",adResoucesBeans.get(0).getPlayTime());
            // Writes the new count to every AdResoucesBean row whose cid equals this bean's cid.
            // The in-memory bean was incremented first, so a count of 3 leaves both the object and
            // the matching rows holding 4.
            DataSupport.updateAll(AdResoucesBean.class,values,"cid = ?",String.valueOf(adResoucesBeans.get(0).getCid()));
            DataManager.dealLocalIgid();
            DataManager.imp(context,adResoucesBeans.get(0), pid);
            imp = true;
        }
        LogUtils.e("AlgorSDK",adResoucesBeans.get(0).getCid()+"播放次数+1 ",adResoucesBeans.get(0).getPlayTime());

    }

    public void onClick(Context context){
        if(adResoucesBeans ==null || adResoucesBeans.isEmpty()){
            return;
        }
        AlgorSdk.getInstance().clickToInterstitial(context,pid,adResoucesBeans);
        //点击上报
        if(!clk){
            // The click report is sent only on the first click on this IconAd. It comes after the
            // interstitial handoff above, which runs on every click.
            DataManager.clk(context,adResoucesBeans.get(0),pid,"");
            clk = true;
        }
    }

    public void onInstall(Context context){
        AlgorSdk.getInstance().installIconAd(context, this);
    }
}
