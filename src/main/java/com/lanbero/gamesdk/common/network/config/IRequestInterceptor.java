package com.lanbero.gamesdk.common.network.config;

import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

/**
 * Called for every request before it is built; may add parameters and headers.
 */
public interface IRequestInterceptor {
    void intercept(String url, String tag, HttpParams params, HttpHeaders headers);
}
