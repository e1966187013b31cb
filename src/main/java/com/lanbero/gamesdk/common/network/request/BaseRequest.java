/*
 * Shared engine behind GetRequest and PostRequest. request() queues the work on a daemon thread
 * pool. There, createRequest joins host and path and collects the parameters, the subclass's
 * onCreateRequest sets the method and body, build adds headers and any server redirect, and
 * execute sends it with retries. The configured handler parses the reply, and one of onSucceed or
 * onFail is posted to the main looper. DownloadRequest reuses build, execute, runOnMain and
 * EXECUTOR, so it gets the same pool, redirect and retry behaviour.
 */
package com.lanbero.gamesdk.common.network.request;

import android.os.Handler;
import android.os.Looper;

import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.ServerOverride;
import com.lanbero.gamesdk.common.network.annotation.HttpRename;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A request to host + api.getApi(). The host is the api object's when it is an IRequestServer,
 * else EasyConfig's server. The api object's fields (not static or transient; named by
 * HttpRename if present; null skipped) are the parameters. The call runs on a worker thread,
 * retried EasyConfig's retry count times on IOException, and the listener is called on the main
 * thread.
 */
public abstract class BaseRequest<T extends BaseRequest<?>> {

    static final String TAG = "EasyHttp";

    /**
     * Daemon threads never keep the process alive for pending requests. The cached pool creates
     * threads on demand and reuses idle ones, so concurrent requests are not capped.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "EasyHttp");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final ActivityLifecycle mLifecycle;
    /**
     * Must be set through api() before request(). createRequest uses it without a null check, so a
     * missing api ends as a NullPointerException passed to onFail.
     */
    private IRequestApi mApi;

    public BaseRequest(ActivityLifecycle lifecycle) {
        mLifecycle = lifecycle;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        mApi = api;
        return (T) this;
    }

    /**
     * Sets the method and body on builder and returns the URL to send to (before ServerOverride).
     */
    protected abstract String onCreateRequest(Request.Builder builder, String url, HttpParams params);

    public void request(final OnHttpListener<?> listener) {
        @SuppressWarnings("unchecked")
        final OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    EasyConfig config = EasyConfig.getInstance();
                    if (config == null) {
                        throw new IllegalStateException("EasyConfig is not set up");
                    }
                    // The reply type comes from the listener and is resolved before anything is
                    // sent. A failure here reaches onFail without a network call.
                    Type type = config.getHandler().getType(listener);
                    Response response = execute(config, createRequest(config));
                    try {
                        result = config.getHandler().requestSucceed(response, type);
                    } finally {
                        // The response is closed even when parsing throws, which frees its
                        // connection. Anything the handler needs from the body must be read inside
                        // requestSucceed.
                        response.close();
                    }
                } catch (final Exception e) {
                    // Logs only the api class's simple name, not its parameters or URL.
                    Log.e(TAG, "request " + (mApi == null ? null : mApi.getClass().getSimpleName()) + " failed: " + e);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFail(e);
                            }
                        }
                    });
                    return;
                }
                final Object data = result;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSucceed(data);
                        }
                    }
                });
            }
        });
    }

    private Request createRequest(EasyConfig config) throws IllegalAccessException {
        String host;
        if (mApi instanceof IRequestServer) {
            host = ((IRequestServer) mApi).getHost();
        } else {
            host = config.getServer() == null ? "" : config.getServer().getHost();
        }
        String url = host + mApi.getApi();

        HttpParams params = new HttpParams();
        // Walks up the class chain, so inherited fields become parameters too. Subclass fields
        // come first. A superclass field that maps to the same parameter name overwrites the value
        // but keeps the earlier position in the LinkedHashMap.
        for (Class<?> c = mApi.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped, so inner or anonymous api classes don't send them.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                // setAccessible lets private fields be read. A null value leaves the name out
                // entirely rather than sending an empty parameter.
                field.setAccessible(true);
                Object value = field.get(mApi);
                if (value == null) {
                    continue;
                }
                HttpRename rename = field.getAnnotation(HttpRename.class);
                params.put(rename != null ? rename.value() : field.getName(), value);
            }
        }
        HttpHeaders headers = new HttpHeaders();
        if (config.getInterceptor() != null) {
            // The interceptor sees the URL before any query parameters are added. Whatever it puts
            // into params and headers goes out with the request.
            config.getInterceptor().intercept(url, mApi.getClass().getSimpleName(), params, headers);
        }

        Request.Builder builder = new Request.Builder();
        url = onCreateRequest(builder, url, params);
        return build(builder, url, headers);
    }

    /**
     * Sets the URL (through ServerOverride) and the headers.
     */
    static Request build(Request.Builder builder, String url, HttpHeaders headers) {
        // The redirect applies to the final URL, query included. originalHost reads the
        // unredirected url, so the header names the intended host.
        builder.url(ServerOverride.apply(url));
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            // Null values are dropped. builder.header replaces rather than appends, so the
            // redirect header set afterwards overrides an interceptor header of the same name.
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        String originalHost = ServerOverride.originalHost(url);
        if (originalHost != null) {
            builder.header(ServerOverride.HEADER, originalHost);
        }
        return builder.build();
    }

    static Response execute(EasyConfig config, Request request) throws IOException {
        // With a retry count of 2 there are up to three attempts. retry-- <= 0 compares before
        // decrementing: 2 and 1 pass, 0 throws the last IOException. Only IOException is retried;
        // an HTTP error status still returns a response.
        int retry = config.getRetryCount();
        while (true) {
            try {
                return config.getClient().newCall(request).execute();
            } catch (IOException e) {
                if (retry-- <= 0) {
                    throw e;
                }
                Log.d(TAG, "retry " + request.url() + " after " + e);
                try {
                    Thread.sleep(config.getRetryTime());
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    static void runOnMain(Runnable runnable) {
        // Every Handler here posts to the same main-thread queue, so callbacks posted from one
        // thread run in the order they were posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
