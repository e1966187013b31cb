package com.lanbero.gamesdk.common.network.request;

import com.lanbero.gamesdk.common.gson.GsonFactory;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST with a JSON body: the string given to body()/json() as is (empty when that string is
 * null), else the parameters as a JSON object.
 */
public class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private boolean mHasBody;
    private String mBody;

    public PostRequest(ActivityLifecycle lifecycle) {
        super(lifecycle);
    }

    public PostRequest body(String body) {
        mHasBody = true;
        mBody = body;
        return this;
    }

    public PostRequest json(String json) {
        return body(json);
    }

    @Override
    protected String onCreateRequest(Request.Builder builder, String url, HttpParams params) {
        String content;
        if (mHasBody) {
            content = mBody == null ? "" : mBody;
        } else {
            content = GsonFactory.getSingletonGson().toJson(params.getParams());
        }
        builder.post(RequestBody.create(content, JSON));
        return url;
    }
}
