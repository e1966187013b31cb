package com.privirix.qcsdk.account;

/**
 * How a captcha is sent (SdkUtil.sendCaptcha): by SMS to the phone (0) or by email (1).
 */
public enum VerifyType {
    SMS,
    Email
}
