/*
 * Builds the reward video debug screen from the single rewarded-video ad config: an SDK page
 * comparing the video catalogue with the config's platforms, and one play page for its tokens. The
 * config is read on a work pool thread. If it is absent, the screen shows a toast and closes.
 * Otherwise the pages are added on the main thread and a 10-second reload loop starts.
 */
package com.up.ads.debug;

import android.os.Bundle;
import android.widget.Toast;

import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.manager.config.AdConfig;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.strategy.RequestStrategy;
import com.up.ads.manager.strategy.RequestStrategyFactory;
import com.up.ads.tool.Helper;

import java.util.ArrayList;

public class UPRewardVideoDebugActivity extends BaseDebugActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helper.runInWorkThreadPool(new Runnable() {
            @Override
            public void run() {
                OnlineConfig config = OnlineConfig.getInstance();
                // The key is AdType.REWARDVIDEO followed by a fixed suffix, and reloadTask looks
                // up the same key.
                AdConfig adConfig = config.getAdConfig(AdType.REWARDVIDEO + "_rewarded_video");
                if (adConfig == null) {
                    Helper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UPRewardVideoDebugActivity.this, "配置还没有加载完成，请稍后再试", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                    return;
                }

                ArrayList<AffInfo> list = adConfig.getAffInfoList();
                // Both lists are filled in step from the same entries, so index i in each
                // describes one entry. A null or empty list leaves both empty: the SDK page then
                // shows a cross in every server column, and the play page has no rows.
                ArrayList<String> platforms = new ArrayList<>();
                ArrayList<String> tokens = new ArrayList<>();
                if (list != null && !list.isEmpty()) {
                    for (AffInfo info : list) {
                        platforms.add(info.platform);
                        tokens.add(info.getAdKey());
                    }
                }

                populateAdapters(platforms, tokens);
            }
        });
    }

    /**
     * Hops to the main thread because it changes views and the pager adapter. The reload loop
     * starts only here, so it never runs when the config was missing.
     */
    private void populateAdapters(final ArrayList<String> platforms, final ArrayList<String> tokens) {
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showTitle("视频广告调试页面 3003");

                // sdk list fragment
                pagerAdapter.addPage("SDK使用情况", SdkListFragment.newInstance("video", platforms));

                // ad play fragment
                pagerAdapter.addPage("reward_video", AdPlayFragment.newInstance("reward_video", tokens));
                pagerAdapter.notifyDataSetChanged();
                scheduleReload();
            }
        });
    }

    Runnable reloadTask = new Runnable() {

        @Override
        public void run() {
            OnlineConfig config = OnlineConfig.getInstance();
            AdConfig adConfig = config.getAdConfig(AdType.REWARDVIDEO + "_rewarded_video");
            // adConfig may be null here. A null strategy means nothing is loaded, but scheduleReload
            // still runs.
            RequestStrategy strategy = RequestStrategyFactory.create(adConfig);
            if (strategy != null) {
                strategy.load(UPRewardVideoDebugActivity.this);
            }
            scheduleReload();
        }
    };

    /**
     * Reloads the pool in 10 s, and again after each reload, while the screen is open.
     */
    private void scheduleReload() {
        Helper.runOnWorkThread(reloadTask, 10000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Helper.removeOnWorkThread(reloadTask);
    }
}
