package com.lanbero.gamesdk.common.network.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one request, in the order they were put.
 */
public class HttpParams {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
