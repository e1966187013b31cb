/*
 * Callback for one request attempt that falls back across the owner's URL list. It carries the
 * URL, headers, encrypted body and method, so on an error it can send the same request to the next
 * URL from the owner's nextUrl. The caller's callback sees an error only once the list is
 * exhausted, while a success is passed on at once.
 */
package com.privirix.qcsdk.account;

import android.util.Log;

import com.privirix.android.tracker.http.HttpRequestDelegate;

import java.util.Map;

public class HttpCallbackWrapper implements HttpClient.HttpCallback2 {
	public final HttpWrapper owner;
	public final boolean debug;
	public final String url;
	public final HttpClient.HttpCallback2 callback;
	/**
	 * Holds the request headers, which every fallback attempt reuses unchanged.
	 */
	public final Map<String, String> params;
	public final String body;
	public final HttpClient.HttpMethod2 method;

	public HttpCallbackWrapper(HttpWrapper owner, boolean debug, String url, HttpClient.HttpCallback2 callback, Map<String, String> modHeader, String body, HttpClient.HttpMethod2 method) {
		this.owner = owner;
		this.debug = debug;
		this.url = url;
		this.callback = callback;
		params = modHeader;
		this.body = body;
		this.method = method;
	}


	@Override
	public void onError(int httpCode, String errMsg,Exception exception) {
		HttpRequestDelegate.getInstance().trackHttpError("HttpWrapper onError - httpCode： " + httpCode + ", errMsg： " + errMsg+"，Exception:  "+exception.getMessage());
		if (debug) {
			Log.d("HttpWrapper", url + " , onError httpCode:" + httpCode + " , errMsg:" + errMsg);
		}
		if(HttpWrapper.failCallback != null){
			HttpWrapper.failCallback.onFail(url,httpCode,exception);
		}
		// try the next url, if any is left
		String nextUrl = owner.nextUrl();
		if(nextUrl != null){
			HttpClient.requestAsync(nextUrl, params, body, method, HttpWrapper.decryptor,
					null,
					new HttpCallbackWrapper(owner, debug, nextUrl, callback, params, body, method));
			return;
		}

		callback.onError(httpCode, errMsg,exception);
		// Codes 0, -1 and 408 are only logged locally; any other final failure is also sent to the
		// error endpoint through reportSdkLog.
		if(httpCode == 0 ||
				httpCode == -1 ||
				httpCode == 408
		)
			Log.e("HttpUtil","HttpWrapper onError - httpCode： " + httpCode + ", errMsg： " + errMsg);
		else
			HttpWrapper.reportSdkLog("HttpWrapper onError - httpCode： " + httpCode + ", errMsg： " + errMsg);

	}

	@Override
	public void onSuccess(String msg) {
		if (debug) {
			Log.d("HttpWrapper", url + " , onSuccess msg:" + msg);
		}

		callback.onSuccess(msg);
	}
}
