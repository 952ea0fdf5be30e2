/*
 * Tests Adsense.valid and the mapping of orientation strings, using a listener that collects each
 * error message so the exact text of a rejection can be checked.
 */
package com.valtevex.sdk.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtevex.iconad.AdIconAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsenseTest {
    private final List<String> errors = new ArrayList<>();

    /**
     * Builds an Adsense from the given fields and clears errors first, so errors holds only this
     * call's messages.
     */
    private boolean valid(String id, String name, String type, int width, int height, String orientation) {
        Adsense adsense = new Adsense();
        adsense.setPlacement_id(id);
        adsense.setPlacement_name(name);
        adsense.setPlacement_type(type);
        adsense.setPlacement_width(width);
        adsense.setPlacement_height(height);
        adsense.setPlacement_orientation(orientation);
        errors.clear();
        return adsense.valid(new AdIconAPI.validatingListener() {
            @Override
            public void onError(String message) {
                errors.add(message);
            }

            @Override
            public void onPass(String message) {
            }
        });
    }

    @Test
    public void validChecksIdNameTypeIconSizeAndOrientation() {
        // An icon passes at exactly 50 by 50 and an interstitial passes at 0 by 0, so the size
        // check binds icons only.
        assertTrue(valid("2", "icon_splash", "icon", 50, 50, "auto"));
        assertTrue(valid("x1", "interstitial_main", "interstitial", 0, 0, "portrait"));

        assertFalse(valid("", "icon_splash", "icon", 100, 100, "auto"));
        assertEquals("[the adsense: id can not be null]", errors.toString());
        assertFalse(valid("2", "9 lives", "icon", 100, 100, "auto"));
        assertEquals("[the adsense:2 is invalid name]", errors.toString());
        // Type matching is case-sensitive: "Icon" is rejected.
        assertFalse(valid("2", "icon_splash", "Icon", 100, 100, "auto"));
        // 49 is one below the 50 minimum named in the message.
        assertFalse(valid("2", "icon_splash", "icon", 49, 100, "auto"));
        assertEquals("[the adsense:2 ad width should be more than 50dp]", errors.toString());
        assertFalse(valid("2", "icon_splash", "icon", 100, 49, "auto"));
        assertFalse(valid("2", "icon_splash", "icon", 100, 100, "upside"));
        // A null orientation makes valid return false rather than throw.
        assertFalse(valid("2", "icon_splash", "icon", 100, 100, null));
    }

    @Test
    public void orientationMapsToLandscapePortraitOrEither() {
        Adsense adsense = new Adsense();
        adsense.setPlacement_orientation("landscape");
        // Each of the three strings maps to its class constant; for example "auto" gives
        // ORIENTATION_AUTO.
        assertEquals(Adsense.ORIENTATION_LANDSCAPE, adsense.getPlacement_orientation());
        adsense.setPlacement_orientation("portrait");
        assertEquals(Adsense.ORIENTATION_PORTRAIT, adsense.getPlacement_orientation());
        adsense.setPlacement_orientation("auto");
        assertEquals(Adsense.ORIENTATION_AUTO, adsense.getPlacement_orientation());
    }
}
