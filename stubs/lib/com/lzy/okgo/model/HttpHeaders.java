/*
 * Stand-in for OkGo 3.x (com.lzy.okgo.model.HttpHeaders): the request headers, in the order put.
 * Written from this app's callers.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }
}
