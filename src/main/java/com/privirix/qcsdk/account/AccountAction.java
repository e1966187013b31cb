/*
 * Six account operations, from registration and password change to phone binding.
 */
package com.privirix.qcsdk.account;

public enum AccountAction {
    BindAccountInfo,
    ChangePassword,
    Register,
    PhoneLogin,
    BindPhone,
    UnBindPhone;

    AccountAction() {
    }
}
