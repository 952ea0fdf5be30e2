/*
 * Keeps request parameters in insertion order; putting an existing key replaces its value but
 * keeps its first position, and a null map is ignored.
 */
package com.valtevex.adsdk.zhouyou.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters, sent as form fields or query parameters. */
public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(Map<String, String> params) {
        if (params != null) {
            urlParamsMap.putAll(params);
        }
    }

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }
}
