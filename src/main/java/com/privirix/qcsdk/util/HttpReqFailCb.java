package com.privirix.qcsdk.util;

/**
 * Told about every failed SDK request (HttpWrapper.failCallback) and about failed page jumps.
 */
public interface HttpReqFailCb {
    void onFail(String url, int httpCode, Exception e);
}
