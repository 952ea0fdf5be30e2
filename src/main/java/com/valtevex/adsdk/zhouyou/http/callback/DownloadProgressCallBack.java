package com.valtevex.adsdk.zhouyou.http.callback;

import com.valtevex.adsdk.zhouyou.http.exception.ApiException;

import java.io.IOException;

/** A download's callbacks: onStart, then update as bytes arrive, then onComplete or onError. */
public abstract class DownloadProgressCallBack<T> {
    public abstract void onStart();

    public abstract void onError(ApiException e);

    /**
     * done is true only when contentLength is known and reached.
     */
    public abstract void update(long bytesRead, long contentLength, boolean done);

    /** @param path the saved file */
    public abstract void onComplete(String path) throws IOException;
}
