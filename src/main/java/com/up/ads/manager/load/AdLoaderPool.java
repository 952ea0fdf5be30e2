/*
 * Keeps loaded full-screen adapters in a concurrent map under the AffInfo's ad key. load answers
 * at once from a kept adapter that is still ready; otherwise it builds a fresh adapter through
 * createAdapter and loads it. The adapter is stored only in the success callback, so the pool
 * never keeps one whose load failed. getAdapterMap hands out the map itself, so removals made
 * through it show in the pool.
 */
package com.up.ads.manager.load;

import android.content.Context;

import com.up.ads.adapter.AdPlatformAdapter;
import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.adapter.reward.YoulanRewardVideoAdapter;
import com.up.ads.dexload.ConfigFlags;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The loaded full-screen ads, each under its AffInfo's key: load makes the network's adapter, loads
 * it and keeps it once loaded.
 */
public class AdLoaderPool {
    private static final AdLoaderPool sInstance = new AdLoaderPool();

    private final Map<String, AdPlatformAdapter> adapters = new ConcurrentHashMap<>();

    public static AdLoaderPool getInstance() {
        return sInstance;
    }

    public AdPlatformAdapter getAdapter(String key) {
        return key == null ? null : adapters.get(key);
    }

    public void removeAdapter(String key) {
        if (key != null) {
            adapters.remove(key);
        }
    }

    /**
     * The live map of loaded adapters.
     */
    public Map<String, AdPlatformAdapter> getAdapterMap() {
        return adapters;
    }

    public void load(Context context, AdType type, final AffInfo affInfo, final LoadCallback callback) {
        final String key = affInfo.getAdKey();
        // A kept adapter that is no longer ready falls through to a new load. The stale one stays
        // in the map until that load succeeds and its put overwrites it.
        AdPlatformAdapter loaded = adapters.get(key);
        if (loaded != null && loaded.isReady()) {
            callback.onLoaded(affInfo);
            return;
        }
        // Null covers a type other than rewarded video or interstitial, a platform other than
        // Youlan, or Youlan being unavailable.
        final AdPlatformAdapter adapter = createAdapter(context, type, affInfo);
        if (adapter == null) {
            callback.onError(affInfo, "adapter_factory_return_null");
            return;
        }
        adapter.setAffInfo(affInfo);
        adapter.load(new LoadCallback() {
            @Override
            public void onLoaded(Object obj) {
                // Stored before the caller is told, so a caller that looks up the key inside
                // onLoaded already finds this adapter.
                adapters.put(key, adapter);
                callback.onLoaded(affInfo);
            }

            @Override
            public void onError(Object obj, String message) {
                // A failed adapter is never stored, and any earlier entry under the key is left as
                // it was.
                callback.onError(affInfo, message);
            }
        });
    }

    /**
     * The code's one full-screen adapter, Youlan's, serves rewarded video and interstitial entries.
     */
    private static AdPlatformAdapter createAdapter(Context context, AdType type, AffInfo affInfo) {
        if ((type == AdType.REWARDVIDEO || type == AdType.INTERSTITIAL) && AdPlatform.YOULAN.getPlatformName().equals(affInfo.platform)
                && ConfigFlags.isYoulanAvailable()) {
            return YoulanRewardVideoAdapter.create(context);
        }
        return null;
    }
}
