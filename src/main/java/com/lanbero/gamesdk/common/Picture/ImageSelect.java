package com.lanbero.gamesdk.common.Picture;

import android.app.Activity;

import com.lanbero.gamesdk.common.utils.HybridityUtils;

/**
 * Starts picking one image for sdk-read-image. The pick comes back to the activity's
 * onActivityResult with REQUEST_CODE, where SDKActionResponse reads it with
 * PictureSelector.obtainSelectorList and uses each LocalMedia's cut path.
 */
public class ImageSelect {

    private static final int REQUEST_CODE = 909;

    private final Activity activity;

    private ImageSelect(Activity activity) {
        this.activity = activity;
    }

    public static ImageSelect getInstant(Activity activity) {
        return new ImageSelect(activity);
    }

    public void startSelect() {
        activity.startActivityForResult(HybridityUtils.getGalleryIntent(), REQUEST_CODE);
    }
}
