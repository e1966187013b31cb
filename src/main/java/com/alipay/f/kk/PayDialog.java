package com.alipay.f.kk;

import android.app.Dialog;
import android.content.Context;

/**
 * The pay dialog PayActionResponse holds while a payment is pending; its reply handlers close it
 * with dismiss().
 */
public class PayDialog extends Dialog {
    public PayDialog(Context context) {
        super(context);
    }
}
