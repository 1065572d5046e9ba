/*
 * Provides shared helpers for service classes: one static Gson instance, a new empty parameter map
 * on each call, and two put helpers that skip a negative int or a null string.
 */
package com.dorvatia.library.net.service;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BaseNetworkService {

    protected static Gson gson = new Gson();
    protected static HashMap<String, Object> getBaseParamsMap() {
        return new HashMap<>();
    }

    /**
     * 放置一个整数至参数表
     * 验证为有效值（非负数）后才放
     *
     * @param paramsMap 要放置的参数表
     * @param key
     * @param value
     */
    protected static void putIfValid(Map<String, Object> paramsMap, String key, int value) {
        if (value >= 0)
            paramsMap.put(key, value);
    }

    protected static void putIfValid(Map<String, Object> paramsMap, String key, String value) {
        // Only null is rejected, so an empty string is still put into the map.
        if (value != null)
            paramsMap.put(key, value);
    }
}
