/*
 * Exposes a singleton facade through which a game calls the SDK: most public methods forward to
 * QCPlatformEx.getInstance() and add the static gameMainActivity when the call needs an activity.
 * That activity is set by init, onResume and checkPrivacy, so calls that pass it should come after
 * one of those. getApplicationContext builds a context on first use and caches it, taking it from
 * that activity when one is set and from the application otherwise. Changing the language is
 * asynchronous: changeAppLanguage fetches a language package, and a chain of small Runnable
 * classes either applies it on the UI thread or shows an error box that can start the fetch again.
 */
package com.privirix.qcsdk.abroad;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.facebook.appevents.AppEventsLogger;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.account.FadeSlideUpdateListener;
import com.privirix.qcsdk.account.HttpClient;
import com.privirix.qcsdk.account.ResultCallback;
import com.privirix.qcsdk.account.ShareDialog2;
import com.privirix.qcsdk.account.TranslateYUpdateListener;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;
import com.privirix.qcsdk.util.HttpReqFailCb;

import java.util.List;

import org.json.JSONObject;

public class QCPlatform {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final QCPlatform ourInstance = new QCPlatform();
    private QCPlatform() {

    }

    /**
     * Static and shared by every caller; it stays null until init, onResume or checkPrivacy runs,
     * and nothing in this class sets it back to null.
     */
    public static Activity gameMainActivity = null;

    /**
     * Filled on the first getApplicationContext call and reused after that; it is public, so code
     * can also set it directly.
     */
    public Context mApplicationContext = null;

    public static QCPlatform getInstance() {
        return ourInstance;
    }

    /**
     * Returns the cached context, or builds it on first use: from gameMainActivity when one is
     * recorded, otherwise from the application that ActivityUtil reports.
     */
    public Context getApplicationContext() {
        if (mApplicationContext == null) {

            if (gameMainActivity == null) {
                Application application = ActivityUtil.getApplication();
                if (application != null) {
                    // The null check is on getApplication(), but the value cached is the one
                    // getAppContext2() returns.
                    mApplicationContext = ActivityUtil.getAppContext2();
                } else {
                    // Reached only when there is neither a recorded activity nor an application,
                    // so calling this before onAppCreate or init fails rather than returning null.
                    throw new IllegalArgumentException("The Application of qcsdk is null! Please use this " +
                            "'QCPlatform.getInstance().onAppCreate(Application app)' to set it first.");
                }

            } else {
                Log.i("QCPlatform", "QCPlatform.getInstance().attachBaseContext");
                // The activity's application context is wrapped through attachBaseContext, so the
                // cached value is whatever QCPlatformEx returns for it.
                mApplicationContext = QCPlatform.getInstance().attachBaseContext(gameMainActivity.getApplicationContext());
            }
        }

        // After the first success this value is never rebuilt, even if gameMainActivity changes
        // later.
        return mApplicationContext;
    }

    /**************************************** 应用生命周期 START   ***************************************/
    /**
     * 应用创建
     */
    public void onAppCreate(Application application) {
        QCPlatformEx.getInstance().onAppCreate(application);
    }

    public Context attachBaseContext(Context baseContext) {
        return QCPlatformEx.getInstance().attachBaseContext(baseContext);
    }

    public void onResume(Activity acty) {
        // Recording the resumed activity means later calls that pass gameMainActivity target the
        // activity resumed most recently.
        gameMainActivity = acty;
        QCPlatformEx.getInstance().onResume(acty);
    }

    public void onPause(Activity acty) {
        QCPlatformEx.getInstance().onPause(acty);
    }

    /**
     * 应用退出
     */
    public void onDestroy() {
        QCPlatformEx.getInstance().onDestroy();
    }

    public void onConfigurationChanged(Context context) {
        QCPlatformEx.getInstance().onConfigurationChanged(context);
    }


    /**************************************** 应用生命周期 END   ***************************************/

    public void init(final Activity acty, final JSONObject args, final QCSDKCallback callback) {
        // Stored before the post so that calls made right after init returns already see an
        // activity.
        gameMainActivity = acty;
        // Activity.runOnUiThread runs the task at once on the UI thread and queues it from any
        // other thread, so QCPlatformEx init may not have run yet when this method returns.
        gameMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QCPlatformEx.getInstance().init(acty, args, callback);
            }
        });
    }

    public void onActivityResult(int req, int resp, Intent data) {
        // The result is routed with the stored activity, not one passed in, so it goes to
        // whichever activity was last recorded.
        QCPlatformEx.getInstance().onActivityResult(gameMainActivity, req, resp, data);
    }

    /**
     * 登录
     */
    public void login(JSONObject callback) {
        QCPlatformEx.getInstance().login(gameMainActivity, callback);
    }


    /**
     * 游客绑定官方账户
     */
    public void bindAccount() {
        QCPlatformEx.getInstance().bindAccount(gameMainActivity);
    }

    /**
     * 退出
     */
    public void logout() {
        QCPlatformEx.getInstance().logout();
    }

    public void onExit() {
        // Destroy handling is forwarded before QCPlatformEx.onExit, so exiting always includes the
        // destroy step.
        onDestroy();
        QCPlatformEx.getInstance().onExit();
    }

    public void openServiceChat(String dp) {
        QCPlatformEx.getInstance().openServiceChat(gameMainActivity, dp);
    }

    public int getServiceMsgUnreadCount() {
        return QCPlatformEx.getInstance().getServiceMsgUnreadCount();
    }

    public void setPushTokenAndPlatform(String token, String platform) {
        QCPlatformEx.getInstance().setPushTokenAndPlatform(token, platform);
    }

    public void finishSdk() {
        QCPlatformEx.getInstance().finishSdk();
    }

    public void iabPurchase(String productID) {
        QCPlatformEx.getInstance().iabPurchase(gameMainActivity, productID);
    }

    public void queryConsume(JSONObject callbackInfo) {
        QCPlatformEx.getInstance().queryConsume(gameMainActivity, callbackInfo);
    }

    public void querySkuDetails(JSONObject callbackInfo) {
        QCPlatformEx.getInstance().querySkuDetails(gameMainActivity, callbackInfo);
    }

    public void queryPurchase(JSONObject callbackInfo) {
        QCPlatformEx.getInstance().queryPurchase(gameMainActivity, callbackInfo);
    }

    public void queryPurchasesUpdate() {
        QCPlatformEx.getInstance().queryPurchasesUpdate(gameMainActivity);
    }

    public void amazonIapPurchase(String productID) {
        QCPlatformEx.getInstance().amazonIapPurchase(gameMainActivity, productID);
    }

    public void amazonIapPurchaseUpdate() {
        QCPlatformEx.getInstance().amazonIapPurchaseUpdate(gameMainActivity);
    }

    public void amazonIapQuerySkuDetailsAsync(JSONObject callbackInfo) {
        QCPlatformEx.getInstance().amazonIapQuerySkuDetailsAsync(gameMainActivity, callbackInfo);
    }

    /**
     * 打开在商店页面
     */
    public void openAppPage(String packageName, String marketURL, HttpReqFailCb httpReqFailCb) {
        QCPlatformEx.getInstance().openAppPage(gameMainActivity, packageName, marketURL, httpReqFailCb);
    }

    /**
     * 打开用户中心
     */
    public void showUserCenter() {
        QCPlatformEx.getInstance().showUserCenter(gameMainActivity);
    }

    public void startFeed(long id, boolean isAppFeedNews) {
        QCPlatformEx.getInstance().startFeed(gameMainActivity, id, isAppFeedNews);
    }

    public void startSorry() {
        QCPlatformEx.getInstance().startSorry(gameMainActivity);
    }

    public void setHttpReqFailCb(HttpReqFailCb httpReqFailCb) {
        QCPlatformEx.getInstance().setHttpReqFailCb(httpReqFailCb);
    }

    /**
     * 获取当前UUID
     */
    public String getUUID() {
        // Unlike getAppLanguage below, this passes the activity, so it depends on init, onResume
        // or checkPrivacy having run.
        return QCPlatformEx.getInstance().getUUID(gameMainActivity);
    }

    /**
     * 获取应用语言
     */
    public String getAppLanguage() {
        // Works from the application context, so it can be called before any activity is recorded
        // as long as the application is available.
        return QCPlatformEx.getInstance().getAppLanguage(getApplicationContext());
    }

    /**
     * Applies a language once its package has been fetched, and is called from
     * ApplyLanguageConfigTask on the UI thread.
     */
    final void changeAppLanguageConfig(String language) {
        String isSpecialEdition = ActivityUtil.getString(getApplicationContext(),
                "qc_is_tw_special_edition");
        // Putting the constant first keeps the comparison from throwing if getString returns null;
        // with the flag "1" the language is never changed.
        if ("1".equals(isSpecialEdition)) {
            return;
        }
        String oldLanguage = QCPlatform.getInstance().getAppLanguage();
        // A null or empty language, or one equal to the current language, returns without touching
        // any state.
        if (!TextUtils.isEmpty(language) && !language.equals(oldLanguage)) {
            QCPlatformEx.getInstance().changeAppLanguage(getApplicationContext(), language, true);
            QCPlatformEx.getInstance().updateServiceChatLanguage(language);
            // The language is read back after the change, so the key holds whatever QCPlatformEx
            // now reports rather than the raw argument.
            AppConfig.qiyuAppKey = QCPlatform.getInstance().getAppLanguage();
            // Runs after the key is updated, following the new language.
            AppConfig.applyAgreementUrls();
        }
    }

    /**
     * Posted to the UI thread by LanguageChangeCallback when the fetch returns a non-null result.
     */
    static class ApplyLanguageConfigTask implements Runnable {
        final LanguageChangeCallback callback;
        ApplyLanguageConfigTask(LanguageChangeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Logs the language fields of AppConfig as they stand when the task runs, before the
            // language is applied.
            Log.i("QCPlatformEx", "initLanguageConfig QCSDKConfig.lang_version: " + AppConfig.langVersion
                    + ", QCSDKConfig.lang_const: " + AppConfig.langConst + ", QCSDKConfig.lang_url: " + AppConfig.langUrl);
            LanguageChangeCallback cb = callback;
            cb.platform.changeAppLanguageConfig(cb.language);
        }
    }

    /**
     * Posted when the fetch returns null; it opens a localized message box on gameMainActivity and
     * passes a RetryLanguageChangeOnConfirm that points back to this task.
     */
    static class ShowLanguageErrorDialogTask implements Runnable {
        final LanguageChangeCallback callback;
        ShowLanguageErrorDialogTask(LanguageChangeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup,
                            "qc_sdk_android_share_host_lookup"), 4,
                    false, gameMainActivity, new RetryLanguageChangeOnConfirm(this));
        }
    }

    /**
     * Reaches the original callback through confirm.task.callback to reuse the same platform and
     * language, then calls changeAppLanguage again, which shows the loading dialog and fetches
     * anew, so each failure can lead to a fresh error box and retry.
     */
    static class RetryLanguageChangeTask implements Runnable {
        final RetryLanguageChangeOnConfirm confirm;
        RetryLanguageChangeTask(RetryLanguageChangeOnConfirm confirm) {
            this.confirm = confirm;
        }

        @Override
        public void run() {
            LanguageChangeCallback cb = confirm.task.callback;
            cb.platform.changeAppLanguage(cb.language);
        }
    }

    /**
     * The runnable handed to the message box; it does not retry inline but posts
     * RetryLanguageChangeTask to the UI thread.
     */
    static class RetryLanguageChangeOnConfirm implements Runnable {
        final ShowLanguageErrorDialogTask task;
        RetryLanguageChangeOnConfirm(ShowLanguageErrorDialogTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            ActivityUtil.runOnUIThread(new RetryLanguageChangeTask(this));
        }
    }

    /**
     * Carries the platform and the requested language through the asynchronous fetch so the
     * follow-up tasks can use them.
     */
    static class LanguageChangeCallback implements ResultCallback {
        final QCPlatform platform;
        final String language;
        LanguageChangeCallback(QCPlatform p, String lang) {
            this.platform = p;
            this.language = lang;
        }

        @Override
        public void onResult(Object result) {
            // Puts the shared timeout back after changeAppLanguage lowered it to 3000 for the
            // fetch; this happens on both success and failure, and since the field is static,
            // other requests sent in between also used 3000.
            HttpClient.timeoutMs = 3500;

            // The loading dialog is dismissed before either branch, so it never stays open over
            // the error box.
            QCPlatformEx.getInstance().dismissLoadingDialog(gameMainActivity);

            // Only null counts as failure; any non-null result, whatever it contains, leads to
            // applying the language.
            if (result != null) {
                ActivityUtil.runOnUIThread(new ApplyLanguageConfigTask(this));
            } else {
                ActivityUtil.runOnUIThread(new ShowLanguageErrorDialogTask(this));
            }
        }
    }

    /**
     * Starts a language switch: shows a loading dialog, then fetches the package for the language
     * key that AppLanguageUtils.mAllUrlLanguages maps it to; LanguageChangeCallback handles the
     * result.
     */
    public void changeAppLanguage(String language) {
        // Lowered for the fetch and set to 3500 in LanguageChangeCallback.onResult once the fetch
        // answers.
        HttpClient.timeoutMs = 3000;

        QCPlatformEx.getInstance().showLoadingDialog(gameMainActivity);

        // 检查对应语言的语言包
        AppConfig.fetchLanguageConfig(gameMainActivity, AppLanguageUtils.mAllUrlLanguages.get(language),
                new LanguageChangeCallback(this, language));
    }

    public void checkPrivacy(final Activity activity, JSONObject args, final QCSDKCallback sdkCallback) {
        // Records the activity as init does, so privacy checking can serve as the first call.
        gameMainActivity = activity;
        QCPlatformEx.getInstance().checkPrivacy(activity, args, sdkCallback);
    }

    /**
     * 进入商店评价流程
     */
    public void launchReviewFlow() {
        QCPlatformEx.getInstance().launchReviewFlow(gameMainActivity);
    }


    // Facebook
    public void fbShareLink(String link) {
        QCPlatformEx.getInstance().fbShareLink(gameMainActivity, link);
    }

    public void fbShareLink(String link,String quote) {
        // Same as the single-argument overload but also passes a quote.
        QCPlatformEx.getInstance().fbShareLink(gameMainActivity, link,quote);
    }

    public void fbSharePhoto(Bitmap photo) {
        QCPlatformEx.getInstance().fbSharePhoto(gameMainActivity, photo);
    }

    public void fbShareMedia(Bitmap[] photos, Uri[] videos) {
        // Takes arrays; the overload below takes lists.
        QCPlatformEx.getInstance().fbShareMedia(gameMainActivity, photos, videos);
    }

    public void fbShareMedia(List<Bitmap> imagePathes, List<Uri> videoUris) {
        QCPlatformEx.getInstance().fbShareMedia(gameMainActivity, imagePathes, videoUris);
    }

    public void fbShareVideo(Uri videoPath) {
        QCPlatformEx.getInstance().fbShareVideo(gameMainActivity, videoPath);
    }

    /**
     * Unlike most share and event calls, these Facebook event calls pass no activity.
     */
    public void setFbLogEvent(String eventName) {
        QCPlatformEx.getInstance().setFbLogEvent(eventName);
    }

    public AppEventsLogger getFbEventLogger() {
        return QCPlatformEx.getInstance().getFbEventLogger();
    }

    public void tikTokShareImage(String[] sourcePaths) {
        QCPlatformEx.getInstance().tikTokShareImage(gameMainActivity, sourcePaths);
    }

    public void tikTokShareVideo(String[] sourcePaths) {
        QCPlatformEx.getInstance().tikTokShareVideo(gameMainActivity, sourcePaths);
    }

    public void lineShareText(String text) {
        QCPlatformEx.getInstance().lineShareText(gameMainActivity, text);
    }

    public void lineShareImage(String imagePath) {
        QCPlatformEx.getInstance().lineShareImage(gameMainActivity, imagePath);
    }

    public void lineShareImageNative(String cameraJsonParams) {
        QCPlatformEx.getInstance().lineShareImageNative(gameMainActivity, cameraJsonParams);
    }

    public void lineShareImageNative(Bitmap shareBitmap) {
        QCPlatformEx.getInstance().lineShareImageNative(gameMainActivity, shareBitmap);
    }

    public void lineShareVideo(String videoPath) {
        QCPlatformEx.getInstance().lineShareVideo(gameMainActivity, videoPath);
    }

    public void sendShareText(String title, String[] resPaths) {
        QCPlatformEx.getInstance().sendShareText(gameMainActivity, title, resPaths);
    }

    public void sendShareFile(String path, String[] resPaths) {
        QCPlatformEx.getInstance().sendShareFile(gameMainActivity, path, resPaths);
    }

    public void sendShareTextAndFile(String title, String path, String[] resPaths) {
        QCPlatformEx.getInstance().sendShareTextAndFile(gameMainActivity, title, path, resPaths);
    }

    public void sendShareText(String content) {
        QCPlatformEx.getInstance().sendShareText(gameMainActivity, content);
    }

    public void sendShareFile(String path) {
        QCPlatformEx.getInstance().sendShareFile(gameMainActivity, path);
    }

    public void sendShareTextAndFile(String title, String path) {
        QCPlatformEx.getInstance().sendShareTextAndFile(gameMainActivity, title, path);
    }

    public void showShareDialog(final String link) {
        // Reads the static activity directly, so a dialog can only be built after one has been
        // recorded.
        final Activity context = QCPlatform.gameMainActivity;

        ShareClickHandler listener = new ShareClickHandler() {
            @Override
            public void onShareItemClick(Dialog dialog, View view) {
                int id = view.getId();
                // Only the Facebook and Twitter views are handled; a click on any other view
                // leaves the dialog open and does nothing.
                if (id == R.id.share_facebook_view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    QCPlatform.getInstance().fbShareLink(link);
                } else if (id == R.id.share_twitter_view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Opens the composer with no image and the link as its content.
                    QCPlatform.getInstance().twitterShareLaunchComposer(null, link);
                }
            }
        };

        ShareDialog2 shareDialog = new ShareDialog2(context, null, listener);
        // If ShareDialog2 produced no dialog, nothing is shown and no animation starts.
        if (shareDialog.dialog != null) {
            shareDialog.dialog.show();

            // The value goes 1 to 0 and back to 1 over animDuration, with overshoot, and
            // TranslateYUpdateListener receives it on each frame.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f, 1f);
            valueAnimator.setDuration(shareDialog.animDuration);
            valueAnimator.setInterpolator(new OvershootInterpolator());
            valueAnimator.addUpdateListener(new TranslateYUpdateListener(shareDialog));
            valueAnimator.start();

            // The child count is read after show(), and the same count drives both loops below.
            int count = shareDialog.popListView.getChildCount();
            long next = 0L;
            int i, ii;
            View child;
            // Every child is moved down 600 pixels and made transparent before any animator
            // starts, so the later children stay hidden while they wait out their start delays.
            for (i = 0; i < count; i++) {
                child = shareDialog.popListView.getChildAt(i);
                child.setTranslationY(600);
                child.setAlpha(0);
            }

            // Each child gets its own 1 to 0 animator with FadeSlideUpdateListener, and the start
            // delays are staggered: with three children they start at 0, 100 and 200 ms.
            for (ii = 0; ii < count; ii++) {
                child = shareDialog.popListView.getChildAt(ii);
                //使Child View从透明到不透明、向上位移 渐显
                ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
                animator.setDuration(shareDialog.animDuration);
                animator.setInterpolator(new OvershootInterpolator());
                animator.addUpdateListener(new FadeSlideUpdateListener(shareDialog, child));
                animator.setStartDelay(next);
                animator.start();
                // Adds 100 ms after each child, so the last child starts (count - 1) * 100 ms
                // after the first.
                next += 100;
            }
        }
    }

    /** A share sheet item was clicked (ShareDialog2). */
    public interface ShareClickHandler extends ShareDialog2.ShareListener {
        /**
         * Called with the dialog and the clicked view; the implementation in showShareDialog
         * checks the dialog for null before dismissing it.
         */
        void onShareItemClick(Dialog dialog, View view);
    }

    /// google
    public void submitGoogleLeaderBoardScore(String leaderBoardId, long score) {
        // Score, unlock and reveal calls pass no activity; only the two show methods below pass
        // gameMainActivity.
        QCPlatformEx.getInstance().submitGoogleLeaderBoardScore(leaderBoardId, score);
    }

    public void unlockGoogleAchievement(String android) {
        QCPlatformEx.getInstance().unlockGoogleAchievement(android);
    }

    public void unlockGoogleAchievement(String google_achievement, int step) {
        // Overload that also passes a step count along with the achievement.
        QCPlatformEx.getInstance().unlockGoogleAchievement(google_achievement, step);
    }

    public void revealGoogleAchievement(String google_achievement) {
        QCPlatformEx.getInstance().revealGoogleAchievement(google_achievement);
    }

    public void showGoogleAchievements() {
        QCPlatformEx.getInstance().showGoogleAchievements(gameMainActivity);
    }

    public void showGoogleLeaderBoard(String google_leaderboard) {
        QCPlatformEx.getInstance().showGoogleLeaderBoard(gameMainActivity, google_leaderboard);
    }

    public boolean isGoogleGameAvailable() {
        return QCPlatformEx.getInstance().isGoogleGameAvailable();
    }

    public void instagramShareImage(String sourcePath) {
        // The Instagram and Twitter share calls each pass gameMainActivity with their arguments.
        QCPlatformEx.getInstance().instagramShareImage(gameMainActivity, sourcePath);
    }

    public void instagramShareBackground(Uri videoUri, String contentUrl) {
        QCPlatformEx.getInstance().instagramShareBackground(gameMainActivity, videoUri, contentUrl);
    }

    public void instagramShareSticker(Uri imageUri, String sourceApplication, String contentUrl) {
        QCPlatformEx.getInstance().instagramShareSticker(gameMainActivity, imageUri, sourceApplication, contentUrl);
    }

    public void instagramShareBackgroundAndSticker(Uri videoUri, String sourceApplication, Uri imageUri, String contentUrl, String quote) {
        QCPlatformEx.getInstance().instagramShareBackgroundAndSticker(gameMainActivity,
                videoUri, sourceApplication, imageUri, contentUrl, quote);
    }

    public void instagramShareVideo(String sourcePath) {
        QCPlatformEx.getInstance().instagramShareVideo(gameMainActivity, sourcePath);
    }

    public void twitterShareLink(String shareCaption, Uri shareImageUri, String content) {
        QCPlatformEx.getInstance().twitterShareLink(gameMainActivity, shareCaption, shareImageUri, content);
    }

    public void twitterShareLaunchComposer(Uri shareImageUri, String content) {
        QCPlatformEx.getInstance().twitterShareLaunchComposer(gameMainActivity, shareImageUri, content);
    }

    public void logAnalyticsEvent(JSONObject data) {
        // The analytics and event calls below pass the recorded activity, except trackPoint and
        // setUserCustomData.
        QCPlatformEx.getInstance().logAnalyticsEvent(gameMainActivity, data);
    }

    public void setAnalyticsUserProperty(JSONObject data) {
        QCPlatformEx.getInstance().setAnalyticsUserProperty(gameMainActivity, data);
    }

    public void customAnalyticsEvent(JSONObject data) {
        QCPlatformEx.getInstance().customAnalyticsEvent(gameMainActivity, data);
    }

    public void logEvent(JSONObject data) {
        QCPlatformEx.getInstance().logEvent(gameMainActivity, data);
    }

    public void customEvent(JSONObject data) {
        QCPlatformEx.getInstance().customEvent(gameMainActivity, data);
    }

    public void trackPoint(String eventName, HttpCallback callback) {
        // Passes only the event name and callback; no activity is involved.
        QCPlatformEx.getInstance().trackPoint(eventName, callback);
    }

    public void purchaseEvent(JSONObject data) {
        QCPlatformEx.getInstance().purchaseEvent(gameMainActivity, data);
    }

    public void setUserCustomData(JSONObject data) {
        QCPlatformEx.getInstance().setUserCustomData(data);
    }

    public void iabPurchaseUpdate() {
        // Of the iab calls below, only iabSubsPurchase passes the activity; the others forward
        // their arguments alone.
        QCPlatformEx.getInstance().iabPurchaseUpdate();
    }

    public void iabQuerySkuDetailsAsync(JSONObject args) {
        QCPlatformEx.getInstance().iabQuerySkuDetailsAsync(args);
    }

    public void iabSubsVerify(JSONObject args) {
        QCPlatformEx.getInstance().iabSubsVerify(args);
    }

    public void iabSubsPurchase(String product_id) {
        QCPlatformEx.getInstance().iabSubsPurchase(gameMainActivity, product_id);
    }

    public void iabVerify(JSONObject args) {
        QCPlatformEx.getInstance().iabVerify(args);
    }

    public void showQCAgeVerDialog() {
        QCPlatformEx.getInstance().showQCAgeVerDialog();
    }

    /**
     * 是否同意广告
     */
    public boolean isAgreeAdReceived() {
        return QCPlatformEx.getInstance().isAgreeAdReceived();
    }

    public void amazonIapVerify(JSONObject productIds) {
        // Unlike the iab verify call above, the Amazon verify call passes the activity.
        QCPlatformEx.getInstance().amazonIapVerify(gameMainActivity, productIds);
    }

    public void joinLineGroup() {
        QCPlatformEx.getInstance().joinLineGroup(gameMainActivity);
    }

    public void startBoard(int boardType) {
        // The board type is forwarded unchanged; this class does not check it.
        QCPlatformEx.getInstance().startBoard(gameMainActivity, boardType);
    }

    /**
     * 返回首页
     */
    public void startHome() {
        QCPlatformEx.getInstance().startHome(gameMainActivity);
    }

    public void updateServiceChatLanguage(String languageType) {
        // changeAppLanguageConfig also calls this; calling it directly changes only the chat
        // language, not the app language.
        QCPlatformEx.getInstance().updateServiceChatLanguage(languageType);
    }
}
