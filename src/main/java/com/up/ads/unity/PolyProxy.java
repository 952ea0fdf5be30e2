/*
 * Connects the ad SDK to a Unity game. The game's activity and the UnityPlayer's UnitySendMessage
 * method are found by reflection and kept in static fields, together with the game object and
 * function names that messages are addressed to. Every result, whether an ad event routed through
 * the shared callback or an EU-user or privacy-consent answer, goes back to Unity as one JSON
 * string with function, message and cpadsid keys. Methods that need the activity first call
 * tryToGetGameActivity, which tries the Unity lookup and then the generic current-activity lookup;
 * when both fail they stop with a log or a default value.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.UPAdsSdk;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.AdLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class PolyProxy extends BaseProxy {
    /**
     * Target of every UnitySendMessage call. iniSDKByZone always overwrites these names, while the
     * EU and privacy methods set them only when none is stored yet.
     */
    private static String sGameObjectName;
    private static String sGameFunctionName;
    /**
     * A strong static reference that hides BaseProxy's weak one; it is what isUnityGame and this
     * class's getActivity report.
     */
    private static Activity sGameActivity;

    /**
     * Set together with sUnityPlayerObject only when the method is found; while it is null, every
     * message to Unity is dropped without error.
     */
    private static Method sUnitySendMessageMethod;
    private static Object sUnityPlayerObject;

    private static PolyProxyCallback polyProxyCallback = new PolyProxyCallback() {

        // Builds a payload such as
        // {"function":"user_is_european_union","message":"finished","cpadsid":""} and passes it as
        // the third argument after the stored game object and function names. Failures inside
        // invoke are caught and printed, so callers never see them.
        @Override
        public void invokeUnitySendMessage(String function, String message, String cpadsid) {
            if (PolyProxy.sUnitySendMessageMethod != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("function", function);
                    json.put("message", message);
                    json.put("cpadsid", cpadsid);
                    String payload = json.toString();
                    sUnitySendMessageMethod.invoke(sUnityPlayerObject, PolyProxy.sGameObjectName, PolyProxy.sGameFunctionName, payload);
                    unityLogi(TAG, "invokeUnitySendMessage :" + payload);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
    };

    public static void unityLogi(String tag, String info) {
        AdLog.log(tag + info);
    }

    public static boolean isUnityGame() {
        return sGameActivity != null;
    }

    public static Activity getActivity() {
        return sGameActivity;
    }

    /**
     * Zone 2 selects the Auto zone in bindSDKWithPolyProxyCallback.
     */
    public static String iniSDK(String sGameObjectName, String sGameFunctionName) {
        return iniSDKByZone(sGameObjectName, sGameFunctionName, 2);
    }

    public static String iniSDKByZone(String sGameObjectName, String sGameFunctionName, int zone) {

        unityLogi(TAG, "iniSDK, sGameObjectName :" + sGameObjectName);

        unityLogi(TAG, "iniSDK, sGameFunctionName :" + sGameFunctionName);

        // The names are stored before the activity lookup, so they stay set even when this call
        // reports Fail.
        PolyProxy.sGameObjectName = sGameObjectName;
        PolyProxy.sGameFunctionName = sGameFunctionName;

        tryToGetGameActivity();
        if (sGameActivity != null) {
            // UPAdsGlobalZoneForeign, 0
            // UPAdsGlobalZoneDomestic, 1
            // UPAdsGlobalZoneAuto,  2
            bindSDKWithPolyProxyCallback(sGameActivity, zone, polyProxyCallback);
            // Success means only that an activity was found; the UnitySendMessage method may still
            // be missing, in which case callbacks reach nothing.
            return "---- unity iniAndroidSDK(" + zone + ") Susscess-----";
        }
        return "---- unity iniAndroidSDK(" + zone + ") Fail-----";
    }

    public static void isEuropeanUnionUser(String sGameObjectName, String sGameFunctionName) {
        Log.i(TAG, "isEuropeanUnionUser() called.");

        // Retries the activity lookup lazily, so this can work even if iniSDK never ran or failed
        // earlier. Without an activity, Unity receives no reply at all.
        if (sGameActivity == null) {
            tryToGetGameActivity();
            if (sGameActivity == null) {
                unityLogi(TAG, "Fail to Call isEuropeanUnionUser, because of the activity object is not got.");
                return;
            }
        }

        // The passed names only fill an empty slot, so names stored by iniSDK take precedence over
        // these.
        if (TextUtils.isEmpty(PolyProxy.sGameObjectName)) {
            PolyProxy.sGameObjectName = sGameObjectName;
            PolyProxy.sGameFunctionName = sGameFunctionName;
        }

        UPAdsSdk.isEuropeanUnionUser(sGameActivity.getApplicationContext(), new UPAdsSdk.UPEuropeanUnionUserCheckCallBack() {
            @Override
            public void isEuropeanUnionUser(boolean isEuropeanUnionUser) {
                // The reply is chosen from the boolean: true sends user_is_european_union and
                // false sends user_not_is_european_union, both with the message "finished".
                String function = Function_User_IsNot_European_User;
                if (isEuropeanUnionUser) {
                    function = Function_User_Is_European_User;
                }
                polyProxyCallback.invokeUnitySendMessage(function, "finished", "");
            }
        });
    }

    public static void notifyAccessPrivacyInfoStatus(String sGameObjectName, String sGameFunctionName) {
        Log.i(TAG, "notifyAccessPrivacyInfoStatus() called.");

        if (sGameActivity == null) {
            tryToGetGameActivity();
            if (sGameActivity == null) {
                Log.i(TAG, "Fail to Call notifyAccessPrivacyInfoStatus, because of the activity object is not got.");
                // This failure reply uses whatever names are already stored, since the passed
                // names are adopted only further down.
                polyProxyCallback.invokeUnitySendMessage(Function_Access_Privacy_Info_Failed, "The activity object is not got", "");
                return;
            }
        }

        if (TextUtils.isEmpty(PolyProxy.sGameObjectName)) {
            PolyProxy.sGameObjectName = sGameObjectName;
            PolyProxy.sGameFunctionName = sGameFunctionName;
        }

        UPAdsSdk.notifyAccessPrivacyInfoStatus(sGameActivity.getApplicationContext(), new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
            @Override
            public void onAccessPrivacyInfoAccepted() {
                polyProxyCallback.invokeUnitySendMessage(Function_Access_Privacy_Info_Accepted, "User consent", "");
            }

            @Override
            public void onAccessPrivacyInfoDefined() {
                polyProxyCallback.invokeUnitySendMessage(Function_Access_Privacy_Info_Defined, "User refusal to authorize", "");
            }
        });
    }


    public static int getAccessPrivacyInfoStatus() {
        if (sGameActivity == null) {
            tryToGetGameActivity();
            if (sGameActivity == null) {
                unityLogi(TAG, "Fail to Call getAccessPrivacyInfoStatus, because of the activity object is not got.");
                return 0;
            }
        }

        // Maps the enum to an int for the game: Accepted is 1, Defined is 2, and any other status
        // is 0, the same value returned above when no activity is found.
        AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum status = UPAdsSdk.getAccessPrivacyInfoStatus(sGameActivity);

        int result = 0;
        if (status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted) {
            result = 1;
        } else if (status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined) {
            result = 2;
        }

        return result;
    }

    public static void updateAccessPrivacyInfoStatus(int status) {
        if (sGameActivity == null) {
            tryToGetGameActivity();
            if (sGameActivity == null) {
                unityLogi(TAG, "Fail to Call updateAccessPrivacyInfoStatus, because of the activity object is not got.");
                return;
            }
        }

        // The inverse of getAccessPrivacyInfoStatus: 1 stores Accepted, 2 stores Defined, and any
        // other number, such as 0 or 7, stores Unkown.
        if (status == 1) {
            UPAdsSdk.updateAccessPrivacyInfoStatus(sGameActivity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
        } else if (status == 2) {
            UPAdsSdk.updateAccessPrivacyInfoStatus(sGameActivity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
        } else {
            UPAdsSdk.updateAccessPrivacyInfoStatus(sGameActivity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown);
        }
    }

    private static void tryToGetGameActivity() {
        // The Unity-specific lookup runs first and is the only path that also finds
        // UnitySendMessage. The fallback through getCurrentActivity supplies only an activity, so
        // messages to Unity cannot be delivered.
        if (sGameActivity == null) {
            ivokeUnityActivity();
        }

        if (sGameActivity == null) {
            sGameActivity = getCurrentActivity();
        }
    }

    /**
     * 通过反射从UnityPlayer中查找当前Activity及UnitySendMessage方法
     */
    private static void ivokeUnityActivity() {
        try {

            Class cls = null;
            Field[] fields;

            // cls is always null here, so loading UnityPlayer is always attempted. Outside a Unity
            // build this throws ClassNotFoundException, which the bottom catch absorbs, leaving
            // all state unchanged.
            if (null == cls) {
                unityLogi(PolyProxy.TAG, "try to load UnityPlayer");
                cls = Class.forName("com.unity3d.player.UnityPlayer");
            }
            if (cls != null) {
                unityLogi(PolyProxy.TAG, "try to get currentActivity");
                // If UnityPlayer has no currentActivity field, getDeclaredField throws and the
                // outer catch ends the whole lookup. The field scan below runs only when the field
                // exists but holds null or a non-Activity value.
                Field currentActivityField = cls.getDeclaredField("currentActivity");
                currentActivityField.setAccessible(true);
                Object currentActivity = currentActivityField.get(null);
                if (currentActivity != null && currentActivity instanceof Activity) {
                    unityLogi(PolyProxy.TAG, "find the currentActivity");
                    sGameActivity = (Activity) currentActivity;
                } else {
                    unityLogi(PolyProxy.TAG, "will find the currentActivity in all fields.");

                    fields = cls.getDeclaredFields();
                    if (fields != null) {
                        for (Field field : fields) {
                            String typeName = field.getType().getName();
                            unityLogi(TAG, typeName);
                            // Matches only fields declared with exactly the type
                            // android.app.Activity, not subclasses, and reads them as static. The
                            // first match is taken even if it holds null.
                            if (typeName.equals("android.app.Activity")) {
                                field.setAccessible(true);
                                sGameActivity = (Activity) field.get(null);
                                unityLogi(PolyProxy.TAG, "has found the currentActivity");
                                break;
                            }
                        }
                    }
                }

                if (sGameActivity != null) {
                    unityLogi(PolyProxy.TAG, "will find the avail unityplayer object.");

                    Class gameClass = sGameActivity.getClass();
                    Object unityPlayer = null;

                    // Walks from the activity's class up through its superclasses. The break
                    // leaves only the inner loop, so a matching field in a superclass overwrites
                    // an earlier match, and the topmost one found wins.
                    while (gameClass != null) {
                        try {
                            Field[] declaredFields = gameClass.getDeclaredFields();

                            if (declaredFields != null) {

                                for (Field field : declaredFields) {
                                    String typeName = field.getType().getName();

                                    if ("com.unity3d.player.UnityPlayer".equals(typeName)) {
                                        field.setAccessible(true);
                                        unityPlayer = field.get(sGameActivity);
                                        unityLogi(TAG, "has found the unityplayer object: " + unityPlayer);

                                        break;
                                    }

                                }
                            }
                        } catch (Throwable e) {
                            // Errors for one class are swallowed so the walk still moves on to its
                            // superclass.
                            e.printStackTrace();
                        }

                        gameClass = gameClass.getSuperclass();
                    }


                    if (unityPlayer != null) {
                        unityLogi(TAG, "try to find the unityplayer UnitySendMessage method");

                        // Searches only the methods declared on the player's runtime class, not
                        // inherited ones, and takes the first one named UnitySendMessage
                        // regardless of its parameters.
                        Method[] methods = unityPlayer.getClass().getDeclaredMethods();
                        if (methods != null) {
                            for (Method method : methods) {
                                String name = method.getName();
                                if (name.equals("UnitySendMessage")) {
                                    sUnitySendMessageMethod = method;
                                    sUnitySendMessageMethod.setAccessible(true);
                                    sUnityPlayerObject = unityPlayer;
                                    unityLogi(TAG, "has found the unityplayer UnitySendMessage method:" + sUnitySendMessageMethod);
                                    break;
                                }
                            }

                        }
                    }

                }

                // Engine type 11 is recorded only when messaging to Unity is possible; otherwise
                // the value in BaseProxy is left unchanged.
                if (sUnitySendMessageMethod != null) {
                    setGameEngineType(11);
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
