package com.valtevex.sdk;

/** Told when a shown interstitial is finished. */
public interface AdFinishListener {
    /**
     * The flag is passed through as the caller gives it.
     */
    void onFinish(boolean finish);
}
