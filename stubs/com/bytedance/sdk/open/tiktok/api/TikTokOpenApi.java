// Stand-in for the TikTok OpenSDK (not the real library): shares by handing the files to the TikTok
// app through a system share Intent, when that app is installed.
package com.bytedance.sdk.open.tiktok.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bytedance.sdk.open.tiktok.share.ShareRequest;

import java.io.File;
import java.util.ArrayList;

/** Finds the installed TikTok app and sends it the media of a share request. */
public final class TikTokOpenApi {
    private static final String[] PACKAGES = {"com.ss.android.ugc.trill", "com.zhiliaoapp.musically"};
    private final Activity activity;

    public TikTokOpenApi(Activity activity) {
        this.activity = activity;
    }

    public boolean isAppInstalled() {
        return installedPackage() != null;
    }

    /** False when TikTok is missing, the request has no media, or no screen takes the Intent. */
    public boolean share(ShareRequest request) {
        String target = installedPackage();
        if (target == null || request == null || request.mediaPaths.isEmpty()) {
            return false;
        }
        ArrayList<Uri> streams = new ArrayList<>();
        for (String path : request.mediaPaths) {
            streams.add(Uri.fromFile(new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setPackage(target);
        intent.setType(request.mediaType == ShareRequest.MediaType.VIDEO ? "video/*" : "image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private String installedPackage() {
        PackageManager pm = activity.getPackageManager();
        for (String name : PACKAGES) {
            try {
                pm.getPackageInfo(name, 0);
                return name;
            } catch (PackageManager.NameNotFoundException ignored) {
                // try the next package name
            }
        }
        return null;
    }
}
