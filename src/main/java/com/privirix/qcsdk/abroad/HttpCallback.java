/*
 * Receives an HTTP result: response text on success, or code, message and exception on error.
 */
package com.privirix.qcsdk.abroad;

public interface HttpCallback {
    public void onSuccess(final String resp);

    public void onError(int code, String msg, Exception e);
}
