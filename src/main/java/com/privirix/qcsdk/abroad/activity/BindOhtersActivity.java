/*
 * Lets the user link or unlink one sign-in platform, chosen once from the "mode" extra, and keeps
 * the status line and the two buttons in step with the shared account helper. onCreate and
 * onConfigurationChanged both inflate the layout, look up the views, set a platform-specific title
 * and call refreshBindState, which reads binding flags and names from
 * ActivityDialogHelper.INSTANCE. Binding hands off to a platform manager, or to PhoneActivity for
 * mode 3, and shows the progress overlay, which onActivityResult hides after passing the result on
 * to the managers. Unbinding goes through a confirm dialog, or UnBindPhoneActivity for mode 3,
 * while canUnbind decides whether the unbind button is visible at all. Taps are throttled by
 * isFastClick through the static alertStartTime timestamp, which several handlers reset to 0.
 */
package com.privirix.qcsdk.abroad.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;
import com.privirix.qcsdk.account.AccountInfo;
import com.privirix.qcsdk.account.ActivityDialogHelper;
import com.privirix.qcsdk.account.FacebookManager;
import com.privirix.qcsdk.account.GoogleSignInManager;
import com.privirix.qcsdk.account.QCAlertDialog;
import com.privirix.qcsdk.account.TwitterDelegate;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

/**
 * Screen that binds or unbinds one login platform for the current account. The platform is chosen
 * by the "mode" intent extra, and all state is read from ActivityDialogHelper.INSTANCE.
 */
public class BindOhtersActivity extends QCBaseActivity {

    /**
     * These view references are reassigned after every setContentView, because a new layout
     * replaces the old views and any reference kept from before would point at a detached view.
     */
    public TextView titleView;
    public TextView statusView;
    public Button bindButton;
    public Button unbindButton;
    /**
     * Read from the intent in onCreate and onConfigurationChanged; a value outside 0-5 matches no
     * branch, so no title is set and refreshBindState leaves the status and buttons as the layout
     * defines them.
     */
    public int mode = 0;// 0:google 1:facebook 2:twitter 3:phone 4:amazon 5:huawei

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qc_activity_bind_others);
        // Registration with ActivityUtil happens only here, not again in onConfigurationChanged.
        ActivityUtil.addActivity(this);

        updateLogo();

        this.titleView = findViewById(R.id.qc_tv_bind_title);
        TextView bindMsgView = findViewById(R.id.qc_tv_bind_msg);
        bindMsgView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_msg_content, "qc_sdk_bind_msg_content"));
        this.statusView = findViewById(R.id.qc_tv_bind_status);
        this.bindButton = findViewById(R.id.btn_bind);
        this.bindButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account, "qc_sdk_bind_account"));
        this.unbindButton = findViewById(R.id.btn_unBind);
        this.unbindButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_unbind, "qc_sdk_unbind"));
        // progressBar and overlayView are set here and used by the click and result handlers to
        // show or hide the busy state.
        this.progressBar = findViewById(R.id.progress_rLayout);
        this.overlayView = findViewById(android.R.id.content);

        Intent intent = getIntent();
        // Defaults to 0, the Google case, when the extra is missing.
        this.mode = intent.getIntExtra("mode", 0);

        AppLanguageUtils.getCurAppLanguage();
        // Only the Google title exists as a resource; modes 1, 2, 4 and 5 reuse it by replacing
        // the literal word Google, so mode 2 turns a title containing Google into the same
        // sentence naming Twitter. A translation without that exact word is shown unchanged for
        // those modes. Mode 3 uses a separate phone title instead.
        String bindTitle = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_title_google, "qc_sdk_bind_title_google");
        if (this.mode == 1) {
            bindTitle = bindTitle.replace("Google", "Facebook");
            this.titleView.setText(bindTitle);
        } else if (this.mode == 2) {
            bindTitle = bindTitle.replace("Google", "Twitter");
            this.titleView.setText(bindTitle);
        } else if (this.mode == 0) {
            this.titleView.setText(bindTitle);
        } else if (this.mode == 4) {
            bindTitle = bindTitle.replace("Google", "Amazon");
            this.titleView.setText(bindTitle);
        } else if (this.mode == 5) {
            // The Huawei name comes from a localized resource, unlike the fixed English names used
            // for the other platforms.
            String huawei = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_huawei, "qc_sdk_huawei");
            bindTitle = bindTitle.replace("Google", huawei);
            this.titleView.setText(bindTitle);
        }else if (this.mode == 3) {
            this.titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_phone, "qc_sdk_bind_phone"));
        }
        // Status and buttons are filled only after mode is known, since every branch of
        // refreshBindState depends on it.
        refreshBindState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Inflating again discards the old views, so every lookup below must be repeated. The rest
        // mirrors onCreate except that the logo update and the ActivityUtil registration are not
        // repeated.
        setContentView(R.layout.qc_activity_bind_others);

        this.titleView = findViewById(R.id.qc_tv_bind_title);
        TextView bindMsgView = findViewById(R.id.qc_tv_bind_msg);
        bindMsgView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_msg_content, "qc_sdk_bind_msg_content"));
        this.statusView = findViewById(R.id.qc_tv_bind_status);
        this.bindButton = findViewById(R.id.btn_bind);
        this.bindButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account, "qc_sdk_bind_account"));
        this.unbindButton = findViewById(R.id.btn_unBind);
        this.unbindButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_unbind, "qc_sdk_unbind"));
        this.progressBar = findViewById(R.id.progress_rLayout);
        this.overlayView = findViewById(android.R.id.content);

        Intent intent = getIntent();
        // Re-read from the same intent, so mode keeps the value it had before the configuration
        // change.
        this.mode = intent.getIntExtra("mode", 0);

        AppLanguageUtils.getCurAppLanguage();
        String bindTitle = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_title_google, "qc_sdk_bind_title_google");
        if (this.mode == 1) {
            bindTitle = bindTitle.replace("Google", "Facebook");
            this.titleView.setText(bindTitle);
        } else if (this.mode == 2) {
            bindTitle = bindTitle.replace("Google", "Twitter");
            this.titleView.setText(bindTitle);
        } else if (this.mode == 0) {
            this.titleView.setText(bindTitle);
        } else if (this.mode == 4) {
            bindTitle = bindTitle.replace("Google", "Amazon");
            this.titleView.setText(bindTitle);
        } else if (this.mode == 5) {
            String huawei = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_huawei, "qc_sdk_huawei");
            bindTitle = bindTitle.replace("Google", huawei);
            this.titleView.setText(bindTitle);
        }else if (this.mode == 3) {
            this.titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_phone, "qc_sdk_bind_phone"));
        }
        refreshBindState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded on every resume, with this activity as the context.
        IapAdapterDelegate.getInstance().onResume(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // In phone mode only the unbind screen's result is acted on: a successful unbind closes
        // this screen too, and every other request code or result is ignored without touching the
        // progress overlay.
        if (mode == 3) {
            // 9002: result of UnBindPhoneActivity
            if (9002 == requestCode && resultCode == Activity.RESULT_OK) {
                ActivityUtil.finish(this);
            }
        } else {
            // The result goes to all four handlers whatever the request code; nothing here picks
            // one by mode.
            GoogleSignInManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
            FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
            TwitterDelegate.getInstance().onActivityResult2(requestCode, resultCode, data);
            IapAdapterDelegate.getInstance().onActivityResult(this, requestCode, resultCode, data);

            // Clearing the timestamp lets the next tap pass isFastClick at once, and the overlay
            // shown by onClickBindOhters is hidden whatever the outcome was.
            alertStartTime = 0;
            this.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Signs out of the platform chosen by mode; mode 3 and any other value have no branch, so the
     * call does nothing. Amazon and Huawei share one adapter method told apart by a platform name
     * string.
     */
    public void signOut2() {
        if (this.mode == 1) {
            FacebookManager.getInstance().logout(true, true);
        } else if (this.mode == 2) {
            TwitterDelegate.getInstance().signOut(1, true);
        } else if (this.mode == 0) {
            GoogleSignInManager.getInstance().signOut(true, true);
        } else if (this.mode == 4) {
            IapAdapterDelegate.getInstance().signOut(this, true, true,
                    "amazon");
        } else if (this.mode == 5) {
            IapAdapterDelegate.getInstance().signOut(this, true, true,
                    "huawei");
        }
    }

    /**
     * Click handler for the bind button; a tap within 500 ms of the previous recorded click is
     * dropped.
     */
    public void onClickBindOhters(View v) {
        if (isFastClick()) {
            return;
        }

        // Each platform starts its own sign-in flow with this activity as host; onActivityResult
        // forwards later results to these same managers.
        if (this.mode == 1) {
            FacebookManager.getInstance().login(this, true, false);
        } else if (this.mode == 2) {
            TwitterDelegate.getInstance().login(this, 1, false);
        } else if (this.mode == 0) {
            GoogleSignInManager.getInstance().signIn(this, true, false);
        } else if (this.mode == 4) {
            IapAdapterDelegate.getInstance().signIn(this, true, false,
                    "amazon");
        } else if (this.mode == 5) {
            IapAdapterDelegate.getInstance().signIn(this, true, false,
                    "huawei");
        } else if (this.mode == 3) {
            // Phone binding happens in another screen: PhoneActivity receives mode + 1, which is 4
            // here, and this screen closes at once, so the progress overlay is never shown for
            // this mode.
            Intent intent = new Intent(this, PhoneActivity.class);
            intent.putExtra("mode", this.mode + 1);
            ActivityUtil.start(this, intent);
            ActivityUtil.finish(this);
            alertStartTime = 0;
            return;
        }
        // Stays visible until onActivityResult or resetBindState hides it.
        this.progressBar.setVisibility(View.VISIBLE);

        // Resetting to 0 means the next isFastClick call returns false, so a tap right after this
        // one is not rejected.
        alertStartTime = 0;
    }

    /**
     * Asks before unbinding. The platform name replaces the word Google in the localized confirm
     * text, so mode 1 yields the same sentence naming Facebook; type stays empty for mode 3
     * because that mode skips the dialog.
     */
    public void onClickToUnBindBtn(View v) {
        if (isFastClick()) {
            return;
        }
        String unbind = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_unbind, "qc_sdk_unbind");
        String type = "";
        if (mode == 1) {
            type = "Facebook";
        } else if (mode == 2) {
            type = "Twitter";
        } else if (mode == 0) {
            type = "Google";
        } else if (mode == 4) {
            type = "Amazon";
        } else if (mode == 5) {
            type = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_huawei, "qc_sdk_huawei");
        }
        // Phone unbinding runs in UnBindPhoneActivity, started for result with request code 9002,
        // the code onActivityResult checks. overridePendingTransition(0, 0) opens it with no
        // animation, and the root content view is made visible while it runs.
        if (mode == 3) {
            String unbindPhoneText = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_unbind_phone_text, "qc_sdk_unbind_phone_text");

            Intent intent = new Intent(this, UnBindPhoneActivity.class);
            startActivityForResult(intent, 9002);
            this.overlayView.setVisibility(View.VISIBLE);
            overridePendingTransition(0, 0);

            alertStartTime = 0;
            return;
        }

        String tip = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_unbind_text, "qc_sdk_unbind_text");
        tip = tip.replace("Google", type);
        // Cancel takes no action; confirm maps mode to an AccountInfo.LoginType and calls
        // unbindPlatform with this activity and a null second argument.
        QCAlertDialog
                .createDialog(this, unbind, tip)
                .setCancelButton(null, null)
                .setConfirmButton(null, new Runnable() {
                    @Override
                    public void run() {
                        // mode is read when the dialog is confirmed rather than when it was built;
                        // both times give the same value, since mode only ever comes from the same
                        // intent.
                        if (mode == 1) {
                            ActivityDialogHelper.INSTANCE
                                    .unbindPlatform(BindOhtersActivity.this, null, AccountInfo.LoginType.Facebook);
                        } else if (mode == 2) {
                            ActivityDialogHelper.INSTANCE
                                    .unbindPlatform(BindOhtersActivity.this, null, AccountInfo.LoginType.Twitter);
                        } else if (mode == 0) {
                            ActivityDialogHelper.INSTANCE
                                    .unbindPlatform(BindOhtersActivity.this, null, AccountInfo.LoginType.Google);
                        } else if (mode == 4) {
                            ActivityDialogHelper.INSTANCE
                                    .unbindPlatform(BindOhtersActivity.this, null, AccountInfo.LoginType.Amazon);
                        } else if (mode == 5) {
                            ActivityDialogHelper.INSTANCE
                                    .unbindPlatform(BindOhtersActivity.this, null, AccountInfo.LoginType.Huawei);
                        }

                        // Shown once the request is made; within this class it is hidden only by
                        // resetBindState or onActivityResult.
                        BindOhtersActivity.this.progressBar.setVisibility(View.VISIBLE);

                        alertStartTime = 0;
                    }
                }).show();
    }

    @Override
    public void onClickBlank(View view) {
        // Defers entirely to the base class.
        super.onClickBlank(view);
    }

    /**
     * Puts the screen back in the unbound state for the current mode and ends the busy state: the
     * status says not bound, the bind button shows, the unbind button is removed and the click
     * throttle is reset.
     */
    public void resetBindState() {
        this.updateBindStatus(false, null, null);
        alertStartTime = 0;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the status line and buttons from the shared helper. Each mode pairs one flag with
     * one name: mode 1 uses isPhoneBound and bindPhone, mode 2 isPhoneVerified and bindNickname,
     * mode 0 isEmailBound and bindEmail, mode 4 isRegistered and bindToken, mode 5 isAuthorized
     * and getDisplayName, mode 3 hasAccountName and getAccountName. When the flag is false only
     * the bind button shows; otherwise the bind button is hidden and a name or the generic success
     * text is shown.
     */
    public final void refreshBindState() {
        if (mode == 1) {
            ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;
            if (!helper.isPhoneBound()) {
                this.statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                this.bindButton.setVisibility(View.VISIBLE);
                this.unbindButton.setVisibility(View.GONE);
            } else {
                String boundName;
                // The name field is read while holding the helper's monitor, then read again under
                // a second lock for display, so a change between the two reads would show the
                // newer value.
                synchronized (helper) {
                    boundName = helper.accountInfo.bindPhone;
                }
                // An empty or null name falls back to the generic success text instead of the
                // current-account label followed by nothing.
                if (!TextUtils.isEmpty(boundName)) {
                    String currentLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current");
                    String currentName;
                    synchronized (helper) {
                        currentName = helper.accountInfo.bindPhone;
                    }
                    this.statusView.setText(currentLabel + currentName);
                } else {
                    String successLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success");
                    this.statusView.setText(successLabel);
                }
                this.bindButton.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the button's space in the layout when canUnbind
                // refuses.
                this.unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 2) {
            ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;
            if (!helper.isPhoneVerified()) {
                this.statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                this.bindButton.setVisibility(View.VISIBLE);
                this.unbindButton.setVisibility(View.GONE);
            } else {
                String boundName;
                synchronized (helper) {
                    boundName = helper.accountInfo.bindNickname;
                }
                if (!TextUtils.isEmpty(boundName)) {
                    String currentLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current");
                    String currentName;
                    synchronized (helper) {
                        currentName = helper.accountInfo.bindNickname;
                    }
                    this.statusView.setText(currentLabel + currentName);
                } else {
                    String successLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success");
                    this.statusView.setText(successLabel);
                }
                this.bindButton.setVisibility(View.GONE);
                this.unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 0) {
            ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;
            if (!helper.isEmailBound()) {
                this.statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                this.bindButton.setVisibility(View.VISIBLE);
                this.unbindButton.setVisibility(View.GONE);
            } else {
                String boundName;
                synchronized (helper) {
                    boundName = helper.accountInfo.bindEmail;
                }
                if (!TextUtils.isEmpty(boundName)) {
                    String currentLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current");
                    String currentName;
                    synchronized (helper) {
                        currentName = helper.accountInfo.bindEmail;
                    }
                    this.statusView.setText(currentLabel + currentName);
                } else {
                    String successLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success");
                    this.statusView.setText(successLabel);
                }
                this.bindButton.setVisibility(View.GONE);
                this.unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 4) {
            ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;
            if (!helper.isRegistered()) {
                this.statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                this.bindButton.setVisibility(View.VISIBLE);
                this.unbindButton.setVisibility(View.GONE);
            } else {
                String boundName;
                synchronized (helper) {
                    boundName = helper.accountInfo.bindToken;
                }
                if (!TextUtils.isEmpty(boundName)) {
                    String currentLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current");
                    String currentName;
                    synchronized (helper) {
                        currentName = helper.accountInfo.bindToken;
                    }
                    this.statusView.setText(currentLabel + currentName);
                } else {
                    String successLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success");
                    this.statusView.setText(successLabel);
                }
                this.bindButton.setVisibility(View.GONE);
                this.unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 5) {
            // Modes 5 and 3 read through helper getters without taking the helper's lock here.
            if (!ActivityDialogHelper.INSTANCE.isAuthorized()) {
                this.statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                this.bindButton.setVisibility(View.VISIBLE);
                this.unbindButton.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(ActivityDialogHelper.INSTANCE.getDisplayName())) {
                    String currentLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current");
                    this.statusView.setText(currentLabel + ActivityDialogHelper.INSTANCE.getDisplayName());
                } else {
                    String successLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success");
                    this.statusView.setText(successLabel);
                }
                this.bindButton.setVisibility(View.GONE);
                this.unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        }else if (mode == 3) {
            if (!ActivityDialogHelper.INSTANCE.hasAccountName()) {
                this.statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                this.bindButton.setVisibility(View.VISIBLE);
                this.unbindButton.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(ActivityDialogHelper.INSTANCE.getAccountName())) {
                    String bindLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_phone_already, "qc_sdk_bind_phone_already");
                    // The stored number is shown after a plus sign, so a stored 123 appears as the
                    // label followed by ": +123".
                    this.statusView.setText(bindLabel + ": +" + ActivityDialogHelper.INSTANCE.getAccountName());
                } else {
                    String successLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success");
                    this.statusView.setText(successLabel);
                }
                this.bindButton.setVisibility(View.GONE);
                this.unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Sets the status from caller-supplied values instead of reading the helper. bound chooses
     * between the unbound and bound layouts. Mode 1 ignores both strings, modes 2 and 3 show
     * value1, and modes 0, 4 and 5 show value2 when it is non-empty, else value1. resetBindState
     * calls it with false and two nulls.
     */
    public final void updateBindStatus(boolean bound, String value1, String value2) {
        if (mode == 1) {
            if (!bound) {
                this.statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                this.bindButton.setVisibility(View.VISIBLE);
                this.unbindButton.setVisibility(View.GONE);
            } else {
                String successLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success");
                this.statusView.setText(successLabel);
                this.bindButton.setVisibility(View.GONE);
                this.unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 2) {
            if (!bound) {
                this.statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                this.bindButton.setVisibility(View.VISIBLE);
                this.unbindButton.setVisibility(View.GONE);
            } else {
                String currentLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current");
                // String concatenation turns a null value1 into the text null after the label.
                this.statusView.setText(currentLabel + value1);
                this.bindButton.setVisibility(View.GONE);
                this.unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 0) {
            if (!bound) {
                this.statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                this.bindButton.setVisibility(View.VISIBLE);
                this.unbindButton.setVisibility(View.GONE);
            } else {
                // For example value1 "a" with value2 "b" shows the label plus b, while value1 "a"
                // with an empty value2 shows the label plus a.
                if (!TextUtils.isEmpty(value2)) {
                    String currentLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current");
                    this.statusView.setText(currentLabel + value2);
                } else {
                    String currentLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current");
                    this.statusView.setText(currentLabel + value1);
                }
                this.bindButton.setVisibility(View.GONE);
                this.unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 4) {
            if (!bound) {
                this.statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                this.bindButton.setVisibility(View.VISIBLE);
                this.unbindButton.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(value2)) {
                    String currentLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current");
                    this.statusView.setText(currentLabel + value2);
                } else {
                    String currentLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current");
                    this.statusView.setText(currentLabel + value1);
                }
                this.bindButton.setVisibility(View.GONE);
                this.unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 5) {
            if (!bound) {
                this.statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                this.bindButton.setVisibility(View.VISIBLE);
                this.unbindButton.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(value2)) {
                    String currentLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current");
                    this.statusView.setText(currentLabel + value2);
                } else {
                    String currentLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current");
                    this.statusView.setText(currentLabel + value1);
                }
                this.bindButton.setVisibility(View.GONE);
                this.unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        }else if (mode == 3) {
            if (!bound) {
                this.statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                this.bindButton.setVisibility(View.VISIBLE);
                this.unbindButton.setVisibility(View.GONE);
            } else {
                String bindLabel = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_phone_already, "qc_sdk_bind_phone_already");
                // Unlike refreshBindState, no plus sign is added here, so value1 is shown exactly
                // as passed.
                this.statusView.setText(bindLabel + ": " + value1);
                this.bindButton.setVisibility(View.GONE);
                this.unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Decides whether the unbind button may be shown. A Normal login type with a non-empty email
     * allows it outright. Otherwise, when isAccountBound is true the answer depends only on the
     * email and the mode is not checked. When it is false, each mode needs at least one of the
     * other five binding checks from refreshBindState, leaving out its own; in mode 0 with only
     * isEmailBound true, every listed check is false and the result is false.
     */
    public final boolean canUnbind() {
        if (ActivityDialogHelper.INSTANCE.getLoginType() == AccountInfo.LoginType.Normal
                && !TextUtils.isEmpty(ActivityDialogHelper.INSTANCE.getEmail())) {
            return true;
        }

        // When isAccountBound is true and the email is empty, the else-if chain below is skipped
        // and the method returns false.
        if (ActivityDialogHelper.INSTANCE.isAccountBound()) {
            if (!TextUtils.isEmpty(ActivityDialogHelper.INSTANCE.getEmail())) {
                return true;
            }
        } else if (this.mode == 1) {
            // Mode 1 leaves out isPhoneBound, the check refreshBindState uses for this mode.
            if (ActivityDialogHelper.INSTANCE.isEmailBound()
                    || ActivityDialogHelper.INSTANCE.isPhoneVerified()
                    || ActivityDialogHelper.INSTANCE.hasAccountName()
                    || ActivityDialogHelper.INSTANCE.isRegistered()
                    || ActivityDialogHelper.INSTANCE.isAuthorized()
            ) {
                return true;
            }
        } else if (this.mode == 2) {
            // Mode 2 leaves out isPhoneVerified, its own check.
            if (ActivityDialogHelper.INSTANCE.isEmailBound()
                    || ActivityDialogHelper.INSTANCE.isPhoneBound()
                    || ActivityDialogHelper.INSTANCE.hasAccountName()
                    || ActivityDialogHelper.INSTANCE.isRegistered()
                    || ActivityDialogHelper.INSTANCE.isAuthorized()
            ) {
                return true;
            }
        } else if (this.mode == 0) {
            // Mode 0 leaves out isEmailBound, its own check.
            if (ActivityDialogHelper.INSTANCE.isPhoneBound()
                    || ActivityDialogHelper.INSTANCE.isPhoneVerified()
                    || ActivityDialogHelper.INSTANCE.hasAccountName()
                    || ActivityDialogHelper.INSTANCE.isRegistered()
                    || ActivityDialogHelper.INSTANCE.isAuthorized()
            ) {
                return true;
            }
        } else

        if (this.mode == 4) {
            // Mode 4 leaves out isRegistered, its own check.
            if (ActivityDialogHelper.INSTANCE.isPhoneBound()
                    || ActivityDialogHelper.INSTANCE.isPhoneVerified()
                    || ActivityDialogHelper.INSTANCE.hasAccountName()
                    || ActivityDialogHelper.INSTANCE.isEmailBound()
                    || ActivityDialogHelper.INSTANCE.isAuthorized()
            ) {
                return true;
            }
        } else if (this.mode == 5) {
            // Mode 5 leaves out isAuthorized, its own check.
            if (ActivityDialogHelper.INSTANCE.isPhoneBound()
                    || ActivityDialogHelper.INSTANCE.isPhoneVerified()
                    || ActivityDialogHelper.INSTANCE.hasAccountName()
                    || ActivityDialogHelper.INSTANCE.isEmailBound()
                    || ActivityDialogHelper.INSTANCE.isRegistered()
            ) {
                return true;
            }
        }else if (this.mode == 3) {
            // Mode 3 leaves out hasAccountName, its own check.
            if (ActivityDialogHelper.INSTANCE.isPhoneBound()
                    || ActivityDialogHelper.INSTANCE.isPhoneVerified()
                    || ActivityDialogHelper.INSTANCE.isEmailBound()
                    || ActivityDialogHelper.INSTANCE.isRegistered()
                    || ActivityDialogHelper.INSTANCE.isAuthorized()
            ) {
                return true;
            }
        }

        // Reached when no other binding is found, or for a mode with no branch.
        return false;
    }

    /**
     * Shared throttle over the static alertStartTime: it returns true when under 500 ms have
     * passed since the last recorded call, and it records the current time even when it rejects.
     * After a reset to 0, clock readings of 1000, 1300 and 1700 ms give false, true (300 ms) and
     * true (400 ms), because each rejected call moves the mark forward.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // With alertStartTime at 0 the difference is the whole clock reading, so the first call
        // after a reset is never counted as fast.
        boolean fast = currentTime - alertStartTime < 500;
        alertStartTime = currentTime;
        return fast;
    }
}
