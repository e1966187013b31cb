/*
 * Builds and shows a non-cancelable birth-date dialog. create inflates the layout, stores the
 * screen size in DeviceUtil and binds three tap areas that each open a year-month-day picker
 * through showPicker. Callers chain setOnConfirm and setOnDisagree to wire the two buttons, then
 * call show, which displays the dialog only while the activity is alive. Confirming reads
 * birthDate as yyyy-MM-dd, rejects empty or future values, then dismisses the dialog and passes
 * the text to the listener.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

public class AgeVerifyDialog {

	/**
	 * Filled by create and read by show and the button handlers.
	 */
	public Dialog dialog;
	public View view;
	public Activity activity;

	public String birthDate = null;

	public TextView yearView;
	public TextView monthView;
	public TextView dayView;

	public Button disagreeButton;
	public Button confirmButton;

	/**
	 * Today's date, captured once in setOnConfirm with a 1-based month; a dialog left open past
	 * midnight still compares against the earlier day.
	 */
	public int currentYear;
	public int currentMonth;
	public int currentDay;

	// static dispatch
	public static AgeVerifyDialog create(Activity activity, final AgeVerifyListener listener) {

		// A null activity reports failure through the listener and returns null, so callers must
		// check the result.
		if (activity == null) {

			if (listener != null) {
				listener.onFailure();
			}
			return null;
		}
		// A finishing activity is swapped for the game's main activity when that one is alive;
		// otherwise the finishing one is kept and show later refuses to display.
		if (activity.isFinishing()) {

			Activity gameMainActivity = QCPlatformEx.getInstance().getGameMainActivity();
			if (gameMainActivity != null && !gameMainActivity.isFinishing()) {
				activity = gameMainActivity;
			}
		}
		// Inflated without a parent; the view becomes the dialog content only when show calls
		// setContentView.
		View view = activity.getLayoutInflater().inflate(R.layout.qc_age_ver_dialog, null);
		if (view == null) {

			if (listener != null) {
				listener.onFailure();
			}
			return null;
		}
		TextView title = view.findViewById(R.id.alert_title);
		TextView content = view.findViewById(R.id.content_text);

		Dialog dialog = new Dialog(activity);
		// cache the screen size
		DeviceUtil.getInstance();
		// The default display's pixel size is written into DeviceUtil's static fields each time a
		// dialog is created.
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		DeviceUtil.screenWidth = metrics.widthPixels;
		DeviceUtil.screenHeight = metrics.heightPixels;

		AgeVerifyDialog confirm = new AgeVerifyDialog();
		confirm.dialog = dialog;
		confirm.view = view;
		confirm.activity = activity;

		// init pickers
		confirm.bindPickerViews(activity);

		return confirm;
	}

	/**
	 * All three tap areas open the same full-date picker for this dialog, with the activity passed
	 * here as the picker's context.
	 */
	public AgeVerifyDialog bindPickerViews(Activity activity) {

		yearView = this.view.findViewById(R.id.tv_year);
		monthView = this.view.findViewById(R.id.tv_month);
		dayView = this.view.findViewById(R.id.tv_day);
		this.view.findViewById(R.id.spWay1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AgeVerifyDialog.showPicker(AgeVerifyDialog.this, activity);
			}
		});
		this.view.findViewById(R.id.spWay2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AgeVerifyDialog.showPicker(AgeVerifyDialog.this, activity);
			}
		});
		this.view.findViewById(R.id.spWay3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AgeVerifyDialog.showPicker(AgeVerifyDialog.this, activity);
			}
		});

		return this;
	}

	public AgeVerifyDialog setOnConfirm(final AgeVerifyListener confirmListener) {

		confirmButton = this.view.findViewById(R.id.btn_confirm);
		if (confirmButton == null) {
			return this;
		}

		// init current dates
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTime(Calendar.getInstance().getTime());
		currentYear = calendar.get(Calendar.YEAR);
		// MONTH is zero-based, so adding one gives 1 to 12 to match the MM text compared later; in
		// March get returns 2 and currentMonth is 3.
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// birthDate is null until something assigns it, so confirming before a pick shows
				// a toast and leaves the dialog open.
				if (TextUtils.isEmpty(birthDate)) {

					ActivityUtil.showToast("正しい生年月日を入力してください。");
					return;
				}

				// The stored yyyy-MM-dd text is split into year, month and day strings so each
				// part can be compared as an integer.
				Date date = SdkUtil.parseDate(birthDate, "yyyy-MM-dd");
				String year = SdkUtil.formatDate(date, "yyyy");
				String month = SdkUtil.formatDate(date, "MM");
				String day = SdkUtil.formatDate(date, "dd");

				// A later year, or the same year with a later month, is rejected; with today in
				// month 5 of year Y, a birth date in month 6 of Y fails here.
				if (Integer.parseInt(year) > currentYear ||
						(Integer.parseInt(year) == currentYear &&
								Integer.parseInt(month) > currentMonth)) {
					ActivityUtil.showToast("本日までの日付をご入力ください。");
					return;
				}
				// Same year and month with a later day also fails; today's day itself passes, so
				// day 10 is accepted when today is day 10.
				if (Integer.parseInt(year) == currentYear &&
						Integer.parseInt(month) == currentMonth &&
						Integer.parseInt(day) > currentDay) {
					ActivityUtil.showToast("本日までの日付をご入力ください。");
					return;
				}

				// Only a valid date closes the dialog, and the listener then receives the
				// unchanged yyyy-MM-dd text.
				dialog.dismiss();
				if (confirmListener != null) {
					confirmListener.onSuccess(birthDate);
				}
			}
		});

		return this;
	}

	public AgeVerifyDialog setOnDisagree(final Runnable disagreeAction) {

		disagreeButton = this.view.findViewById(R.id.btn_disagree);
		if (disagreeButton == null) {
			return this;
		}

		disagreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cancels the dialog before running the action; a null action just closes it.
				dialog.cancel();
				if (disagreeAction != null) {
					disagreeAction.run();
				}
			}
		});

		return this;
	}

	/**
	 * Must run after create; setContentView happens before the liveness check, so a dead activity
	 * leaves the view attached but nothing shown.
	 */
	public void show() {

		dialog.setContentView(view);

		boolean canShow = true;
		// Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing
		// alone.
		if (Build.VERSION.SDK_INT >= 17) {
			boolean isFinishing = activity.isFinishing();
			boolean isDestroyed = activity.isDestroyed();
			if (isFinishing || isDestroyed) {
				canShow = false;
			}
		} else {
			boolean isFinishing = activity.isFinishing();
			if (isFinishing) {
				canShow = false;
			}
		}

		if (!canShow) {
			Log.e("QCAgeVerDialog", "QCAgeVer Dialog show err: activity is not running");
			return;
		}

		dialog.show();
		// Back presses and outside taps cannot close the dialog; only the two buttons do.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		Display d = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width is a share of the display width: 1920 by 1080 in landscape gives 1152 pixels at 60
		// percent, and a 1080-wide portrait screen gives 928 at 86 percent.
		if (d.getWidth() > d.getHeight()) {
			lp.width = (int) (d.getWidth() * 0.6);
		} else {
			lp.width = (int) (d.getWidth() * 0.86);
		}
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * @param context Activity
	 */
	public static void showPicker(final AgeVerifyDialog dialog, Activity context) {

		// 0. alert manager
		AlertManager instance = AlertManager.getInstance();

		// 1. initial date, defaults when nothing has been picked yet
		String dateInput = dialog.birthDate;
		// Without an earlier pick the picker opens on a fixed default date.
		if (dateInput == null) {
			dateInput = "1980-01-01";
		}
		AgeVerifyAdapter pickerView = new AgeVerifyAdapter(dialog);

		// 2. create the picker, ranging from 1900 up to now
		AlertManager.activityRef = new WeakReference<>(context);
		// The picker and its activity go into AlertManager's static fields, replacing any earlier
		// picker, with the activity held weakly; the range runs from the start of 1900 to the
		// current minute.
		AlertManager.task = new DatePickerDialog(context, new DatePickerCallback(instance, pickerView), 80,
				"1900-01-01 00:00", SdkUtil.formatCurrentDate("yyyy-MM-dd HH:mm"), dateInput);
		// YMD limits the picker to year, month and day.
		AlertManager.task.setParams(DatePickerDialog.DateParams.YMD);

		// 3. texts and show
		AlertManager.task.titleText.setText("選択生年月日");
		AlertManager.task.confirmButton.setText("確認");
		AlertManager.task.show();
	}

	/**
	 * Listener
	 */
	public interface AgeVerifyListener {

		/**
		 * Receives the confirmed date as yyyy-MM-dd text; onFailure is called from create when no
		 * activity or view is available.
		 */
		void onSuccess(String birthDate);

		void onFailure();
	}
}
