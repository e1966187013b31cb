package com.lanbero.gamesdk.common.network.listener;

import java.io.File;

/**
 * Download progress, called on the main thread: onStart, onProgress (0-100) as it goes, then
 * onComplete or onError, and onEnd last in both cases.
 */
public interface OnDownloadListener {

    void onStart(File file);

    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);
}
