/*
 * Declares the contract for an in-app purchase channel that also carries game-services sign-in.
 * Callers set it up through initIap, init or onApplicationCreate, then query SKU details, purchase
 * records and updates, purchase and consume. Activity lifecycle events are forwarded through
 * onResume, onActivityResult and onDestroy. Server-side verification failures come back through
 * onVerifyPurchaseError with the response code and message. Parameters travel as JSON objects or
 * arrays.
 */
package com.privirix.qcsdk.abroad.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IIapAdapter {
    void initIap(Activity activity, JSONObject stat);

    void querySkuDetails(Activity activity, JSONArray list);

    void queryPurchaseRecord(Activity activity, JSONObject params);

    void queryPurchasesUpdate(Activity activity, JSONObject params);

    void consume(Activity activity, JSONObject params);

    void purchase(Activity activity, JSONObject params);

    /**
     * init params
     */
    void init(Activity activity, JSONObject params);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onResume(Activity activity);

    void onApplicationCreate(Context context, JSONObject params);

    /**
     * The two flags are passed through unchanged; which sign-in work they select is left to each
     * implementation.
     */
    void silentSignIn(Activity activity, boolean initGameServices, boolean useSaveGameApi);

    void login(Activity activity);

    void signOut(Activity activity, boolean useResultApi, boolean useSaveGameApi);

    void cancelAuthorization(Activity activity);

    void onVerifyPurchaseError(JSONObject extJson, int respCode, String respMessage);

    void setSkuTypes(String skuTypes);

    String getIapChannelName();
}
