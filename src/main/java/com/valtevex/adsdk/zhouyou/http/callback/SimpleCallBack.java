package com.valtevex.adsdk.zhouyou.http.callback;

import com.valtevex.adsdk.zhouyou.http.exception.ApiException;

/** A request's answer: onSuccess with the body, or onError. */
public abstract class SimpleCallBack<T> {
    public abstract void onError(ApiException e);

    /**
     * The body arrives as text, on the main thread.
     */
    public abstract void onSuccess(T t);
}
