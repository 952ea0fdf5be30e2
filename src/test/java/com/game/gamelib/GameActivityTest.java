/*
 * Drives GameActivity through Robolectric's lifecycle. It checks that the process-wide
 * ContextHelper and AndroidUtils hooks pass lifecycle events, activity and permission results, key
 * presses and background changes on to the listeners registered for them. It also checks that the
 * splash image sits inside the UnityPlayer until it is closed. Each test builds its activity
 * through the shared controller, and the @After method closes the splash, drains the main looper
 * and stops the activity unless the test already did so through stop(). Listeners append strings
 * to seen, so one string comparison checks both order and content.
 */
package com.game.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.game.gamelib.event.IAction;
import com.game.gamelib.event.IFunc;
import com.game.gamelib.event.enEventType;
import com.game.gamelib.splash.SplashMgr;
import com.game.gamelib.utils.AndroidUtils;
import com.game.gamelib.utils.ContextHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Holds what the listeners hear, in call order; JUnit makes a new test instance for each test
     * method, so each test starts with an empty list.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * The activity is built but not yet created: each test calls setup() to run create, start and
     * resume, and stop() takes it down again.
     */
    private ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
    private boolean stopped;

    @After
    public void stopAndCloseSplash() {
        // The splash manager and the started-activity count are process-wide: leave neither set
        // for the next test.
        AndroidUtils.CloseSplash();
        // Runs the main-looper work that closing the splash posts, before the activity is taken
        // down.
        ShadowLooper.idleMainLooper();
        if (!stopped) {
            stop();
        }
    }

    private void stop() {
        // Pausing before stopping follows Android's order, so listeners hear ePause before eStop.
        controller.pause().stop();
        stopped = true;
    }

    @Test
    public void launchFansLifecycleOutAsEventsAndSplashShowsUntilClosed() {
        // Registers one listener per lifecycle event; each listener captures its own e, so the
        // list records which event fired.
        for (final enEventType e : new enEventType[]{enEventType.eStart, enEventType.eResume, enEventType.ePause, enEventType.eStop}) {
            ContextHelper.self().AddEvent(e, new IAction.One() {
                @Override
                public void Invoke(Object value) {
                    seen.add(e.name());
                }
            });
        }
        // setup() runs create, start and resume, and the later stop() adds pause and stop, giving
        // the four events checked at the end.
        GameActivity activity = controller.setup().get();
        // The content frame's first child is the UnityPlayer, and while the splash shows, the
        // player's first child is the splash ImageView.
        UnityPlayer player = (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(player.getChildAt(0) instanceof ImageView);

        // Closing the splash only takes effect once the looper runs: after that the player has no
        // children and SplashMgr holds no instance.
        AndroidUtils.CloseSplash();
        ShadowLooper.idleMainLooper();
        assertEquals(0, player.getChildCount());
        assertFalse(SplashMgr.HasInstance());

        stop();
        // Each lifecycle step is heard once, in Android's order.
        assertEquals("[eStart, eResume, ePause, eStop]", seen.toString());
    }

    @Test
    public void activityAndPermissionResultsReachTheirCallbacks() {
        GameActivity activity = controller.setup().get();
        // Results of startActivityForResult come back through onActivityResultCallback with the
        // request and result codes.
        ContextHelper.self().onActivityResultCallback.add(new IAction.Three<Integer, Integer, Intent>() {
            @Override
            public void Invoke(Integer requestCode, Integer resultCode, Intent data) {
                seen.add("result " + requestCode + " " + resultCode);
            }
        });
        AndroidUtils.AddRequestPermissionsResult(new IAction.Three<Integer, String, Integer>() {
            @Override
            public void Invoke(Integer requestCode, String permission, Integer result) {
                seen.add(requestCode + " " + permission + " " + result);
            }
        });

        // The overlay permission is asked for by starting an activity for result; the expected
        // text shows its request code of 10 and RESULT_OK, whose value is -1.
        AndroidUtils.RequestFloatViewPermission();
        Intent overlay = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(overlay, Activity.RESULT_OK, null);

        // Listeners hear one call per permission of the system's answer, and only that.
        AndroidUtils.RequestPermissions(5, Manifest.permission.CAMERA);
        // Drains the looper so the request reaches the activity, where Robolectric records it.
        ShadowLooper.idleMainLooper();
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The answer lists two permissions, although only CAMERA was asked for, with 0 for granted
        // and -1 for denied; the listener hears one call per pair.
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new int[]{0, -1});

        assertEquals("[result 10 -1, 5 android.permission.CAMERA 0, 5 android.permission.RECORD_AUDIO -1]", seen.toString());
    }

    @Test
    public void keyHandlerThatReturnsTrueConsumesTheKey() {
        GameActivity activity = controller.setup().get();
        AndroidUtils.AddKeyDownNotify(new IFunc.One<Boolean, Integer>() {
            @Override
            public Boolean Invoke(Integer keyCode) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // The handler returns true for BACK, so onKeyDown reports the key as consumed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // A key the handler leaves goes on to the activity's own handling.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // Clears the process-wide handler so that key presses in later tests reach no handler from
        // this test.
        AndroidUtils.AddKeyDownNotify(null);
    }

    @Test
    public void pauseHandlerHearsBackgroundAndForeground() throws Exception {
        // A fresh process starts with no activity started; Robolectric keeps the process-wide
        // ContextHelper from test to test, counting the activities other tests left started.
        Field started = ContextHelper.class.getDeclaredField("mFinalCount");
        started.setAccessible(true);
        // With the count at zero, this activity's own start and stop are the only ones counted, so
        // each of them changes the background state.
        started.setInt(ContextHelper.self(), 0);
        AndroidUtils.OnApplicationPause(new IAction.One<Boolean>() {
            @Override
            public void Invoke(Boolean background) {
                seen.add("background " + background);
            }
        });
        controller.setup();
        // After setup, the one started activity means the app counts as being in the foreground.
        assertFalse(AndroidUtils.isAppActivityPause());
        // Stopping the only started activity brings the count back to zero, and the app then
        // reports as paused.
        controller.pause().stop();
        assertTrue(AndroidUtils.isAppActivityPause());
        controller.restart().resume();
        stop();
        // Setup, stop, restart and stop give two foreground and two background notices,
        // alternating.
        assertEquals("[background false, background true, background false, background true]", seen.toString());
        // Clears the process-wide handler so its listener does not outlive this test.
        AndroidUtils.OnApplicationPause(null);
    }
}
