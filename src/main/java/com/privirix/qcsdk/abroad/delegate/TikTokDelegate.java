/*
 * Implements the share adapter on top of the TikTok Open SDK. getInstance creates the single
 * instance lazily, and register files it with TikTokAdapterDelegate under the name "TikTok". init
 * builds the API client from the client key in the app's string resources. The share methods turn
 * a list of file paths into an image or video ShareRequest. Sharing before init, with an empty
 * list, or without the TikTok app installed shows a toast instead of sharing.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.share.ShareRequest;
import com.privirix.qcsdk.abroad.QCSDKCallback;
import com.privirix.qcsdk.abroad.misc.IShareAdapter;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.List;

public class TikTokDelegate implements IShareAdapter {
    private static TikTokDelegate sInstance = null;
    public QCSDKCallback cb;

    private TikTokOpenApi tikTokOpenApi;


    private TikTokDelegate() {
    }

    /**
     * Created on the first call; the null check is repeated under a class-level lock before an
     * instance is built.
     */
    public static TikTokDelegate getInstance() {
        if (sInstance == null) {
            synchronized (TikTokDelegate.class) {
                if (sInstance == null) {
                    sInstance = new TikTokDelegate();
                }
            }
        }
        return sInstance;
    }

    public void register() {
        TikTokAdapterDelegate.getInstance().register(this);
    }

    /**
     * Must run before any share: it sets the factory's client key and binds tikTokOpenApi to this
     * activity, and share checks that field for null.
     */
    @Override
    public void init(Activity activity) {
        String clientKey = ActivityUtil.getAppString("tiktok_client_key");
        TikTokOpenApiFactory.init(new TikTokOpenConfig(clientKey));
        tikTokOpenApi = TikTokOpenApiFactory.create(activity);
    }

    @Override
    public void setSDKCallback(QCSDKCallback cb) {
        this.cb = cb;
    }

    @Override
    public void shareImage(Activity activity, List<String> imagePaths) {
        // A null or empty list only shows a toast; otherwise type 0 selects an image request in
        // share.
        if (imagePaths != null && imagePaths.size() > 0) {
            share(activity, 0, imagePaths);
        } else {
            ActivityUtil.showToast("imagePaths not null");
        }
    }

    @Override
    public void shareVideo(Activity activity, List<String> videoPaths) {
        if (videoPaths != null && videoPaths.size() > 0) {
            share(activity, 1, videoPaths);
        } else {
            ActivityUtil.showToast("videoPaths not null");
        }
    }

    /**
     * The order of checks matters: first that init has run, then that the TikTok app is installed.
     * Only after both does type 0 build an IMAGE request and type 1 a VIDEO request. Any other
     * type passes both checks yet sends nothing.
     */
    private void share(Activity activity, int type, List<String> paths) {
        if (tikTokOpenApi == null) {
            ActivityUtil.showToast("TikTokOpenApi not instantiated");
        } else if (!tikTokOpenApi.isAppInstalled()) {
            ActivityUtil.showToast("TikTok app not install");
        } else {
            ShareRequest.Builder builder = ShareRequest.builder();
            if (type == 0) {
                builder.mediaType(ShareRequest.MediaType.IMAGE);
                builder.mediaPaths(paths);

                tikTokOpenApi.share(builder.build());

            } else if (type == 1) {
                builder.mediaType(ShareRequest.MediaType.VIDEO);
                builder.mediaPaths(paths);
                tikTokOpenApi.share(builder.build());
            }
        }
    }

    /**
     * TikTokAdapterDelegate stores this adapter under this name.
     */
    @Override
    public String getShareChannelName()
    {
        return "TikTok";
    }


}
