/*
 * Static entry points a game engine calls to reach the ad SDK. bindSDKWithPolyProxyCallback is the
 * setup step: it keeps the activity in a weak reference and initializes UPAdsSdk for the chosen
 * zone. It also hands that activity and one shared callback to the banner, interstitial, video and
 * common singletons, which the show, hide and readiness methods then forward to. The activity
 * comes back through getActivity's weak reference, or through getCurrentActivity, which reads the
 * running activity out of Android internals by reflection. The engine type and the activity
 * orientation are kept as static state for other classes to read.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.util.Log;

import com.up.ads.UPAdsSdk;
import com.up.ads.UPInterstitialAd;
import com.up.ads.UPRewardVideoAd;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.DeviceInfoHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseProxy {
    /**
     * Engine type code; it stays 0 until setGameEngineType is called, and PolyProxy sets 11 once
     * it finds Unity's UnitySendMessage.
     */
    private static int sGameEngineType = 0;
    /**
     * Held weakly so this static does not keep a destroyed activity alive; read it only through
     * getActivity, which yields null when nothing is bound or the activity was collected.
     */
    public static WeakReference<Activity> sActivity;

    public static final String TAG = "PolyProxy ===>";

    /**
     * Function names placed in the JSON replies sent back to the game; PolyProxy picks one of each
     * group from a callback result.
     */
    public static final String Function_User_Is_European_User = "user_is_european_union";
    public static final String Function_User_IsNot_European_User = "user_not_is_european_union";

    public static final String Function_Access_Privacy_Info_Accepted = "accepte_access_privacy_information";
    public static final String Function_Access_Privacy_Info_Failed = "fail_access_privacy_information";
    public static final String Function_Access_Privacy_Info_Defined = "define_access_privacy_information";


    /**
     * Android's Configuration orientation value for the bound activity, sampled once at bind time;
     * it is -1 until then and is not updated on later rotation.
     */
    public static int sActivityOrentation = -1;


    public static void printToken() {
        // isUnityGame resolves to PolyProxy's check, while getActivity here resolves to
        // BaseProxy's weak-reference version, because static calls inside BaseProxy bind to
        // BaseProxy.
        if (PolyProxy.isUnityGame()) {
            unityLogi(TAG, "-------------------------------------------------------------");
            unityLogi(TAG, "printToken: " + (getActivity() == null ? "null" : DeviceInfoHelper.getUserId(getActivity())));
            unityLogi(TAG, "-------------------------------------------------------------");
        }
    }

    public static void unityLogi(String tag, String info) {
        AdLog.log(tag + info);
    }

    /**
     * @param zoneType 0:国外zone, 1:国内zone, 2:自动检测
     */
    public static void bindSDKWithPolyProxyCallback(Activity activity, int zoneType, PolyProxyCallback proxyCallback) {
        // A null activity makes the whole call a no-op, with no SDK init and no callback wiring.
        // An earlier weak reference is cleared before being replaced, so a second bind switches
        // all four singletons to the new activity and callback.
        if (activity != null) {
            if (sActivity != null) {
                sActivity.clear();
            }
            sActivity = new WeakReference<Activity>(activity);

            UPAdsSdk.UPAdsGlobalZone zone = UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto;

            // zoneType 0 maps to Foreign and 1 to Domestic; any other value, such as 2 or -1,
            // keeps the Auto default.
            if (zoneType == 0) {
                zone = UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign;
            } else if (zoneType == 1) {
                zone = UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneDomestic;
            }

            UPAdsSdk.init(activity, zone);

            UPAdSDKUnityBannerImpl.getInstance().setGameActivity(activity);
            UPAdSDKUnityBannerImpl.getInstance().setPolyProxyCallback(proxyCallback);

            UPAdSDKUnityInterstitialImpl.getInstance().setGameActivity(activity);
            UPAdSDKUnityInterstitialImpl.getInstance().setPolyProxyCallback(proxyCallback);

            UPAdSDKUnityVideoImpl.getInstance().setGameActivity(activity);
            UPAdSDKUnityVideoImpl.getInstance().setPolyProxyCallback(proxyCallback);

            UPAdSDKUnityCommonImpl.getInstance().setGameActivity(activity);
            UPAdSDKUnityCommonImpl.getInstance().setPolyProxyCallback(proxyCallback);
            // The common impl's init runs only after it has received both the activity and the
            // callback on the two lines above.
            UPAdSDKUnityCommonImpl.getInstance().init();

            sActivityOrentation = activity.getResources().getConfiguration().orientation;
            Log.i(TAG, "iniSDK, GameActivity orientation:" + sActivityOrentation);

            unityLogi(TAG, "iniSDK, GameActivity :" + activity.getClass().getSimpleName());

            unityLogi(TAG, "iniSDK,  PackageName :" + activity.getPackageName());
        }
    }

    public static Activity getCurrentActivity() {
        Class<?> activityThreadClass;
        try {
            // Walks the app's ActivityThread by reflection. Its mActivities map holds one record
            // per activity, and the first record whose paused flag is false supplies the returned
            // activity. The map's iteration order decides the winner if several are unpaused. No
            // unpaused record, or any reflection failure, returns null.
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Activity getActivity() {

        // Null both before any bind and after the bound activity has been garbage collected.
        if (sActivity == null) {
            return null;
        } else {
            return sActivity.get();
        }
    }

    public static boolean isRewardReady() {

        return UPAdSDKUnityVideoImpl.getInstance().isReady();
    }

    public static boolean isInterstitialReady(String place) {

        return UPAdSDKUnityInterstitialImpl.getInstance().isReady(place);
    }

    public static void loadAnroidAdsByManual() {

        OnlineConfig.getInstance().loadAdsByManual();

    }

    public static void showRewardVideo(String place) {

        UPAdSDKUnityVideoImpl.getInstance().show(place);
    }

    public static void exitAndroidApp() {
        // Kills the current process outright; no activity lifecycle callbacks or SDK teardown run
        // first.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    public static void onBackPressed() {
        UPAdSDKUnityCommonImpl.getInstance().onBackPressed();
    }

    /**
     * Banner position codes: 0 is top and 1 is bottom. The hide methods use the same codes, while
     * removeBanner goes by place instead.
     */
    public static void showTopBanner(String place) {
        UPAdSDKUnityBannerImpl.getInstance().showBanner(place, 0);
    }

    public static void showBottomBanner(String place) {
        UPAdSDKUnityBannerImpl.getInstance().showBanner(place, 1);

    }

    public static void hideTopBanner() {
        UPAdSDKUnityBannerImpl.getInstance().hideBanner(0);
    }

    public static void hideBottomBanner() {
        UPAdSDKUnityBannerImpl.getInstance().hideBanner(1);
    }

    public static void removeBanner(String place) {
        UPAdSDKUnityBannerImpl.getInstance().removeBanner(place);
    }

    public static void setInterstitialCallbackAt(String place) {
        UPAdSDKUnityInterstitialImpl.getInstance().setCallbackAt(place);
    }

    public static void showInterstitial(String place) {
        UPAdSDKUnityInterstitialImpl.getInstance().show(place);
    }

    public static void setRewardVideoLoadCallback() {
        UPAdSDKUnityVideoImpl.getInstance().setLoadCallback();
    }

    private static UPInterstitialAd avidlyInterstitialAd;

    public static void showInterstitialDebugActivity() {


        Activity activity = getActivity();
        if (activity != null) {
            // The ad object is created from the first available activity and reused afterwards,
            // even when a later call passes a different activity.
            if (avidlyInterstitialAd == null) {
                avidlyInterstitialAd = new UPInterstitialAd(activity, "aaaa");
            }
            avidlyInterstitialAd.showInterstitialDebugActivity(activity);
        }
    }

    public static void showVideoDebugActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            unityLogi(TAG, "try to showVideoDebugActivity()");
            // The result is discarded; the call is made only for its side effect before the static
            // debug screen opens.
            UPRewardVideoAd.getInstance(activity);
            UPRewardVideoAd.showVideoDebugActivity(activity);
        } else {
            unityLogi(TAG, "fail to showVideoDebugActivity, sGameActivity is null.");
        }

    }

    public static void initAbtConfigJson(String gameAccountId, boolean showErrorToast, int forcePriority, String cusgName, String blackTag,
                                         int unitPrice, String placeConfigs) {
        // Turns the placeConfigs JSON into the place array. For example, {"array":["a","b"]} gives
        // {"a","b"}. Null input, empty input, a missing key, or any parse or element error passes
        // null to UPAdsSdk instead.
        String[] places = null;
        if (placeConfigs != null && placeConfigs.length() > 0) {
            try {
                JSONObject json = new JSONObject(placeConfigs);
                JSONArray array = json.optJSONArray("array");
                if (array != null) {
                    int length = 0;
                    // An empty or missing "array" leaves places null rather than a
                    // zero-length array.
                    if ((length = array.length()) > 0) {
                        places = new String[length];
                        for (int i = 0; i < length; i++) {
                            places[i] = array.getString(i);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                places = null;
            }
        }
        UPAdsSdk.initAbtConfigJson(gameAccountId, showErrorToast, forcePriority, cusgName, blackTag, unitPrice, places);
    }

    /**
     * Returns the SDK's config for the place as JSON text, or "{}" when there is none, so callers
     * always receive parseable JSON.
     */
    public static String getAbtConfig(String place) {
        JSONObject config = UPAdsSdk.getAbtConfig(place);
        if (config != null) {
            return config.toString();
        }
        return "{}";
    }

    /**
     * Banners hear about both gaining and losing focus; OnlineConfig is told only when focus is
     * gained.
     */
    public static void onApplicationFocus(boolean hasFocus) {
        UPAdSDKUnityBannerImpl.getInstance().onApplicationFocus(hasFocus);
        if (hasFocus) {
            OnlineConfig.getInstance().onAppFocused();
        }
    }


    /**
     * Writes the banner impl's isAppFocus flag directly, without the side effects that
     * onApplicationFocus triggers.
     */
    public static void setApplicationDefaultFoucus(boolean isAppFocus) {
        UPAdSDKUnityBannerImpl.getInstance().isAppFocus = isAppFocus;
    }

    public static int getGameEngineType() {
        return sGameEngineType;
    }

    public static void setGameEngineType(int type) {
        sGameEngineType = type;
    }

    public static void setManifestPackageName(String packageName) {
        UPAdsSdk.setManifestPackageName(packageName);
    }
}
