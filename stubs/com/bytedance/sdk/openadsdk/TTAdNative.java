// Stand-in for the Bytedance ad SDK (not served): loadBannerAd answers on the main thread with a
// banner (none for the code id "tt-none"), or error 40000 without an app id or code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {
    private final Context context;
    private final TTAdManager manager;

    TTAdNative(Context context, TTAdManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public interface BannerAdListener {
        void onBannerAdLoad(TTBannerAd ad);

        void onError(int code, String message);
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(manager.appId) || TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(40000, "no app id or code id");
                } else {
                    listener.onBannerAdLoad("tt-none".equals(slot.codeId) ? null : new TTBannerAd(context));
                }
            }
        });
    }
}
