/*
 * Builder-style holder of the HTTP client, server, reply handler, interceptor and retry settings,
 * which into() publishes as the shared config. Each with() call makes a fresh object, and the
 * setters change only that object. Nothing takes effect until into() swaps it in, and getInstance
 * returns null before then.
 */
package com.lanbero.gamesdk.common.network;

import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.cookie.CookiesManager;

import okhttp3.OkHttpClient;

/**
 * Settings every request uses: with(client)...into() makes them the current ones.
 */
public class EasyConfig {

    /**
     * volatile so a config published by into() on one thread is seen with all its fields by
     * request threads.
     */
    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private CookiesManager mCookiesManager;
    private IRequestServer mServer;
    private DefaultRequestHandler mHandler;
    private IRequestInterceptor mInterceptor;
    /**
     * Both retry values default to 0, meaning no retries and no wait, unless set.
     */
    private int mRetryCount;
    private long mRetryTime;

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        return sConfig;
    }

    public EasyConfig setCookiesManager(CookiesManager cookiesManager) {
        mCookiesManager = cookiesManager;
        return this;
    }

    /**
     * Host for api objects that are not an IRequestServer themselves.
     */
    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(DefaultRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    /**
     * How many more times a request is sent after an IOException.
     */
    public EasyConfig setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }

    /**
     * Wait before each retry, in milliseconds.
     */
    public EasyConfig setRetryTime(long retryTime) {
        mRetryTime = retryTime;
        return this;
    }

    /**
     * Supplies a DefaultRequestHandler when none was set, so getHandler is not null after into();
     * that handler's constructor ignores the null activity.
     */
    public void into() {
        if (mHandler == null) {
            mHandler = new DefaultRequestHandler(null);
        }
        // Replaces any earlier config as a whole; its settings are not merged in.
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public DefaultRequestHandler getHandler() {
        return mHandler;
    }

    public IRequestInterceptor getInterceptor() {
        return mInterceptor;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public long getRetryTime() {
        return mRetryTime;
    }
}
