// Stand-in for Google Play services Tasks (not the real library): tasks that are already complete.
package com.google.android.gms.tasks;

/** Called when a task completes, whether it succeeded or failed. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
