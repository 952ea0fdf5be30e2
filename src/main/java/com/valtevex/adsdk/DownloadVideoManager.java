/*
 * Runs one download queue of ad resource files into a folder in app-specific external storage,
 * naming each file after its own URL. checkVideoFiles compares a resource list with what is on
 * disk and in the database, queues what is missing, reorders it by priority and starts the head
 * download only when nothing is already running. Each download is retried once. On completion the
 * manager acts as its own listener: onSuccess records the state and video size, saves the bean and
 * tries to finish the first pending prepare task in AlgorSdk. dealDownloaded then drops the head
 * and starts the next, and when the queue is empty it fails every prepare task still waiting.
 * Non-playable downloads also get a first-frame JPEG thumbnail in an algorImage subfolder.
 */
package com.valtevex.adsdk;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.valtevex.adsdk.Interface.VideoDowloadStateListener;
import com.valtevex.adsdk.modul.PrepareTask;
import com.valtevex.adsdk.zhouyou.http.EasyHttp;
import com.valtevex.adsdk.zhouyou.http.callback.DownloadProgressCallBack;
import com.valtevex.adsdk.zhouyou.http.exception.ApiException;
import com.valtevex.adsdk.zhouyou.http.utils.HttpLog;
import com.valtevex.sdk.AlgorSdk;
import com.valtevex.sdk.LogUtils;
import com.valtevex.sdk.bean.AdResoucesBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Extends the listener type so that downloadVideo can be given this object and send its
 * completions to onSuccess below.
 */
public class DownloadVideoManager extends VideoDowloadStateListener {

    private static DownloadVideoManager downloadVideoManager;

    /**
     * Static and set by the constructor. onSuccess uses it for the DataManager queries, so the
     * context from the first instance call is the one kept.
     */
    private static Context mContext;

    /**
     * The folder ends in a slash, so file names from getVideoNameByUrl are appended to it
     * directly.
     */
    public String LOCAL_PATH = "";

    /**
     * The download queue. While it is not empty, index 0 is the file being downloaded.
     * dealDownloaded is the only place that removes entries, one for each finished or abandoned
     * download.
     */
    public List<AdResoucesBean> adResoucesBeans_need_download = new ArrayList<>();

    /**
     * Builds the instance on the first call only. Later calls return it and ignore their context.
     */
    public static DownloadVideoManager instance(Context context) {
        if (downloadVideoManager == null) {
            synchronized (DownloadVideoManager.class) {
                downloadVideoManager = new DownloadVideoManager(context);
            }
        }
        return downloadVideoManager;
    }

    private DownloadVideoManager(Context context) {
        this.mContext = context;
        // Gives the app's external files directory plus "/algorad/", which every download,
        // existence check and thumbnail path below is built on.
        LOCAL_PATH = context.getExternalFilesDir(null).getPath() + "/algorad/";
        LogUtils.i("AlgorSdk", "LOCAL_PATH: ", LOCAL_PATH);
    }

    /**
     * 检查本地视频文件
     *
     * @param adResoucesBeans
     * @param isDownloadFirstOnly 为true时只添加第一个未下载的文件
     */
    public void checkVideoFiles(List<AdResoucesBean> adResoucesBeans, boolean isDownloadFirstOnly) {
        if (adResoucesBeans != null && adResoucesBeans.size() > 0) {
            // Read before anything is added. An empty queue means no download is in flight, so
            // this call must start one itself.
            boolean idle = adResoucesBeans_need_download.isEmpty();
            LogUtils.i("\u68c0\u67e5\u672c\u5730\u662f\u5426\u5df2\u6709\u4e0b\u8f7d\u597d\u7684\u89c6\u9891\u6587\u4ef6" + adResoucesBeans_need_download.size() + "/" + adResoucesBeans.size());
            //如果下载任务已经存在则剔除一次，避免环可导致的重复添加任务
            if (adResoucesBeans_need_download.size() > 0) {
                for (int i = 0; i < adResoucesBeans_need_download.size(); i++) {
                    for (int j = 0; j < adResoucesBeans.size(); j++) {
                        if (TextUtils.equals(adResoucesBeans.get(j).getCid(), adResoucesBeans_need_download.get(i).getCid())) {
                            LogUtils.e("\u4e0b\u8f7d\u4efb\u52a1\u5df2\u5b58\u5728" + adResoucesBeans_need_download.get(i).getFile() + "\u4e0d\u518d\u6dfb\u52a0");
                            adResoucesBeans.remove(j);
                            j--;
                        }
                    }
                }
            }
            // There are three cases. If the file is present and marked downloaded, it is skipped.
            // If it is present but not marked, it is deleted and queued again. If it is missing,
            // it is queued, and a stale downloaded mark is first reset in memory and in the
            // database. With isDownloadFirstOnly, the loop stops after the first missing file.
            for (int i = 0; i < adResoucesBeans.size(); i++) {
                if (isExist(adResoucesBeans.get(i).getFile())) {
                    //已有下载好的
                    if (adResoucesBeans.get(i).getResouceState() == Constant.STATE_AD_DOWNLOAD) {
                        LogUtils.i(adResoucesBeans.get(i).getFile() + "\u5df2\u4e0b\u8f7d");
                    } else {//本地存在已下载文件但数据库未更新，可能异常，按未下载处理并删除文件
                        delectFile(adResoucesBeans.get(i).getFile());
                        LogUtils.i("\u9519\u8bef\u6587\u4ef6" + adResoucesBeans.get(i).getFile() + "\u5df2\u88ab\u5220\u9664");
                        adResoucesBeans_need_download.add(adResoucesBeans.get(i));
                        LogUtils.i("\u6dfb\u52a0\u4e0b\u8f7d\u4efb\u52a1" + adResoucesBeans.get(i).getFile());
                    }
                } else {
                    if (adResoucesBeans.get(i).getResouceState() == Constant.STATE_AD_DOWNLOAD) {
                        adResoucesBeans.get(i).setResouceState(Constant.STATE_AD_UNDOWNLOAD);
                        ContentValues values = new ContentValues();
                        values.put("resouceState", Constant.STATE_AD_UNDOWNLOAD);
                        // Resets the stored state of every row with this cid, so later reads of
                        // the database no longer treat the missing file as downloaded.
                        DataSupport.updateAll(AdResoucesBean.class, values, "cid = ?", String.valueOf(adResoucesBeans.get(i).getCid()));
                    }
                    //没有下载好的文件
                    adResoucesBeans_need_download.add(adResoucesBeans.get(i));
                    LogUtils.i("\u6dfb\u52a0\u4e0b\u8f7d\u4efb\u52a1" + adResoucesBeans.get(i).getFile());
                    if (isDownloadFirstOnly) {//只需下载第一个时添加后跳出循环
                        break;
                    }
                }
            }
            if (adResoucesBeans_need_download != null && adResoucesBeans_need_download.size() > 0) {
                if (!isDownloadFirstOnly) {
                    //计算素材的优先级
                    downIconFirst(idle ? adResoucesBeans_need_download : adResoucesBeans_need_download.subList(1, adResoucesBeans_need_download.size()));
                }
                LogUtils.i("\u672c\u5730--------\u6709\u672a\u4e0b\u8f7d\u7684\u89c6\u9891\u6587\u4ef6------" + adResoucesBeans_need_download.size());
                //开始下载第一个
                if (idle) downloadVideo(adResoucesBeans_need_download.get(0), this);
            } else {
                LogUtils.i("\u672c\u5730---------\u6ca1\u6709\u672a\u4e0b\u8f7d\u7684\u89c6\u9891\u6587\u4ef6");
            }
        }

    }

    /**
     * 图标素材和附属素材优先下载
     *
     * @param adResoucesBeans
     */
    private void downIconFirst(List<AdResoucesBean> adResoucesBeans) {
        // Every icon entry is raised to HIGH, and so is every entry in the same list whose cid
        // appears in that icon's assistant cids. Entries that are not raised keep the level they
        // already had.
        for (int i = 0; i < adResoucesBeans.size(); i++) {
            if (adResoucesBeans.get(i).getAdType().equals(Constant.TYPE_AD_ICON)) {
                adResoucesBeans.get(i).setDownLevel(Constant.DOWNLOAD_LEVEL_HIGH);
                String[] cids = DataManager.getCidsFromAssistant(adResoucesBeans.get(i).getAssistant_());
                for (int j = 0; j < adResoucesBeans.size(); j++) {
                    if (hasCid(cids, adResoucesBeans.get(j).getCid())) {
                        adResoucesBeans.get(j).setDownLevel(Constant.DOWNLOAD_LEVEL_HIGH);
                    }
                }
            }
        }
        // The comparator orders by descending level. Collections.sort is stable, so levels
        // [1,2,1,2] over items [a,b,c,d] become [b,d,a,c], and equal levels keep their queue
        // order.
        Collections.sort(adResoucesBeans, new Comparator<AdResoucesBean>() {
            @Override
            public int compare(AdResoucesBean o1, AdResoucesBean o2) {
                if (o1.getDownLevel() > o2.getDownLevel()) {
                    return -1;
                } else if (o1.getDownLevel() == o2.getDownLevel()) {
                    return 0;
                } else return 1;
            }
        });
    }

    //判断数组中是否包含指定的cid
    public static boolean hasCid(String[] arr, String targetValue) {
        // A linear search over the array. The cid is compared with equals, so a null target
        // matches only a null element.
        return Arrays.asList(arr).contains(targetValue);
    }

    /**
     * 根据URL获取文件名
     *
     * @param url
     * @return
     */
    public String getVideoNameByUrl(String url) {
        if (url == null) return null;
        url = url.replaceAll(":", "");
        url = url.replaceAll("//", "");
        url = url.replaceAll("/", "");
        return url;
    }

    /**
     * 根据URL获取本地路径
     *
     * @param url
     * @return
     */
    public String getVideoPathByUrl(String url) {
        // With a null URL the concatenation ends in the text "null".
        return LOCAL_PATH + getVideoNameByUrl(url);
    }

    /**
     * 判断文件是否存在
     *
     * @param url
     * @return
     */
    public boolean isExist(String url) {
        // Takes the resource URL, not a path, and checks the name the downloader saves under.
        File file = new File(getVideoPathByUrl(url));
        return file.exists();
    }

    /**
     * 删除文件
     *
     * @param url
     */
    public void delectFile(String url) {
        File file = new File(getVideoPathByUrl(url));
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * One counter is shared by all downloads on this instance and is set back to zero only when a
     * download gives up. With maxReTryNum at 1, the first error brings it to 1 and the file is
     * retried. A second error brings it to 2, so the download gives up.
     */
    int reTryNum = 0;
    int maxReTryNum = 1;//最大重试次数

    /**
     * 下载视频
     *
     * @param adResoucesBean
     * @param downloadStateListener
     */
    private void downloadVideo(final AdResoucesBean adResoucesBean, final VideoDowloadStateListener downloadStateListener) {
        // The name is the one from getVideoNameByUrl, so the file lands exactly where isExist and
        // getVideoPathByUrl look for it later.
        EasyHttp.downLoad(adResoucesBean.getFile())
                .savePath(LOCAL_PATH)
                .saveName(getVideoNameByUrl(adResoucesBean.getFile()))//不设置默认名字是时间戳生成的
                .execute(new DownloadProgressCallBack<String>() {

                    @Override
                    public void onStart() {
                        LogUtils.d(adResoucesBean.getFile() + "\u5f00\u59cb\u4e0b\u8f7d");
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.e(adResoucesBean.getFile() + "\u4e0b\u8f7d\u5f02\u5e38:");
                        e.printStackTrace();
                        DataManager.upLog(e);
                        reTryNum++;
                        if (reTryNum <= maxReTryNum) {
                            downloadVideo(adResoucesBean, downloadStateListener);
                        } else {
                            reTryNum = 0;
                            // The resource's time is compared with the current epoch milliseconds.
                            // Only when it is more than 1,800,000 ms (30 minutes) old are the
                            // local file and its database record removed. Younger failures stay,
                            // so a later checkVideoFiles call can queue them again.
                            if (System.currentTimeMillis() - adResoucesBean.getTime() > 30 * 60 * 1000) {
                                delectFile(adResoucesBean.getFile());
                                DataManager.delResoucesByFile(adResoucesBean.getFile());
                                LogUtils.d("30\u5206\u949f\u5185\u4e00\u76f4\u4e0b\u8f7d\u5931\u8d25\u5220\u9664\u672c\u5730\u6587\u4ef6\u548c\u6570\u636e\u5e93\u8bb0\u5f55");
                            }
                            // Null makes dealDownloaded remove index 0. That is this bean, because
                            // downloads are only ever started on the queue head.
                            dealDownloaded(null);//下载失败则移出队首并继续下一个
                        }
                    }

                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        // The percentage is whole-number division, so for example 512 bytes of
                        // 2048 gives 25.
                        int progress = (int) (bytesRead * 100 / contentLength);
                        HttpLog.v(progress + "% ");

                    }

                    @Override
                    public void onComplete(String path) throws IOException {
                        LogUtils.d("onComplete--------\u4e0b\u8f7d\u5b8c\u6210");
                        // For non-playable resources, the sync frame nearest time 0 is saved as a
                        // thumbnail. Any failure here is only logged, and the listener is still
                        // told the download succeeded.
                        if (!adResoucesBean.getAdType().equals(Constant.TYPE_AD_PLAYABLE)) {
                            MediaMetadataRetriever media = new MediaMetadataRetriever();
                            try {
                                media.setDataSource(getVideoPathByUrl(adResoucesBean.getFile()));// videoPath 视频地址
                                Bitmap bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                saveBitmap(bitmap, adResoucesBean.getFile());
                            } catch (IllegalArgumentException e) {
                                LogUtils.e("AlgorSDK", "MediaMetadataRetriever: " + e.getMessage());
                            } catch (RuntimeException e) {
                                LogUtils.e("AlgorSDK", "MediaMetadataRetriever: " + e.getMessage());
                            } finally {
                                try {
                                    media.release();
                                } catch (RuntimeException e) {
                                    LogUtils.e("AlgorSDK", "MediaMetadataRetriever: " + e.getMessage());
                                }
                            }
                        }
                        // Each call in this class passes this manager as the listener, so this
                        // goes to onSuccess.
                        if (downloadStateListener != null) {
                            downloadStateListener.onSuccess(adResoucesBean.getFile());
                        }
                    }

                });
    }


    /**
     * 下载完毕的回调
     *
     * @param file
     */
    @Override
    public boolean onSuccess(String file) {
        // Finds the first queued bean with this file URL. If none matches, it stays null and
        // dealDownloaded falls back to dropping the queue head.
        AdResoucesBean downloadOkAdResoucesBean = null;
        for (int i = 0; i < adResoucesBeans_need_download.size(); i++) {
            if (adResoucesBeans_need_download.get(i).getFile().equals(file)) {
                downloadOkAdResoucesBean = adResoucesBeans_need_download.get(i);
                break;
            }
        }
        if (downloadOkAdResoucesBean != null) {
            // Marks the bean as downloaded in memory. For non-playable types it then reads the
            // video height and width and parses them as integers, skipping either one if it is
            // missing, before saving the bean.
            downloadOkAdResoucesBean.setResouceState(Constant.STATE_AD_DOWNLOAD);
            if (!downloadOkAdResoucesBean.getAdType().equals(Constant.TYPE_AD_PLAYABLE)) {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(getVideoPathByUrl(file));// videoPath 视频地址
                String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 视频高度
                String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 视频宽度
                try { media.release(); } catch (IOException e) { e.printStackTrace(); }
                LogUtils.d("\u89c6\u9891\u65b9\u5411=" + downloadOkAdResoucesBean.getOrientation() + "-------------" + height + "*" + width);
                if (height != null) downloadOkAdResoucesBean.setVideoHeight(Integer.parseInt(height));
                if (width != null) downloadOkAdResoucesBean.setVideoWidth(Integer.parseInt(width));
                downloadOkAdResoucesBean.save();
                // Only the first prepare task is checked. If it cannot be satisfied yet, it stays
                // in the list and is checked again after the next completed download.
                if (AlgorSdk.getInstance().prepareTaskList != null && AlgorSdk.getInstance().prepareTaskList.size() > 0) {
                    //只处理队首的待命任务
                    Iterator<PrepareTask> iterator = AlgorSdk.getInstance().prepareTaskList.iterator();
                    if (iterator.hasNext()) {
                        PrepareTask prepareTask = iterator.next();
                        // An icon placement needs an icon that has a link ad. The first such pair
                        // goes into listResult together with the icon's local path.
                        if (prepareTask.getAdsense().getPlacement_type().equals(Constant.TYPE_AD_ICON)) {
                            List<AdResoucesBean> icons = DataManager.getIconAdByAdsense(mContext, prepareTask.getAdsense(), true);
                            if (icons != null && icons.size() > 0) {
                                List<AdResoucesBean> listResult = new ArrayList<>();
                                for (AdResoucesBean carouselAdBean : icons) {
                                    AdResoucesBean linkBean = DataManager.getLinkAdByIcon(mContext, carouselAdBean, prepareTask.getAdsense());
                                    if (linkBean != null) {
                                        carouselAdBean.setLocalPath(DownloadVideoManager.instance(mContext).getVideoPathByUrl(carouselAdBean.getFile()));
                                        listResult.add(carouselAdBean);
                                        listResult.add(linkBean);
                                        break;
                                    }
                                }
                                // A size of 2 means a pair was found. Fill ads for the link cid
                                // are then appended, giving [icon, link, fills...], and the task
                                // is completed and removed.
                                if (listResult.size() == 2) {
                                    listResult.addAll(DataManager.getFillAdByicon(mContext, prepareTask.getAdsense(), listResult.get(1).getCid()));
                                    if (prepareTask.getListener() != null) {
                                        prepareTask.getListener().onIconPrepareOver(Constant.PREPARE_SUCCESS, prepareTask.getAdsense(), listResult);
                                    }
                                    AlgorSdk.getInstance().prepareTaskList.remove(prepareTask);
                                    // The flag is cleared before nextPrepareTask so that the next
                                    // task can start processing.
                                    AlgorSdk.getInstance().isDealingPrepare = false;
                                    AlgorSdk.getInstance().nextPrepareTask(mContext);
                                }
                            }
                        } else {
                            List<AdResoucesBean> adlist = DataManager.getAdByAdsense(mContext, prepareTask.getAdsense());
                            if (adlist != null && adlist.size() > 0) {
                                // Other placements count as ready when the adsense has at least
                                // two ads and the second one has a playTime of 0.
                                if (adlist.size() >= 2 && adlist.get(1).getPlayTime() == 0) {//第二条广告尚未播放过即视为待命完成
                                    if (prepareTask.getListener() != null) {
                                        prepareTask.getListener().onPrepareOver(Constant.PREPARE_SUCCESS, prepareTask.getAdsense());
                                    }
                                    AlgorSdk.getInstance().prepareTaskList.remove(prepareTask);
                                    AlgorSdk.getInstance().isDealingPrepare = false;
                                    AlgorSdk.getInstance().nextPrepareTask(mContext);
                                }
                            }
                        }
                    }
                }
            } else {
                // Playable resources are saved with the downloaded state only. No metadata is read
                // and no prepare task is checked.
                downloadOkAdResoucesBean.save();
            }
        }
        // Runs even when no queued bean matched the file, and in that case the head is removed.
        dealDownloaded(downloadOkAdResoucesBean);
        // The return value is always false and is not used by any caller here.
        return false;
    }

    /**
     * 文件下载好的处理
     *
     * @param downloadOkAdResoucesBean
     */
    private void dealDownloaded(AdResoucesBean downloadOkAdResoucesBean) {
        if (downloadOkAdResoucesBean != null) {
            // Removes the bean that finished, which is expected to be the head at index 0.
            adResoucesBeans_need_download.remove(downloadOkAdResoucesBean);
        } else {
            //下载失败时移除队首的任务
            adResoucesBeans_need_download.remove(0);
        }

        // Starts the next head. This chain of completions is what drains the queue, one file at a
        // time.
        if (adResoucesBeans_need_download != null && adResoucesBeans_need_download.size() > 0) {
            //开始下载第一个
            downloadVideo(adResoucesBeans_need_download.get(0), this);
        } else {
            LogUtils.d("\u89c6\u9891\u4e0b\u8f7d\u5217\u8868-----------\u90fd\u5df2\u5904\u7406\u5b8c\u6210");
            // Once the queue is empty, no more downloads can satisfy a task. Every remaining task
            // gets PREPARE_FAIL (icon tasks also get a null list) and is removed. The loop walks a
            // copy so that removing from the live list does not disturb it.
            if (AlgorSdk.getInstance().prepareTaskList != null && AlgorSdk.getInstance().prepareTaskList.size() > 0) {
                for (PrepareTask prepareTask : new ArrayList<>(AlgorSdk.getInstance().prepareTaskList)) {
                    if (prepareTask.getListener() != null) {
                        if (prepareTask.getAdsense().getPlacement_type().equals(Constant.TYPE_AD_ICON)) {
                            prepareTask.getListener().onIconPrepareOver(Constant.PREPARE_FAIL, prepareTask.getAdsense(), null);
                        } else {
                            prepareTask.getListener().onPrepareOver(Constant.PREPARE_FAIL, prepareTask.getAdsense());
                        }
                    }
                    AlgorSdk.getInstance().prepareTaskList.remove(prepareTask);
                }
                AlgorSdk.getInstance().isDealingPrepare = false;
            }
        }

    }

    /**
     * 保存图片
     *
     * @param bitmap
     * @param url
     */
    public void saveBitmap(Bitmap bitmap, String url) {
        // Writes a JPEG at quality 100 to LOCAL_PATH/algorImage/<name>.jpg. mkdir creates only
        // that last folder, which is enough because LOCAL_PATH already exists once a download has
        // saved into it.
        String path = LOCAL_PATH + "algorImage";
        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = getVideoNameByUrl(url) + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
        }
    }

    /**
     * Reads the same path that saveBitmap writes. It returns null when the file is absent or when
     * any exception occurs.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        try {
            String path = LOCAL_PATH + "algorImage";
            String fileName = getVideoNameByUrl(url) + ".jpg";
            File file = new File(path, fileName);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(path + "/" + fileName);
            }
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * 删除图片
     *
     * @param url
     */
    public void delectBitmap(String url) {
        // Deletes the thumbnail named the same way saveBitmap names it. If the folder is missing,
        // it is created first.
        String path = LOCAL_PATH + "algorImage";
        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = getVideoNameByUrl(url) + ".jpg";
        File file = new File(appDir, fileName);
        if (file.exists()) {
            file.delete();
        }
    }
}
