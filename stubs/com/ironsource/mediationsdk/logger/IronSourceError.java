// Stand-in for the IronSource LevelPlay SDK (not the real library): a local rewarded-video source;
// a loaded ad plays at once (opened, rewarded, closed); nothing is served or paid.
package com.ironsource.mediationsdk.logger;

/** An ad error, with its code and message. */
public final class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
