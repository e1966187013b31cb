/*
 * Result callback that ignores both the dialog passed to it and every result delivered.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.fragment.WelcomeKrFragmentDialog;

public class NoOpDialogListener implements ResultCallback<Object> {

    public NoOpDialogListener(WelcomeKrFragmentDialog dialog) { }

    @Override
    public void onResult(final Object param) { }
}
