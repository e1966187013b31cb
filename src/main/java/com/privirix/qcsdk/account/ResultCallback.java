/*
 * Single-method callback that receives one result of type T.
 */
package com.privirix.qcsdk.account;

public  interface ResultCallback<T> {
    void onResult(T result);
}
