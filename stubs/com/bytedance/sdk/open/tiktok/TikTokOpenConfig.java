// Stand-in for the TikTok OpenSDK (not the real library): shares by handing the files to the TikTok
// app through a system share Intent, when that app is installed.
package com.bytedance.sdk.open.tiktok;

/** The app's TikTok client key. */
public final class TikTokOpenConfig {
    final String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
