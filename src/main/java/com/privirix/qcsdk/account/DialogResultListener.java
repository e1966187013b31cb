/*
 * Refreshes the welcome dialog's protocol links when a non-null result arrives, hopping to the UI
 * thread first.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.fragment.WelcomeKrFragmentDialog;
import com.privirix.qcsdk.util.ActivityUtil;

 public class DialogResultListener implements ResultCallback<Object> {
     public final WelcomeKrFragmentDialog dialog;

     public DialogResultListener(WelcomeKrFragmentDialog dialog) {
         this.dialog = dialog;
     }

     @Override
     public void onResult(final Object param) {
         if (param != null) {
             ActivityUtil.runOnUIThread(new Runnable() {
                 public void run() {
                     // The result can arrive after the activity finished or the dialog was
                     // dismissed, so both are re-checked on the UI thread before initProtocolLinks
                     // runs.
                     if (dialog.getActivity() != null && !dialog.getActivity().isFinishing()) {
                         if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                             dialog.initProtocolLinks();
                         }
                     }
                 }
             });
         }
     }
 }
