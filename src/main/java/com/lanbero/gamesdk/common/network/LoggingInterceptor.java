/*
 * OkHttp interceptor that wraps the rest of the chain with one debug line before the call and one
 * after it, timing the call in wall-clock milliseconds. A failed call is logged and then rethrown.
 */
package com.lanbero.gamesdk.common.network;

import com.lanbero.gamesdk.common.logs.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL and the reply's code and time.
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "EasyHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        long start = System.currentTimeMillis();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- FAILED " + request.url() + ": " + e);
            // Rethrowing keeps the failure visible to the caller and to any retry loop around the
            // call, since there is no response to return.
            throw e;
        }
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " ("
                + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
