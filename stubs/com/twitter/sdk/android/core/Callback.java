// Stand-in for Twitter Kit (not the real library): signs in one local account made here, no real
// authentication; tweets go through the system share sheet.
package com.twitter.sdk.android.core;

/** Gets the outcome of a Twitter operation. */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
