/*
 * Static factories that start each request chain. Each call returns a fresh builder bound to the
 * given lifecycle, so no builder state is shared between calls. The returned object is configured
 * first, then run with request or start.
 */
package com.lanbero.gamesdk.common.network;

import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.request.DownloadRequest;
import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.network.request.PostRequest;

/**
 * Entry of the HTTP layer: EasyHttp.get/post(lifecycle).api(...)...request(listener), and
 * EasyHttp.download(lifecycle)...start().
 */
public class EasyHttp {

    public static GetRequest get(ActivityLifecycle lifecycle) {
        return new GetRequest(lifecycle);
    }

    public static PostRequest post(ActivityLifecycle lifecycle) {
        return new PostRequest(lifecycle);
    }

    public static DownloadRequest download(ActivityLifecycle lifecycle) {
        return new DownloadRequest(lifecycle);
    }
}
