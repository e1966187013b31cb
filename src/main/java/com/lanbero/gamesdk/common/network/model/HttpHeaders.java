/*
 * Insertion-ordered header map. put replaces an earlier value for the same key, and getHeaders
 * returns the live map, not a copy.
 */
package com.lanbero.gamesdk.common.network.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers of one request.
 */
public class HttpHeaders {

    private final Map<String, String> headers = new LinkedHashMap<>();

    public void put(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
