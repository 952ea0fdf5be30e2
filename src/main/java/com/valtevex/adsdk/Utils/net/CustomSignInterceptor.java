/*
 * OkHttp interceptor that rewrites each outgoing request's URL with signing query parameters, then
 * passes the request on down the chain.
 */
package com.valtevex.adsdk.Utils.net;

import android.content.Context;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Signs each request: adds the app id, a timestamp and sign = md5(path + appId + timestamp +
 * appSecret) as query parameters, so the server can tell the app and check the secret.
 */
public class CustomSignInterceptor implements Interceptor {
    private final String appId;
    private final String appSecret;

    public CustomSignInterceptor(Context context, String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl url = chain.request().url();
        // Milliseconds since the epoch as decimal text; the same string goes into the URL and into
        // the hash.
        String ts = String.valueOf(System.currentTimeMillis());
        HttpUrl signed = url.newBuilder()
                .setQueryParameter("appid", appId)
                .setQueryParameter("ts", ts)
                .setQueryParameter("sign", md5(url.encodedPath() + appId + ts + appSecret))
                .build();
        return chain.proceed(chain.request().newBuilder().url(signed).build());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, which BigInteger drops: a digest whose first byte is
            // 0x0f would otherwise give only 31 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
