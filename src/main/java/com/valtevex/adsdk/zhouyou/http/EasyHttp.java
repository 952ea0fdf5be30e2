/*
 * Builds one OkHttpClient on first use and hands it to every PostRequest and DownloadRequest
 * through getInstance().getOkHttpClient(). addInterceptor and setConnectTimeout drop the cached
 * client, so the next getOkHttpClient builds a new one with the change, while calls already made
 * keep the client they got. The base URL and common parameters are stored here and read by
 * PostRequest when it builds each request. init stores the Application that getContext returns,
 * and before init getContext gives null.
 */
package com.valtevex.adsdk.zhouyou.http;

import android.app.Application;
import android.content.Context;

import com.valtevex.adsdk.zhouyou.http.model.HttpParams;
import com.valtevex.adsdk.zhouyou.http.request.DownloadRequest;
import com.valtevex.adsdk.zhouyou.http.request.PostRequest;
import com.valtevex.adsdk.zhouyou.http.utils.HttpLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The project's HTTP helper on okhttp3: one client with the added interceptors, a base URL for
 * relative paths and common parameters sent with every request. Callbacks run on the main thread.
 */
public final class EasyHttp {
    private static Application sContext;
    /**
     * volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * built instance.
     */
    private static volatile EasyHttp singleton;

    private final List<Interceptor> interceptors = new ArrayList<>();
    private final HttpParams commonParams = new HttpParams();
    private String baseUrl;
    /**
     * Milliseconds, 10 s by default; it goes to the builder with TimeUnit.MILLISECONDS.
     */
    private long connectTimeout = 10000L;
    private OkHttpClient client;

    private EasyHttp() {
    }

    public static void init(Application app) {
        sContext = app;
    }

    public static Context getContext() {
        return sContext;
    }

    public static EasyHttp getInstance() {
        if (singleton == null) {
            synchronized (EasyHttp.class) {
                if (singleton == null) {
                    singleton = new EasyHttp();
                }
            }
        }
        return singleton;
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * Interceptors are added to the builder in the order of these calls.
     */
    public synchronized EasyHttp addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        // Dropping the cached client makes the next getOkHttpClient build one that includes this
        // interceptor; a client built earlier would not have it.
        client = null;
        return this;
    }

    /** The ads.server setting, when set, takes the place of the address given. */
    public EasyHttp setBaseUrl(String baseUrl) {
        // System.getProperty returns the passed address when ads.server is not set.
        this.baseUrl = System.getProperty("ads.server", baseUrl);
        return this;
    }

    /** Keeps the platform's own trusted certificates. */
    public EasyHttp setCertificates() {
        return this;
    }

    public synchronized EasyHttp setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        client = null;
        return this;
    }

    public EasyHttp addCommonParams(HttpParams params) {
        // putAll copies the entries, so a later change to the passed params does not reach the
        // common set; a key already present gets the new value but keeps its place.
        commonParams.put(params.urlParamsMap);
        return this;
    }

    public EasyHttp debug(String tag, boolean isPrintException) {
        HttpLog.customTagPrefix = tag;
        // One flag switches debug, error and verbose logging together, on for true and off for
        // false.
        HttpLog.allowD = HttpLog.allowE = HttpLog.allowV = isPrintException;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    /**
     * Synchronized with the two setters, so a rebuild cannot interleave with a change to the
     * interceptors or the timeout.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }
}
