/*
 * Static helpers for the Unity game, each acting on UnityPlayer.currentActivity. They cover
 * dialogs, restarting the app, runtime and overlay permissions, memory figures, saving images to
 * the gallery and closing the splash. Permission results, key presses and background or foreground
 * changes go through the ContextHelper singleton, whose listener fields these methods add to or
 * replace. ShowMessageBox, CheckSelfPermission, RequestPermissions, SaveImageToGallery and
 * CloseSplash hand their work to the UI thread, so they can be called from any thread. ShowDialog
 * does not, so it must be called on the UI thread.
 */
package com.game.gamelib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.game.gamelib.GameActivity;
import com.game.gamelib.event.IAction;
import com.game.gamelib.event.IFunc;
import com.game.gamelib.splash.SplashMgr;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;

public class AndroidUtils
{

    /**
     * The positive button has a null listener, so pressing it only dismisses the dialog.
     */
    public static void ShowMessageBox(final String title, final String content, final String confirmText)
    {
        runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UnityPlayer.currentActivity)
                        .setTitle(title).setMessage(content)
                        .setPositiveButton(confirmText, null);
                alertDialogBuilder.show();
            }
        });
    }

    //判断当前线程是否主线程
    public static boolean isMainThread()
    {
        // CUPCAKE is API level 3. Devices at or above it compare the main looper's thread id with
        // the current thread's id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
        {
            return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
        }
        return false;
    }

    //重启APP 
    public static void Reboot()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
        {
            Activity l_activity = UnityPlayer.currentActivity;
            // The launch intent is started in a new task with the old activities cleared. The
            // process is then killed, so the app starts again in a fresh process.
            Intent intent = l_activity.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(l_activity.getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            l_activity.startActivity(intent);
            l_activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    // <param name="result">permsRequestCode,permissions,resultCode </param>
    public static void AddRequestPermissionsResult(IAction.Three<Integer, String, Integer> result)
    {
        // The listener is added to a list that gets one call per permission in each result. Adding
        // the same listener object twice keeps only one copy.
        ContextHelper.self().onRequestPermissionsResultCallback.add(result);
    }

    //监听KeyDown事件
    public static void AddKeyDownNotify(IFunc.One<Boolean, Integer> notify)
    {
        // This replaces the previous listener instead of adding one, so only the latest is kept,
        // and passing null clears it.
        ContextHelper.self().onKeyDown = notify;
    }

    /**
     * 游戏切换到后台
     */
    public static void OnApplicationPause(IAction.One<Boolean> notify)
    {
        // Also a single slot. ContextHelper calls it with true when the last started activity
        // stops and with false when the first one starts.
        ContextHelper.self().onApplicationPause = notify;
    }

    //请求显示悬浮窗的权限
    public static void RequestFloatViewPermission()
    {
        Activity l_activity = UnityPlayer.currentActivity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!Settings.canDrawOverlays(l_activity))
            {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + l_activity.getPackageName()));
                // The settings screen opens only if the overlay permission is missing, and below
                // API 23 nothing happens. The result returns to the activity's onActivityResult
                // with request code 10.
                l_activity.startActivityForResult(intent, 10);
            }
        }
    }

    //检测权限
    public static void CheckSelfPermission(final String permission, final IAction.One<Integer> finishCallback)
    {
        final Activity l_activity = UnityPlayer.currentActivity;
        l_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Below API 23, permissions are granted at install, so the current state is passed
                // back at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // The system's answer for this permission reaches finishCallback once.
                    ContextHelper.self().onRequestPermissionsResultCallback.add(new IAction.Three<Integer, String, Integer>()
                    {
                        @Override
                        public void Invoke(Integer requestCode, String answeredPermission, Integer grantResult)
                        {
                            // The match is on permission name only, not on request code, so a
                            // result for the same permission from any request finishes this call.
                            // If no result arrives, the listener stays registered.
                            if (permission.equals(answeredPermission))
                            {
                                ContextHelper.self().onRequestPermissionsResultCallback.remove(this);
                                finishCallback.Invoke(grantResult);
                            }
                        }
                    });
                    //请求权限，需要提示说明时请求码为1，否则为2
                    if (l_activity.shouldShowRequestPermissionRationale(permission))
                    {
                        ActivityCompat.requestPermissions(l_activity, new String[]{permission}, 1);

                    } else
                    {
                        ActivityCompat.requestPermissions(l_activity, new String[]{permission}, 2);
                    }
                } else
                {
                    // finishCallback receives PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1),
                    // the same values the system result passes on API 23 and above.
                    finishCallback.Invoke(CheckSelfPermission(permission));
                }
            }
        });

    }

    //检测权限
    public static int CheckSelfPermission(final String permission)
    {
        Activity l_activity = UnityPlayer.currentActivity;
        // Returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) without showing any prompt.
        return ActivityCompat.checkSelfPermission(l_activity, permission);
    }

    /**
     * 动态申请权限
     */
    public static void RequestPermissions(final int requestCode, final String permission)
    {
        Activity l_activity = UnityPlayer.currentActivity;
        // The answer comes later with this requestCode and reaches
        // ContextHelper.onRequestPermissionsResult as a single entry for this one permission.
        l_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.e("Unity", "RequestPermissions:" + permission);
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{permission}, requestCode);
            }
        });
    }

    public static long GetAvailMemory()
    {
        Activity l_activity = UnityPlayer.currentActivity;
        ActivityManager activityManager = (ActivityManager) l_activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        // Available system memory in bytes, as reported by ActivityManager, not the app's own
        // heap.
        return memInfo.availMem;
    }


    public static long[] CheckMemory()
    {
        Activity l_activity = UnityPlayer.currentActivity;
        ActivityManager activityManager = (ActivityManager) l_activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        // Layout: [0] is total bytes, [1] is available bytes, [2] is the threshold in bytes below
        // which the system counts memory as low, and [3] is 1 if memory is low now, otherwise 0.
        long[] l_ret = new long[4];
        l_ret[0] = memInfo.totalMem;
        l_ret[1] = memInfo.availMem;
        l_ret[2] = memInfo.threshold;
        l_ret[3] = memInfo.lowMemory ? 1 : 0;
        return l_ret;
    }

    public static void ShowDialog(String title, String content, String OKBtnName, DialogInterface.OnClickListener onClickListener)
    {
        Activity l_activity = UnityPlayer.currentActivity;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(l_activity)
                .setTitle(title)
                .setMessage(content);
        // Without OKBtnName the dialog has no button.
        if (OKBtnName != null)
        {
            dialogBuilder.setPositiveButton(OKBtnName, onClickListener);
        }
        // The dialog is built on the calling thread, unlike ShowMessageBox, which posts its work.
        dialogBuilder.create().show();
    }

    public static void SaveImageToGallery(final String filepath, final String description, final IAction.One<String> finishCallback)
    {
        runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Activity l_activity = UnityPlayer.currentActivity;
                    File file = new File(filepath);
                    // insertImage copies the file into the media store under its file name and
                    // returns the new content URI, or null on failure. The null case is turned
                    // into an exception so that both kinds of failure reach the catch.
                    if (MediaStore.Images.Media.insertImage(
                            l_activity.getContentResolver(),
                            file.getAbsolutePath(),
                            file.getName(),
                            description) == null)
                    {
                        throw new IOException("insertImage failed: " + filepath);
                    }

                    // The scan broadcast asks the media scanner to index the source file as well.
                    l_activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    // An empty string means success. On failure the exception message is passed,
                    // and that message can be null. Both calls run on the UI thread.
                    finishCallback.Invoke("");
                } catch (Exception e)
                {
                    finishCallback.Invoke(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 关闭闪屏界面
     */
    public static void CloseSplash()
    {
        // HasInstance is checked first, so closing never creates a SplashMgr only to destroy it.
        if (SplashMgr.HasInstance())
        {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // CloseSplash must come before Destroy. Destroy drops the static reference, so
                    // in the other order self() would build a new, empty instance and the splash
                    // would stay on screen.
                    SplashMgr.self().CloseSplash();
                    SplashMgr.self().Destroy();
                }
            });
        }
    }

    public static String[] TestStringArr(String[] value)
    {
        // A null array throws NullPointerException here, before anything is returned.
        Log.e("Unity", "TestStringArr length = " + value.length);
        return value;
    }

    public static String[] TestStringArr2(String[] value, int value2)
    {
        Log.e("Unity", "TestStringArr length = " + value.length + " " + value2);
        return value;
    }

    public static void TestCallback(IAction.Three<Integer, String[], Integer[]> callback)
    {

        String[] v1 = {"a", "b", "c"};
        Integer[] v2 = {1, 2, 3};
        // The callback runs on the caller's thread with fixed values: 0, {"a","b","c"} and
        // {1,2,3}.
        callback.Invoke(0, v1, v2);
    }

    public static boolean isAppActivityPause()
    {
        return GameActivity.self().isPause;
    }

    private static void runOnMainThread(Runnable runnable)
    {
        // runOnUiThread runs the task immediately when the caller is already on the UI thread and
        // queues it otherwise. Callers may therefore see the work done either before or after this
        // returns.
        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }

}
