/*
 * Shows a non-cancelable consent dialog with four consent checkboxes and a select-all box, and
 * enables its Agree button only once the privacy, service and age boxes are all checked.
 * onCreateView inflates the layout, binds the checkboxes and wires their rows to
 * refreshAgreeButton, which keeps the select-all box, adAgreed and the button in step. onStart and
 * onConfigurationChanged size the window, rebuild the two linked texts through initProtocolLinks,
 * and start the AppConfig fetches with listeners built on this fragment. Agree asks for any
 * missing runtime permissions first, and then finishAgreement stores the consent, dismisses the
 * dialog and reports back to the callback registry and QCPlatformEx.
 */
package com.privirix.qcsdk.abroad.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.account.DialogResultListener;
import com.privirix.qcsdk.account.NoOpDialogListener;
import com.privirix.qcsdk.account.SdkUtil;
import com.privirix.qcsdk.account.SharedStringCacheHolder;
import com.privirix.qcsdk.account.CallbackRegistry;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Korean-specific consent dialog that collects separate checkbox acknowledgements for privacy
 * policy, service terms, age verification and ad information.
 */
public class WelcomeKrFragmentDialog extends DialogFragment {
    /**
     * Read from the "params" argument in onCreateView and passed on unchanged in the result intent
     * when isInit is true.
     */
    public String params = null;
    /**
     * Chooses the exit path in finishAgreement: true forwards an activity result to QCPlatformEx,
     * false calls checkPrivacyEndSuccess.
     */
    public boolean isInit = false;
    /**
     * Host activity, set in onAttach(Activity); the permission check, onConfigurationChanged and
     * finishAgreement all use it.
     */
    public Activity activity = null;
    /**
     * Static, so all instances share one debounce clock; it starts at 0, so the first call always
     * sees a large gap.
     */
    public static long lastClickTime;
    public CheckBox cbAll = null;
    public CheckBox cbPrivacyPolicy = null;
    public CheckBox cbServicePolicy = null;
    public CheckBox cbAgeAppropriate = null;
    public CheckBox cbAdInformation = null;
    public Button btnAgree;
    /**
     * Mirrors the ad checkbox after each refreshAgreeButton call, and finishAgreement stores it as
     * "1" or "0".
     */
    public boolean adAgreed = false;
    /**
     * Set once in onCreateView from the starting display shape (width <= height) and never
     * updated, so onConfigurationChanged compares the new orientation against the starting one.
     */
    public boolean isPortrait = false;
    /**
     * Wrapped application context from onAttach and onConfigurationChanged; getSafeContext returns
     * it before any fallback.
     */
    public Context appContext = null;

    /**
     * Reports whether this call came less than 500 ms after the previous one and always moves the
     * clock forward, so the window slides: calls at 1000, 1300 and 1900 ms return true (300 < 500)
     * and then false (600 >= 500).
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeDiff = time - lastClickTime;
        boolean fast = timeDiff < 500;
        lastClickTime = time;
        return fast;
    }

    /**
     * Derives the button state from the four boxes, so it must run only after onCreateView has
     * bound them. Example: privacy, service and age checked with ad unchecked gives an enabled
     * green button, an unchecked select-all box and adAgreed false; checking ad as well also
     * checks select-all.
     */
    public final void refreshAgreeButton() {
        Log.i("WelcomeKrFragmentDialog", "checkButtonStatus");
        boolean canProcess = false;
        if (cbPrivacyPolicy.isChecked() && cbServicePolicy.isChecked() && cbAgeAppropriate.isChecked()) {
            canProcess = true;
            if (cbAdInformation.isChecked()) {
                cbAll.setChecked(true);
            } else {
                cbAll.setChecked(false);
            }
        } else {
            cbAll.setChecked(false);
        }
        adAgreed = cbAdInformation.isChecked();
        if (canProcess) {
            btnAgree.setBackgroundResource(R.drawable.qc_drawable_middle_green_rbtn);
        } else {
            btnAgree.setBackgroundResource(R.drawable.qc_drawable_middle_gray_lbtn);
        }
        btnAgree.setEnabled(canProcess);
    }

    /**
     * Of the eight cached values, the link rewriting below uses only the cached service and
     * privacy URLs; the names only reach the log. It looks views up through getDialog(), so it
     * runs only after the dialog has its content view, as in onStart and onConfigurationChanged.
     */
    public final void initProtocolLinks() {
        String cachedServiceUrl = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_url");
        String cachedServiceName = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_name");
        String cachedPrivacyUrl = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_url");
        String cachedPrivacyName = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_name");
        String commercialUrl = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_commercial_law");
        String commercialName = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_commercial_name");
        String economicUrl = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_economic_law");
        String economicName = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_economic_name");
        ((TextView) getDialog().findViewById(R.id.user_protocol_all)).setText(
                ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_select_tips, "qc_sdk_select_tips")
        );
        ((TextView) getDialog().findViewById(R.id.user_protocol_age_appropriate)).setText(
                ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_age_appropriate, "qc_sdk_age_appropriate")
        );
        ((TextView) getDialog().findViewById(R.id.user_protocol_ad_information)).setText(
                ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_select_ad_information, "qc_sdk_select_ad_information")
        );
        Log.d("WelcomeKrFragmentDialog", "service_agreement_name " + cachedServiceName);
        Log.d("WelcomeKrFragmentDialog", "privacy_policy_name " + cachedPrivacyName);
        // The flag is read but its value is not used here
        boolean autoReport = AppConfig.autoReport;
        Log.d("WelcomeKrFragmentDialog", "QCSDKConfig.service_agreement_name_kr " + (String) null);
        Log.d("WelcomeKrFragmentDialog", "QCSDKConfig.privacy_policy_name_kr " + (String) null);
        // Privacy policy link
        TextView privacyTextView = (TextView) getDialog().findViewById(R.id.user_protocol_privacy_policy);
        // Clearing and then appending makes TextView switch to an editable buffer, so getText()
        // below returns a Spannable whose spans can be swapped in place.
        privacyTextView.setText("");
        SpannableStringBuilder privacyStringBuilder = new SpannableStringBuilder(
                ActivityUtil.getLocalizedText(getSafeContext(), R.string.qc_sdk_select_privacy_policy, "qc_sdk_select_privacy_policy")
        );
        for (URLSpan span : privacyStringBuilder.getSpans(0, privacyStringBuilder.length(), URLSpan.class)) {
            CharSequence content = privacyStringBuilder.subSequence(privacyStringBuilder.getSpanStart(span), privacyStringBuilder.getSpanEnd(span));
            content.toString();
            if (!TextUtils.isEmpty(null)) {
                throw null;
            }
        }
        privacyTextView.append(privacyStringBuilder);
        // LinkMovementMethod is what makes the URLSpans in the text react to taps.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Each link is removed and re-added over the same range as URLSpanNoUnderline. Its URL
        // becomes the cached one only when it equals AppConfig's default service or privacy URL
        // and the matching cache is non-empty; otherwise the URL in the string resource stays.
        if (privacyTextView.getText() instanceof Spannable) {
            Spannable spannable = (Spannable) privacyTextView.getText();
            URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan span : spans) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                Log.d("WelcomeKrFragmentDialog", "URLSpan text：" + spannable.subSequence(start, end).toString());
                spannable.removeSpan(span);
                String spanUrl = span.getURL();
                String serviceUrl = AppConfig.serviceAgreementUrl;
                // A span whose URL equals the default service URL gets the cached service URL. If
                // that cache is empty, the default is kept and the privacy branch is not tried.
                if (serviceUrl != null && serviceUrl.equals(spanUrl)) {
                    if (!TextUtils.isEmpty(cachedServiceUrl)) {
                        spanUrl = cachedServiceUrl;
                    }
                } else {
                    String privacyUrl = AppConfig.privacyPolicyUrl;
                    if (privacyUrl != null && privacyUrl.equals(spanUrl) && !TextUtils.isEmpty(cachedPrivacyUrl)) {
                        spanUrl = cachedPrivacyUrl;
                    }
                }
                spannable.setSpan(new URLSpanNoUnderline(spanUrl), start, end, 0);
            }
            // Setting the edited spannable again makes the view pick up the replaced spans.
            privacyTextView.setText(spannable);
        }
        // Service terms link
        TextView serviceTextView = (TextView) getDialog().findViewById(R.id.user_protocol_service_policy);
        // Same rebuild as the privacy text: both texts apply one shared mapping, so a service or
        // privacy URL in either string gets its cached replacement.
        serviceTextView.setText("");
        SpannableStringBuilder serviceStringBuilder = new SpannableStringBuilder(
                ActivityUtil.getLocalizedText(getSafeContext(), R.string.qc_sdk_select_service_policy, "qc_sdk_select_service_policy")
        );
        for (URLSpan span : serviceStringBuilder.getSpans(0, serviceStringBuilder.length(), URLSpan.class)) {
            CharSequence content = serviceStringBuilder.subSequence(serviceStringBuilder.getSpanStart(span), serviceStringBuilder.getSpanEnd(span));
            content.toString();
            if (!TextUtils.isEmpty(null)) {
                throw null;
            }
        }
        serviceTextView.append(serviceStringBuilder);
        serviceTextView.setMovementMethod(LinkMovementMethod.getInstance());
        if (serviceTextView.getText() instanceof Spannable) {
            Spannable spannableService = (Spannable) serviceTextView.getText();
            URLSpan[] spansService = spannableService.getSpans(0, spannableService.length(), URLSpan.class);
            for (URLSpan span : spansService) {
                int start = spannableService.getSpanStart(span);
                int end = spannableService.getSpanEnd(span);
                Log.d("WelcomeKrFragmentDialog", "URLSpan text：" + spannableService.subSequence(start, end).toString());
                spannableService.removeSpan(span);
                String spanUrl = span.getURL();
                String serviceUrl = AppConfig.serviceAgreementUrl;
                if (serviceUrl != null && serviceUrl.equals(spanUrl)) {
                    if (!TextUtils.isEmpty(cachedServiceUrl)) {
                        spanUrl = cachedServiceUrl;
                    }
                } else {
                    String privacyUrl = AppConfig.privacyPolicyUrl;
                    if (privacyUrl != null && privacyUrl.equals(spanUrl) && !TextUtils.isEmpty(cachedPrivacyUrl)) {
                        spanUrl = cachedPrivacyUrl;
                    }
                }
                spannableService.setSpan(new URLSpanNoUnderline(spanUrl), start, end, 0);
            }
            serviceTextView.setText(spannableService);
        }
    }

    /**
     * Inner, non-static class: updateDrawState reads the fragment's resources, so the fragment has
     * to be attached while these links are drawn.
     */
    public class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // Overrides the link colour that super.updateDrawState set from the paint with the SDK
            // hyperlink colour.
            ds.setColor(getResources().getColor(R.color.qc_text_hyperlink_btn));
        }

        @Override
        public void onClick(View widget) {
            Log.i("WelcomeKrFragmentDialog", "URLSpanNoUnderline onClick");
            // Delegates to URLSpan's default click, which opens the span's URL with a view intent.
            super.onClick(widget);
        }
    }

    /**
     * Writes the ad choice ("1"/"0") and the privacy flag "1" before dismissing and calling back,
     * so anything those callbacks reach can already read the stored consent.
     */
    public final void finishAgreement() {
        if (adAgreed) {
            SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.ProtocolCache", "korea_agreement_ad", String.valueOf(1));
        } else {
            SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.ProtocolCache", "korea_agreement_ad", String.valueOf(0));
        }
        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.ProtocolCache", "protocol_privacy", String.valueOf(1));
        getDialog().dismiss();
        CallbackRegistry.getCallback().checkPrivacySuccess();
        Log.i("WelcomeKrFragmentDialog", "isInit:" + isInit);
        // In the init flow the outcome arrives as a synthetic RESULT_OK activity result with
        // request code 2021, carrying params, isInit and protocol_privacy=true as extras.
        if (isInit) {
            Intent intent = new Intent();
            intent.putExtra("params", params);
            intent.putExtra("isInit", isInit);
            intent.putExtra("protocol_privacy", true);
            QCPlatformEx.getInstance().onActivityResult(activity, 2021, Activity.RESULT_OK, intent);
        } else {
            QCPlatformEx.getInstance().checkPrivacyEndSuccess(activity);
        }
    }

    /**
     * Tries its sources in a fixed order: the wrapped appContext, then ActivityUtil's application
     * context, then the stored activity, then a live host activity, then a showing dialog. It
     * returns null when none apply, and callers pass the result straight to
     * ActivityUtil.getLocalizedString.
     */
    public Context getSafeContext() {
        if (appContext != null) {
            return appContext;
        }
        // The check asks getAppContext2 but returns getAppContext.
        if (ActivityUtil.getApplication() != null && ActivityUtil.getAppContext2() != null) {
            return ActivityUtil.getAppContext();
        }
        if (activity != null) {
            return activity.getApplicationContext();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            return getActivity().getApplicationContext();
        }
        if (getDialog() != null && getDialog().isShowing() && getDialog().getContext() != null) {
            return getDialog().getContext().getApplicationContext();
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        // The platform wraps the context (onAttach(Activity) handles the language switch), and the
        // wrapped base is the one handed to super, so the fragment attaches with it.
        Context newBase = QCPlatform.getInstance().attachBaseContext(context);
        appContext = newBase.getApplicationContext();
        super.onAttach(newBase);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-wraps from the stored activity, so onAttach(Activity) has to have run before any
        // configuration change arrives.
        appContext = QCPlatform.getInstance().attachBaseContext(activity.getApplicationContext());
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                Display display = getActivity()
                        .getWindowManager()
                        .getDefaultDisplay();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Width is 85% of the display width, e.g. 1080 px gives 918 px. Height is full
                // unless the orientation differs from the starting one.
                lp.width = (int) (display.getWidth() * 0.85);
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                // Example: a dialog opened in landscape (isPortrait false) and rotated to a
                // 1080x2340 portrait display gets a height of 0.7 * 2340 = 1638 px. Rotating back
                // to landscape keeps MATCH_PARENT, because that is the starting orientation.
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (!isPortrait) {
                        lp.height = (int) (display.getHeight() * 0.7);
                    }
                } else if (isPortrait) {
                    lp.height = (int) (display.getHeight() * 0.85);
                }
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            LinearLayout ll = (LinearLayout) getDialog().findViewById(R.id.clauseLayout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll.getLayoutParams();
            Display display = getActivity()
                    .getWindowManager()
                    .getDefaultDisplay();
            float defaultWidth = getActivity().getResources().getDimension(R.dimen.qc_welcome_width);
            float defaultWidth2 = getActivity().getResources().getDimension(R.dimen.qc_welcome_width2);
            float defaultWidth3 = getActivity().getResources().getDimension(R.dimen.qc_welcome_width3);
            // Each candidate width from the dimension resources is capped at 85% of the display
            // width. Example: 1080 px wide gives a cap of 918, so a 1000 px dimension becomes 918,
            // while 800 stays 800.
            float maxWidth = (float) (display.getWidth() * 0.85);
            if (defaultWidth > display.getWidth() * 0.85) {
                layoutParams.width = (int) maxWidth;
            } else {
                layoutParams.width = (int) defaultWidth;
            }
            // qc_welcome_width2 replaces the default width only after a turn from landscape to
            // portrait, and qc_welcome_width3 only after a turn from portrait to landscape.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!isPortrait) {
                    if (defaultWidth2 > display.getWidth() * 0.85) {
                        layoutParams.width = (int) maxWidth;
                    } else {
                        layoutParams.width = (int) defaultWidth2;
                    }
                }
            } else if (isPortrait) {
                if (defaultWidth3 > display.getWidth() * 0.85) {
                    layoutParams.width = (int) maxWidth;
                } else {
                    layoutParams.width = (int) defaultWidth3;
                }
            }
            ll.setLayoutParams(layoutParams);
        }
        // The link texts and the URL fetches are redone after every configuration change, as in
        // onStart.
        initProtocolLinks();
        AppConfig.fetchPrivacyUrls(new DialogResultListener(this));
        AppConfig.fetchVerifiedStatus(new NoOpDialogListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("WelcomeKrFragmentDialog", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d("WelcomeKrFragmentDialog", "onCreateDialog");
        // This window setup runs first: full-screen, centred and half-dark. onStart later narrows
        // the width to 85% and replaces the background with a transparent one.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
                int bgColor = ActivityUtil.getColor(R.color.qc_color_bg_half_dark_transparent);
                window.setBackgroundDrawable(new ColorDrawable(bgColor));
                // From Android P on, the window may extend into the display cutout, and
                // immersive-sticky flags hide the status and navigation bars while letting content
                // lay out beneath them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(layoutParams);
                    View decorView = window.getDecorView();
                    int systemUiVisibility = decorView.getSystemUiVisibility();
                    int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    systemUiVisibility |= flags;
                    decorView.setSystemUiVisibility(systemUiVisibility);
                }
            }
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("WelcomeKrFragmentDialog", "onCreateView");
        // Without arguments, params stays null and isInit stays false, so finishAgreement takes
        // the checkPrivacyEndSuccess path.
        if (getArguments() != null) {
            params = getArguments().getString("params");
            isInit = getArguments().getBoolean("isInit");
        }
        Dialog dialog = getDialog();
        // Touches outside and cancel both do nothing, so the dialog leaves only through
        // finishAgreement.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Must come before the dialog gets its content view, which DialogFragment sets from the
        // returned view only after this method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed whatever the timing, so it never closes the dialog; the
                // double-click check only advances lastClickTime.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (WelcomeKrFragmentDialog.isFastDoubleClick()) {
                        return true;
                    }
                    Log.i("WelcomeKrFragmentDialog", "响应返回键");
                    return true;
                }
                return false;
            }
        });
        View view = inflater.inflate(R.layout.qc_welcome_dialog_kr, null);
        cbAll = view.findViewById(R.id.check_box_protocol_all);
        cbPrivacyPolicy = view.findViewById(R.id.check_box_protocol_privacy_policy);
        cbServicePolicy = view.findViewById(R.id.check_box_protocol_service_policy);
        cbAgeAppropriate = view.findViewById(R.id.check_box_protocol_age_appropriate);
        cbAdInformation = view.findViewById(R.id.check_box_protocol_ad_information);
        ((TextView) view.findViewById(R.id.welcome_title_text)).setText(
                ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_service_terms_tips, "qc_sdk_service_terms_tips")
        );
        LinearLayout ll = view.findViewById(R.id.clauseLayout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll.getLayoutParams();
        Display display = getActivity()
                .getWindowManager()
                .getDefaultDisplay();
        float defWidth = getActivity().getResources().getDimension(R.dimen.qc_welcome_width);
        // The starting orientation is taken from the display shape: a square display counts as
        // portrait.
        isPortrait = display.getWidth() <= display.getHeight();
        float maxWidth = (float) (display.getWidth() * 0.85);
        // Only the cap is applied here; when the dimension fits within 85%, the layout's own width
        // stays.
        if (defWidth > display.getWidth() * 0.85) {
            layoutParams.width = (int) maxWidth;
            ll.setLayoutParams(layoutParams);
        }
        btnAgree = view.findViewById(R.id.btn_welcome_ok);
        btnAgree.setText(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_agree, "qc_sdk_agree"));
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before Android M, permissions are granted at install time, so there is nothing
                // to request at runtime.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    finishAgreement();
                    return;
                }
                // Only permissions from the shared cache's history list that are not yet granted
                // get requested. If every one is granted, or the list is empty, consent finishes
                // at once.
                List<String> permissions = SharedStringCacheHolder.sharedCache.history;
                ArrayList<String> permissionList = new ArrayList<>();
                for (String permission : permissions) {
                    if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(permission);
                    }
                }
                if (permissionList.size() == 0) {
                    finishAgreement();
                } else {
                    // The answer arrives in onRequestPermissionsResult under the same request code
                    // 2021.
                    requestPermissions(permissionList.toArray(new String[0]), 2021);
                }
            }
        });
        // Sets the button and the select-all box from whatever check states the layout starts
        // with.
        refreshAgreeButton();
        RelativeLayout rl_cb_all = view.findViewById(R.id.rl_protocol_all);
        rl_cb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all flips itself and copies the new state to all four boxes;
                // refreshAgreeButton then recomputes it from them, which gives the same value.
                cbAll.setChecked(!cbAll.isChecked());
                cbPrivacyPolicy.setChecked(cbAll.isChecked());
                cbServicePolicy.setChecked(cbAll.isChecked());
                cbAgeAppropriate.setChecked(cbAll.isChecked());
                cbAdInformation.setChecked(cbAll.isChecked());
                refreshAgreeButton();
            }
        });
        RelativeLayout rl_cb_privacy_policy = view.findViewById(R.id.rl_protocol_privacy_policy);
        rl_cb_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each single row toggles its own box and then lets refreshAgreeButton decide the
                // select-all box and the button.
                cbPrivacyPolicy.setChecked(!cbPrivacyPolicy.isChecked());
                refreshAgreeButton();
            }
        });
        RelativeLayout rl_cb_service_policy = view.findViewById(R.id.rl_protocol_service_policy);
        rl_cb_service_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbServicePolicy.setChecked(!cbServicePolicy.isChecked());
                refreshAgreeButton();
            }
        });
        RelativeLayout rl_cb_age_appropriate = view.findViewById(R.id.rl_protocol_age_appropriate);
        rl_cb_age_appropriate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbAgeAppropriate.setChecked(!cbAgeAppropriate.isChecked());
                refreshAgreeButton();
            }
        });
        RelativeLayout rl_cb_ad_information = view.findViewById(R.id.rl_protocol_ad_information);
        rl_cb_ad_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbAdInformation.setChecked(!cbAdInformation.isChecked());
                refreshAgreeButton();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        Log.d("WelcomeKrFragmentDialog", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("WelcomeKrFragmentDialog", "onRequestPermissionsResult:requestCode = " + requestCode + ", permissions = " + Arrays.toString(permissions) + ", grantResults = " + Arrays.toString(grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // finishAgreement runs for request code 2021 whatever the grant results, so denying a
        // permission does not stop the agreement.
        if (2021 == requestCode) {
            List<String> agreePermissions = SharedStringCacheHolder.sharedCache.recent;
            ArrayList<String> permissionList = new ArrayList<>();
            for (int i = 0; i < permissions.length; ++i) {
                if (agreePermissions.contains(permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions[i]);
                }
            }
            finishAgreement();
        }
    }

    @Override
    public void onStart() {
        Log.d("WelcomeKrFragmentDialog", "onStart");
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                Display display = getActivity()
                        .getWindowManager()
                        .getDefaultDisplay();
                // Replaces the full-screen size and half-dark background set in onCreateDialog
                // with an 85%-wide, full-height, transparent window. Example: 1080 px wide gives
                // 918 px.
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = (int) (display.getWidth() * 0.85);
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // By onStart the dialog has its content view, so initProtocolLinks can find the text
        // views. The two fetches get listeners built on this fragment.
        initProtocolLinks();
        AppConfig.fetchPrivacyUrls(new DialogResultListener(this));
        AppConfig.fetchVerifiedStatus(new NoOpDialogListener(this));
    }

    @Override
    public void onStop() {
        Log.d("WelcomeKrFragmentDialog", "onStop");
        super.onStop();
    }


    @Override
    public void onAttach(Activity hostActivity) {
        Log.d("WelcomeKrFragmentDialog", "onAttach");
        // The language switch happens only when the default preferences hold a non-empty
        // "qc_language_change" value, and it comes before super.onAttach so that attaching sees
        // the new language.
        if (!TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(hostActivity).getString("qc_language_change", ""))) {
            AppLanguageUtils.changeAppLanguage(hostActivity, QCPlatformEx.getInstance().getAppLanguage(hostActivity));
        }

        super.onAttach(hostActivity);
        // Stored after super.onAttach.
        activity = hostActivity;
    }
}
