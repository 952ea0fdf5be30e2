package com.up.ads.debug;

import static com.up.ads.UPAdsSdkTest.await;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.up.ads.tool.Helper;

import org.robolectric.Robolectric;

/**
 * For the tests and the start: opens a started debug screen as the system would and tells what it
 * shows.
 */
public class DebugScreens {

    /** Creates and shows the screen the intent starts, once its pages and status are in. */
    public static BaseDebugActivity open(Intent intent) throws Exception {
        // The screen class comes from the intent, so callers need not know which debug screen was
        // started. asSubclass throws if it is not a BaseDebugActivity.
        final BaseDebugActivity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(BaseDebugActivity.class), intent).setup().get();
        // Pages and status fill in after setup. Describing earlier would give an empty screen.
        await(() -> screen.pagerAdapter.getCount() > 0 && screen.statusView.getText().length() > 0);
        return screen;
    }

    /** The title and status, then each page's title and rows. */
    public static String describe(BaseDebugActivity screen) {
        // Format: "title [status]", then one line per page: "page: row | row | …".
        StringBuilder out = new StringBuilder(screen.titleView.getText() + " [" + screen.statusView.getText() + "]");
        for (int i = 0; i < screen.pagerAdapter.getCount(); i++) {
            ListView list = list(screen, i);
            out.append('\n').append(screen.pagerAdapter.getPageTitle(i)).append(':');
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                // Each row view is built fresh with getView(j, null, list), so rows outside the
                // visible list are read too.
                out.append(j == 0 ? " " : " | ").append(texts(list.getAdapter().getView(j, null, list)));
            }
        }
        return out.toString();
    }

    static ListView list(BaseDebugActivity screen, int page) {
        return (ListView) screen.pagerAdapter.getItem(page).getView().findViewById(Helper.getResId(screen, "id", "ad_debug_listView"));
    }

    /**
     * Joins the text of all TextViews below the view, depth first, with single spaces. A view that
     * is neither a TextView nor a ViewGroup gives "".
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(i == 0 ? "" : " ").append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
