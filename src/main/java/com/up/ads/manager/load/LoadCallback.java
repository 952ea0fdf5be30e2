package com.up.ads.manager.load;

/**
 * The result of a load: adapters report their key, AdLoaderPool hands its caller the AffInfo.
 */
public interface LoadCallback {
    void onLoaded(Object obj);

    void onError(Object obj, String message);
}
