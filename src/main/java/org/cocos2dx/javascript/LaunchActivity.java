/*
 * Shows a launch screen that lets the user reach AppActivity only after consent has been stored.
 * On create it sets the SDK game ID and then checks the stored "isAgreed" flag. If the flag is
 * true, it forwards to AppActivity after a 2-second delay; otherwise it shows a consent dialog.
 * Agreeing writes "isAgreed" and "sdk_protocol" to two separate preference files and starts
 * AppActivity at once, while disagreeing finishes the activity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.selbeza.fejsf.BuildConfig;
import com.selbeza.fejsf.R;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.utils.SpannableAgreeDialog;

public class LaunchActivity extends Activity {

    static public String PREFERENCE_NAME = "SAVE_FILE";

    /**
     * A second preference file, separate from PREFERENCE_NAME, that holds only the SDK protocol
     * flag.
     */
    static public String PRO_PREFERENCE_NAME = "XY_SP_CONFIG_FILE";

    private Handler handler = new Handler();

    private String titleString = "用户服务协议及隐私政策";

    private SpannableAgreeDialog spannableAgreeDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launch_activity);

        // Set before either branch, so the game ID is in place whether the user is forwarded at
        // once or shown the dialog.
        AppSDK.getInstance().getAppSDKConfig().GameID = BuildConfig.gameId;

        if (getBoolean(LaunchActivity.this, "isAgreed")) {
            jumpToMain();
        } else {
            spannableAgreeDialog = new SpannableAgreeDialog(LaunchActivity.this, titleString, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disagree closes the activity without storing anything, so the dialog appears
                    // again on the next launch.
                    if (v.getId() == R.id.disagreeBtn) {
                        finish();
                        if (spannableAgreeDialog != null) {
                            spannableAgreeDialog.dismiss();
                        }
                    } else if (v.getId() == R.id.agreeBtn) {
                        // Both flags are committed synchronously before AppActivity starts, so the
                        // next launch takes the delayed-jump path.
                        putBoolean(LaunchActivity.this, "isAgreed", true);
                        putProtocolBoolean(LaunchActivity.this, "sdk_protocol", true);
                        if (spannableAgreeDialog != null) {
                            spannableAgreeDialog.dismiss();
                        }
                        Intent intent = new Intent(LaunchActivity.this, AppActivity.class);
                        LaunchActivity.this.startActivity(intent);
                        LaunchActivity.this.finish();
                    }
                }
            });

            spannableAgreeDialog.show();
        }

    }

    private void jumpToMain() {
        // The 2000 ms delay keeps the launch layout visible; onDestroy removes the pending jump if
        // the activity is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LaunchActivity.this, AppActivity.class);
                LaunchActivity.this.startActivity(intent);
                LaunchActivity.this.finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, including the delayed jump to
        // AppActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 存储boolean。
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    /**
     * 存储boolean。
     */
    public static boolean putProtocolBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(
                PRO_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * 获取boolean。
     */
    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false, so the consent dialog shows on a first launch.
        return getBoolean(context, key, false);
    }

    /**
     * 获取boolean。
     */
    public static boolean getBoolean(Context context, String key,
                                     boolean defValue) {
        SharedPreferences pref = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(key, defValue);
    }

}
