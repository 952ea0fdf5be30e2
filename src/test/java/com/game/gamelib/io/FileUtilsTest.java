/*
 * Checks FileUtils against the app's packaged assets. It covers reading one asset into bytes,
 * copying either a folder or a single file to disk, and copying on another thread followed by a
 * callback. Before each test, GameActivity is launched and its splash closed, and copies go into a
 * new temporary directory.
 */
package com.game.gamelib.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.gamelib.GameActivity;
import com.game.gamelib.utils.AndroidUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    private ActivityController<GameActivity> controller;
    private File target;

    @Before
    public void launch() throws Exception {
        // FileUtils takes no context argument, so a live activity is set up before any call.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        AndroidUtils.CloseSplash();
        ShadowLooper.idleMainLooper();
        // A new directory for each test keeps copies left by earlier tests from satisfying the
        // checks.
        target = Files.createTempDirectory("assets").toFile();
    }

    @After
    public void stop() {
        controller.pause().stop();
    }

    @Test
    public void readsAnAssetWholeAndGivesNullForAMissingOne() throws Exception {
        byte[] splash = FileUtils.ReadAssetFileBytes("bin/Data/splash.png");
        assertArrayEquals(controller.get().getAssets().open("bin/Data/splash.png").readAllBytes(), splash);
        // A missing asset gives null rather than throwing.
        assertNull(FileUtils.ReadAssetFileBytes("bin/Data/missing.png"));
    }

    @Test
    public void copiesAFolderAndAFile() throws Exception {
        // The same call copies a folder into a directory of that name and a single asset to the
        // exact target path.
        FileUtils.CopyAssets("bin/Data", target.getPath() + "/tree");
        FileUtils.CopyAssets("bin/Data/splash.png", target.getPath() + "/one.png");

        byte[] splash = FileUtils.ReadAssetFileBytes("bin/Data/splash.png");
        assertArrayEquals(splash, Files.readAllBytes(new File(target, "tree/splash.png").toPath()));
        assertArrayEquals(splash, Files.readAllBytes(new File(target, "one.png").toPath()));
    }

    @Test
    public void copiesOnAThreadThenCallsBack() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final File copy = new File(target, "async/splash.png");
        // An array cell lets the callback, which runs on another thread, report whether the file
        // existed at the moment it ran.
        final boolean[] presentAtCallback = new boolean[1];
        FileUtils.CopyAssetsSync("bin/Data", target.getPath() + "/async", new Runnable() {
            @Override
            public void run() {
                presentAtCallback[0] = copy.isFile();
                done.countDown();
            }
        });
        // Waits up to ten seconds for the callback; await returns false on timeout, which fails
        // the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(presentAtCallback[0]);
        // The copy must hold as many bytes as the asset.
        assertEquals(FileUtils.ReadAssetFileBytes("bin/Data/splash.png").length, copy.length());
    }
}
