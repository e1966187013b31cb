/*
 * Holds the inputs of one purchase between the server order and the store flow. queryCrateOrder
 * runs it after the server accepts the order, and run posts PurchaseUiRunnable so that
 * purchaseImpl starts on the UI thread.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;

import com.android.billingclient.api.ProductDetails;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

public class PurchaseRunnable implements Runnable {
    final Activity activity;
    final ProductDetails details;
    final JSONObject object;
    final GoogleIabDelegate2 delegate;

    PurchaseRunnable(GoogleIabDelegate2 delegate, Activity activity, ProductDetails details, JSONObject object) {
        this.delegate = delegate;
        this.activity = activity;
        this.details = details;
        this.object = object;
    }

    @Override
    public void run() {
        ActivityUtil.runOnUIThread(new PurchaseUiRunnable(this));
    }
}
