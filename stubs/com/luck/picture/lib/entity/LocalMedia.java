// Stand-in for PictureSelector (not the real library; not served): reads the picked media from the
// result Intent of a system picker (ACTION_GET_CONTENT / ACTION_PICK).
package com.luck.picture.lib.entity;

/** One picked file. There is no cropping, so the "cut" path is the file's own path. */
public final class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** The file path, or null when the picked Uri could not be read into a file. */
    public String getCutPath() {
        return path;
    }
}
