package com.game.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.game.gamelib.event.IAction;
import com.game.gamelib.event.enEventType;
import com.game.gamelib.splash.SplashMgr;
import com.game.gamelib.utils.AndroidUtils;
import com.game.gamelib.utils.ContextHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void launchFansLifecycleOutToEventsAndSplashShowsUntilClosed() {
        final List<String> seen = new ArrayList<>();
        for (final enEventType e : new enEventType[]{enEventType.eStart, enEventType.eResume, enEventType.ePause, enEventType.eStop}) {
            ContextHelper.self().AddEvent(e, new IAction.One() {
                @Override
                public void Invoke(Object value) {
                    seen.add(e.name());
                }
            });
        }
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        UnityPlayer player = (UnityPlayer) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(player.getChildAt(0) instanceof ImageView);

        AndroidUtils.CloseSplash();
        ShadowLooper.idleMainLooper();
        assertEquals(0, player.getChildCount());
        assertFalse(SplashMgr.HasInstance());

        controller.pause().stop();
        assertEquals("[eStart, eResume, ePause, eStop]", seen.toString());
    }
}
