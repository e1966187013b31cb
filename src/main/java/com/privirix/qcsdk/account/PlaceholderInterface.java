package com.privirix.qcsdk.account;

/**
 * Told when a password change succeeded (ChangePasswordCallback).
 */
public interface PlaceholderInterface {
    void onPasswordChangeSuccess();
}
