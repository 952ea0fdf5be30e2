/*
 * Forwards the host activity's lifecycle callbacks to the shared ContextHelper singleton, each one
 * after the base ActivityProxy handler has run. Start, restart, stop, pause, resume, destroy and
 * new-intent callbacks become enEventType events. Activity results and permission results skip the
 * event path and go to dedicated ContextHelper methods with their original arguments.
 */
package com.game.activity.proxy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.game.gamelib.activity.ActivityProxy;
import com.game.gamelib.event.enEventType;
import com.game.gamelib.utils.ContextHelper;

//Activity 代理类，由 GameActivity 通过类名反射加载，把生命周期事件转发给 ContextHelper
public class DefaultAcitvityProxy extends ActivityProxy {
    @Override
    public void onCreate( Bundle bundle ) {
        // No event is raised on create, so ContextHelper listeners get no creation notice from
        // this proxy.
        super.onCreate( bundle );

    }

    @Override
    public void onNewIntent( Intent intent ) {
        super.onNewIntent( intent );
        // The intent rides along as the event argument so listeners can read the new launch data.
        ContextHelper.self().CallEvent( enEventType.eNewIntent, intent );
    }

    @Override
    public void onStart() {
        super.onStart();
        ContextHelper.self().CallEvent( enEventType.eStart );
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ContextHelper.self().CallEvent( enEventType.eRestart );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ContextHelper.self().CallEvent( enEventType.eDestroy );
    }

    @Override
    public void onStop() {
        super.onStop();
        ContextHelper.self().CallEvent( enEventType.eStop );
    }

    @Override
    public void onPause() {
        super.onPause();
        ContextHelper.self().CallEvent( enEventType.ePause );
    }

    @Override
    public void onResume() {
        super.onResume();
        ContextHelper.self().CallEvent( enEventType.eResume );
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Routed as a direct call rather than an event so the request code, result code and data
        // all reach ContextHelper unchanged.
        ContextHelper.self().onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // Permission outcomes are passed through as-is; the arrays line up index by index.
        ContextHelper.self().onRequestPermissionsResult( requestCode, permissions, grantResults );
    }
}
