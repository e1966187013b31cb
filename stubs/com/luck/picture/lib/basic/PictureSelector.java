// Stand-in for PictureSelector (not the real library; not served): reads the picked media from the
// result Intent of a system picker (ACTION_GET_CONTENT / ACTION_PICK).
package com.luck.picture.lib.basic;

import android.app.Application;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/** Turns a picker's result Intent into the list of picked media. */
public final class PictureSelector {
    private PictureSelector() {
    }

    /**
     * One LocalMedia per Uri of the result (getData, then each other item of getClipData). A file
     * Uri (or a bare path) gives its own path; a content Uri is copied into the app's cache
     * (cache/picture_selector/) and gives the copy's path, as the library does for scoped storage.
     * A Uri that cannot be read gives a LocalMedia without a path. Empty when data is null.
     */
    public static ArrayList<LocalMedia> obtainSelectorList(Intent data) {
        ArrayList<LocalMedia> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        if (data.getData() != null) {
            list.add(new LocalMedia(pathOf(data.getData(), 0)));
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null && !uri.equals(data.getData())) {
                    list.add(new LocalMedia(pathOf(uri, i + 1)));
                }
            }
        }
        return list;
    }

    private static String pathOf(Uri uri, int index) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        Application app = currentApplication();
        if (app == null) {
            return null;
        }
        File dir = new File(app.getCacheDir(), "picture_selector");
        File copy = new File(dir, "pick_" + System.currentTimeMillis() + "_" + index);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            if (in == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return copy.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The running Application; obtainSelectorList is given no Context. */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
