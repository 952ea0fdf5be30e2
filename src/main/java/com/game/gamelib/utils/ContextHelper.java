/*
 * Shared hub that passes Android callbacks on to listeners registered elsewhere in the library. It
 * keeps a table of JAction.One lists keyed by enEventType, each created on first use. It also
 * holds list fields for activity results and permission results, and single slots for key presses
 * and app pause. Init must run first with the Application: it stores the context that getContext
 * uses, and it registers lifecycle callbacks that count started activities to detect the app going
 * to the background and coming back.
 */
package com.game.gamelib.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.game.gamelib.event.IAction;
import com.game.gamelib.event.IFunc;
import com.game.gamelib.event.JAction;
import com.game.gamelib.event.enEventType;

import java.util.Hashtable;

public class ContextHelper
{
    private static ContextHelper m_instance = null;
    /**
     * This field is static, so it does not depend on which instance self() returns. It is null
     * until Init runs, and getContext throws NullPointerException before then.
     */
    private static Application m_appContext = null;
    /**
     * The lists are raw JAction.One, so they accept an argument of any type, and each listener
     * must cast the argument itself.
     */
    Hashtable<enEventType, JAction.One> m_msgDict = new Hashtable<enEventType, JAction.One>();


    /**
     * For StartActivityForResult
     * <param name="requestCode"></param>
     * <param name="resultCode"></param>
     * <param name="data"></param>
     */
    public JAction.Three<Integer, Integer, Intent> onActivityResultCallback = new JAction.Three<Integer, Integer, Intent>();

    // <param name="result">permsRequestCode,permissions,resultCode </param>
    public JAction.Three<Integer, String, Integer> onRequestPermissionsResultCallback = new JAction.Three<Integer, String, Integer>();

    public static ContextHelper self()
    {
        if (m_instance == null)
        {
            m_instance = new ContextHelper();
        }
        return m_instance;
    }

    /**
     * An empty list is created and stored on the first lookup of an event. RemoveEvent or
     * CallEvent on an unused event therefore leaves an empty entry in the table.
     */
    public JAction.One GetDelegate(enEventType e)
    {
        JAction.One delegate = null;
        if (m_msgDict.containsKey(e))
        {
            delegate = m_msgDict.get(e);
        } else
        {
            delegate = new JAction.One();
            m_msgDict.put(e, delegate);
        }

        return delegate;
    }

    /**
     * 消息注册
     *
     * @param msgID
     * @param func
     */
    public void AddEvent(enEventType msgID, IAction.One func)
    {
        GetDelegate(msgID).add(func);
    }

    /**
     * 删除消息
     *
     * @param msgID
     * @param func
     */
    public void RemoveEvent(enEventType msgID, IAction.One func)
    {
        GetDelegate(msgID).remove(func);
    }

    /**
     * 执行消息
     *
     * @param msgID
     */
    public void CallEvent(enEventType msgID)
    {
        // Every listener for msgID receives null as its argument.
        GetDelegate(msgID).Invoke(null);
    }

    /**
     * 执行消息
     *
     * @param msgID
     * @param param
     */
    public void CallEvent(enEventType msgID, Object param)
    {
        GetDelegate(msgID).Invoke(param);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.e("Unity", "requestCode = " + requestCode + ",resultCode = " + resultCode);
        // Calls every listener added to onActivityResultCallback, in the order they were added.
        onActivityResultCallback.Invoke(requestCode, resultCode, data);
    }


    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        Log.e("Unity", "requestCode = " + requestCode + ",permissions = " + permissions.length);
        // Makes one call per permission. For example, a request for two permissions with grants
        // {0, -1} gives (code, p0, 0) and then (code, p1, -1). grantResults must be at least as
        // long as permissions.
        for (int i = 0; i < permissions.length; i++)
        {
            String permission = permissions[i];
            Integer grantResult = grantResults[i];
            onRequestPermissionsResultCallback.Invoke(requestCode, permission, grantResult);
        }

    }


    public Context getContext()
    {
        return m_appContext.getApplicationContext();
    }

    public Application getAppContext()
    {
        return m_appContext;
    }

    /**
     * Counts activities started and not yet stopped; 0 means no activity is visible. Only the
     * lifecycle callbacks below change it.
     */
    private int mFinalCount;
    public void Init(Application context)
    {
        m_appContext = context;
        RegisterAppSwitchEvent();
    }

    void RegisterAppSwitchEvent()
    {
        // Below API 14 no callbacks are registered, so onApplicationPause never fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            m_appContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
            {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState)
                {
                }

                @Override
                public void onActivityStarted(Activity activity)
                {
                    mFinalCount++;
                    //如果mFinalCount ==1，说明是从后台到前台
                    Log.e("onActivityStarted", mFinalCount + "");
                    // Going from 0 to 1 means the app returned to the foreground. When activity A
                    // opens B, B starts (count 2) before A stops (count 1), so neither 1 nor 0 is
                    // crossed and no event fires.
                    if (mFinalCount == 1)
                    {
                        if (onApplicationPause != null)
                        {
                            onApplicationPause.Invoke(false);
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity)
                {
                }

                @Override
                public void onActivityPaused(Activity activity)
                {
                }

                @Override
                public void onActivityStopped(Activity activity)
                {
                    mFinalCount--;
                    //如果mFinalCount ==0，说明是前台到后台
                    Log.i("onActivityStopped", mFinalCount + "");
                    // Reaching 0 means the last visible activity stopped, so the listener is told
                    // the app is paused with true.
                    if (mFinalCount == 0)
                    {
                        if (onApplicationPause != null)
                        {
                            onApplicationPause.Invoke(true);
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState)
                {

                }

                @Override
                public void onActivityDestroyed(Activity activity)
                {
                }
            });
        }
    }

    /**
     * KeyDown
     */
    public IFunc.One<Boolean, Integer> onKeyDown = null;

    /**
     * Single slot that the lifecycle callbacks check for null before calling, so it may be left
     * unset.
     */
    public IAction.One<Boolean> onApplicationPause = null;
}
