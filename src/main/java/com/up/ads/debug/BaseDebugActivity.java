/*
 * Base screen for the ad debug pages: a title, a server status label and a ViewPager whose pages
 * subclasses add after super.onCreate. While the pages are set up, a background HTTP request asks
 * for the app's status by package name. The answer is shown as a coloured label, or the label is
 * hidden on any failure. Network work runs in Helper's HTTP pool, and each view change is posted
 * back with runOnUiThread.
 */
package com.up.ads.debug;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.up.ads.tool.Helper;
import com.up.ads.tool.http.HttpUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class BaseDebugActivity extends FragmentActivity {

    ViewPager viewPager;
    DebugPagerAdapter pagerAdapter;
    TextView titleView;
    TextView statusView;

    /**
     * Hides the label when the response is empty, when the JSON code is not 200, when the status
     * is none of TEST, PENDING and APPROVED, or when anything throws, including a missing data
     * object. For example, code 200 with status PENDING shows the label in the pending colour.
     */
    private void fetchStatus() {
        Helper.runInHttpThreadPool(new Runnable() {
            @Override
            public void run() {
                String url = "http://www.adstatus.example/app/status" + "?package_name=" + getPackageName() + "&platform=android";
                String response = HttpUtils.request(url, null);
                try {
                    if (TextUtils.isEmpty(response)) {
                        setStatusVisibility(View.GONE);
                        return;
                    }
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") != 200) {
                        setStatusVisibility(View.GONE);
                        return;
                    }

                    // Visibility is posted before the label text, and both posts run on the UI
                    // thread in that order.
                    setStatusVisibility(View.VISIBLE);
                    JSONObject data = json.optJSONObject("data");
                    String status = data.optString("status");

                    // update status view!
                    if (status.equals("TEST")) {
                        setStatusLabel(AdPlatforms.testColor(), "测试");
                        return;
                    }

                    if (status.equals("PENDING")) {
                        setStatusLabel(AdPlatforms.pendingColor(), "审核");
                        return;
                    }

                    if (status.equals("APPROVED")) {
                        setStatusLabel(AdPlatforms.approvedColor(), "正式");
                        return;
                    }

                    // Fallback
                    setStatusVisibility(View.GONE);
                } catch (Throwable e) {
                    setStatusVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Posts to the UI thread because fetchStatus calls this from a pool thread.
     */
    private void setStatusVisibility(final int visibility) {
        BaseDebugActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setVisibility(visibility);
            }
        });
    }

    private void setStatusLabel(final int color, final String label) {
        BaseDebugActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setText(label);
                statusView.setTextColor(color);
            }
        });
    }

    /**
     * Writes the view directly, so call it on the UI thread after onCreate has found titleView.
     */
    protected void showTitle(String title) {
        titleView.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Helper.getResId(BaseDebugActivity.this, "layout", "ad_activity_debug"));
        titleView = (TextView)findViewById(Helper.getResId(BaseDebugActivity.this, "id", "ad_debug_title"));
        statusView = (TextView)findViewById(Helper.getResId(BaseDebugActivity.this, "id", "ad_debug_status"));
        viewPager = (ViewPager)findViewById(Helper.getResId(BaseDebugActivity.this, "id", "ad_debug_viewpager"));
        // Started before the pager adapter exists; the request only touches statusView, which has
        // already been found.
        fetchStatus();
        pagerAdapter = new DebugPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Two parallel lists keep each page's fragment and title at the same index. addPage is the
     * only writer, so the two lists stay equal in length.
     */
    protected class DebugPagerAdapter extends FragmentPagerAdapter {

        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        public DebugPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages added after setAdapter appear only once notifyDataSetChanged is called, which both
         * subclasses do after adding their pages.
         */
        public void addPage(String title, Fragment fragment) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
