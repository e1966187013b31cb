/*
 * Shows a form for a name, birthday, ID card number, address, phone, email, ID card issue date and
 * issuing authority, prefills it from the launching intent's extras, and on a valid submit returns
 * the values as a RESULT_OK result before finishing. Setup runs in the order layout inflation,
 * initViews, then bindTextWatchers, because the listeners are attached to the view fields that
 * initViews assigns. Submit checks the fields one at a time and stops at the first failure with a
 * toast and a red row background. It also sets submitAttempted, so each watcher can turn its row
 * back to normal once text is entered. The static alertStartTime timestamp is shared by
 * isRapidClick and the submit path, which resets it to zero on every outcome past the rapid-click
 * check so a corrected form can be resubmitted at once.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.account.AlertManager;
import com.privirix.qcsdk.account.DatePickerDialog;
import com.privirix.qcsdk.account.SdkUtil;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.Date;

/**
 * Uses progressBar, overlayView and alertStartTime without declaring them here; the first two are
 * looked up again after every layout inflation below.
 */
public class RealNameActivity extends QCBaseActivity {

    // 姓名
    public EditText nameInput;
    public LinearLayout nameLayout;

    // 选择生日
    public View birthdayLayout;
    public TextView birthdayText;
    /**
     * Holds the raw string the date picker returned and is set only by the picker callback. While
     * it is null, the picker opens at its fixed initial value. A birthday prefilled from the
     * intent does not set it.
     */
    public String selectedBirthday = null;

    // 身份证号码
    public EditText idCardNoInput;
    public LinearLayout idCardNoLayout;

    // 联络地址
    public EditText addressInput;
    public LinearLayout addressLayout;

    // 联络电话
    public EditText phoneInput;
    public LinearLayout phoneLayout;

    // 电子邮箱
    public EditText emailInput;
    public LinearLayout emailLayout;

    // 身份证发证日期
    public EditText idCardDateInput;
    public LinearLayout idCardDateLayout;

    // 身份证发证机关
    public EditText idCardOrganInput;
    public LinearLayout idCardOrganLayout;


    /**
     * Replaced by a new dialog on every tap of the birthday row; onDestroy dismisses it only if
     * its dialog is still showing.
     */
    public DatePickerDialog datePicker;

    // 按注册按钮错误信息并给输入框标红
    public boolean submitAttempted = false;

    /**
     * Must run after initViews, since every listener here is attached to a view field assigned
     * there, and must run again after a re-inflation because the new views carry no listeners.
     * Each text watcher only clears a red highlight: it does nothing before the first submit, and
     * emptying a field again does not turn it red.
     */
    public final void bindTextWatchers() {

        birthdayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // The dialog is built inside a Runnable handed to ActivityUtil.runOnUIThread,
                // while the age-verification dialog and the AlertManager dismissal below are
                // called from the click handler itself, not from inside the Runnable.
                ActivityUtil.runOnUIThread(new Runnable() {

                    @Override
                    public void run() {

                        // The current time is the picker's upper bound, so no birthday later than
                        // now can be picked; the lower bound is the start of 1900.
                        final String currTime = SdkUtil.formatCurrentDate("yyyy-MM-dd HH:mm");
                        // On selection, the raw string is kept in selectedBirthday so reopening
                        // the picker starts from it. It is then parsed as yyyy-MM-dd and rebuilt
                        // from zero-padded year, month and day parts. Submit later splits this
                        // displayed text on '-' and relies on those padded parts.
                        datePicker = new DatePickerDialog(RealNameActivity.this, new DatePickerDialog.OnDateSelectedListener() {

                            @Override
                            public void onDateSelected(String toTime) {

                                selectedBirthday = toTime;
                                Log.i("RealNameActivity", "toTime: " + toTime);
                                final Date date = SdkUtil.parseDate(toTime, "yyyy-MM-dd");
                                String atYear = SdkUtil.formatDate(date, "yyyy");
                                String atMonth = SdkUtil.formatDate(date, "MM");
                                String atDay = SdkUtil.formatDate(date, "dd");

                                String showText = atYear + "-" + atMonth + "-" + atDay;
                                birthdayText.setText(showText);
                                // Picking a date always clears a red highlight on the birthday
                                // row, whether or not submit has been pressed, unlike the text
                                // watchers.
                                birthdayLayout.setBackgroundResource(R.drawable.qc_input_layout);
                            }
                        }, Gravity.CENTER, "1900-01-01 00:00", currTime, selectedBirthday == null ? "1980-01-01" : selectedBirthday);

                        // Limits the picker to year, month and day columns. The labels that follow
                        // are fixed Vietnamese text rather than getLocalizedString results, and
                        // the month label uses 10sp while year and day use 12sp.
                        datePicker.setParams(DatePickerDialog.DateParams.YMD);
                        datePicker.titleText.setText("ngày sinh");
                        datePicker.confirmButton.setText("Xác nhận");
                        datePicker.cancelButton.setText("Hủy");
                        datePicker.yearText.setText("năm");
                        datePicker.yearText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); // year 12
                        datePicker.monthText.setText("tháng");
                        datePicker.monthText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10); // month 10
                        datePicker.dayText.setText("ngày");
                        datePicker.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); // day 12
                        datePicker.show();
                    }
                });
                QCPlatform.getInstance().showQCAgeVerDialog();
                AlertManager.getInstance().dismiss();
            }

        });


        // Only afterTextChanged does any work; the other two callbacks are required by TextWatcher
        // and left empty. Text set by code, such as the intent prefill, fires it too.
        TextWatcher nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (submitAttempted) {
                    if (!TextUtils.isEmpty(editable.toString())) {
                        nameLayout.setBackgroundResource(R.drawable.qc_input_layout);
                    }
                }
            }
        };
        nameInput.addTextChangedListener(nameWatcher);


        // Same gating as the name watcher: it clears the ID number row's red background only after
        // a submit attempt and only when the text is non-empty.
        TextWatcher idCardNoWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (submitAttempted) {
                    if (!TextUtils.isEmpty(editable.toString())) {
                        idCardNoLayout.setBackgroundResource(R.drawable.qc_input_layout);
                    }
                }
            }
        };
        idCardNoInput.addTextChangedListener(idCardNoWatcher);


        // The address, phone, email, issue date and issuing authority watchers below follow the
        // same pattern, each resetting only its own row layout.
        TextWatcher addressWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (submitAttempted) {
                    if (!TextUtils.isEmpty(editable.toString())) {
                        addressLayout.setBackgroundResource(R.drawable.qc_input_layout);
                    }
                }
            }
        };
        addressInput.addTextChangedListener(addressWatcher);


        TextWatcher phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (submitAttempted) {
                    if (!TextUtils.isEmpty(editable.toString())) {
                        phoneLayout.setBackgroundResource(R.drawable.qc_input_layout);
                    }
                }
            }
        };
        phoneInput.addTextChangedListener(phoneWatcher);


        TextWatcher emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (submitAttempted) {
                    if (!TextUtils.isEmpty(editable.toString())) {
                        emailLayout.setBackgroundResource(R.drawable.qc_input_layout);
                    }
                }
            }
        };
        emailInput.addTextChangedListener(emailWatcher);


        TextWatcher idCardDateWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (submitAttempted) {
                    if (!TextUtils.isEmpty(editable.toString())) {
                        idCardDateLayout.setBackgroundResource(R.drawable.qc_input_layout);
                    }
                }
            }
        };
        idCardDateInput.addTextChangedListener(idCardDateWatcher);


        TextWatcher idCardOrganWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (submitAttempted) {
                    if (!TextUtils.isEmpty(editable.toString())) {
                        idCardOrganLayout.setBackgroundResource(R.drawable.qc_input_layout);
                    }
                }
            }
        };
        idCardOrganInput.addTextChangedListener(idCardOrganWatcher);
    }

    /**
     * Looks up each view and sets its hint from getLocalizedString, which takes both a resource id
     * and its resource name, then copies non-empty intent extras into the fields. Because onResume
     * calls it again on the same views, each non-empty extra replaces whatever the user typed in
     * that field; missing or empty extras leave a field as it is.
     */
    public final void initViews() {

        // title实名认证
        TextView titleText = findViewById(R.id.title);
        titleText.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_real_name, "qc_sdk_real_name"));

        // 输入框姓名
        nameInput = findViewById(R.id.input_name);
        nameInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_name,"qc_sdk_input_name"));

        // 选择生日
        birthdayLayout = findViewById(R.id.layout_select_birthday);
        birthdayText = findViewById(R.id.text_select_birthday);
        birthdayText.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_select_birthday, "qc_sdk_select_birthday"));

        // 输入框身份证号码
        idCardNoInput = findViewById(R.id.input_id_card_no);
        idCardNoInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_idcard_no, "qc_sdk_input_idcard_no"));

        // 输入框联络地址
        addressInput = findViewById(R.id.input_address);
        addressInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_address,"qc_sdk_input_address"));

        // 输入框联络电话
        phoneInput = findViewById(R.id.input_phone);
        phoneInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_phone,"qc_sdk_input_phone"));

        // 输入框电子邮箱
        emailInput = findViewById(R.id.input_email);
        emailInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_android_input_email,"qc_sdk_android_input_email"));

        // 输入框身份证发证日期
        idCardDateInput = findViewById(R.id.input_idcard_date);
        idCardDateInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_idcard_date, "qc_sdk_input_idcard_date"));

        // 输入框身份证发证机关
        idCardOrganInput = findViewById(R.id.input_idcard_organ);
        idCardOrganInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_idcard_organ,"qc_sdk_input_idcard_organ"));

        // 注册按钮
        Button submitButton = findViewById(R.id.btn_submit);
        submitButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_register,"qc_sdk_register"));


        // These row layouts are the views whose backgrounds switch between the normal and red
        // drawables; for the birthday, birthdayLayout itself plays that role.
        nameLayout = findViewById(R.id.name_layout);
        idCardNoLayout = findViewById(R.id.id_card_no_layout);
        addressLayout = findViewById(R.id.address_layout);
        phoneLayout = findViewById(R.id.phone_layout);
        emailLayout = findViewById(R.id.email_layout);
        idCardDateLayout = findViewById(R.id.idcard_date_layout);
        idCardOrganLayout = findViewById(R.id.idcard_organ_layout);


        Intent intent = getIntent();
        // getStringExtra gives null for an absent key, and TextUtils.isEmpty treats null and ""
        // alike, so only present, non-empty extras prefill a field. Placing the cursor at the end
        // lets the user keep typing after the prefilled text.
        if (intent != null) {
            String name = intent.getStringExtra("name");
            if (!TextUtils.isEmpty(name)) {
                nameInput.setText(name);
                nameInput.setSelection(nameInput.getText().length());
            }

            String idCardNo = intent.getStringExtra("id_card");
            if (!TextUtils.isEmpty(idCardNo)) {
                idCardNoInput.setText(idCardNo);
                idCardNoInput.setSelection(idCardNoInput.getText().length());
            }

            // Only the displayed text is set, not selectedBirthday, so the picker still opens at
            // its fixed initial value. Submit validates this text, so a prefilled birthday must
            // also be in the zero-padded yyyy-MM-dd form.
            String birthday = intent.getStringExtra("birthday");
            if (!TextUtils.isEmpty(birthday)) {
                birthdayText.setText(birthday);
            }

            String address = intent.getStringExtra("address");
            if (!TextUtils.isEmpty(address)) {
                addressInput.setText(address);
                addressInput.setSelection(addressInput.getText().length());
            }

            String phone = intent.getStringExtra("phone");
            if (!TextUtils.isEmpty(phone)) {
                phoneInput.setText(phone);
                phoneInput.setSelection(phoneInput.getText().length());
            }

            String email = intent.getStringExtra("email");
            if (!TextUtils.isEmpty(email)) {
                emailInput.setText(email);
                emailInput.setSelection(emailInput.getText().length());
            }

            String idCardDate = intent.getStringExtra("id_card_date");
            if (!TextUtils.isEmpty(idCardDate)) {
                idCardDateInput.setText(idCardDate);
                idCardDateInput.setSelection(idCardDateInput.getText().length());
            }

            String idCardOrgan = intent.getStringExtra("id_card_authority");
            if (!TextUtils.isEmpty(idCardOrgan)) {
                idCardOrganInput.setText(idCardOrgan);
                idCardOrganInput.setSelection(idCardOrganInput.getText().length());
            }
        }
    }

    /**
     * Re-inflating the layout replaces every view, so the view fields, progressBar, overlayView
     * and all listeners are set up again in the same order as onCreate. Typed text that the intent
     * does not prefill is lost, and row backgrounds come from the fresh layout, while
     * submitAttempted keeps its value.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.qc_activity_real_name);
        progressBar = findViewById(R.id.progress_rLayout);

        overlayView = findViewById(android.R.id.content);

        initViews();
        bindTextWatchers();
    }

    /**
     * Registers the activity with ActivityUtil before the views are set up. The layout must be
     * inflated before initViews, and initViews must assign the view fields before bindTextWatchers
     * uses them, or the listener calls would hit null fields.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.qc_activity_real_name);
        ActivityUtil.addActivity(this);
        updateLogo();
        progressBar = findViewById(R.id.progress_rLayout);
        overlayView = findViewById(android.R.id.content);
        initViews();
        bindTextWatchers();
    }


    // 两次点击间隔小于500毫秒视为重复点击
    public static boolean isRapidClick() {
        // Compares against the previous call's timestamp and always records this call's time, even
        // when it reports a rapid click. For example, with alertStartTime at 1000, a call at 1300
        // gives 300 < 500, returns true and stores 1300. With alertStartTime at 0, any current
        // clock value is far more than 500 past it, so the call returns false.
        long currentMillis = System.currentTimeMillis();
        boolean rapid = currentMillis - alertStartTime < 500L;
        alertStartTime = currentMillis;
        return rapid;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are looked up and prefilled again here, so they are refreshed from the intent each
        // time the activity returns to the foreground. The watchers stay bound from onCreate.
        initViews();
    }

    /**
     * The picker reference is cleared only when its dialog was showing, so a closed picker keeps
     * its reference. AlertManager is dismissed in every case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (datePicker != null) {
            if (datePicker.dialog != null ? datePicker.dialog.isShowing() : false) {
                if (datePicker.dialog != null) {
                    datePicker.dialog.dismiss();
                }
                datePicker = null;
            }
        }

        AlertManager.getInstance().dismiss();
    }

    /**
     * Clears focus from the seven EditText fields; birthdayText is a TextView filled by the picker
     * and is not among them.
     */
    @Override
    public void onClickBlank(View view) {
        super.onClickBlank(view);
        nameInput.clearFocus();
        idCardNoInput.clearFocus();
        addressInput.clearFocus();
        phoneInput.clearFocus();
        emailInput.clearFocus();
        idCardDateInput.clearFocus();
        idCardOrganInput.clearFocus();
    }


    /**
     * 注册按钮事件
     */
    public void onClickRealNameSubmitButton(View view) {

        // A second press within 500 ms is ignored without any message. Every exit below resets
        // alertStartTime to 0, so the next press after a validation error is never treated as
        // rapid.
        if (isRapidClick()) {
            return;
        }

        // Set before any check, so even when the first field fails, every watcher starts clearing
        // red rows as text is typed. It is never set back to false.
        submitAttempted = true;

        // 获取玩家输入的姓名
        String name = nameInput.getText().toString();
        // Checks stop at the first failing field, so each press turns at most one row red, and
        // later fields are not examined until the earlier ones pass.
        if (TextUtils.isEmpty(name)) {
            String errorMsg = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_name, "qc_sdk_input_name");
            ActivityUtil.showToast(errorMsg);
            nameLayout.setBackgroundResource(R.drawable.qc_input_layout_red);
            alertStartTime = 0;
            return;
        }

        // 获取玩家输入的身份证号码
        String idCardNo = idCardNoInput.getText().toString();
        if (TextUtils.isEmpty(idCardNo)) {
            String errorMsg = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_idcard_no, "qc_sdk_input_idcard_no");
            ActivityUtil.showToast(errorMsg);
            idCardNoLayout.setBackgroundResource(R.drawable.qc_input_layout_red);
            alertStartTime = 0;
            return;
        } else {
            // Only the length is checked: 9 or 12 characters pass, so a 10-character value is
            // rejected with the ID number error.
            if (idCardNo.length() != 9 && idCardNo.length() != 12) {
                String errorMsg = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_idcard_no_error, "qc_sdk_idcard_no_error");
                ActivityUtil.showToast(errorMsg);
                idCardNoLayout.setBackgroundResource(R.drawable.qc_input_layout_red);
                alertStartTime = 0;
                return;
            }
        }

        // 获取玩家选择的生日
        String birthday = birthdayText.getText().toString();
        if (TextUtils.isEmpty(birthday)) {
            String errorMsg = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_select_birthday, "qc_sdk_select_birthday");
            ActivityUtil.showToast(errorMsg);
            birthdayLayout.setBackgroundResource(R.drawable.qc_input_layout_red);
            alertStartTime = 0;
            return;
        } else {
            // yyyy-MM-dd
            String[] birthdayArray = birthday.split("-");
            // Fewer than three parts means the text is not in the year-month-day form the picker
            // writes, and it gets the same message as an empty birthday. Parts beyond the third
            // are ignored.
            if (birthdayArray.length < 3) {
                String errorMsg = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_select_birthday,
                        "qc_sdk_select_birthday");
                ActivityUtil.showToast(errorMsg);
                birthdayLayout.setBackgroundResource(R.drawable.qc_input_layout_red);
                alertStartTime = 0;
                return;
            }

            // Joining the parts gives a yyyyMMdd number, and the base is the same number for today
            // 18 years back, so a larger value means an age under 18. For example, with today at
            // month 05 day 10, a birthday on day 11 of that month 18 years back exceeds the base
            // by 1 and is rejected, while day 10 gives equality and passes. The numbers line up
            // only when month and day have two digits, and Long.parseLong throws
            // NumberFormatException on non-digit parts.
            String checkValue = birthdayArray[0] + birthdayArray[1] + birthdayArray[2];
            String yearStr = SdkUtil.formatCurrentDate("yyyy");
            String monthStr = SdkUtil.formatCurrentDate("MM");
            String dayStr = SdkUtil.formatCurrentDate("dd");
            String checkBaseValue =
                    String.valueOf(Integer.parseInt(yearStr) - 18) + monthStr + dayStr;


            if (Long.parseLong(checkValue) > Long.parseLong(checkBaseValue)) {
                String errorMsg =
                        ActivityUtil.getLocalizedString(this, R.string.qc_sdk_select_birthday_error,
                                "qc_sdk_select_birthday_error");
                ActivityUtil.showToast(errorMsg);
                birthdayLayout.setBackgroundResource(R.drawable.qc_input_layout_red);
                alertStartTime = 0;
                return;
            }
        }

        // 获取玩家输入的联络地址
        String address = addressInput.getText().toString();
        // Address, phone and email are only checked for being non-empty; no format check is
        // applied to any of them.
        if (TextUtils.isEmpty(address)) {
            String errorMsg = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_address, "qc_sdk_input_address");
            ActivityUtil.showToast(errorMsg);
            addressLayout.setBackgroundResource(R.drawable.qc_input_layout_red);
            alertStartTime = 0;
            return;
        }

        // 获取玩家输入的联络电话
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            String errorMsg = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_phone, "qc_sdk_input_phone");
            ActivityUtil.showToast(errorMsg);
            phoneLayout.setBackgroundResource(R.drawable.qc_input_layout_red);
            alertStartTime = 0;
            return;
        }

        // 获取玩家输入的电子邮箱
        String email = emailInput.getText().toString();
        if (TextUtils.isEmpty(email)) {
            String errorMsg = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_android_input_email, "qc_sdk_android_input_email");
            ActivityUtil.showToast(errorMsg);
            emailLayout.setBackgroundResource(R.drawable.qc_input_layout_red);
            alertStartTime = 0;
            return;
        }

        // 获取玩家输入的身份证发证日期
        String idCardDate = idCardDateInput.getText().toString();
        // The issue date is typed as free text and only checked for being non-empty, unlike the
        // birthday, which comes from the picker and has an age check.
        if (TextUtils.isEmpty(idCardDate)) {
            String errorMsg = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_idcard_date, "qc_sdk_input_idcard_date");
            ActivityUtil.showToast(errorMsg);
            idCardDateLayout.setBackgroundResource(R.drawable.qc_input_layout_red);
            alertStartTime = 0;
            return;
        }

        // 获取玩家输入的身份证发证机关
        String idCardOrgan = idCardOrganInput.getText().toString();
        if (TextUtils.isEmpty(idCardOrgan)) {
            String errorMsg = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_idcard_organ, "qc_sdk_input_idcard_organ");
            ActivityUtil.showToast(errorMsg);
            idCardOrganLayout.setBackgroundResource(R.drawable.qc_input_layout_red);
            alertStartTime = 0;
            return;
        }

        // The caller receives the values under these keys. The birthday is sent as the displayed
        // yyyy-MM-dd text, not as selectedBirthday.
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("id_card_no", idCardNo);
        intent.putExtra("birthday", birthday);
        intent.putExtra("address", address);
        intent.putExtra("phone", phone);
        intent.putExtra("email", email);
        intent.putExtra("idcard_date", idCardDate);
        intent.putExtra("idcard_organ", idCardOrgan);

        // The result is set before finish so that it reaches the caller. alertStartTime is static,
        // so it is reset here for whichever instance checks it next.
        setResult(RESULT_OK, intent);
        ActivityUtil.finish(this);
        alertStartTime = 0;

    }
}
