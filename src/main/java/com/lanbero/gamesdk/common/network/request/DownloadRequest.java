/*
 * Fluent download builder whose setters only store values. start() posts onStart, then runs
 * download on BaseRequest's pool. download sends a bodyless request through the same build and
 * execute, so the interceptor, redirect and retries apply. It then streams the body to the file
 * while hashing it and posts progress. The final onComplete or onError is followed by onEnd in the
 * same posted runnable.
 */
package com.lanbero.gamesdk.common.network.request;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpMethod;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads url into file on a worker thread. The listener, on the main thread, gets onStart,
 * onProgress (percent, when the length is known), then onComplete or onError, then onEnd. With a
 * non-empty md5 a file whose MD5 differs is deleted and reported as an error.
 */
public class DownloadRequest {

    private final ActivityLifecycle mLifecycle;
    /**
     * HttpMethod's name goes to Request.Builder.method with a null body, which OkHttp accepts for
     * GET.
     */
    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private String mMd5;
    private OnDownloadListener mListener;

    public DownloadRequest(ActivityLifecycle lifecycle) {
        mLifecycle = lifecycle;
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest md5(String md5) {
        mMd5 = md5;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        // file and listener are captured now, but mUrl, mMd5 and mMethod are read later on the
        // worker thread, so setting them after start can change a running download.
        final File file = mFile;
        final OnDownloadListener listener = mListener;
        // onStart is posted before the work is queued, so on the main thread it runs ahead of
        // every progress or result callback.
        BaseRequest.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(file);
                }
            }
        });
        BaseRequest.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(file, listener);
                } catch (final Exception e) {
                    // Any exception ends here as onError. That includes a missing config, an HTTP
                    // error status, a failed write and an MD5 mismatch.
                    Log.e(BaseRequest.TAG, "download " + mUrl + " failed: " + e);
                    BaseRequest.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(file, e);
                                // onEnd runs in the same runnable as onError, so no other posted
                                // message runs between the two.
                                listener.onEnd(file);
                            }
                        }
                    });
                    return;
                }
                BaseRequest.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete(file);
                            listener.onEnd(file);
                        }
                    }
                });
            }
        });
    }

    private void download(final File file, final OnDownloadListener listener) throws Exception {
        EasyConfig config = EasyConfig.getInstance();
        if (config == null) {
            throw new IllegalStateException("EasyConfig is not set up");
        }
        HttpHeaders headers = new HttpHeaders();
        if (config.getInterceptor() != null) {
            // The tag is "download". The params object passed to the interceptor is discarded
            // afterwards, so only the headers it adds reach this request.
            config.getInterceptor().intercept(mUrl, "download", new HttpParams(), headers);
        }
        Request.Builder builder = new Request.Builder().method(mMethod.name(), null);
        Response response = BaseRequest.execute(config, BaseRequest.build(builder, mUrl, headers));
        try {
            // A non-2xx status is turned into an IOException after execute has returned, so it is
            // not retried. Only transport failures inside execute are retried.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.request().url());
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty reply from " + response.request().url());
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // Missing parent directories are created. If that fails, the FileOutputStream
                // below throws and the download ends as onError.
                parent.mkdirs();
            }
            // contentLength is -1 when the length is unknown, so progress is skipped then. The
            // total > 0 check also prevents dividing by zero.
            long total = body.contentLength();
            long done = 0;
            int last = -1;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    digest.update(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // The percentage is computed in long before narrowing: 4096 of 10000 bytes
                        // gives 409600 / 10000 = 40. Only a changed value is posted, so there is
                        // one callback per distinct percentage.
                        final int progress = (int) (done * 100 / total);
                        if (progress != last) {
                            last = progress;
                            BaseRequest.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onProgress(file, progress);
                                    }
                                }
                            });
                        }
                    }
                }
            } finally {
                // Both streams are closed before the hash is checked, so the file is complete on
                // disk before it might be deleted.
                out.close();
                in.close();
            }
            // A null or empty md5 skips the check. The comparison ignores case, so an upper-case
            // expected value matches the lower-case digest.
            if (!TextUtils.isEmpty(mMd5)) {
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    // b & 0xff turns the signed byte into 0 to 255, so %02x prints two digits: -1
                    // becomes "ff" and 10 becomes "0a".
                    hex.append(String.format("%02x", b & 0xff));
                }
                if (!mMd5.equalsIgnoreCase(hex.toString())) {
                    // On a mismatch the written file is deleted before the error is thrown, so
                    // onError follows with the file gone.
                    file.delete();
                    throw new IOException("md5 " + hex + " is not " + mMd5);
                }
            }
        } finally {
            // Closing the response releases its connection on every path, including the
            // HTTP-status and MD5 throws.
            response.close();
        }
    }
}
