/*
 * When run, queues a BillingConfigTask for the same PurchaseManager through runWithRetry with
 * false; onDone does nothing.
 */
package com.privirix.qcsdk.account;

 public class QueueConfigTask implements TaskCallback {
     @Override
     public void onDone() {

     }

     public QueueConfigTask(PurchaseManager billing) {
         this.billing = billing;
     }

     public final PurchaseManager billing;


     @Override
     public void run()
     {
         billing.runWithRetry(new BillingConfigTask(this.billing), false);
     }
}
