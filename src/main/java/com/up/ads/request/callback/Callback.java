package com.up.ads.request.callback;

/**
 * The answer of a server request.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFailed(Exception e);
}
