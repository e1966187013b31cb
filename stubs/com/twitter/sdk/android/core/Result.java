// Stand-in for Twitter Kit (not the real library): signs in one local account made here, no real
// authentication; tweets go through the system share sheet.
package com.twitter.sdk.android.core;

/** The value a successful operation produced. */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
