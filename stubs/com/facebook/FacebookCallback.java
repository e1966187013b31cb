// Stand-in for the Facebook SDK (not the real library): one local account made here, sharing through
// the system share sheet, events to the device log; nothing reaches Facebook.
package com.facebook;

/** Gets the outcome of a Facebook operation. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
