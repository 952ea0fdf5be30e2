// Stand-in for the Batmobi SDK (not served): load answers on the main thread with the banner of
// the asked type, or an error without an app key or placement id.
package com.batmobi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class BatmobiLib {
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static void load(final BatAdBuild build) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(build.placementId)) {
                    build.listener.onAdError(new AdError("no app key or placement id"));
                } else if (build.type == BatAdType.Banner.MEDIUM_300X250.getType()) {
                    build.listener.onAdLoadFinish(new BatRectangleBanner(build.context, build.listener));
                } else {
                    build.listener.onAdLoadFinish(new BatBannerAd(build.context, build.listener));
                }
            }
        });
    }
}
