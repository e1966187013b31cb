/*
 * Builds a cancelable bottom share sheet with Facebook and Twitter items and a cancel button, all
 * routed through one click listener. The constructor inflates the layout and configures the Dialog
 * but does not show it. A tap on either share item hands the dialog and the tapped view to the
 * listener.
 */
package com.privirix.qcsdk.account;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

public class ShareDialog2 {

    public View contentView;
    public Dialog dialog;
    public LinearLayout popListView;
    public LinearLayout upLayout;
    public TextView titleView;
    public LinearLayout facebookLayout;
    public LinearLayout twitterLayout;
    public TextView cancelButton;
    public int animDuration = 500;
    /**
     * Declared as the empty ShareListener but cast to QCPlatform.ShareClickHandler on click, so a
     * non-null value must implement that interface.
     */
    public ShareListener listener;

    public ShareDialog2(Context context, String shareType, ShareListener listener) {
        this.listener = listener;
        dialog = new Dialog(context, R.style.share_dialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.share_pop_dialo, null);
        popListView = contentView.findViewById(R.id.popListView);
        upLayout = contentView.findViewById(R.id.upLayout);
        titleView = contentView.findViewById(R.id.share_title_view);
        facebookLayout = contentView.findViewById(R.id.share_facebook_view);
        twitterLayout = contentView.findViewById(R.id.share_twitter_view);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        cancelButton.setText(ActivityUtil.getLocalizedString(context, R.string.qc_sdk_cancel, "qc_sdk_cancel"));

        // An empty or null shareType leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(shareType)) {
            titleView.setText(shareType);
        }

        // clickListener is set by its field initializer before this constructor body runs, so it
        // is non-null here even though it is declared further down.
        facebookLayout.setOnClickListener(clickListener);
        twitterLayout.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // The window's attributes are edited in place to anchor the sheet at the bottom, with the
        // full screen width in pixels.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = this.getScreenWidth(context);
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Both share items go to the same handler method; the view passed along is the only
            // thing that differs.
            if (id == R.id.share_facebook_view || id == R.id.share_twitter_view) {
                if (listener != null) {
                    ((QCPlatform.ShareClickHandler) listener).onShareItemClick(dialog, v);
                }
            } else if (id == R.id.btn_cancel) {
                // Cancel only cancels the dialog; the listener is not called.
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        }
    };

    public final int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public interface ShareListener {
    }
}
