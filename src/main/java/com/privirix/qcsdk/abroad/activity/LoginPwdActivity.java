/*
 * Shows a login screen where the user enters an account name or email and a password, checks both
 * locally, and passes them to LoginHelper.loginWithAccount while a progress overlay is shown.
 * Remembered accounts come from the ActivityDialogHelper singleton. onCreate pre-fills the entry
 * at its last index. A drop-down PopupWindow backed by AccountAdapter lists the accounts newest
 * first, for picking or deleting. onDestroy writes the remaining list back to encrypted
 * preferences. Buttons open password change and registration, and a successful registration result
 * fills both fields. Most click handlers check isFastClick first and reset alertStartTime to 0
 * when done, so the next separate tap is not taken as a repeat.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.account.AccountInfo;
import com.privirix.qcsdk.account.ActivityDialogHelper;
import com.privirix.qcsdk.account.CallbackRegistry;
import com.privirix.qcsdk.account.LoginHelper;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.account.SdkUtil;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.Locale;
import java.util.regex.Pattern;

public class LoginPwdActivity extends QCBaseActivity
{
    public static final int DEFAULT_VALUE = 0;
    public LayoutInflater inflater = null;
    /**
     * Built on the first open of the drop-down and reused after that.
     */
    public PopupWindow accountPopup = null;
    public AccountAdapter accountAdapter = null;
    /**
     * The account row, which anchors the drop-down and sets its width.
     */
    public View acctLayout = null;
    public EditText accountInput = null;
    public TextView msgView = null;
    public EditText passwordInput = null;
    public ImageButton accountSpinner = null;

    /**
     * Read from the launching intent's isDefault extra. When true, back cancels the whole login
     * through the callback, and the back button's visibility follows AppConfig.isOverseas.
     */
    public boolean isDefault = false;

    /**
     * 两次点击间隔小于 500 毫秒时视为重复点击
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // alertStartTime is updated on every call, whether the tap was fast or not. Taps at 0 ms
        // and 400 ms make the second one fast. A third tap at 950 ms is compared with 400 ms and
        // is not fast.
        boolean isFast = now - alertStartTime < 500L;
        alertStartTime = now;
        return isFast;
    }

    /**
     * 设置返回按钮及密码是否可见
     */
    public final void setupPasswordToggle(){
        // The back button is adjusted only on the default screen; otherwise it keeps the
        // visibility set in the layout.
        if (isDefault){
            if (AppConfig.isOverseas){
                if (findViewById(R.id.btnBack) != null){
                    findViewById(R.id.btnBack).setVisibility(View.GONE);
                }
            } else {
                if (findViewById(R.id.btnBack) != null){
                    findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
                }
            }
        }

        final ImageView showPwdIcon = findViewById(R.id.iv_qc_show_pwd);
        showPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state tracks visibility: unselected means the password is
                // masked, so a click shows plain text and marks the icon selected.
                boolean isSelected = showPwdIcon.isSelected();
                if (!isSelected) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the caret, so it is put back at the end
                // of the text.
                passwordInput.setSelection(passwordInput.getText().toString().length());
                showPwdIcon.setSelected(!isSelected);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the tap guard and hides the progress overlay, whatever activity returned.
        alertStartTime = 0;
        progressBar.setVisibility(View.GONE);

        switch (requestCode) {
            // 22 is the request code sent by onClickToRegisterBtn. On RESULT_OK the new account
            // and password are put into the fields, and no login is started.
            case 22:
                if (resultCode == RESULT_OK) {
                    String userId = data.getStringExtra("account");
                    String password = data.getStringExtra("password");

                    accountInput.setText(userId);
                    passwordInput.setText(password);
                }
                break;
        }
    }

    @Override
    public void onClickBackButton(View v) {
        super.onClickBackButton(v);
        // Only the default screen reports a cancel, and debug mode is switched off before the
        // callback fires.
        if (isDefault){
            AppConfig.isDebugMode = false;
            CallbackRegistry.getCallback().onLoginCancel();
        }
    }

    @Override
    public void onClickBlank(View v) {
        super.onClickBlank(v);
        // Losing focus hides the account format hint through the account field's focus listener.
        accountInput.clearFocus();
        passwordInput.clearFocus();
    }

    public void onClickForgetPassword(View v){
        if (isFastClick()) {
            return;
        }
        ActivityUtil.start(this, ChangePwdActivity.class);
        alertStartTime = 0;
    }

    public void onClickNormalLogin(View v)
    {
        if (isFastClick()) {
            return;
        }
        String acctName = accountInput.getText().toString();
        String pwdName = passwordInput.getText().toString();
        // The password field is highlighted when empty before any check runs, so the highlight
        // shows even when the account check fails first.
        boolean isEmpty = TextUtils.isEmpty(pwdName);
        passwordInput.setSelected(isEmpty);

        // Checks run in this order and stop at the first failure: empty account, empty password,
        // account format, then password length. Each failure shows a localized toast and clears
        // the tap guard.
        if (TextUtils.isEmpty(acctName)) {
            String toast = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_account_or_email, "qc_sdk_input_account_or_email");
            ActivityUtil.showToast(toast);
            accountInput.setSelected(true);
            alertStartTime = 0;
            return;
        }
        else if (TextUtils.isEmpty(pwdName)) {
            String toast = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password, "qc_sdk_input_password");
            ActivityUtil.showToast(toast);
            alertStartTime = 0;
            return;
        }
        else {
            Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9\\+-]+(\\.[_A-Za-z0-9-]+)*@[a-zA-Z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
            Pattern acctPattern = Pattern.compile("^[0-9A-Za-z@_.-]{6,32}$");

            if (!(emailPattern.matcher(acctName).matches() || acctPattern.matcher(acctName).matches())) {
                accountInput.setSelected(true);
                String toast = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_msg_input_account_or_email, "qc_sdk_msg_input_account_or_email");
                ActivityUtil.showToast(toast);
                alertStartTime = 0;
                return;
            }
            else if (pwdName.length() < 6 || pwdName.length() > 32) {
                String toast = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_msg_password_number, "qc_sdk_msg_password_number");
                ActivityUtil.showToast(toast);
                alertStartTime = 0;
                return;
            }
        }

        // Clears an error highlight left by an earlier failed attempt.
        accountInput.setSelected(false);
        AccountInfo info = new AccountInfo();
        // The current and the pending login type are both set to Normal.
        info.pendingLoginType = info.loginType = AccountInfo.LoginType.Normal;
        info.accountName = acctName;
        // loginWithAccount sends avatarUrl as the password (as guest and cached logins fill it).
        info.avatarUrl = pwdName;
        info.rememberAccount = true;
        info.rememberPassword = true;
        LoginHelper.instance.loginWithAccount(this, info, false, false);

        // The overlay is shown after the call returns and is hidden again in onActivityResult;
        // onResume closes the screen once a login type is recorded.
        progressBar.setVisibility(View.VISIBLE);
        // Drops focus from both fields, which also hides the format hint.
        onClickBlank(v);
        alertStartTime = 0;
    }

    public void onClickPopupAccountList(View v) {
        ActivityDialogHelper manager = ActivityDialogHelper.INSTANCE;
        // With no remembered accounts the popup is not shown, and the spinner only toggles its
        // selected state.
        if (manager.getAccountCount() == 0) {
            accountSpinner.setSelected(!accountSpinner.isSelected());
            return;
        }

        // The popup's width is taken from the account row on first open and kept for later opens.
        if (accountPopup == null) {
            ListView listView = new ListView(this);
            int top = 4;
            listView.setPadding(0, top, 0, 0);
            // Context.getDrawable(int) exists only from Lollipop on, so older versions use the
            // Resources overload.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                listView.setDivider(getDrawable(R.drawable.qc_acct_listview_divider));
            }
            else {
                listView.setDivider(getResources().getDrawable(R.drawable.qc_acct_listview_divider));
            }
            listView.setDividerHeight(1);
            listView.setAdapter(accountAdapter);

            // The popup is focusable, so a tap outside it dismisses it and runs the dismiss
            // listener.
            accountPopup = new PopupWindow(listView, acctLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            Drawable drawable = ActivityUtil.getDrawable(this, R.drawable.qc_drawable_pop_list_bg);
            accountPopup.setBackgroundDrawable(drawable);

            accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Un-flips the arrow that was flipped when the popup opened, and re-applies
                    // full-screen mode.
                    accountSpinner.setScaleY(1.0f);
                    ActivityUtil.fullScreenMode(LoginPwdActivity.this);
                }
            });
        }

        if (!accountPopup.isShowing()) {
            if (manager.getAccountCount() == 0) {
                accountAdapter.notifyDataSetChanged();
                accountPopup.dismiss();
                return;
            }

            // Height is the row count times the account input's height, capped at 3.5 rows. For
            // example, at 120 px per row, 5 accounts give 420 px and 2 give 240 px.
            double itemCount = accountAdapter.getCount();
            if (itemCount > 3) {
                itemCount = 3.5;
            }
            int itemHeight = accountInput.getHeight();
            accountPopup.setHeight((int)(itemCount * itemHeight));
            accountPopup.showAsDropDown(acctLayout, 0, 0);
            // A negative Y scale flips the spinner arrow while the list is open.
            accountSpinner.setScaleY(-1.0f);
        }
    }

    public void onClickToRegisterBtn(View v)
    {
        if (isFastClick()) {
            return;
        }

        Intent intent = new Intent(this, RegisterActivity.class);
        // onActivityResult matches 22 to receive the new credentials.
        startActivityForResult(intent, 22);
        // The content root is made visible as the overlay when registration opens, and the
        // transition animation is turned off.
        overlayView.setVisibility(View.VISIBLE);
        overridePendingTransition(0, 0);
        alertStartTime = 0;
    }

    /**
     * Lists ActivityDialogHelper's accounts in reverse order. Position p maps to cache index
     * count-1-p, so row 0 is the last cached entry.
     */
    public class AccountAdapter extends BaseAdapter {
        public class ViewHolder {
            public TextView accountText;
            public ImageButton deleteButton;
        }

        @Override
        public int getCount() {
            int count = ActivityDialogHelper.INSTANCE.getAccountCount();
            // Never returns zero, so the list keeps one row even when the cache is empty.
            return count > 0 ? count : 1;
        }

        @Override
        public Object getItem(int position) {
            ActivityDialogHelper manager = ActivityDialogHelper.INSTANCE;
            int count = manager.getAccountCount();
            // Positions past the cache, such as the single row of an empty cache, give an empty
            // string. With 3 accounts, position 0 reads index 2.
            return position < count ? manager.getAccountAt(count - 1 - position) : "";
        }

        @Override
        public long getItemId(int position) {
            // With an empty cache, position 0 gives -1, and the delete handler then only closes
            // the popup.
            return ActivityDialogHelper.INSTANCE.getAccountCount() - 1 - position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                // A row is inflated only when no recycled view is offered, and its child views are
                // kept in a ViewHolder tag.
                convertView = inflater.inflate(R.layout.qc_list_item_cache_account, null);
                holder = new ViewHolder();
                holder.accountText = convertView.findViewById(R.id.itemAccount);
                holder.deleteButton = convertView.findViewById(R.id.btnDeleteItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Listeners are set again on every bind, because a recycled row may have shown a
            // different index.
            final int index = (int)getItemId(position);
            final String account = ActivityDialogHelper.INSTANCE.getAccountAt(index);
            holder.accountText.setText(account);

            holder.accountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountInput.setText(account);
                    // Choosing a row fills both fields from the same cache index and closes the
                    // popup, without logging in.
                    String pwd = ActivityDialogHelper.INSTANCE.getPasswordAt(index);
                    passwordInput.setText(pwd);
                    accountPopup.dismiss();
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index >= 0) {
                        ActivityDialogHelper manager = ActivityDialogHelper.INSTANCE;
                        // Removes the entry from the shared cache itself, so onDestroy saves the
                        // list without it. The list rows and the popup height are then refreshed.
                        manager.accountCache.remove(index);
                        notifyDataSetChanged();
                        updateDropdownView();
                    } else {
                        accountPopup.dismiss();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Closes the popup once the last account is deleted; otherwise resizes it with the same
     * 3.5-row cap used when it opens.
     */
    private void updateDropdownView() {
        ActivityDialogHelper manager = ActivityDialogHelper.INSTANCE;
        int count = manager.getAccountCount();
        if (count == 0) {
            accountPopup.dismiss();
        } else {
            double items = accountAdapter.getCount();
            if (items > 3) {
                items = 3.5;
            }
            int itemHeight = accountInput.getHeight();
            accountPopup.update(acctLayout.getWidth(), (int)(items * itemHeight));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Inflates the layout again and rebinds every view field, listener and adapter the way
        // onCreate does. Text typed before the change is lost, and the fields are refilled from
        // the last cached account, if there is one.
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.qc_activity_login_pwd);
        Intent intent = getIntent();
        if (intent != null){
            isDefault = intent.getBooleanExtra("isDefault",false);
        }

        TextView viewText = findViewById(R.id.title);
        String pageTitle = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login_account, "qc_sdk_login_account");
        viewText.setText(pageTitle);
        acctLayout = findViewById(R.id.acct_layout);

        msgView = findViewById(R.id.tvMsg);
        String acctFormatIllegal = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_acct_format_illegal, "qc_sdk_acct_format_illegal");
        // The format hint gets a leading asterisk and is visible only while the account field has
        // focus.
        msgView.setText("*" + acctFormatIllegal);

        accountInput = findViewById(R.id.input_account);
        String hint = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_account_or_email, "qc_sdk_input_account_or_email");
        accountInput.setHint(hint);
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    msgView.setVisibility(View.VISIBLE);
                } else {
                    msgView.setVisibility(View.INVISIBLE);
                }
            }
        });

        passwordInput = findViewById(R.id.input_secure);
        hint = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password, "qc_sdk_input_password");
        passwordInput.setHint(hint);

        Button forgetPwdBtn = findViewById(R.id.btn_chg_pwd);
        String text = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_pwd_forget, "qc_sdk_pwd_forget");
        forgetPwdBtn.setText(text);

        Button loginBtn = findViewById(R.id.btn_submit);
        text = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login, "qc_sdk_login");
        loginBtn.setText(text);

        Button registerBtn = findViewById(R.id.btn_submit2);
        text = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_register, "qc_sdk_register");
        registerBtn.setText(text);

        accountSpinner = findViewById(R.id.account_spinner);
        progressBar = findViewById(R.id.progress_rLayout);
        // The content root is the view made visible when registration opens.
        overlayView = findViewById(android.R.id.content);
        setupPasswordToggle();

        inflater = LayoutInflater.from(this);
        accountAdapter = new AccountAdapter();
        ActivityDialogHelper manager = ActivityDialogHelper.INSTANCE;
        int count = manager.getAccountCount();
        if (count > 0) {
            int index = count - 1;
            String account = manager.getAccountAt(index);
            accountInput.setText(account);
            String pwd = manager.getPasswordAt(index);
            passwordInput.setText(pwd);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qc_activity_login_pwd);

        Intent intent = getIntent();
        if (intent != null){
            isDefault = intent.getBooleanExtra("isDefault",false);
        }

        // Adds this activity to ActivityUtil's list, then updates the logo, before the views are
        // bound.
        ActivityUtil.addActivity(this);
        updateLogo();

        TextView viewText = findViewById(R.id.title);
        String pageTitle = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login_account, "qc_sdk_login_account");
        viewText.setText(pageTitle);
        acctLayout = findViewById(R.id.acct_layout);

        msgView = findViewById(R.id.tvMsg);
        String acctFormatIllegal = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_acct_format_illegal, "qc_sdk_acct_format_illegal");
        msgView.setText("*" + acctFormatIllegal);

        accountInput = findViewById(R.id.input_account);
        String hint = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_account_or_email, "qc_sdk_input_account_or_email");
        accountInput.setHint(hint);
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    msgView.setVisibility(View.VISIBLE);
                } else {
                    msgView.setVisibility(View.INVISIBLE);
                }
            }
        });

        passwordInput = findViewById(R.id.input_secure);
        hint = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password, "qc_sdk_input_password");
        passwordInput.setHint(hint);

        Button forgetPwdBtn = findViewById(R.id.btn_chg_pwd);
        String text = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_pwd_forget, "qc_sdk_pwd_forget");
        forgetPwdBtn.setText(text);

        Button loginBtn = findViewById(R.id.btn_submit);
        text = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login, "qc_sdk_login");
        loginBtn.setText(text);

        Button registerBtn = findViewById(R.id.btn_submit2);
        text = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_register, "qc_sdk_register");
        registerBtn.setText(text);

        accountSpinner = findViewById(R.id.account_spinner);
        progressBar = findViewById(R.id.progress_rLayout);
        overlayView = findViewById(android.R.id.content);
        setupPasswordToggle();

        inflater = LayoutInflater.from(this);
        accountAdapter = new AccountAdapter();
        ActivityDialogHelper manager = ActivityDialogHelper.INSTANCE;
        int count = manager.getAccountCount();
        // Pre-fills with the entry at the last cache index, which is also row 0 of the drop-down.
        if (count > 0) {
            int index = count - 1;
            String account = manager.getAccountAt(index);
            accountInput.setText(account);
            String pwd = manager.getPasswordAt(index);
            passwordInput.setText(pwd);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ActivityDialogHelper manager = ActivityDialogHelper.INSTANCE;
        // With a null cache nothing is written, so stored preferences stay as they were.
        if (manager.accountCache == null) {
            return;
        }

        String cacheSize = String.valueOf(manager.accountCache.size());

        // The arrays hold one size entry followed by an account and password pair per slot. For 2
        // accounts there are 5 entries: cache_size, cache_acct_0, cache_pwd_0, cache_acct_1,
        // cache_pwd_1.
        String[] keys = new String[manager.accountCache.size() * 2 + 1];
        String[] values = new String[manager.accountCache.size() * 2 + 1];

        keys[0] = "cache_size";
        values[0] = cacheSize;

        for (int i = 0; i < manager.accountCache.size(); i++) {
            // Locale.US keeps the index digits ASCII whatever the device locale is.
            keys[i*2 + 1] = String.format(Locale.US,"cache_acct_%d", i);
            values[i*2 + 1] = manager.accountCache.get(i).account;

            keys[i*2 + 2] = String.format(Locale.US, "cache_pwd_%d", i);
            values[i*2 + 2] = manager.accountCache.get(i).password;
        }

        String preferences = "com.privirix.qcabroadsdk.CacheAcctList";
        // Runs on every destroy, so deletions made from the drop-down are kept across launches.
        SdkUtil.saveEncryptedPrefs(preferences, keys, values);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When AppConfig.isOverseas is set, the back key returns false without calling super, so
        // the default back handling does not run.
        if (AppConfig.isOverseas){
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        ActivityDialogHelper accountManager = ActivityDialogHelper.INSTANCE;
        AccountInfo.LoginType type = accountManager.getLoginType();
        // The screen finishes when it resumes once the helper reports any login type other than
        // None, for example on returning from registration or password change.
        if (type != AccountInfo.LoginType.None) {
            ActivityUtil.finish(this);
        }
    }
}
