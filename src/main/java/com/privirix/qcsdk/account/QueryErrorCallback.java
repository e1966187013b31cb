package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.QCPubConst;

/**
 * TaskCallback of a product-details query: when the billing connection gives up, the game is told
 * the purchase could not start (service unavailable).
 */
public class QueryErrorCallback implements TaskCallback {
    public final PurchaseManager manager;
    public final String productId;

    public QueryErrorCallback(PurchaseManager manager, String productId) {
        this.manager = manager;
        this.productId = productId;
    }

    @Override
    public void onDone() {
        HttpWrapper.reportSdkLog("query sku details failed, sku: " + productId);
        SdkUtil.sendErrorCallback(QCPubConst.Iab_ServiceUnavailable, "query sku details failed: " + productId);
    }

    @Override
    public void run() {
    }
}
