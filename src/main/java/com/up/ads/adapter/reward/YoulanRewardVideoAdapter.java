/*
 * Loads and shows a rewarded video through the Youlan SDK. load checks clientId and adSpaceId,
 * then moves to the helper's single thread. There it either initialises AdManager and waits for
 * its success callback, or goes straight to startVideo when the SDK is already initialised.
 * startVideo builds a new RewardedVideo wired to the listener field, which sets ready and reports
 * onLoaded when an ad is ready and forwards open and close events to adListener. show consumes
 * readiness, so each ready ad is shown at most once through show.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.common.AdPlatform;
import com.up.ads.manager.load.LoadCallback;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;
import com.youlan.youlansdk.AdManager;
import com.youlan.youlansdk.listeners.AdManagerListener;
import com.youlan.youlansdk.listeners.RewardedVideoListener;
import com.youlan.youlansdk.views.ad.RewardedVideo;

public class YoulanRewardVideoAdapter extends RewardVideoAdapter{

    private Context context;
    private RewardedVideo rewardedVideo;
    private LoadCallback loadCallback;
    /**
     * Set by onAdReady and cleared just before showing; isReady requires this flag and a non-null
     * rewardedVideo.
     */
    private boolean ready;

    /**
     * The only way to build the adapter, since the constructor is private.
     */
    public static YoulanRewardVideoAdapter create(Context context) {
        return new YoulanRewardVideoAdapter(context);
    }

    private YoulanRewardVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isReady() {
        return rewardedVideo!=null&&ready;
    }

    @Override
    public void show() {
        // ready is cleared before showAdActivity, so a second show call does nothing until another
        // onAdReady. Any throwable from showing is swallowed.
        try {
            if (isReady()) {
                ready = false;
                rewardedVideo.showAdActivity();
            }
        }catch (Throwable throwable){
        }
    }

    @Override
    public void load(LoadCallback callback) {
        // Missing config returns early with onError.
        if(affInfo == null){
            AdLog.logWarnMessage("YoulanRewardVideoAdapter mAffInfo == null");
            callback.onError(null, "YoulanRewardVideoAdapter mAffInfo == null");
            return;
        }
        // clientId and adSpaceId are both required. A failure here reports through onError with
        // the ad key, whereas a missing AffInfo reports with a null key.
        if(TextUtils.isEmpty(affInfo.clientId) || TextUtils.isEmpty(affInfo.adSpaceId)){
            AdLog.logWarnMessage("YoulanRewardVideoAdapter 配置有错，请检查配置参数");
            callback.onError(affInfo.getAdKey(), "YoulanRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }
        this.loadCallback = callback;
        // Runs on the helper's single thread. If the SDK is not initialised yet, the video is
        // created only from initSuccess, and initFailed reports an error to the callback.
        Helper.addToSingleThread(new Runnable() {
            @Override
            public void run() {
                // The client id is set and init is started only when the SDK reports that it is
                // not yet initialised; once it is, later loads go straight to startVideo.
                if(!AdManager.isInitSuccess()) {
                    AdManager adManager = AdManager.getInstance();
                    AdManager.setClientId(affInfo.clientId);
                    adManager.init(context);

                    AdManager.setManagerListener(new AdManagerListener() {
                        @Override
                        public void initSuccess() {
                            startVideo();
                        }

                        @Override
                        public void initFailed() {
                            if (loadCallback != null) {
                                loadCallback.onError(affInfo.getAdKey(), "YoulanRewardVideoAdapter init failed");
                            }
                        }
                    });
                }else{
                    startVideo();
                }
            }
        });
    }

    /**
     * Shared by every RewardedVideo this adapter creates, so its events always report to the
     * loadCallback field set by the latest load.
     */
    RewardedVideoListener listener = new RewardedVideoListener() {
        @Override
        public void wasSuccessfulView() {
        }

        // A playback or load failure is reported as a load error, with the ad key attached.
        @Override
        public void failed(String message) {
            if (loadCallback != null) {
                loadCallback.onError(affInfo.getAdKey(), "YoulanRewardVideoAdapter failed with message: " + message);
            }
        }

        @Override
        public void onAdReady() {
            // ready is set before the superclass and the callback hear of success, so isReady
            // already returns true inside onLoaded.
            ready = true;
            YoulanRewardVideoAdapter.super.onLoadSuccess();
            if (loadCallback != null) {
                loadCallback.onLoaded(affInfo.getAdKey());
            }
        }

        @Override
        public void browserClosed() {
        }

        // The start of playback is what signals the ad as opened; the progress and rewarded
        // arguments are ignored.
        @Override
        public void onPlayStarted(int progress, boolean rewarded) {
            if(adListener != null){
                adListener.onAdOpened();
            }
        }

        @Override
        public void finished() {
        }

        @Override
        public void closed() {
            if(adListener != null){
                adListener.onAdClosed();
            }
        }
    };



    /**
     * Each call replaces rewardedVideo with a new instance, dropping any earlier one. It then
     * marks the load start in the superclass before start begins the request.
     */
    private void startVideo(){
        rewardedVideo = new RewardedVideo(context);
        rewardedVideo.setSize(1280, 720);
        rewardedVideo.setMnd(15);
        rewardedVideo.setMxd(60);
        rewardedVideo.setAdSpaceId(affInfo.adSpaceId);
        rewardedVideo.setListener(listener);
        super.onLoadStart();
        rewardedVideo.start();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public String getType() {
        return AdPlatform.YOULAN.getPlatformName();
    }

    @Override
    public void destroy() {

    }
}
