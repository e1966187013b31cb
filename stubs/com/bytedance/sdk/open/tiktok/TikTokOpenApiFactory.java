// Stand-in for the TikTok OpenSDK (not the real library): shares by handing the files to the TikTok
// app through a system share Intent, when that app is installed.
package com.bytedance.sdk.open.tiktok;

import android.app.Activity;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;

/** Keeps the config and makes the API object. */
public final class TikTokOpenApiFactory {
    private static TikTokOpenConfig config;

    private TikTokOpenApiFactory() {
    }

    public static synchronized boolean init(TikTokOpenConfig openConfig) {
        if (openConfig == null || openConfig.clientKey == null || openConfig.clientKey.isEmpty()) {
            return false;
        }
        config = openConfig;
        return true;
    }

    /** Null until init was given a client key. */
    public static synchronized TikTokOpenApi create(Activity activity) {
        if (config == null) {
            return null;
        }
        return new TikTokOpenApi(activity);
    }
}
