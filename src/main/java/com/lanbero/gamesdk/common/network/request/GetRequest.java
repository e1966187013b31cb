/*
 * Builds the GET form of a request. The joined URL is parsed, each collected parameter is appended
 * as a query parameter using its String.valueOf form, and the finished URL is returned to be
 * built.
 */
package com.lanbero.gamesdk.common.network.request;

import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET: the parameters are added to the query of host + api.
 */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(ActivityLifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    protected String onCreateRequest(Request.Builder builder, String url, HttpParams params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // An unparsable URL, such as one without a scheme because the host was empty, fails
            // here and reaches the listener's onFail.
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
            // Nulls never arrive here, because BaseRequest skipped them. Query parameters already
            // in the api path are kept, and these are added after them.
            urlBuilder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        builder.get();
        return urlBuilder.build().toString();
    }
}
