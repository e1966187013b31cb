/*
 * Builds and shows a full-screen modal alert from the qc_alert_dialog layout. The static factory
 * inflates and fills the view, creates a non-cancelable AlertDialog and, when the host is a
 * QCBaseActivity, records the wrapper in alertHolder. Callers then optionally chain the confirm
 * and cancel setters and finally call show. The setters must run before show, because show chooses
 * between one and two buttons from the singleButton flag they update. Dismissal calls
 * ActivityUtil.fullScreenMode on the host.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.util.ActivityUtil;

public class QCAlertDialog {
    public AlertDialog dialog;
    public View contentView;
    public Button confirmButton, cancelButton;
    public Activity activity;
    /**
     * Stays true until setCancelButton finds its view. While true, show supplies a default confirm
     * button if none was set and hides the cancel button.
     */
    public boolean singleButton;

    public QCAlertDialog() {
        singleButton = true;
    }

    /**
     * Title-style dialog with no icon and a centered message. isSuccess is passed as false because
     * it only chooses the icon, which is hidden here.
     */
    public static QCAlertDialog createDialog(Activity activity, String title, String message) {
        return buildDialog(activity, title, message, false,
                false, true);
    }

    /**
     * Result-style dialog: the title is replaced by an ok or warning icon chosen by isSuccess.
     */
    public static QCAlertDialog createResultDialog(Activity activity, String message, boolean isSuccess) {
        return buildDialog(activity, "", message, isSuccess,
                true, true);
    }

    public static QCAlertDialog buildDialog(Activity activity, String title, String message, boolean isSuccess, boolean hasIcon, boolean messageCenter) {
        if (activity == null) return null;

        // A finishing activity is unusable for a new dialog, so the game's main activity is used
        // instead when it is still alive. If neither is usable, the finishing one is kept and show
        // later refuses to display.
        if (activity.isFinishing()) {
            Activity mainActivity = QCPlatformEx.getInstance().getGameMainActivity();
            if (mainActivity != null && !mainActivity.isFinishing())
                activity = mainActivity;
        }

        View view = activity.getLayoutInflater().inflate(R.layout.qc_alert_dialog, null);
        if (view == null) return null;

        ImageView img = view.findViewById(R.id.alert_image);
        TextView textView = view.findViewById(R.id.alert_title);

        // In icon mode the title text is hidden whatever title was passed.
        if (hasIcon) {
            if (isSuccess)
                img.setImageResource(R.drawable.qc_img_toast_ok);
            else
                img.setImageResource(R.drawable.qc_img_toast_waring);
            img.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.GONE);
            if (TextUtils.isEmpty(title))
                textView.setVisibility(View.GONE);
            else
                textView.setVisibility(View.VISIBLE);

            textView.setText(TextUtils.isEmpty(title) ? "" : title);
        }

        // The same TextView variable is reused for the message body, which is centered or
        // left-aligned as requested.
        textView = view.findViewById(R.id.content_text);
        if (messageCenter)
            textView.setGravity(Gravity.CENTER);
        else
            textView.setGravity(Gravity.LEFT);
        textView.setText(TextUtils.isEmpty(message) ? "" : message);

        Log.i("Alert", String.valueOf(message));

        // The translucent full-screen theme plus setCancelable(false) means neither back presses
        // nor outside taps close the dialog; only the buttons do.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();

        // An effectively final copy is needed for the anonymous listener, because activity may
        // have been reassigned above.
        Activity finalActivity = activity;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ActivityUtil.fullScreenMode(finalActivity);
            }
        });

        QCAlertDialog qcDialog = new QCAlertDialog();
        qcDialog.dialog = dialog;
        qcDialog.contentView = view;
        qcDialog.activity = activity;

        if (activity instanceof QCBaseActivity) {
            QCBaseActivity baseActivity = (QCBaseActivity) activity;
            // The wrapper is stored on the activity under its monitor, so a later dialog on the
            // same activity replaces the earlier entry.
            synchronized (baseActivity) {
                Log.i("BaseActivity", "addAlertDialog " + qcDialog.toString());
                baseActivity.alertHolder = qcDialog;
            }
        }

        return qcDialog;
    }

    public QCAlertDialog setConfirmButton(String title, final Runnable callback) {
        confirmButton = contentView.findViewById(R.id.btn_confirm);
        if (confirmButton == null)
            return this;

        confirmButton.setText(TextUtils.isEmpty(title) ?
                ActivityUtil.getLocalizedString(R.string.qc_sdk_confirm, "qc_sdk_confirm") : title);
        // The dialog is dismissed before the callback runs, so a callback that opens another
        // dialog does so after this one is gone.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) callback.run();
            }
        });

        return this;
    }

    public QCAlertDialog setCancelButton(String title, final Runnable callback) {
        cancelButton = contentView.findViewById(R.id.btn_disagree);
        if (cancelButton == null)
            return this;

        cancelButton.setText(TextUtils.isEmpty(title) ?
                ActivityUtil.getLocalizedString(R.string.qc_sdk_cancel, "qc_sdk_cancel") :
                title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() also ends in dismissal, so the dismiss listener's full-screen call runs
                // on this path too.
                dialog.cancel();
                if (callback != null) callback.run();
            }
        });

        // Reached only when the cancel view exists, which makes show keep both buttons.
        singleButton = false;
        return this;
    }

    public void show() {
        if (singleButton) {
            // Adds a localized close button with no callback when none was set, so a single-button
            // dialog still gets a button that closes it.
            if (confirmButton == null)
                setConfirmButton(ActivityUtil.getLocalizedString(R.string.qc_sdk_close, "qc_sdk_close"), null);
            if (confirmButton != null)
                confirmButton.setBackgroundResource(R.drawable.qc_drawable_dialog_green_btn);

            cancelButton = contentView.findViewById(R.id.btn_disagree);
            if (cancelButton != null)
                cancelButton.setVisibility(View.GONE);
        }

        // isDestroyed is only available from API 17, so older devices can check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (activity.isFinishing() || activity.isDestroyed())) {
            Log.e("QCAlertDialog", "QCAlert Dialog show err: activity is not running");
            return;
        } else {
            if (activity.isFinishing()) {
                Log.e("QCAlertDialog", "QCAlert Dialog show err: activity is not running");
                return;
            }
        }

        dialog.show();
        // Content is set after show because AlertDialog installs its own layout when first shown,
        // which would override an earlier setContentView.
        dialog.setContentView(contentView);

        try {
            Window window = dialog.getWindow();
            if (window != null) {
                int color = ActivityUtil.getColor(R.color.qc_color_bg_half_dark_transparent);
                window.setBackgroundDrawable(new ColorDrawable(color));
                // On API 28 and above the window is allowed into the display cutout and system
                // bars are hidden in sticky immersive mode. The flags are ORed with the current
                // ones so existing flags stay set.
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);

                    View decorView = window.getDecorView();
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
                }
            }
        } catch (Exception e) {
            // Styling failures are only logged, and the dialog stays visible.
            e.printStackTrace();
        }
    }
}
