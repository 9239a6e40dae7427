/*
 * Collects request parameters in insertion order, merges them from a map or another instance, and
 * renders them as a key=value query string; BaseBodyRequest reads paramsMap directly to build a
 * body.
 */
package com.torvivo.busapp.http.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 网络请求参数设置
 * </pre>
 */

public class HttpParams implements Serializable {
    public LinkedHashMap<String, Object> paramsMap;

    public HttpParams() {
        init();
    }

    public HttpParams(String key, Object value) {
        init();
        put(key, value);
    }

    private void init() {
        paramsMap = new LinkedHashMap<String, Object>();
    }

    //添加键值对
    public void put(String key, Object value) {
        // Reusing a key replaces its value but keeps the key's first position, as LinkedHashMap
        // does.
        paramsMap.put(key, value);
    }

    /**
     * Null or empty input is ignored; keys already present are overwritten by the incoming values.
     */
    public void put(Map<String, Object> params) {
        if (params != null && !params.isEmpty())
            paramsMap.putAll(params);
    }

    public void put(HttpParams params) {
        if (params != null && params.paramsMap != null && !params.paramsMap.isEmpty()) {
            paramsMap.putAll(params.paramsMap);
        }
    }

    public void removeParam(String key) {
        paramsMap.remove(key);
    }

    public void clear() {
        paramsMap.clear();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            if (result.length() > 0) result.append("&");
            result.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return result.toString();
    }
}
