package com.game.gamelib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Base of the proxies GameActivity loads by name; it receives each lifecycle call of the activity
 * it is bound to.
 */
public abstract class ActivityProxy {
    /**
     * The activity whose lifecycle calls reach this proxy; null until SetActivity is called.
     */
    protected Activity m_activity;

    public void SetActivity( Activity activity ) {
        m_activity = activity;
    }

    /**
     * Every hook is empty here, so a subclass overrides only the calls it needs.
     */
    public void onCreate( Bundle bundle ) {
    }

    public void onStart() {
    }

    public void onNewIntent( Intent intent ) {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
    }

    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
    }
}
