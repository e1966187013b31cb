/*
 * Shows a consent dialog that cannot be cancelled, with the agreement text and its links, and lets
 * the app go on only once the user agrees. The two onAttach overloads capture the host activity
 * and a wrapped application context. onCreateView reads the arguments, sizes the clause panel and
 * wires both buttons. onStart and onConfigurationChanged size the window, rebuild the link text
 * and start the two AppConfig fetches. Agreeing first makes sure the listed runtime permissions
 * are granted (request code 2021), then agreeProtocol records consent and hands control to
 * QCPlatformEx; cancelling or pressing back leads to an alert whose exit path ends the process.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.account.SdkUtil;
import com.privirix.qcsdk.account.EmptyDialogCallback;
import com.privirix.qcsdk.account.QCAlertDialog;
import com.privirix.qcsdk.account.SharedStringCacheHolder;
import com.privirix.qcsdk.account.CallbackRegistry;
import com.privirix.qcsdk.account.WelcomeDialogCallback;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WelcomeFragmentDialog extends DialogFragment {

	/**
	 * Static, so every instance and both back-key listeners share one debounce clock, in
	 * milliseconds since the epoch.
	 */
	public static long lastClickTime = 0L;

	/**
	 * Both are filled from the fragment arguments in onCreateView and forwarded unchanged by
	 * agreeProtocol; without arguments they stay null and false.
	 */
	public String params = null;
	public boolean isInit = false;

	public Button okButton;
	public Button cancelButton;

	/**
	 * Set in onAttach(Activity) and used for permission checks, alert creation and the
	 * QCPlatformEx calls, so those paths need the fragment to be attached first.
	 */
	public Activity activity = null;
	/**
	 * Records whether the dialog opened with width not greater than height; onConfigurationChanged
	 * compares the new orientation against it.
	 */
	public boolean isPortrait = false;
	/**
	 * Created on the first showDisagreeAlert call and reused afterwards.
	 */
	public QCAlertDialog alertDialog = null;

	/**
	 * First choice of getSafeContext; set in onAttach(Context) and replaced in
	 * onConfigurationChanged.
	 */
	public Context appContext = null;

	/**
	 * Returns true when less than 500 ms have passed since the previous call, and always moves
	 * lastClickTime forward. Example: calls at t=1000 and t=1300 give 300 < 500, so the second is
	 * fast; the very first call compares against 0 and is never fast.
	 */
	public static boolean isFastDoubleClick() {
		final long CLICK_DELAY = 500L;
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		boolean isFast = timeD < CLICK_DELAY;
		lastClickTime = time;
		return isFast;
	}

	/**
	 * Needs getDialog() to hold the inflated layout, which is why it runs from onStart and
	 * onConfigurationChanged. The localized text carries URLSpans; four passes swap the text of
	 * the first span matching each AppConfig default name for the cached name, then each link's
	 * URL is remapped and restyled.
	 */
	public final void setupClauseText() {
		// When a cached value is empty, the matching step below leaves the default name or URL
		// from the resource text in place.
		String service_url = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_url");
		String service_name = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_name");
		String privacy_url = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_url");
		String privacy_name = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_name");
		String commercial_law_url = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_commercial_law");
		String commercial_law_name = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_commercial_name");
		String economic_law_url = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_economic_law");
		String economic_law_name = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_economic_name");

		TextView clause_text = (TextView)getDialog().findViewById(R.id.welcome_clause_text);
		// Cleared before the append further down, so repeated calls replace the text instead of
		// adding a second copy.
		clause_text.setText("");

		Log.d("WelcomeFragmentDialog", "service_agreement_name " + service_name);
		Log.d("WelcomeFragmentDialog", "privacy_policy_name " + privacy_name);
		Log.d("WelcomeFragmentDialog", "commercial_law_name " + commercial_law_name);
		Log.d("WelcomeFragmentDialog", "economic_law_name " + economic_law_name);
		Log.d("WelcomeFragmentDialog", "QCSDKConfig.service_agreement_name " + AppConfig.serviceAgreementName);
		Log.d("WelcomeFragmentDialog", "QCSDKConfig.privacy_policy_name " + AppConfig.privacyPolicyName);
		Log.d("WelcomeFragmentDialog", "QCSDKConfig.commercial_law_name " + AppConfig.commercialLawName);
		Log.d("WelcomeFragmentDialog", "QCSDKConfig.economic_law_name " + AppConfig.economicLawName);
		// URL可点击化（去掉下划线、显示颜色、跳转）
		SpannableStringBuilder span;

		// If this text carries no URLSpan, every loop below finds nothing and the text is shown
		// with no links.
		CharSequence welcome_clause_str = ActivityUtil.getLocalizedText(getSafeContext(), R.string.qc_sdk_desc_welcome, "qc_sdk_desc_welcome");
		span = new SpannableStringBuilder(welcome_clause_str);
		URLSpan[] spans = span.getSpans(0, span.length(), URLSpan.class);

		for (URLSpan urlSpan : spans) {
			int start = span.getSpanStart(urlSpan);
			int end = span.getSpanEnd(urlSpan);
			CharSequence text = span.subSequence(start, end);
			String match_text = text.toString();

			// Only the first span whose text equals the default name is handled; the loop stops
			// even when the cached name is empty and nothing is replaced.
			if (!TextUtils.isEmpty(AppConfig.serviceAgreementName) && AppConfig.serviceAgreementName.equals(match_text)) {
				if (!TextUtils.isEmpty(service_name)) {
					Log.d("WelcomeFragmentDialog", "URLSpan text1：" + match_text);
					span = span.replace(start, end, service_name);
				}
				break;
			}
		}

		// Spans are queried again because the replacement above can change the text length and
		// leave earlier offsets stale; each later pass does the same.
		spans = span.getSpans(0, span.length(), URLSpan.class);
		for (URLSpan urlSpan : spans) {
			int start = span.getSpanStart(urlSpan);
			int end = span.getSpanEnd(urlSpan);
			CharSequence text = span.subSequence(start, end);
			String match_text = text.toString();
			if (!TextUtils.isEmpty(AppConfig.privacyPolicyName) && AppConfig.privacyPolicyName.equals(match_text)) {
				if (!TextUtils.isEmpty(privacy_name)) {
					Log.d("WelcomeFragmentDialog", "URLSpan text2：" + match_text);
					span = span.replace(start, end, privacy_name);
				}
				break;
			}
		}

		spans = span.getSpans(0, span.length(), URLSpan.class);
		for (URLSpan urlSpan : spans) {
			int start = span.getSpanStart(urlSpan);
			int end = span.getSpanEnd(urlSpan);
			CharSequence text = span.subSequence(start, end);
			String match_text = text.toString();
			if (!TextUtils.isEmpty(AppConfig.commercialLawName) && AppConfig.commercialLawName.equals(match_text)) {
				if (!TextUtils.isEmpty(commercial_law_name)) {
					Log.d("WelcomeFragmentDialog", "URLSpan text3：" + match_text);
					span = span.replace(start, end, commercial_law_name);
				}
				break;
			}
		}

		spans = span.getSpans(0, span.length(), URLSpan.class);
		for (URLSpan urlSpan : spans) {
			int start = span.getSpanStart(urlSpan);
			int end = span.getSpanEnd(urlSpan);
			CharSequence text = span.subSequence(start, end);
			String match_text = text.toString();
			if (!TextUtils.isEmpty(AppConfig.economicLawName) && AppConfig.economicLawName.equals(match_text)) {
				if (!TextUtils.isEmpty(economic_law_name)) {
					Log.d("WelcomeFragmentDialog", "URLSpan text4：" + match_text);
					span = span.replace(start, end, economic_law_name);
				}
				break;
			}
		}
		// The movement method makes the URLSpans respond to taps.
		clause_text.append(span);
		clause_text.setMovementMethod(LinkMovementMethod.getInstance());
		// The URL rewrite only runs when the displayed text is Spannable; otherwise the links keep
		// their original targets and styling.
		if (clause_text.getText() instanceof Spannable) {
			spans = ((Spannable) clause_text.getText()).getSpans(0, ((Spannable) clause_text.getText()).length(), URLSpan.class);
			Spannable spannable = (Spannable) clause_text.getText();
			for (URLSpan urlSpan : spans) {
				int start = spannable.getSpanStart(urlSpan);
				int end = spannable.getSpanEnd(urlSpan);
				CharSequence text = spannable.subSequence(start, end);
				Log.d("WelcomeFragmentDialog", "URLSpan text：" + text.toString());
				// The old span is removed before the new one is set on the same range, so each
				// link ends up with one span.
				spannable.removeSpan(urlSpan);

				String url = urlSpan.getURL();
				// URLs are matched against the AppConfig defaults independently of the name
				// passes; the first match wins, and the cached URL is used only when it is
				// non-empty.
				if (AppConfig.serviceAgreementUrl != null && AppConfig.serviceAgreementUrl.equals(url)) {
					if (!TextUtils.isEmpty(service_url)) {
						url = service_url;
					}
				} else if (AppConfig.privacyPolicyUrl != null && AppConfig.privacyPolicyUrl.equals(url)) {
					if (!TextUtils.isEmpty(privacy_url)) {
						url = privacy_url;
					}
				} else if (AppConfig.commercialLawUrl != null && AppConfig.commercialLawUrl.equals(url)) {
					if (!TextUtils.isEmpty(commercial_law_url)) {
						url = commercial_law_url;
					}
				} else if (AppConfig.economicLawUrl != null && AppConfig.economicLawUrl.equals(url)) {
					if (!TextUtils.isEmpty(economic_law_url)) {
						url = economic_law_url;
					}
				}

				spannable.setSpan(new URLSpanNoUnderline(url), start, end, 0);
			}
			clause_text.setText(spannable);
		}
	}

	/**
	 * Stores "1" as the consent flag, then dismisses before notifying, so getDialog() must still
	 * be non-null here.
	 */
	public final void agreeProtocol() {
		SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.ProtocolCache", "protocol_privacy", String.valueOf(1));
		getDialog().dismiss();

		CallbackRegistry.getCallback().checkPrivacySuccess();
		Log.i("WelcomeFragmentDialog", "isInit:" + isInit);

		if (isInit){
			Intent intent = new Intent();
			intent.putExtra("params", params);
			intent.putExtra("isInit", isInit);
			intent.putExtra("protocol_privacy", true);
			// 2021 is the same request code used for the permission request, and 0xFFFFFFFF is -1
			// as an int; the intent carries params, isInit and protocol_privacy=true.
			QCPlatformEx.getInstance().onActivityResult(activity, 2021, 0xFFFFFFFF, intent);
		}
		else {
			// When not launched for init, QCPlatformEx is told directly that the privacy check has
			// ended.
			QCPlatformEx.getInstance().checkPrivacyEndSuccess(activity);
		}
	}

	/**
	 * Non-static so updateDrawState can read the fragment's resources; drawing therefore needs the
	 * fragment attached.
	 */
	public class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String p_url) { super(p_url); }

		@Override
		public void onClick(View view) {
			Log.i("WelcomeFragmentDialog", "URLSpanNoUnderline onClick");
			// Taps do nothing when the app language is "vi-vn" and AppConfig.verifiedStatus is 1;
			// the link is still drawn.
			if ("vi-vn".equals(AppLanguageUtils.getCurAppLanguage()) && AppConfig.verifiedStatus == 1) {
				return ;
			}
			super.onClick(view);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// super runs first, so the underline and color set after it take effect.
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(WelcomeFragmentDialog.this.getResources().getColor(R.color.qc_text_hyperlink_btn));
		}
	}

	/**
	 * Tries, in order: appContext, the ActivityUtil context, the stored activity's application
	 * context, getActivity() when not finishing, and the dialog's context while it is showing;
	 * returns null when none apply. Callers pass the result straight to the localization helpers.
	 */
	public Context getSafeContext() {
		if (appContext != null)
			return appContext;

		if (ActivityUtil.getApplication() != null) {
			if (ActivityUtil.getAppContext2() != null)
				return ActivityUtil.getAppContext();
		}

		if (activity != null)
			return activity.getApplicationContext();

		if (getActivity() != null) {
			if (!getActivity().isFinishing())
				return getActivity().getApplicationContext();
		}

		if (getDialog() != null) {
			if (getDialog().isShowing()) {
				if (getDialog().getContext() != null)
				return getDialog().getContext().getApplicationContext();
			}
		}
		return null;
	}

	/**
	 * The exit button finishes the activity and then ends the process; the confirm button has no
	 * action of its own.
	 */
	public void showDisagreeAlert()
	{
		if (alertDialog == null) {
			String tw_special_edition = ActivityUtil.getString(ActivityUtil.getAppContext(), "qc_is_tw_special_edition");
			// True unless the resource string is "1" or "2"; it decides whether back on this alert
			// exits the process or only closes the alert. It is read once, when the alert is first
			// built.
			boolean isNotTwEdition = !"1".equals(tw_special_edition) && !"2".equals(tw_special_edition);

			alertDialog = QCAlertDialog.createDialog(activity,
					ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_warn, "qc_sdk_warn"),
					ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_desc_protocol_disagree_warning, "qc_sdk_desc_protocol_disagree_warning"))
			.setConfirmButton(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_back_to_see, "qc_sdk_back_to_see"), null)
			.setCancelButton(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_exit_game, "qc_sdk_exit_game"), new Runnable() {
				@Override
				public void run() {
					if (activity != null) {
						activity.setResult(0);
						activity.finish();
					}
					System.exit(0);
				}
			});
			// Uses the same debounce clock as the welcome dialog: pressing back at t=0 opens this
			// alert, a second press at t=200 is swallowed, and one at t=800 is handled.
			alertDialog.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (isFastDoubleClick()) {
							return true;
						}
						Log.i("WelcomeFragmentDialog", "DisagreeQCAlertDialog 响应返回键");
						if (alertDialog != null) {
							Log.i("Alert", "isShowing alert");
							if (alertDialog.dialog != null ? alertDialog.dialog.isShowing() : false) {
								Log.i("Alert", "dismiss alert");
								if (alertDialog.dialog != null) {
									alertDialog.dialog.dismiss();
								}
							}
						}
						// For the "1" and "2" editions back only dismisses the alert, leaving the
						// welcome dialog on screen.
						if (isNotTwEdition) {
							if (activity != null) {
								activity.setResult(0);
								activity.finish();
							}
							System.exit(0);
						}
						return true;
					} else {
						return false;
					}
				}
			});
		}
		// Shown on every call, whether the alert is new or reused.
		alertDialog.show();
	}

	@Override
	public void onAttach(Context context) {
		// The context is wrapped before super.onAttach, so the fragment attaches with the wrapped
		// one; its application context is kept for getSafeContext.
		context = QCPlatform.getInstance().attachBaseContext(context);
		appContext = context.getApplicationContext();
		super.onAttach(context);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reads the activity field, so this relies on onAttach(Activity) having run.
		appContext = QCPlatform.getInstance().attachBaseContext(activity.getApplicationContext());

		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams params = window.getAttributes();

				// Width is 85% of the display. Height is full unless the orientation differs from
				// the opening one: landscape-opened then portrait gives 70% of height (2340 px
				// tall gives 1638), and portrait-opened then landscape gives 85%.
				params.width = (int)(defaultDisplay.getWidth() * 0.85);
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					// 横屏变竖屏
					if (isPortrait) {
						// 竖屏弹的
					} else {
						// 横屏弹的
						params.height = (int)(defaultDisplay.getHeight() * 0.7);
					}
				} else {
					// 竖屏变横屏
					if (isPortrait) {
						// 竖显弹的
						params.height = (int)(defaultDisplay.getHeight() * 0.85);
					} else {
						// 横显弹的
					}
				}

				params.gravity = Gravity.CENTER;
				window.setAttributes(params);
				window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			}

			// The cast relies on clauseLayout sitting in a RelativeLayout. Each dimension is
			// capped at 85% of display width; for example, width 1000 and width1 900 give 900 >
			// 850, so params.width becomes 850.
			LinearLayout clauseLayout = (LinearLayout)getDialog().findViewById(R.id.clauseLayout);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clauseLayout.getLayoutParams();
			Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
			float width1 = getActivity().getResources().getDimension(R.dimen.qc_welcome_width);
			float width2 = getActivity().getResources().getDimension(R.dimen.qc_welcome_width2);
			float width3 = getActivity().getResources().getDimension(R.dimen.qc_welcome_width3);
			float width = (float)(defaultDisplay.getWidth() * 0.85);
			if (width1 > defaultDisplay.getWidth() * 0.85) {
				params.width = (int)width;
			} else {
				params.width = (int)width1;
			}
			// After rotating away from the opening orientation, width2 (now portrait) or width3
			// (now landscape) replaces width1, with the same 85% cap.
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				// 横屏变竖屏
				if (isPortrait) {
					// 竖屏弹的
				} else {
					if (width2 > defaultDisplay.getWidth() * 0.85) {
						params.width = (int)width;
					} else {
						params.width = (int)width2;
					}
					// 横屏弹的
				}
			} else {
				// 竖屏变横屏
				if (isPortrait) {
					// 竖显弹的
					if (width3 > defaultDisplay.getWidth() * 0.85) {
						params.width = (int)width;
					} else {
						params.width = (int)width3;
					}
				} else {
					// 横显弹的
				}
			}
			clauseLayout.setLayoutParams(params);
		}

		// Text and fetches are redone after rotation, as in onStart.
		setupClauseText();
		AppConfig.fetchPrivacyUrls(new WelcomeDialogCallback(this));
		AppConfig.fetchVerifiedStatus(new EmptyDialogCallback(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("WelcomeFragmentDialog", "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Log.d("WelcomeFragmentDialog", "onCreateDialog");
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		Log.d("WelcomeFragmentDialog", "onCreateView");
		if (getArguments() != null) {
			params = getArguments().getString("params");
			isInit = getArguments().getBoolean("isInit");
		}

		Dialog dialog = getDialog();
		// Outside taps and cancel are disabled; back is handled by the key listener below.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// Done here, before DialogFragment installs the returned view as the dialog content.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// A debounced back press opens the disagree alert and is consumed; other keys pass
				// through.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					if (isFastDoubleClick()) {
						return true;
					}
					Log.i("WelcomeFragmentDialog", "响应返回键");
					showDisagreeAlert();
					return true;
				}else {
					return false;
				}
			}
		});

        View view = inflater.inflate(R.layout.qc_welcome_dialog, null);
		((TextView)view.findViewById(R.id.welcome_title_text)).setText(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_policy, "qc_sdk_policy"));

		LinearLayout clauseLayout = view.findViewById(R.id.clauseLayout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clauseLayout.getLayoutParams();
		Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
		float width1 = getActivity().getResources().getDimension(R.dimen.qc_welcome_width);
		// A square display counts as portrait.
		if (defaultDisplay.getWidth() > defaultDisplay.getHeight()) {
			// 横显
			isPortrait = false;
		} else {
			// 竖显
			isPortrait = true;
		}
		float width = (float)(defaultDisplay.getWidth() * 0.85);
		// The panel is narrowed only when the dimension exceeds 85% of display width; otherwise
		// the layout's own width stays.
		if (width1 > defaultDisplay.getWidth() * 0.85) {
			params.width = (int)width;
			clauseLayout.setLayoutParams(params);
		}

		cancelButton = view.findViewById(R.id.btn_welcome_cancel);
		cancelButton.setText(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_cancel, "qc_sdk_cancel"));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDisagreeAlert();
			}
		});
		okButton = view.findViewById(R.id.btn_welcome_ok);
		okButton.setText(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_agree, "qc_sdk_agree"));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Below API 23 there are no runtime permissions, so agreeing proceeds at once.
				if (Build.VERSION.SDK_INT < 23) {
					agreeProtocol();
				}
				else
				{
					// Each permission in history that is not granted is collected; an empty list
					// agrees at once, otherwise they are requested with code 2021 and handled in
					// onRequestPermissionsResult.
					List<String> permissions = SharedStringCacheHolder.sharedCache.history;
					ArrayList<String> permissionNeeded = new ArrayList<>();

					for (String permission : permissions)
					{
						if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
							permissionNeeded.add(permission);
					}

					if (permissionNeeded.size() == 0) {
						agreeProtocol();
					} else {
						// Fragment.requestPermissions delivers the result to this fragment's
						// onRequestPermissionsResult.
						requestPermissions(permissionNeeded.toArray(new String[0]), 2021);
					}
				}
			}
		});
        return view;
	}

	@Override
	public void onDestroyView() {
		Log.d("WelcomeFragmentDialog", "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		Log.d("WelcomeFragmentDialog", "onRequestPermissionsResult:" + "requestCode = " + requestCode + ", permissions = " + Arrays.toString(permissions) + ", grantResults = " + Arrays.toString(grantResults));
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (2021 == requestCode)
		{
			// Only denials of permissions also listed in recent count. Example: history [A, B] and
			// recent [A]; A granted and B denied leaves deniedList empty, so agreeProtocol runs.
			List<String> refs = SharedStringCacheHolder.sharedCache.recent;
			final ArrayList<String> deniedList = new ArrayList<>();

			for (int i = 0; i < permissions.length; i++) {
				if (refs.contains(permissions[i])) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						deniedList.add(permissions[i]);
					}
				}
			}

			if (deniedList.size() == 0) {
				agreeProtocol();
			} else {
				SharedStringCacheHolder.StringCache cache = SharedStringCacheHolder.sharedCache;
				final List<String> history = cache.history;
				final List<String> entries;
				// entries is read under the cache's lock, while history and recent are read
				// without it.
				synchronized (cache) {
					entries = cache.entries;
				}

				StringBuilder desc = new StringBuilder();
				desc.append(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_android_desc_permission_required, "qc_sdk_android_desc_permission_required") + "\n\n");

				for (String s : deniedList)
				{
					// entries is read at the same index as history; two known keys become
					// localized lines, other values are appended as they are with no newline, and
					// empty or unlisted ones add nothing.
					int index = history.indexOf(s);
					if (index != -1)
					{
						String value = entries.get(index);
						if (!TextUtils.isEmpty(value))
						{
							if (value.equals("qc_sdk_android_desc_permission_phone_state"))
								desc.append(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_android_desc_permission_phone_state, "qc_sdk_android_desc_permission_phone_state") + "\n");
							else if (value.equals("qc_sdk_android_desc_permission_store_state"))
								desc.append(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_android_desc_permission_store_state, "qc_sdk_android_desc_permission_store_state") + "\n");
							else
								desc.append(value);
						}
					}
				}
				desc.append("\n" + ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_android_desc_permission_goto_settings, "qc_sdk_android_desc_permission_goto_settings"));

				QCAlertDialog alert = QCAlertDialog.createDialog(activity,
						ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_android_permission_required, "qc_sdk_android_permission_required"),
						desc.toString());

				// Confirm re-checks recent: all granted agrees; if every missing permission still
				// allows a rationale, it requests again; if any does not, the app's settings page
				// opens. Example: two missing with rationale true and false gives settings.
				alert.setConfirmButton(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_confirm, "qc_sdk_confirm"), new Runnable() {
					@Override
					public void run() {
						List<String> perms = SharedStringCacheHolder.sharedCache.recent;
						ArrayList<String> permissionNeeded = new ArrayList<>();
						boolean shouldShowRationale = true;

						for (String permission : perms) {
							if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
								permissionNeeded.add(permission);
								shouldShowRationale = shouldShowRequestPermissionRationale(permission) && shouldShowRationale;
							}
						}

						if (permissionNeeded.size() == 0)
							agreeProtocol();
						else if (shouldShowRationale)
							requestPermissions(permissionNeeded.toArray(new String[0]), 2021);
						else {
							Uri uri = Uri.parse("package:" + activity.getPackageName());
							startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
						}
					}
				}).setCancelButton(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_exit_game, "qc_sdk_exit_game"), new Runnable() {
					@Override
					public void run() {
						// Unlike the disagree alert, this path uses activity without a null check
						// before exiting the process.
						activity.finish();
						System.exit(0);
					}
				}).show();
			}
		}
	}

	/**
	 * Runs on every start, including a return from the settings page, so the window size and
	 * clause text are rebuilt each time.
	 */
	@Override
	public void onStart() {
		Log.d("WelcomeFragmentDialog", "onStart");
		super.onStart();

		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams params = window.getAttributes();

				// 85% of display width and full height, centered; onConfigurationChanged may
				// shrink the height after rotation.
				params.width = (int)(defaultDisplay.getWidth() * 0.85);
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				params.gravity = Gravity.CENTER;
				window.setAttributes(params);
				window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			}
		}

		setupClauseText();
		AppConfig.fetchPrivacyUrls(new WelcomeDialogCallback(this));
		AppConfig.fetchVerifiedStatus(new EmptyDialogCallback(this));
	}

	@Override
	public void onStop() {
		Log.d("WelcomeFragmentDialog", "onStop");
		super.onStop();
	}

	@Override
	public void onAttach(Activity activity) {
		Log.d("WelcomeFragmentDialog", "onAttach");

		// When the "qc_language_change" preference is non-empty, the language from QCPlatformEx is
		// applied to the activity before super.onAttach.
		String language = PreferenceManager.getDefaultSharedPreferences(activity).getString("qc_language_change", "");
		if (!TextUtils.isEmpty(language)) {
			String appLanguage = QCPlatformEx.getInstance().getAppLanguage(activity);
			AppLanguageUtils.changeAppLanguage(activity, appLanguage);
		}

		super.onAttach(activity);
		// Stored only after super.onAttach returns.
		this.activity = activity;
	}
}
