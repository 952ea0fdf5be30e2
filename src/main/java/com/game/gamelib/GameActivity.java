/*
 * A Unity player activity that publishes itself as a static instance and passes every Android
 * lifecycle callback, activity result and permission result on to an array of ActivityProxy
 * objects. The array is built once in onCreate by reflectively instantiating a fixed class name.
 * If that fails, the array becomes empty and every later loop does nothing. Each callback runs the
 * superclass first, then each non-null proxy in array order. Key presses go first to an optional
 * ContextHelper handler, which may consume them.
 */
package com.game.gamelib;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.game.gamelib.activity.ActivityProxy;
import com.game.gamelib.splash.SplashMgr;
import com.game.gamelib.utils.ContextHelper;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends UnityPlayerActivity {
    private static GameActivity m_instance = null;
    ActivityProxy[]  m_ActivityProxy;

    public static GameActivity self() { return m_instance; }

    public boolean isPause = false;

    @Override
    protected void onCreate( Bundle bundle ) {
        super.onCreate(bundle);
        // The instance is set only after super.onCreate, so self() returns null before that point
        // and again after onDestroy clears it.
        m_instance = this;
        SplashMgr.self().onCreate( mUnityPlayer, bundle );

        try {
                LoadActivityProxy();
            } catch (Exception e) {
                // LoadActivityProxy can throw before assigning the field, leaving it null.
                // Replacing it with an empty array keeps the for-each loops in every other
                // callback from failing.
                m_ActivityProxy = new ActivityProxy[0];
                e.printStackTrace();
            }
            for (ActivityProxy proxy : m_ActivityProxy) {
                if( proxy != null)
                    proxy.onCreate( bundle );
            }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ActivityProxy proxy : m_ActivityProxy) {
            if( proxy != null)
                proxy.onStart( );
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent( intent );
        for (ActivityProxy proxy : m_ActivityProxy) {
            if( proxy != null)
                proxy.onNewIntent(intent);
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        for (ActivityProxy proxy : m_ActivityProxy) {
            if( proxy != null)
                proxy.onRestart();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still points to this activity, so a newer
        // instance that has already registered itself is not wiped.
        if (m_instance == this)
            m_instance = null;
        for (ActivityProxy proxy : m_ActivityProxy) {
            if( proxy != null)
                proxy.onDestroy();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        for (ActivityProxy proxy : m_ActivityProxy) {
            if( proxy != null)
                proxy.onStop();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // isPause is true between onPause and the next onResume.
        isPause = true;
        for (ActivityProxy proxy : m_ActivityProxy) {
            if( proxy != null)
                proxy.onPause();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        for (ActivityProxy proxy : m_ActivityProxy) {
            if( proxy != null)
                proxy.onResume();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        for (ActivityProxy proxy : m_ActivityProxy) {
            if( proxy != null)
                proxy.onActivityResult(requestCode, resultCode, data );
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        for (ActivityProxy proxy : m_ActivityProxy) {
            if( proxy != null)
                proxy.onRequestPermissionsResult( requestCode, permissions, grantResults );
        }
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // When the handler returns true, the key counts as handled and the default activity
        // handling is skipped. With no handler, or when it returns false, super handles the key.
        if( ContextHelper.self().onKeyDown != null && ContextHelper.self().onKeyDown.Invoke( keyCode ) )
            return true;

        return super.onKeyDown(keyCode, event );
    }

    void LoadActivityProxy( ) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        List<ActivityProxy> proxys = new ArrayList<ActivityProxy>( );
        // If the class is not found, ClassNotFoundException is thrown and handled by the catch in
        // onCreate. Instantiation needs an accessible no-argument constructor.
        proxys.add( (ActivityProxy) Class.forName( "com.game.activity.proxy.DefaultAcitvityProxy").newInstance());

        m_ActivityProxy = new ActivityProxy[ proxys.size() ];
        proxys.toArray( m_ActivityProxy );
        // Each proxy is bound to this activity before it receives any lifecycle callback.
        for( ActivityProxy proxy : m_ActivityProxy ){
            proxy.SetActivity( this );
        }
    }
}
