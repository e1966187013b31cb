/*
 * Receives the result of a Facebook photo share. Errors become toasts, cancellation is ignored,
 * and success forwards a JSON object with the post id to fbSharePhotoCallback.
 */
package com.privirix.qcsdk.account;

import com.facebook.FacebookCallback;
import com.facebook.FacebookDialogException;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONObject;

public class SharePhotoCallback implements FacebookCallback<Sharer.Result> {
    public final FacebookManager shareHelper;

    public SharePhotoCallback(FacebookManager shareHelper) {
        this.shareHelper = shareHelper;
    }

    /**
     * Cancelling reports nothing to the registered callback.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException exception) {
        // Dialog errors show their error code and the helper's message for that error; other
        // errors show the exception's localized message.
        if (exception instanceof FacebookDialogException) {
            FacebookDialogException e = (FacebookDialogException) exception;
            ActivityUtil.showToast("Share err(" + e.getErrorCode() + ") " + this.shareHelper.getShareErrorMessage(e));
        } else {
            ActivityUtil.showToast("Share err " + exception.getLocalizedMessage(), true);
        }

    }

    @Override
    public void onSuccess(Sharer.Result result) {
        JSONObject object = new JSONObject();

        try {
            // A null result still triggers the callback, with an empty object.
            if (result != null) {
                object.put("post_id", result.getPostId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        CallbackRegistry.getCallback().fbSharePhotoCallback(object);
    }
}
