/*
 * Holds one ad creative's metadata as a LitePal record. Extending DataSupport lets instances be
 * saved and queried as database rows, and Serializable lets them be serialized. Fields are plain
 * values with getters and setters and no checks of their own. Other classes drive the state:
 * IconAd bumps playTime on the first bean and writes it back to every row sharing its cid, and
 * BaseAdIconView plays the video found at localPath.
 */
package com.valtevex.sdk.bean;

import com.valtevex.adsdk.modul.CtabannerBean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class AdResoucesBean extends DataSupport implements Serializable {
    private String appid;//所属appid
    private String jstag;
    private String adType;//Interstitial原生插屏，Icon原生图标
    private String file;//广告的视频或图片地址
    /**
     * Path of the creative on the device. BaseAdIconView treats null or empty as a missing file
     * and shows a toast instead of setting up playback. Otherwise it hands this path to
     * MediaMetadataRetriever and to the video player.
     */
    private String localPath;
    private String maincid;//投放广告外键
    private int resouceState;//资源状态

    private CtabannerBean ctabanner;//广告信息实体
    private int apkstate;//是否下载APK才能访问资源
    /**
     * Key used when the impression count is written back. The update matches the cid column, so
     * every stored row with the same cid receives the new playtime, not only the row behind this
     * object.
     */
    private String cid;//单次投放标识
    private String iid;//图标广告后台id
    /**
     * Starts at 0 on a new object. IconAd.onImpression raises it by one at most once per IconAd
     * and stores it in the playtime column.
     */
    private int playTime;//播放次数
    private int videoWidth;//资源的宽
    private int videoHeight;//资源的高
    private int weight;//广告权重
    private String tagname;//tag标识
    /**
     * The array and the joined string in assistant_ have independent setters and nothing here
     * keeps them in step, so whoever changes one must update the other before saving.
     */
    private long[] assistant; //交叉推广广告的id
    private String assistant_;//拼接交叉推广的广告id，这个用来存储到数据库用
    private int orientation;//插屏方向 横屏还是竖屏
    private boolean like;//最后一集
    private String endpage;//结束页的网址

    private long time;//存储当前时间
    private int playOrder;//播放顺序
    private int downLevel;//下载顺序

    public int getDownLevel() {
        return downLevel;
    }

    public void setDownLevel(int downLevel) {
        this.downLevel = downLevel;
    }

    public int getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(int playOrder) {
        this.playOrder = playOrder;
    }

    public String getJstag() {
        return jstag;
    }

    public void setJstag(String jstag) {
        this.jstag = jstag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getMaincid() {
        return maincid;
    }

    public void setMaincid(String maincid) {
        this.maincid = maincid;
    }

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getResouceState() {
        return resouceState;
    }

    public void setResouceState(int resouceState) {
        this.resouceState = resouceState;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getApkstate() {
        return apkstate;
    }

    public void setApkstate(int apkstate) {
        this.apkstate = apkstate;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public CtabannerBean getCtabanner() {
        return ctabanner;
    }

    public void setCtabanner(CtabannerBean ctabanner) {
        this.ctabanner = ctabanner;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public long[] getAssistant() {
        return assistant;
    }

    public void setAssistant(long[] assistant) {
        this.assistant = assistant;
    }

    public String getAssistant_() {
        return assistant_;
    }

    public void setAssistant_(String assistant_) {
        this.assistant_ = assistant_;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getEndpage() {
        return endpage;
    }

    public void setEndpage(String endpage) {
        this.endpage = endpage;
    }
}
