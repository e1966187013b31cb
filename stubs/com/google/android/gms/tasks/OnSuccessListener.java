// Stand-in for Google Play services Tasks (not the real library): tasks that are already complete.
package com.google.android.gms.tasks;

/** Called with the result of a task that succeeded. */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
