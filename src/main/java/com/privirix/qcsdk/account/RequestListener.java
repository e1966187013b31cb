package com.privirix.qcsdk.account;

/**
 * Told whether a captcha request succeeded (CaptchaResponseHandler).
 */
public interface RequestListener {
    void onResult(boolean success, String message);
}
