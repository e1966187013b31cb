/*
 * Callback contract with two methods, onDone and run, both left to implementers.
 */
package com.privirix.qcsdk.account;

public interface TaskCallback {
    void onDone();

    void run();
}
