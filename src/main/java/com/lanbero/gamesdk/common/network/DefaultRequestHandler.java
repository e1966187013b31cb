package com.lanbero.gamesdk.common.network;

import android.app.Activity;

import com.lanbero.gamesdk.common.gson.GsonFactory;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns a reply into the listener's type: the body as is when the type is String, else the JSON
 * body parsed with Gson into the type the listener declares (a Map when it declares none).
 * A non-2xx reply, an empty body or bad JSON is an exception for onFail.
 */
public class DefaultRequestHandler {

    public DefaultRequestHandler(Activity activity) {
    }

    public Object requestSucceed(Response response, Type type) throws Exception {
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.request().url());
        }
        if (type == String.class) {
            return text;
        }
        if (text.trim().isEmpty()) {
            throw new IOException("empty reply from " + response.request().url());
        }
        return GsonFactory.getSingletonGson().fromJson(text, type);
    }

    /**
     * The T of the listener's OnHttpListener&lt;T&gt; (for an HttpCallback, of the listener it
     * wraps), or Map when it cannot be found.
     */
    public Type getType(Object listener) {
        Type type = findType(listener);
        return type == null ? Map.class : type;
    }

    private Type findType(Object listener) {
        if (listener == null) {
            return null;
        }
        if (listener instanceof HttpCallback) {
            Type inner = findType(((HttpCallback<?>) listener).getListener());
            if (inner != null) {
                return inner;
            }
        }
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnHttpListener.class) {
                    return concrete(((ParameterizedType) t).getActualTypeArguments()[0]);
                }
            }
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type raw = ((ParameterizedType) sup).getRawType();
                if (raw instanceof Class && OnHttpListener.class.isAssignableFrom((Class<?>) raw)) {
                    Type arg = concrete(((ParameterizedType) sup).getActualTypeArguments()[0]);
                    if (arg != null) {
                        return arg;
                    }
                }
            }
        }
        return null;
    }

    private static Type concrete(Type type) {
        return type instanceof TypeVariable ? null : type;
    }
}
