// Stand-in for Google Play services Tasks (not the real library): tasks that are already complete.
package com.google.android.gms.tasks;

/**
 * The result of an operation of the stand-in services. Every task is created complete, with either
 * a result or an exception, so a listener added to it is called at once on the calling thread.
 */
public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Stand-in internal: a task that succeeded with this result. */
    public static <T> Task<T> completed(T result) {
        return new Task<>(result, null);
    }

    /** Stand-in internal: a task that failed with this exception. */
    public static <T> Task<T> failed(Exception exception) {
        if (exception == null) {
            throw new NullPointerException("exception");
        }
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** The result; a failed task throws its exception wrapped in a RuntimeException. */
    public TResult getResult() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    /** The result; a failed task throws its exception as is when it is an X. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) {
            listener.onSuccess(getResult());
        }
        return this;
    }
}
