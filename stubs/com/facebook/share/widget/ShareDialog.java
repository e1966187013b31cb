// Stand-in for the Facebook SDK (not the real library): one local account made here, sharing through
// the system share sheet, events to the device log; nothing reaches Facebook.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Shares through the system share sheet (ACTION_SEND / ACTION_SEND_MULTIPLE), started for result
 * with the request code given to registerCallback. The result comes back through the
 * CallbackManager: RESULT_OK is a success (no post id), anything else a cancel.
 */
public final class ShareDialog {
    /**
     * Only AUTOMATIC is defined in this stub, unlike the SDK, whose Mode also has NATIVE, WEB and
     * FEED.
     */
    public enum Mode {
        AUTOMATIC
    }

    private static final int DEFAULT_REQUEST_CODE = 0xface + 1;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;
    private int requestCode = DEFAULT_REQUEST_CODE;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Links and photo/video media can always go to the share sheet. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // Here the answer depends only on the content type; the SDK also checks whether the
        // Facebook app or its web dialog can take that content.
        return ShareLinkContent.class.equals(contentType) || ShareMediaContent.class.equals(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback,
                                 int requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
        if (callbackManager != null) {
            callbackManager.registerHandler(requestCode, new CallbackManager.ResultHandler() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        callback.onSuccess(new Sharer.Result(null));
                    } else {
                        callback.onCancel();
                    }
                }
            });
        }
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    /**
     * The mode is ignored in this stub; the SDK uses it to choose between the native, web and feed
     * dialogs.
     */
    public void show(ShareContent content, Mode mode) {
        Intent intent;
        try {
            intent = toIntent(content);
        } catch (IOException e) {
            fail("Could not prepare the media: " + e.getMessage());
            return;
        }
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
        } catch (ActivityNotFoundException e) {
            fail("No app can share this content");
        }
    }

    private void fail(String message) {
        if (callback != null) {
            callback.onError(new FacebookException(message));
        }
    }

    private Intent toIntent(ShareContent content) throws IOException {
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            StringBuilder text = new StringBuilder();
            if (link.getContentUrl() != null) {
                text.append(link.getContentUrl());
            }
            if (link.getShareHashtag() != null && link.getShareHashtag().getHashtag() != null) {
                text.append(' ').append(link.getShareHashtag().getHashtag());
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
            return intent;
        }
        ArrayList<Uri> streams = new ArrayList<>();
        if (content instanceof ShareMediaContent) {
            int index = 0;
            for (ShareMedia medium : ((ShareMediaContent) content).getMedia()) {
                if (medium instanceof SharePhoto && ((SharePhoto) medium).getBitmap() != null) {
                    streams.add(savePhoto(((SharePhoto) medium).getBitmap(), index++));
                } else if (medium instanceof ShareVideo && ((ShareVideo) medium).getLocalUrl() != null) {
                    streams.add(((ShareVideo) medium).getLocalUrl());
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private Uri savePhoto(Bitmap bitmap, int index) throws IOException {
        File dir = new File(activity.getCacheDir(), "facebook_share");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "photo_" + System.currentTimeMillis() + "_" + index + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
