package com.valtevex.adsdk.Interface;

/** Told when a creative file has been downloaded. */
public abstract class VideoDowloadStateListener {
    /**
     * file names the downloaded creative; the boolean goes back to the downloader.
     */
    public abstract boolean onSuccess(String file);
}
