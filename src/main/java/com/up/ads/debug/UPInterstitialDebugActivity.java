/*
 * Builds the interstitial debug screen from the boot config map: first a page comparing the
 * platform catalogue with every platform the config names, then one play page per placement key.
 * It closes at once if the config has not loaded yet. While open, it reloads every placement
 * through its request strategy every 10 seconds on the work thread, so the play pages find ready
 * ads in the pool.
 */
package com.up.ads.debug;

import android.os.Bundle;
import android.widget.Toast;

import com.up.ads.adapter.common.AffInfo;
import com.up.ads.manager.config.BootConfigItem;
import com.up.ads.manager.config.OnlineConfig;
import com.up.ads.manager.strategy.RequestStrategy;
import com.up.ads.manager.strategy.RequestStrategyFactory;
import com.up.ads.tool.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class UPInterstitialDebugActivity extends BaseDebugActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Map<String, BootConfigItem> config = OnlineConfig.getInstance().getBootConfigItems();
        if (config == null || config.isEmpty()) {
            Toast.makeText(this, "配置还没有加载完成，请稍后再试", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ArrayList<String> names = new ArrayList<>();
        names.addAll(config.keySet());
        // Sorts the keys ascending by String.compareTo so placement pages appear in a fixed order.
        // Keys from a map are distinct, so two equal keys never meet.
        Collections.sort(names, new Comparator<String>(){
            public int compareKeys(String k1, String k2) {
                return k1.compareTo(k2) > 0 ? 1 : -1;
            }

            @Override
            public int compare(String o1, String o2) {
                return compareKeys(o1, o2);
            }
        });

        showTitle("插屏广告调试页面 3003");

        // sdk list fragment
        ArrayList<String> serverSdks = new ArrayList<>();
        // Gathers platforms across all placements. A placement with no list adds nothing, and
        // repeated platforms are kept.
        for (String name : names) {
            BootConfigItem bootConfigItem = config.get(name);
            ArrayList<AffInfo> list = bootConfigItem.getAffInfoList();
            if (list == null || list.isEmpty()) {
                continue;
            }
            for (AffInfo info : list) {
                serverSdks.add(info.platform);
            }
        }
        pagerAdapter.addPage("SDK使用情况", SdkListFragment.newInstance("inter", serverSdks));

        // ad play fragment
        for (String name : names) {
            BootConfigItem bootConfigItem = config.get(name);
            ArrayList<AffInfo> list = bootConfigItem.getAffInfoList();
            ArrayList<String> tokens = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (AffInfo info : list) {
                    tokens.add(info.getAdKey());
                }
            }
            // 去掉key的前缀
            String placement = name.substring(13);
            // Each key must be at least 13 characters long or substring throws. A placement with
            // no aff list still gets a page, with an empty list.
            pagerAdapter.addPage(placement, AdPlayFragment.newInstance(placement, tokens));
        }
        pagerAdapter.notifyDataSetChanged();
        scheduleReload();
    }

    Runnable reloadTask = new Runnable() {

        @Override
        public void run() {
            Map<String, BootConfigItem> config = OnlineConfig.getInstance().getBootConfigItems();
            // Reads the map again on each run, so placements loaded later are reloaded too. Items
            // for which the factory returns no strategy are skipped.
            for (BootConfigItem item : config.values()) {
                RequestStrategy strategy = RequestStrategyFactory.create(item);
                if (strategy == null) {
                    continue;
                }
                strategy.load(UPInterstitialDebugActivity.this);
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
