package com.privirix.android.tracker.http;

/**
 * Receives the data a tracking channel returns for a key (HttpRequestDelegate.setRequestData).
 */
public interface IDataListener {
    void onData(String key, String data);
}
