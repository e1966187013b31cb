package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

/**
 * Helpers for the WebView file chooser: the gallery intent it starts and the picked image it
 * gets back.
 */
public class HybridityUtils {

    /**
     * An intent that lets the user pick one image from the gallery or another document provider.
     */
    public static Intent getGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return intent;
    }

    /**
     * The picked image's Uri from the chooser's result, or null when nothing was picked. Some
     * providers return the pick only in the ClipData; the first item is used then.
     */
    public static Uri getPickImageResultUri(Activity activity, Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getData() != null) {
            return data.getData();
        }
        ClipData clipData = data.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            return clipData.getItemAt(0).getUri();
        }
        return null;
    }
}
