/*
 * Sets up an ad SDK and then prepares, checks and shows ads for placements, through static entry
 * points backed by one lazily created instance. Init has to run first: it saves the credentials,
 * sets up the local database, the image loader and the HTTP client, loads cached and asset
 * configs, starts background lookups and a repeating alarm, and only then sets initState to 2,
 * which the static prepare, check and show methods require. Preparation keeps at most one
 * PrepareTask per placement id in prepareTaskList and handles them one at a time under
 * isDealingPrepare. A task completes at once when local material is enough; otherwise it asks
 * DataManager.getADdata to fetch more and stays queued. Icon placements pair an icon with a linked
 * ad plus fills, other placements need at least two local materials, and taps end in installAd.
 */
package com.valtevex.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.valtevex.adsdk.Constant;
import com.valtevex.adsdk.DataManager;
import com.valtevex.adsdk.DownloadVideoManager;
import com.valtevex.adsdk.Utils.AdvertisingIdClient;
import com.valtevex.adsdk.Utils.AppUtils;
import com.valtevex.adsdk.wiget.DownloadProgressButton;
import com.valtevex.adsdk.Utils.DeviceUtils;
import com.valtevex.adsdk.Utils.GsonUtil;
import com.valtevex.adsdk.Utils.SPUtils;
import com.valtevex.adsdk.Utils.net.CustomSignInterceptor;
import com.valtevex.adsdk.modul.ConfigBean;
import com.valtevex.adsdk.modul.GalleryType;
import com.valtevex.adsdk.modul.PausePageConfig;
import com.valtevex.adsdk.modul.PrepareTask;
import com.valtevex.adsdk.modul.ShowType;
import com.valtevex.adsdk.modul.UnityApi;
import com.valtevex.adsdk.server.AlarmReceiver;
import com.valtevex.adsdk.ui.GalleryActivity_land;
import com.valtevex.adsdk.ui.GalleryActivity_square;
import com.valtevex.adsdk.ui.GalleryActivity_vertral_new;
import com.valtevex.adsdk.ui.VideoADActivity;
import com.valtevex.adsdk.ui.VideoADActivity_H;
import com.valtevex.adsdk.zhouyou.http.EasyHttp;
import com.valtevex.adsdk.zhouyou.http.model.HttpParams;
import com.valtevex.iconad.AdIconAPI;
import com.valtevex.iconad.AlgortechAdApi;
import com.valtevex.iconad.LocalJsonUtils;
import com.valtevex.iconad.utils.AntiSpamUtils;
import com.valtevex.iconad.widgets.AdIconView;
import com.valtevex.sdk.bean.AdResoucesBean;
import com.valtevex.sdk.bean.Adsense;
import com.valtevex.sdk.bean.IconAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

public class AlgorSdk {
    /**
     * Created on first getInstance call; holds the prepare queue and the latest finish listener,
     * which every static entry point reaches through it.
     */
    private static AlgorSdk instance;
    public static String[] permissions = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA"
    };

    /**
     * Shared by all callers and changed only by init; the static Prepare, Has and Show methods
     * refuse to run unless it is 2.
     */
    private static int initState = 0; //0-no init | 1-initing | 2-inited
    private Context mcontext;

    /**
     * After the first call, returns the same instance every time, so queue and listener state
     * carry over between calls.
     */
    public static AlgorSdk getInstance() {
        if (instance == null) {
            synchronized (AlgorSdk.class) {
                instance = new AlgorSdk();
            }
        }
        return instance;
    }

    /**
     * @param activity 上下文对象
     * @param appId   给联盟提供的id
     * @param appSecret 秘钥
     */
    public static void Init(Activity activity, String appId, String appSecret) {
        LogUtils.i("AlgorSdk", "Init");
        // Passes the activity's Application rather than the activity, so the context kept by
        // background threads and the alarm is not tied to one screen.
        AlgorSdk.getInstance().init(activity.getApplication(), appId, appSecret);
    }

    public static void PrepareAD(Context context, String placementId) {
        if (initState != 2) {
            LogUtils.e("AlgorSdk", "not Init");
            return;
        }
        // This listener only logs; a caller of PrepareAD gets no callback and has to poll
        // HasPreparedAD to learn when material is ready.
        AdPrepareListener prepareListener=new AdPrepareListener() {
            @Override
            public void onIconPrepareOver(int code, Adsense adsense, List<AdResoucesBean> adResoucesBean) {
                LogUtils.e("AlgorSdk", "onIconPrepareOver-----code=" + code + "adResoucesBean=" + adResoucesBean);
            }

            @Override
            public void onPrepareOver(int code, Adsense adsense) {
                LogUtils.e("AlgorSdk", "onPrepareOver-----code=" + code + "adsense=" + adsense);
            }
        };


        AlgorSdk.getInstance().prepareAD(context, placementId,prepareListener);
    }


    public static boolean HasPreparedAD(Context context, String placementId) {
        if (initState != 2) {
            LogUtils.e("AlgorSdk", "not Init");
            return false;
        }
        // unplayedOnly is false here, so any two stored materials count as prepared, even if the
        // second has already been played.
        return AlgorSdk.getInstance().hasPreparedAD(context, placementId, false);
    }


     public static boolean ShowInterstitialAD(Context context, String placementId) {
        if (initState != 2) {
            LogUtils.e("AlgorSdk", "not Init");
            return false;
        }
        // Delegates with show type 0, which maps to ShowType.NORMAL below.
        return ShowInterstitialAD(context, placementId, 0);
    }

    public static boolean ShowInterstitialAD(Context context, String placementId, int showtype) {
        if (initState != 2) {
            LogUtils.e("AlgorSdk", "not Init");
            return false;
        }
        // 1 selects GALLERY, 2 selects GALLERY_SQUARE, and any other value, for example 5, falls
        // back to NORMAL.
        ShowType st = ShowType.NORMAL;
        if(showtype == 1){
            st = ShowType.GALLERY; // gallery view   natvie style
        }else if(showtype == 2){
            st = ShowType.GALLERY_SQUARE; // gallery view square style
        }
        // Reset before each show; the listener below sets it when the ad screen reports, and
        // showInterstitialAD stores that listener in place of any earlier one.
        finished = false;
        AdFinishListener finishListener = new AdFinishListener() {
            @Override
            public void onFinish(boolean finish) {
                finished = finish;
                LogUtils.e("AlgorSdk","finished: "+finished);
            }
        };
        return AlgorSdk.getInstance().showInterstitialAD(context, placementId, st, finishListener);
    }

    /**
     * Written only by the finish listener created in ShowInterstitialAD.
     */
    private static boolean finished = false;

    //获取广告数据，icon使用的接口，返回IconAd
    public static IconAd getPreparedIconAD(Context context, String placementId) {
        // Unlike the entry points above, this does not check initState; it returns null when no
        // icon with a linked ad is stored.
        return AlgorSdk.getInstance().getIconAD(context, placementId);
    }


    public static void ClickToInterstitial(Context context, String pid, List<AdResoucesBean> adResoucesBeans) {
        AlgorSdk.getInstance().clickToInterstitial(context, pid, adResoucesBeans);
    }


    public static String GetSdkVersion() {
        // Same string as the instance method getSdkVersion; both have to be changed together.
        return "0.2.2";
    }

    /**
     * Runs once per process: a null context returns before initState changes, so a later call with
     * a valid context can still initialise.
     */
    public void init(Application context, String appId, String appSecret) {
        if (context == null) {
            LogUtils.e("AlgorSdk", "init error: context is null");
            return;
        }

        // State 1 (in progress) is rejected as well as state 2, so a second Init made while the
        // first is running returns early.
        if (initState != 0) {
            LogUtils.e("AlgorSdk", "init error: alread inited");
            return;
        }
        initState = 1;

        // The id and secret are kept in shared preferences and are also handed to the signing
        // interceptor below.
        SPUtils.saveData(context, "SP_ALGOR_APP_ID", appId);
        SPUtils.saveData(context, "SP_ALGOR_APP_SECRET", appSecret);


        // LitePal has to be initialised before any DataSupport or DataManager database lookup,
        // including those in prepare and show.
        LitePal.initialize(context);

        ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(context)).build();
        ImageLoader.getInstance().init(imageLoaderConfig);


        //init httputils
        EasyHttp.init(context);
        HttpParams commonParams = new HttpParams();
        // The common params from DataManager are added to every request made through EasyHttp.
        commonParams.put(DataManager.getCommonParams(context));

        // Every request goes through CustomSignInterceptor with the app id and secret; the connect
        // timeout is 1000 ms.
        EasyHttp.getInstance().addInterceptor(new CustomSignInterceptor(context, appId, appSecret))
                .setBaseUrl("https://ads.example")
                .setCertificates()
                .setConnectTimeout(1000L)
                .addCommonParams(commonParams)
                .debug("EasyHttp", true);

        // "NONE" is the default when nothing is cached; in that case DataManager.configBean is
        // left as it is.
        String confStr = (String) SPUtils.getData(context, "SP_CONFIG_NAME", "NONE");

            if(!"NONE".equals(confStr)){
            DataManager.configBean = GsonUtil.parseJsonWithGson(confStr, ConfigBean.class);
            }

        // Sends the negation of startAntiSpamDetection as the string "true" or "false".
        DataManager.upMessageInfo(context, String.valueOf(!AntiSpamUtils.startAntiSpamDetection()));

        // The GAID is looked up only when none is stored; a null id is not saved, so the lookup
        // runs again on the next init.
        if (((String) SPUtils.getData(context, "gaid", "none")).equals("none")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.AdInfo info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        DataManager.isLimitAdTrackingEnabled = info.isLimitAdTrackingEnabled();
                        String advertisingId = info.getId();
                        LogUtils.d("GAID","advertisingId" + advertisingId);
                        if(advertisingId!=null)
                            SPUtils.saveData(context,"gaid",advertisingId);
                    } catch (Exception e) {
                        DataManager.upLog(e);
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Runs on every init, so DataManager.isLimitAdTrackingEnabled is refreshed even when the
        // thread above was skipped because a GAID is already stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.AdInfo info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    DataManager.isLimitAdTrackingEnabled = info.isLimitAdTrackingEnabled();
                } catch (Exception e) {
                    DataManager.upLog(e);
                    e.printStackTrace();
                }
            }
        }).start();


        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread so init does not wait for the IP lookup.
                DeviceUtils.GetNetIp(context);
            }
        }).start();

        // Location is requested only when all three entries of permissions are granted; otherwise
        // it is just logged.
        if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(context, permissions)) {
            DataManager.getLocation(context);
        } else {
            LogUtils.e("缺少权限");
        }

        // The accelerometer listener has empty callbacks and is unregistered at once, and the
        // camera is opened and released at once; both steps only probe access, and any exception
        // from them is caught so that init still reaches the steps below.
        try {
            // -- 注册传感器事件  传感器加速度
            SensorEventListener listener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {

                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }

            };
            LogUtils.e("AlgorSdk", "check TYPE_ACCELEROMETER permission!");
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
            sensorManager.unregisterListener(listener);
            LogUtils.e("AlgorSdk", "check TYPE_ACCELEROMETER permission end!");

            LogUtils.e("AlgorSdk", "check Camera permission!");
            Camera camera = Camera.open();
            camera.release();
            LogUtils.e("AlgorSdk", "check Camera permission end!", camera);

        } catch (Exception err) {
            LogUtils.e("AlgorSdk", "check permission err for china android < 6.0!", err.getMessage());
        }

        // The asset configs are loaded before the alarm starts, so AlarmReceiver work can see
        // DataManager.pausePageConfig and unityApi.
        initAssetFile(context);
        startJobAlarm(context);

        LogUtils.setDebug(context);

        // Set only after every step above has run; until then all static entry points log "not
        // Init" and return.
        initState = 2;
        LogUtils.e("AlgorSdk", "Inited");
    }


    // 初始化asset本地配置文件
    private void initAssetFile(Context context) {
        // Both files are parsed in one try, so if the first fails the second is not parsed; a
        // failure is logged and the DataManager fields keep their previous values.
        try {
            DataManager.pausePageConfig = GsonUtil.parseJsonWithGson(LocalJsonUtils.getJson(context, "algor_pause_page.json"), PausePageConfig.class);
            DataManager.unityApi = GsonUtil.parseJsonWithGson(LocalJsonUtils.getJson(context, "algor_api.json"), UnityApi.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AlgorSdk","本地配置文件无效");
        }
    }


    /**
     * Returns false for a null argument or an unknown placement. For an icon placement the result
     * is true only when some icon has a linked ad; for other placements at least two materials are
     * needed, and with unplayedOnly the second must also have playTime 0. Example: three materials
     * with the second at playTime 2 give false with unplayedOnly and true without it.
     */
    public boolean hasPreparedAD(Context context, String placementId, boolean unplayedOnly) {

        if (context != null && placementId != null) {
            Adsense adsense = AdIconAPI.getPlacementByID(context, placementId);
            if (adsense == null) return false;
            if (adsense.getPlacement_type().equals("icon")) {
                List<AdResoucesBean> adResoucesBeans = DataManager.getIconAdByAdsense(context, adsense, unplayedOnly);
                if (adResoucesBeans != null && adResoucesBeans.size() > 0) {
                    List<AdResoucesBean> adDisplay = new ArrayList<>();
                    for (AdResoucesBean ad : adResoucesBeans) {
                        AdResoucesBean linkad = DataManager.getLinkAdByIcon(context, ad, adsense);
                        if (linkad != null) {
                            // Sets the local video path on the icon as a side effect, even though
                            // this method only checks.
                            ad.setLocalPath(DownloadVideoManager.instance(context).getVideoPathByUrl(ad.getFile()));
                            adDisplay.add(ad);
                            adDisplay.add(linkad);
                            break;
                        }
                    }
                    // Because the loop stops after the first pair, the size is either 0 or 2.
                    if (adDisplay != null && adDisplay.size() == 2) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                // Only the second material's playTime is checked, so a list of one is never
                // enough, whatever its play count.
                List<AdResoucesBean> adResoucesBeans = DataManager.getAdByAdsense(context, adsense);
                if (adResoucesBeans != null && adResoucesBeans.size() > 0) {
                    if(adResoucesBeans.size() >= 2) {
                        return unplayedOnly ? adResoucesBeans.get(1).getPlayTime() == 0 : true;
                    }
                    return false;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public void prepareAD(Context context, String placementId,AdPrepareListener prepareListener) {

        // An unknown placement is only logged; the listener is never called in that case.
        Adsense adsense = AdIconAPI.getPlacementByID(context, placementId);
        if (adsense == null) {
            LogUtils.e(placementId + "广告位获取异常");
            return;
        }
        // A placement already queued is ignored, so the second caller's listener is dropped and
        // only the first gets the result.
        if (prepareTaskList != null && prepareTaskList.size() > 0) {
            for (PrepareTask task : prepareTaskList) {
                if (task.getAdsense().getPlacement_id().equals(placementId)) {
                    LogUtils.e("有相同准备任务已存在" + placementId);
                    return;
                }
            }
        }
        PrepareTask ptask = new PrepareTask();
        ptask.setAdsense(adsense);
        ptask.setListener(prepareListener);
        prepareTaskList.add(ptask);

        // If a task is already being handled, or is still waiting on a fetch, the new task only
        // waits in the queue until nextPrepareTask reaches it.
        if (!isDealingPrepare) {
            dealPrepareTask(context, ptask);
        }
    }

    // 展示插屏广告
    public boolean showInterstitialAD(Context context, String placementId, ShowType showType, AdFinishListener adFinishListener) {
        // Stored before the placement is validated, so the previous listener is replaced even when
        // this call returns false.
        this.adFinishListener = adFinishListener;
        Adsense adsense = AdIconAPI.getPlacementByID(context, placementId);
        // Icon placements are rejected here; they are shown through getPreparedIconAD and
        // createIconView instead.
        if (adsense == null || adsense.getPlacement_type().equals("icon")) {
            Toast.makeText(context, "错误调用", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            List<AdResoucesBean> prepared = null;
            // Any stored material is shown, and a fetch is started alongside when fewer than two
            // exist or the second was already played. Example: one stored material is shown and
            // getADdata is also called.
            List<AdResoucesBean> adResoucesBeans = DataManager.getAdByAdsense(context, adsense);
            if (adResoucesBeans != null && adResoucesBeans.size() > 0) {
                // 已有素材照常展示，不足时同时触发拉新
                prepared = adResoucesBeans;
                if (adResoucesBeans.size() >= 2) {
                    if (adResoucesBeans.get(1).getPlayTime() == 0) {
                        LogUtils.d("本地有需要的素材，可直接展示");
                    } else {
                        LogUtils.d("插屏素材不满足至少两个未展示素材，触发拉新: " + adResoucesBeans.size());
                        DataManager.getADdata(context, adsense);
                    }
                } else {
                    LogUtils.d("插屏素材--------不足2个，触发拉新");
                    DataManager.getADdata(context, adsense);
                }

            } else {
                // No material at all: a fetch is started and the toast below reports that nothing
                // is ready.
                DataManager.getADdata(context, adsense);
            }
            if (prepared != null && prepared.size() > 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) prepared);
                bundle.putString("pid", placementId);
                // The square gallery does not depend on orientation and is always given
                // GalleryType.LAND.
                if(showType.equals(ShowType.GALLERY_SQUARE)) {
                    bundle.putSerializable("galleryType", GalleryType.LAND);
                    intent.putExtras(bundle);
                    intent.setClass(context, GalleryActivity_square.class);
                    context.startActivity(intent);
                    return true;
                }
                // The placement orientation goes through AppUtils.supportAuto; a value that is
                // neither landscape nor portrait returns false without starting any screen.
                int orientation = AppUtils.supportAuto(context, adsense.getPlacement_orientation());
                if (orientation == Adsense.ORIENTATION_LANDSCAPE) {
                    if(showType.equals(ShowType.GALLERY)) {
                        bundle.putSerializable("galleryType", GalleryType.LAND);
                        intent.putExtras(bundle);
                        intent.setClass(context, GalleryActivity_land.class);
                    }else{
                        intent.putExtras(bundle);
                        intent.setClass(context, VideoADActivity_H.class);
                    }
                    context.startActivity(intent);
                    return true;
                } else if (orientation == Adsense.ORIENTATION_PORTRAIT) {
                    if(showType.equals(ShowType.GALLERY)) {
                        bundle.putSerializable("galleryType", GalleryType.VERTICAL);
                        intent.putExtras(bundle);
                        intent.setClass(context, GalleryActivity_vertral_new.class);
                    }else{
                        intent.putExtras(bundle);
                        intent.setClass(context, VideoADActivity.class);
                    }
                    context.startActivity(intent);
                    return true;
                } else {
                    return false;
                }
            } else {
                Toast.makeText(context, "数据还没准备好哦", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * Holds the finish listener of the latest showInterstitialAD call, which the ad screens can
     * read.
     */
    public AdFinishListener adFinishListener;

    /**
     * Returns [icon, linked ad, fills...] or null. It takes the first icon that has a linked ad
     * and starts a fetch when that icon has already been played, while still returning it.
     */
    private List<AdResoucesBean> getPreparedIconADdata(Context context, String placementId) {
        List<AdResoucesBean> adDisplay = null;
        if (context != null && placementId != null) {
            Adsense adsense = AdIconAPI.getPlacementByID(context, placementId);
            List<AdResoucesBean> adResoucesBeans = DataManager.getIconAdByAdsense(context, adsense, false);
            if (adResoucesBeans != null && adResoucesBeans.size() > 0) {
                adDisplay = new ArrayList<>();
                for (AdResoucesBean ad : adResoucesBeans) {
                    AdResoucesBean linkad = DataManager.getLinkAdByIcon(context, ad, adsense);
                    if (linkad != null) {
                        ad.setLocalPath(DownloadVideoManager.instance(context).getVideoPathByUrl(ad.getFile()));
                        adDisplay.add(ad);
                        adDisplay.add(linkad);
                        if (ad.getPlayTime() != 0){
                            LogUtils.e("AlgorSDK", "bean.getPlayTime() > 0; so fetch more icon ad", ad.getPlayTime());
                            DataManager.getADdata(context, adsense);
                        }
                        break;
                    }
                }
                // Fill ads are looked up by the linked ad's cid, which is element 1; without a
                // pair the result becomes null.
                if (adDisplay.size() == 2) {
                    List<AdResoucesBean> fills = DataManager.getFillAdByicon(context, adsense, adDisplay.get(1).getCid());
                    adDisplay.addAll(fills);
                } else {
                    adDisplay = null;
                }
            }
        }
        return adDisplay;
    }

    /**
     * Builds an IconAd from element 0, the icon, of the prepared list: cid, CTA text, title and
     * local video path, along with the full list and the placement id. Returns null when nothing
     * is prepared.
     */
    private IconAd getIconAD(Context context, String placementId) {
        IconAd ad = new IconAd();
        List<AdResoucesBean> adResoucesBeans = getPreparedIconADdata(context, placementId);
        if (adResoucesBeans != null && adResoucesBeans.size() > 0) {
            ad.setAdResoucesBeans(adResoucesBeans);
            AdResoucesBean data = adResoucesBeans.get(0);
            ad.setCid(data.getCid());
            ad.setCTAText(data.getCtabanner().getCta());
            ad.setTitle(data.getCtabanner().getTitle());
            ad.setVideoLocalPath(data.getLocalPath());
            ad.setPid(placementId);
        } else {
            ad = null;
        }
        return ad;
    }

    public String getSdkVersion() {
        return "0.2.2";
    }

    /**
     * data must not be empty, since element 0 is read before any check. Its playtime is raised by
     * one in memory and in every stored row with the same cid, so later lookups with unplayedOnly
     * skip it.
     */
    public AdIconView createIconView(Context context, String pid, List<AdResoucesBean> data, int styleId) {
        AdIconView iconView = null;
        AdResoucesBean bean = data.get(0);
        if (bean != null) {
            bean.setPlayTime(bean.getPlayTime() + 1);
            ContentValues values = new ContentValues();
            values.put("playtime", bean.getPlayTime());
            DataSupport.updateAll(AdResoucesBean.class, values, "cid = ?", String.valueOf(bean.getCid()));
            LogUtils.e(bean.getCid() + "播放次数+1");
            iconView = AlgortechAdApi.createIconView(context, pid, data, styleId);
        } else {
            LogUtils.e("播放次数+1异常");
        }
        return iconView;
    }

    /**
     * True from the start of dealPrepareTask until a task completes; it stays true while a fetch
     * for the head task is pending, so prepareAD only queues.
     */
    public boolean isDealingPrepare = false;
    /**
     * FIFO queue of pending preparations, at most one per placement id; the head is the task being
     * handled.
     */
    public List<PrepareTask> prepareTaskList = new ArrayList<>();

    /**
     * The icon branch passes unplayedOnly true, unlike hasPreparedAD from the static entry. On
     * success the listener is called, the task removed, the flag cleared and the next task
     * started; otherwise a fetch is requested and the task stays at the head.
     */
    private void dealPrepareTask(Context context, PrepareTask prepareTask) {
        isDealingPrepare = true;
        if (prepareTask.getAdsense().getPlacement_type().equals("icon")) {
            List<AdResoucesBean> adResoucesBeans = DataManager.getIconAdByAdsense(context, prepareTask.getAdsense(), true);
            if (adResoucesBeans != null && adResoucesBeans.size() > 0) {
                List<AdResoucesBean> adDisplay = new ArrayList<>();
                for (AdResoucesBean ad : adResoucesBeans) {
                    AdResoucesBean linkad = DataManager.getLinkAdByIcon(context, ad, prepareTask.getAdsense());
                    if (linkad != null) {
                        ad.setLocalPath(DownloadVideoManager.instance(context).getVideoPathByUrl(ad.getFile()));
                        adDisplay.add(ad);
                        adDisplay.add(linkad);
                        break;
                    }
                }
                if (adDisplay != null && adDisplay.size() == 2) {
                    List<AdResoucesBean> fills = DataManager.getFillAdByicon(context, prepareTask.getAdsense(), adDisplay.get(1).getCid());
                    adDisplay.addAll(fills);
                    if (prepareTask.getListener()!=null)
                        prepareTask.getListener().onIconPrepareOver(Constant.PREPARE_SUCCESS, prepareTask.getAdsense(), adDisplay);
                    prepareTaskList.remove(prepareTask);
                    isDealingPrepare = false;
                    // Moves on to the next task at once, so queued tasks whose material is already
                    // stored are all completed within this call.
                    nextPrepareTask(context);
                } else {
                    LogUtils.d("没有可用的icon素材------触发拉新");
                    // No icon with a linked ad was found; the task stays at the head until
                    // nextPrepareTask runs it again.
                    DataManager.getADdata(context, prepareTask.getAdsense());
                }
            } else {
                DataManager.getADdata(context, prepareTask.getAdsense());
            }
        } else {
            List<AdResoucesBean> adResoucesBeans = DataManager.getAdByAdsense(context, prepareTask.getAdsense());
            if (adResoucesBeans != null && adResoucesBeans.size() > 0) {
                if (adResoucesBeans.size() >= 2) {
                    // Success needs the second material unplayed; a played second one counts as
                    // not prepared and starts a fetch.
                    if (adResoucesBeans.get(1).getPlayTime() == 0) {
                        if (prepareTask.getListener()!=null)
                            prepareTask.getListener().onPrepareOver(Constant.PREPARE_SUCCESS, prepareTask.getAdsense());
                        prepareTaskList.remove(prepareTask);
                        isDealingPrepare = false;
                        nextPrepareTask(context);
                    } else {
                        LogUtils.d("插屏素材不满足至少两个未展示素材，触发拉新");
                        DataManager.getADdata(context, prepareTask.getAdsense());
                    }
                } else {
                    LogUtils.d("插屏素材--------不足2个，触发拉新");
                    DataManager.getADdata(context, prepareTask.getAdsense());
                }
            } else {
                DataManager.getADdata(context, prepareTask.getAdsense());
            }
        }
    }

    /**
     * Handles the head of the queue and does nothing when the queue is empty; being public, it can
     * restart processing once fetched material has been stored.
     */
    public void nextPrepareTask(Context context) {
        if (prepareTaskList != null && prepareTaskList.size() > 0) {
            dealPrepareTask(context, prepareTaskList.get(0));
        }
    }


    // 每30秒触发一次 AlarmReceiver
    public void startJobAlarm(Context context) {
        // Uses request code 0 and no flags, so each init reuses the same PendingIntent.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // With RTC and a start time of 0, which is already past, the first broadcast fires right
        // away and then repeats every 30 000 ms; RTC alarms do not wake a sleeping device.
        alarmManager.setRepeating(AlarmManager.RTC, 0L, 30 * 1000L, pendingIntent);
    }

    // 点击下载 跳转到插屏
    public void clickToInterstitial(Context context, String pid, List<AdResoucesBean> adResoucesBeans) {
        // Works on a copy so that remove(0) below leaves the caller's list unchanged.
        List<AdResoucesBean> data = new ArrayList<>();
        data.addAll(adResoucesBeans);
        Adsense adsense = AdIconAPI.getPlacementByID(context, pid);
        if (adsense != null && adsense.getPlacement_type().equals("icon")) {
            if (data != null && data.size() > 0) {
                // Drops the icon and shows the rest. Example: [icon, link, fill1] becomes [link,
                // fill1].
                data.remove(0);
                if (data.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("pid", pid);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) data); // 插屏展示数据
                    intent.putExtras(bundle);
                    // The landscape or portrait video screen is chosen from the placement
                    // orientation, in the same way as in showInterstitialAD.
                    int orientation = AppUtils.supportAuto(context, adsense.getPlacement_orientation());
                    if (orientation == Adsense.ORIENTATION_LANDSCAPE) {
                        intent.setClass(context, VideoADActivity_H.class);
                    } else if (orientation == Adsense.ORIENTATION_PORTRAIT) {
                        intent.setClass(context, VideoADActivity.class);
                    }
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "错误调用", Toast.LENGTH_SHORT).show();
        }
    }

    // 点击icon sdk直接处理 跳转/安装
    public void installIconAd(Context context, IconAd adBean) {
        if (adBean != null && adBean.getAdResoucesBeans() != null && adBean.getAdResoucesBeans().size() > 0) {
            // Uses element 0, the icon bean, and passes no progress button.
            installAd(context, adBean.getAdResoucesBeans().get(0), adBean.getPid(), null);
        } else {
            LogUtils.e("IconAd数据异常");
        }
    }

    /**
     * Installs the ad's apk link once downloaded (the download shows its progress on button when
     * there is one), or opens any other link in the system; reports the install. The ad screens'
     * taps come here too.
     */
    public void installAd(Context context, AdResoucesBean bean, String pid, DownloadProgressButton button) {
        String url = bean.getCtabanner().getInstallURL();
        // Any URL containing ".apk" anywhere is treated as an APK download.
        if (url.contains(".apk")) {
            // An already downloaded file is marked state 2 and installed straight away.
            if (DownloadVideoManager.instance(context).isExist(bean.getCtabanner().getInstallURL())) {
                bean.setApkstate(2);
                AppUtils.install(context, bean.getCtabanner().getInstallURL(), pid,bean);
            } else {
                // A download starts only from state 0; while in state 1, further taps start
                // nothing, and the tracking URL is loaded once per download start.
                if (bean.getApkstate() == 0) { // 0-未下载   1-开始下载   2-下载完成
                    bean.setApkstate(1);
                    AppUtils.startDownload(context, bean.getCtabanner().getInstallURL(), button,bean,pid); // 下载apk
                    AppUtils.loadUrlByWebView(context, bean.getCtabanner().getTrackingURL());
                }
            }
        } else {
            // Other links are opened by the system, and their tracking URL is loaded on every tap.
            AppUtils.openLinkBySystem(context, url);
            AppUtils.loadUrlByWebView(context, bean.getCtabanner().getTrackingURL());
        }

        // The install report is sent on every call, whichever branch ran, including taps during a
        // download already in progress.
        DataManager.inst(context, bean, pid);
    }

}
