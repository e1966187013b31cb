/*
 * Handles the Twitter tweet-composer result broadcasts. On success it reports the tweet id through
 * CallbackRegistry's twShareLinkCallback. On failure it shows and logs the retry intent as an
 * error. Both of those outcomes then sign out through TwitterDelegate, while a cancel is only
 * logged.
 */
package com.privirix.qcsdk.abroad.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.privirix.qcsdk.account.CallbackRegistry;
import com.privirix.qcsdk.account.HttpWrapper;
import com.privirix.qcsdk.account.TwitterDelegate;

import org.json.JSONObject;

public class TweetResultReceiver extends BroadcastReceiver {

    private static final String TAG = "TweetResultReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "The result of sharing, composing tweet intent:" + intent.getAction());
        if (("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction()))) {
            // Intent was successful.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getLong returns 0 when the key is absent, so a success broadcast without
                // an id reports "0". The id is sent as a string, not a number.
                Long tweetId = bundle.getLong("EXTRA_TWEET_ID");
                Log.d(TAG, "Share successed, composing tweet id is:" + Long.toString(tweetId));
                JSONObject postInfo = new JSONObject();
                try {
                    postInfo.put("tweet_id", Long.toString(tweetId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The callback runs only when the broadcast carries extras; a success without
                // extras still reaches the sign-out below.
                CallbackRegistry.getCallback().twShareLinkCallback(postInfo);
            }
            // 无关登陆成功还是没成功都做推特的登出
            TwitterDelegate.getInstance().signOut(2, true);
        } else if (("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction()))) {
            // Intent has failed. Non-networking error occurred.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The retry intent's toString is the only error detail available here; it is shown
                // in a centered short toast and also sent to the SDK log endpoint.
                Intent retryIntent = bundle.getParcelable("EXTRA_RETRY_INTENT");
                if (retryIntent != null) {
                    Log.e("TweetResultReceiver", "Share failured, composing tweet err: " + retryIntent.toString());
                    Toast toast = Toast.makeText(context, "Share err: " + retryIntent.toString(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    HttpWrapper.reportSdkLog("Share failured, composing tweet err: " + retryIntent.toString());
                }
            }
            // 无关登陆成功还是没成功都做推特的登出
            TwitterDelegate.getInstance().signOut(2, true);
        } else if (("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction()))) {
            // Intent was cancelled.
            Log.d(TAG, "The share of composing tweet has been cancelled");
        }
    }
}
