/*
 * Exercises AndroidUtils' static helpers against a launched GameActivity under Robolectric. It
 * covers alert dialogs, permission checks and requests, memory figures from the ActivityManager,
 * saving an image to the media store, restarting the app, and small bridge calls made from Unity.
 * Setup builds the activity and closes its splash, and teardown pauses and stops it. Robolectric
 * shadows supply the system state each test sets or reads, and the record() listener appends what
 * each callback hears to seen.
 */
package com.game.gamelib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.content.pm.PackageManager;

import com.game.gamelib.GameActivity;
import com.game.gamelib.event.IAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {
    private final List<String> seen = new ArrayList<>();
    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void launch() {
        // The splash is closed and the looper drained so that each test starts with the splash
        // gone.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        AndroidUtils.CloseSplash();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        controller.pause().stop();
    }

    /**
     * Returns a listener that appends each string it receives to seen, in call order.
     */
    private IAction.One<String> record() {
        return new IAction.One<String>() {
            @Override
            public void Invoke(String value) {
                seen.add(value);
            }
        };
    }

    @Test
    public void dialogsShowTheirTextAndAnswerTheButton() {
        AndroidUtils.ShowMessageBox("Title", "Content", "OK");
        // The latest AlertDialog is read only after any posted work has run.
        ShadowLooper.idleMainLooper();
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Content", shadowOf(box).getMessage().toString());
        assertEquals("OK", box.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        AndroidUtils.ShowDialog("Title", "Question", "yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                seen.add("clicked " + which);
            }
        });
        // Clicking the positive button gives the listener which = -1, the value of
        // DialogInterface.BUTTON_POSITIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[clicked -1]", seen.toString());
    }

    @Test
    public void permissionsAreCheckedAndRequested() {
        // A fresh Robolectric application has not been granted CAMERA, so the check reports
        // PERMISSION_DENIED until the grant below.
        assertEquals(PackageManager.PERMISSION_DENIED, AndroidUtils.CheckSelfPermission(Manifest.permission.CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, AndroidUtils.CheckSelfPermission(Manifest.permission.CAMERA));

        // Without a rationale to show, the request goes out with code 2, and the answer reaches the
        // callback once, its listener leaving the list as it fires.
        AndroidUtils.CheckSelfPermission(Manifest.permission.RECORD_AUDIO, new IAction.One<Integer>() {
            @Override
            public void Invoke(Integer result) {
                seen.add("answer " + result);
            }
        });
        ShadowLooper.idleMainLooper();
        // Request code 2 comes from this overload of CheckSelfPermission.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        // This second answer, a denial (-1), goes unheard because the listener removed itself
        // after the first, so only answer 0 is recorded.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        assertEquals("[answer 0]", seen.toString());
    }

    @Test
    public void memoryFiguresComeFromTheActivityManager() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Distinct numbers make each figure traceable in the arrays below.
        info.totalMem = 4000;
        info.availMem = 1500;
        info.threshold = 500;
        info.lowMemory = true;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);

        assertEquals(1500, AndroidUtils.GetAvailMemory());
        // CheckMemory gives total, available, threshold and the low-memory flag, with true as 1,
        // in that order.
        assertArrayEquals(new long[]{4000, 1500, 500, 1}, AndroidUtils.CheckMemory());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savingToTheGalleryAnswersEmptyOnSuccessAndTheErrorOnFailure() throws Exception {
        // Writes the packaged splash PNG to a temporary file so the save has a real image to read.
        File image = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(activity.getAssets().open("bin/Data/splash.png").readAllBytes());
        }
        AndroidUtils.SaveImageToGallery(image.getPath(), "a shot", record());
        // A path that does not exist, which drives the failure answer.
        AndroidUtils.SaveImageToGallery(new File(image.getParent(), "missing.png").getPath(), "none", record());
        ShadowLooper.idleMainLooper();

        // The test expects answers in call order: the first save, which succeeds, answers with an
        // empty string, and the second answers with error text.
        assertEquals("", seen.get(0));
        assertNotEquals("", seen.get(1));
        // The image row is in the media store: inserted, its file written, and not taken back.
        ShadowContentResolver store = shadowOf(activity.getContentResolver());
        // The first media-store insert is named after the image file.
        assertEquals(image.getName(), store.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        // Nothing was deleted, so the inserted row was kept.
        assertTrue(store.getDeletedUris().isEmpty());
        // A media-scanner broadcast is the first broadcast the application sends.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void rebootRestartsTheLaunchActivityInANewTask() {
        AndroidUtils.Reboot();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the new start replace the old task's activities, and the
        // current activity is finishing.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeChecksAnswerUnity() {
        assertTrue(AndroidUtils.isMainThread());
        // With {"x"} and 2, the expected result is the same one-element array.
        assertArrayEquals(new String[]{"x"}, AndroidUtils.TestStringArr2(new String[]{"x"}, 2));
        // TestCallback answers at once, with code 0, names a, b and c, and values 1, 2 and 3,
        // because seen is read right after without idling.
        AndroidUtils.TestCallback(new IAction.Three<Integer, String[], Integer[]>() {
            @Override
            public void Invoke(Integer code, String[] names, Integer[] values) {
                seen.add(code + " " + Arrays.toString(names) + " " + Arrays.toString(values));
            }
        });
        assertEquals("[0 [a, b, c] [1, 2, 3]]", seen.toString());
    }
}
