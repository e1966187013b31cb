/*
 * Asks the billing client for owned purchases of one product type and passes any list to the owner
 * for processing. Before querying, run checks that billing is supported and, for SUBS, that
 * subscriptions are supported too. When notifyOnFail is set, an INAPP query is followed by a SUBS
 * query whenever PurchaseManager reports subscriptions, whether the INAPP query succeeded or
 * failed. Otherwise failures reach the game as an error callback on the UI thread. Every query
 * response is also reported through reportSdkLog.
 */
package com.privirix.qcsdk.account;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.List;

public class PurchaseQueryTask2 implements TaskCallback {
	public final String productType;
	/**
	 * Decides whether failures go to the error callback and whether a SUBS query is chained after
	 * an INAPP query; the chained SUBS task always sets it.
	 */
	public final boolean notifyOnFail;
	public final PurchaseManager owner;

	public PurchaseQueryTask2(PurchaseManager owner, boolean notifyOnFail, String productType) {
		this.owner = owner;
		this.notifyOnFail = notifyOnFail;
		this.productType = productType;
	}

	@Override
	public void onDone() {
		// With notifyOnFail set, an INAPP task hands off to a SUBS task through runWithRetry when
		// PurchaseManager reports subscriptions, and any other task sends error 5. Without
		// notifyOnFail, nothing happens.
		if (notifyOnFail) {
			if (productType.equals(BillingClient.ProductType.INAPP) && PurchaseManager.INSTANCE.isSubs()) {
				owner.runWithRetry(new PurchaseQueryTask2(owner, true, BillingClient.ProductType.SUBS), false);
			} else {
				ActivityUtil.runOnUIThread(new Runnable(){

                    @Override
                    public void run() {
                        SdkUtil.sendErrorCallback(5,"queryPurchasesAsync failed");
                    }
                });
			}
		}
	}

	@Override
	public void run() {
		if (!PurchaseManager.isFeatureSupported(owner)) {
			// The message box appears only when ads are disabled; the error callback depends only
			// on notifyOnFail.
			if (!AppConfig.isAdsEnabled) {
				ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_function_not_support, "qc_sdk_android_giab_function_not_support"));
			}
			if (notifyOnFail) {
				ActivityUtil.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						SdkUtil.sendErrorCallback(6, "not Supported ProductDetails");
					}
				});
			}
			return;
		}

		// Only SUBS queries need subscription support; INAPP queries skip this check.
		if (productType.equals(BillingClient.ProductType.SUBS) &&
				!PurchaseManager.isSubscriptionSupported(owner)) {
			if (!AppConfig.isAdsEnabled) {
				ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_google_purchase_err, "qc_sdk_android_google_purchase_err"));
			}
			if (notifyOnFail) {
				ActivityUtil.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						SdkUtil.sendErrorCallback(6, "not Supported Subscription");
					}
				});
			}

			return;
		}

		owner.billingClient.queryPurchasesAsync(
				QueryPurchasesParams.newBuilder().setProductType(productType)
						.build(),
				new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
						// A non-null list, even an empty one, counts as success: the purchases are
						// processed and no error callback is sent.
						if (null != list) {
							owner.processPurchases(list);
							HttpWrapper.reportSdkLog("queryPurchases onQueryPurchasesResponse success , List<Purchase> size ："+list.size());
							// A SUBS task never chains further, because chaining needs INAPP, so
							// one INAPP query leads to at most one extra SUBS query.
							if (notifyOnFail && productType.equals(BillingClient.ProductType.INAPP)) {
								if (PurchaseManager.INSTANCE.isSubs()) {
									owner.runWithConnection(new PurchaseQueryTask2(owner, true, BillingClient.ProductType.SUBS), 3, false);
								}
							}
						} else if (billingResult != null) {
							int respCode = billingResult.getResponseCode();
							switch (respCode) {
								// OK with a null list sends error 9 rather than 6 when no SUBS
								// query follows.
								case BillingClient.BillingResponseCode.OK:
									if (notifyOnFail) {
										if (productType.equals(BillingClient.ProductType.INAPP) && PurchaseManager.INSTANCE.isSubs()) {
											owner.runWithConnection(new PurchaseQueryTask2(owner, true, BillingClient.ProductType.SUBS), 3, false);
										} else {
											ActivityUtil.runOnUIThread(new Runnable() {
												@Override
												public void run() {
													SdkUtil.sendErrorCallback(9, "queryPurchases onQueryPurchasesResponse list null");
												}
											});
										}
									}
									HttpWrapper.reportSdkLog("queryPurchases onQueryPurchasesResponse success , List<Purchase> is null ，即暂不存在未消耗的订单");
									break;
								// Any other response code takes the same chain-or-error choice,
								// with error 6.
								default: {
									if (notifyOnFail) {
										if (productType.equals(BillingClient.ProductType.INAPP) && PurchaseManager.INSTANCE.isSubs()) {
											owner.runWithConnection(new PurchaseQueryTask2(owner, true, BillingClient.ProductType.SUBS), 3, false);
										} else {
											ActivityUtil.runOnUIThread(new Runnable() {
												@Override
												public void run() {
													SdkUtil.sendErrorCallback(6, "queryPurchases onQueryPurchasesResponse failed");
												}
											});
										}
									}
									HttpWrapper.reportSdkLog("queryPurchases onQueryPurchasesResponse failed , billingResult.getResponseCode() -" + respCode);
									break;
								}
							}
						} else {
							// A null result with a null list takes the same chain-or-error path as
							// a failed response code.
							if (notifyOnFail) {
								if (productType.equals(BillingClient.ProductType.INAPP) && PurchaseManager.INSTANCE.isSubs()) {
									owner.runWithConnection(new PurchaseQueryTask2(owner, true, BillingClient.ProductType.SUBS), 3, false);
								} else {
									ActivityUtil.runOnUIThread(new Runnable() {
										@Override
										public void run() {
											SdkUtil.sendErrorCallback(6, "queryPurchases onQueryPurchasesResponse billingResult is null");
										}
									});
								}
							}
							HttpWrapper.reportSdkLog("queryPurchases onQueryPurchasesResponse billingResult is null，即查询已购买商品失败" );
						}
					}
				}
		);
	}
}
