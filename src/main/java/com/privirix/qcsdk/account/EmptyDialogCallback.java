/*
 * A ResultCallback whose onResult ignores every result; the dialog argument is discarded.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.fragment.WelcomeFragmentDialog;

public class EmptyDialogCallback implements ResultCallback {
    public EmptyDialogCallback(WelcomeFragmentDialog welcomeFragmentDialog) {
    }

    @Override 
    public void onResult(Object obj) {
    }
}
