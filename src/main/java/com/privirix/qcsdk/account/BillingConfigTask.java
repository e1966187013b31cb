/*
 * Asks the Play billing client for the user's billing configuration and reports the outcome to the
 * SDK log. run builds default parameters, registers an anonymous listener and calls
 * billing.billingClient.getBillingConfigAsync. The listener later logs either the country code or
 * a failure line through HttpWrapper.reportSdkLog. onDone does nothing.
 */
package com.privirix.qcsdk.account;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.GetBillingConfigParams;

 public class BillingConfigTask implements TaskCallback {
     @Override
     public void onDone() {

     }

     public BillingConfigTask(PurchaseManager billing) {
         this.billing = billing;
     }

     public final PurchaseManager billing;


     @Override
     public void run()
     {
         GetBillingConfigParams.Builder pb = GetBillingConfigParams.newBuilder();
         GetBillingConfigParams params = pb.build();
         BillingConfigResponseListener listener = new BillingConfigResponseListener() {
             @Override
             public void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig) {
                 // A null result, any response code other than OK, or a null config all count as
                 // failure, so a missing config never reaches getCountryCode.
                 if (billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                         || billingConfig == null) {
                     HttpWrapper.reportSdkLog("google getBillingConfigAsync failed");
                 }
                 else {
                     HttpWrapper.reportSdkLog("google getBillingConfigAsync countryCode: " + billingConfig.getCountryCode());
                 }
             }
         };

         billing.billingClient.getBillingConfigAsync(params, listener);
     }
}
