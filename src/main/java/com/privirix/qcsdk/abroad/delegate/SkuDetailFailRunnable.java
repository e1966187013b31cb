/*
 * Ends a purchase whose product details were found under neither product type. It may show the
 * localized lookup-failure dialog over the request's activity, then reports state 13 with the
 * request's JSON, which onVerifyPurchaseError extends with the state, channel and message.
 */
package com.privirix.qcsdk.abroad.delegate;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.QCSdkCommonUtil;

public class SkuDetailFailRunnable implements Runnable {
    private final QuerySkuFallbackRunnable runnable;

    SkuDetailFailRunnable(QuerySkuFallbackRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        String productName = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_get_skudetail_failed,
                "qc_sdk_android_giab_get_skudetail_failed");
        if(!QCSdkCommonUtil.isHidePurchaseDialogMsg()) {
            ActivityUtil.openMsgBox(productName, runnable.runnable.activity);
        }
        runnable.runnable.delegate.onVerifyPurchaseError(runnable.runnable.object, 13, "get SkuDetail empty");
    }
}
