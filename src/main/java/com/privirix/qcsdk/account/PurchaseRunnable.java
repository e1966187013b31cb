/*
 * Starts a purchase later when run. It hands a new BillingPurchaseTask for the stored product and
 * activity to the manager's runWithConnection.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;

import com.android.billingclient.api.ProductDetails;

public class PurchaseRunnable implements Runnable {
    public final PurchaseManager billingManager;
    public final Activity activity;
    public final ProductDetails details;

    public PurchaseRunnable(PurchaseManager giabMgr, Activity activity, ProductDetails details) {
        this.billingManager = giabMgr;
        this.activity = activity;
        this.details = details;
    }

    @Override
    public void run() {
        // The arguments 3 and false are the same ones SkuDetailsResponseListener passes when it
        // starts a purchase.
        this.billingManager.runWithConnection(new BillingPurchaseTask(this.billingManager, this.details, this.activity), 3, false);
    }
}
