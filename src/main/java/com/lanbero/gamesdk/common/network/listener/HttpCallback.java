package com.lanbero.gamesdk.common.network.listener;

/**
 * Passes the result on to the wrapped listener; the reply is parsed into the wrapped listener's
 * type.
 */
public class HttpCallback<T> implements OnHttpListener<T> {

    private final OnHttpListener<T> mListener;

    public HttpCallback(OnHttpListener<T> listener) {
        mListener = listener;
    }

    public OnHttpListener<T> getListener() {
        return mListener;
    }

    @Override
    public void onSucceed(T result) {
        if (mListener != null) {
            mListener.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (mListener != null) {
            mListener.onFail(e);
        }
    }
}
