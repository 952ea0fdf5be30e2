/*
 * Initializes the ContextHelper singleton with this application twice: once in attachBaseContext
 * before the base context is attached, and again in onCreate after the application is created.
 */
package com.game.gamelib;

import android.app.Application;
import android.content.Context;

import com.game.gamelib.utils.ContextHelper;

public class DefaulApplication extends Application {
    static boolean bLoad = false;

    void LoadDex() {
        if ( bLoad == false ) {
            bLoad = true;
        }
    }

    @Override
    protected void attachBaseContext( Context base ) {
        ContextHelper.self().Init( this );
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHelper.self().Init( this );
    }
}
