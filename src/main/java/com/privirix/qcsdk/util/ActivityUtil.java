/*
 * Keeps process-wide static UI state for the SDK: the Application, a cached application context,
 * and a list of SDK activities in the order they were added. getCurrentActivity reads that list so
 * message boxes and the progress view land on the newest SDK screen, falling back to the game's
 * main activity. Texts prefer entries in SdkStringKeys.stringCache over string resources. UI work
 * goes through runOnUIThread, which runs inline on the main thread and posts otherwise, so these
 * helpers can be called from any thread. init or settApplicationContext should run first, because
 * several helpers dereference getAppContext() without a null check.
 */
package com.privirix.qcsdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.abroad.activity.WebViewActivity;
import com.privirix.qcsdk.account.QCAlertDialog;
import com.privirix.qcsdk.account.SdkStringKeys;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Static UI/context helper of the QC SDK: application context, the stack of SDK activities,
 * localized texts (downloaded language pack first, then resources), message boxes and toasts.
 */
public class ActivityUtil {
    /**
     * Set only by init; getAppContext and getAppContext2 derive a context from it.
     */
    private static Application application;
    /**
     * Cached context; settApplicationContext may replace it with any context, and init leaves an
     * existing value alone.
     */
    private static Context appContext;
    /**
     * Guarded by the class lock in the synchronized methods; the last element is treated as the
     * current activity.
     */
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * Bound to the main looper, so posted UI work runs on the main thread whatever thread calls.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ── context ──────────────────────────────────────────────────────────────

    public static void init(Application app) {
        // A null app is ignored, keeping the earlier state.
        if (app != null) {
            application = app;
            // Fills the cache only when it is empty, so a context set earlier through
            // settApplicationContext wins.
            if (appContext == null) {
                appContext = app.getApplicationContext();
            }
        }
    }

    public static void settApplicationContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        // Fills the cache lazily from the Application; returns null when neither init nor
        // settApplicationContext has run.
        if (appContext == null && application != null) {
            appContext = application.getApplicationContext();
        }
        return appContext;
    }

    public static Context getAppContext2() {
        // Unlike getAppContext, prefers the Application's context over the cached one and does not
        // store it.
        return application != null ? application.getApplicationContext() : appContext;
    }

    public static Application getApplication() {
        return application;
    }

    // ── activities ───────────────────────────────────────────────────────────

    public static synchronized void addActivity(Activity activity) {
        // Duplicates are skipped, so each activity appears once and the single removal in
        // removeActivity clears it.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The SDK activity added last, else the game's main activity. */
    public static synchronized Activity getCurrentActivity() {
        // Example: after adding A and then B, B is returned; after removing B, A is returned.
        if (!activities.isEmpty()) {
            return activities.get(activities.size() - 1);
        }
        return QCPlatformEx.getInstance().getGameMainActivity();
    }

    public static synchronized void finish(Activity activity) {
        if (activity != null) {
            // Removed from the list first, so getCurrentActivity stops returning it immediately.
            activities.remove(activity);
            activity.finish();
        }
    }

    public static synchronized void finishAll() {
        // Iterates a copy, so the list can change while activities are being finished without
        // breaking the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared afterwards, so no finished activity is left to be treated as current.
        activities.clear();
    }

    public static void start(Activity activity, Class<?> cls) {
        start(activity, new Intent(activity, cls));
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void start(Activity activity, Intent intent, int requestCode) {
        // The result comes back to activity.onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void runOnUIThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously, before this method returns; on any
        // other thread it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // ── texts ────────────────────────────────────────────────────────────────

    /** The downloaded text for key (SdkStringKeys.stringCache), else the resource resId. */
    public static String getLocalizedString(Context context, int resId, String key) {
        // A null key skips the cache, and an empty cached text counts as missing.
        String text = key != null ? SdkStringKeys.stringCache.get(key) : null;
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        // Throws Resources.NotFoundException if resId is not a string resource.
        return context.getString(resId);
    }

    public static String getLocalizedString(int resId, String key) {
        return getLocalizedString(getAppContext(), resId, key);
    }

    /** The localized text as HTML (links become URLSpans). */
    public static CharSequence getLocalizedText(Context context, int resId, String key) {
        // The markup returned by getLocalizedText2 is parsed back into spans here.
        return Html.fromHtml(getLocalizedText2(context, resId, key), Html.FROM_HTML_MODE_LEGACY);
    }

    /** The localized text with its markup (e.g. {@code <a href="…">…</a>}) kept as written. */
    public static String getLocalizedText2(Context context, int resId, String key) {
        String text = key != null ? SdkStringKeys.stringCache.get(key) : null;
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        // getText keeps the resource's styling spans, which getString would drop.
        CharSequence raw = context.getResources().getText(resId);
        if (raw instanceof android.text.Spanned) {
            // Styled resources are turned back into HTML so both sources return markup; trim drops
            // the surrounding whitespace the conversion adds.
            return Html.toHtml((android.text.Spanned) raw, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).trim();
        }
        return raw.toString();
    }

    /** The string resource named resName, or null when there is none. */
    public static String getString(Context context, String resName) {
        // Looks the name up at runtime; getIdentifier returns 0 when the app package has no such
        // string.
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        if (id == 0) {
            return null;
        }
        return context.getString(id);
    }

    public static String getAppString(String resName) {
        return getString(getAppContext(), resName);
    }

    public static String optString(JSONObject json, String key) {
        // A missing key and an explicit JSON null both give null rather than the text "null".
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    public static Drawable getDrawable(Context context, int resId) {
        // Resolves theme attributes with the context's own theme.
        return context.getResources().getDrawable(resId, context.getTheme());
    }

    public static int getColor(int resId) {
        // A null theme means theme attributes inside the color are not resolved.
        return getAppContext().getResources().getColor(resId, null);
    }

    // ── app info ─────────────────────────────────────────────────────────────

    public static String getAppMetaData(String name) {
        try {
            Context context = getAppContext();
            // GET_META_DATA is needed; without it metaData is not filled in.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null || !meta.containsKey(name)) {
                return null;
            }
            Object value = meta.get(name);
            // Values are converted with toString, so a numeric meta-data value such as 12345 comes
            // back as "12345".
            return value != null ? value.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The QC game id: the manifest meta-data "QCGameID". */
    public static String getQcGameID() {
        return getAppMetaData("QCGameID");
    }

    public static String getVersionName(Context context) {
        try {
            // Flags 0: basic package info is enough for versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppPackageName() {
        return getAppContext().getPackageName();
    }

    public static boolean isDebuggable(Context context) {
        if (context == null) {
            return false;
        }
        // Reads the debuggable flag from the application's manifest info.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getGMT8Time(long timeMillis) {
        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe,
        // between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Always GMT+8 regardless of the device zone; example: 0 ms formats as 1970-01-01
        // 08:00:00.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(timeMillis));
    }

    // ── UI ───────────────────────────────────────────────────────────────────

    public static void showToast(String msg) {
        showToast(msg, false);
    }

    public static void showToast(final String msg, final boolean longTime) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the toast does not depend on any activity.
                Toast.makeText(getAppContext(), msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void openMsgBox(String msg) {
        // Defaults: type 0 plain message, no success icon, the current activity, no confirm
        // action.
        openMsgBox(msg, 0, false, null, null);
    }

    public static void openMsgBox(String msg, Activity activity) {
        openMsgBox(msg, 0, false, activity, null);
    }

    public static void openMsgBox(String msg, boolean isSuccess) {
        openMsgBox(msg, 0, isSuccess, null, null);
    }

    public static void openMsgBox(String msg, int type, Activity activity) {
        openMsgBox(msg, type, false, activity, null);
    }

    public static void openMsgBox(String msg, int type, boolean isSuccess) {
        openMsgBox(msg, type, isSuccess, null, null);
    }

    public static void openMsgBox(String msg, int type, boolean isSuccess, Activity activity) {
        openMsgBox(msg, type, isSuccess, activity, null);
    }

    /**
     * Shows msg in a QCAlertDialog on activity (default: the current one). Type 0 is a plain
     * message; any other type is a result box with the ok (isSuccess) or warning icon. onConfirm
     * runs after the confirm button closed the box.
     */
    public static void openMsgBox(final String msg, final int type, final boolean isSuccess,
                                  final Activity activity, final Runnable onConfirm) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The target is chosen on the UI thread when the box is shown, not when openMsgBox
                // was called.
                Activity target = activity != null ? activity : getCurrentActivity();
                // With no activity to attach to, the message is dropped silently.
                if (target == null) {
                    return;
                }
                QCAlertDialog dialog = type == 0
                        ? QCAlertDialog.createDialog(target, "", msg)
                        : QCAlertDialog.createResultDialog(target, msg, isSuccess);
                // A null dialog is dropped the same way.
                if (dialog == null) {
                    return;
                }
                if (onConfirm != null) {
                    dialog.setConfirmButton(null, onConfirm);
                }
                dialog.show();
            }
        });
    }

    /** Shows the progress view of the current SDK activity. */
    public static void showProgressBar() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                // Only QCBaseActivity subclasses carry this progress view; other activities are
                // left unchanged.
                if (activity instanceof QCBaseActivity && ((QCBaseActivity) activity).progressBar != null) {
                    ((QCBaseActivity) activity).progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void openWebView(String url, String title, Activity activity) {
        // Passes the url and title as intent extras under the names "url" and "title".
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        start(activity, intent);
    }

    public static void fullScreenMode(Activity activity) {
        // With no activity or window there is nothing to change.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // The layout flags let content sit behind the hidden bars; IMMERSIVE_STICKY hides the bars
        // again after a swipe reveals them.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Lets the window draw into the display cutout. */
    public static void adjustCutout(Activity activity) {
        // layoutInDisplayCutoutMode exists only from API 28 (P), so older devices are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity.getWindow() != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // SHORT_EDGES lets content extend into the cutout along the short edges of the screen.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // setAttributes must be called again for the changed params to take effect.
            activity.getWindow().setAttributes(lp);
        }
    }
}
