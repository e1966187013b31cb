/*
 * Helpers that read string resources and build agreement text whose service and privacy phrases
 * open policy pages. getSpannableString takes the game id from the SDK config, or from
 * SDKConfig.gameId when that is null. It builds user and privacy policy URLs from env and
 * ServerArea. It then marks the first occurrence of each localized phrase in the text as a blue
 * clickable span that starts WebBrowser with the matching URL.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.config.SDKConfig;
import com.lanbero.gamesdk.common.logs.Log;

public class StrUtils {

    public static String getResourceString(String key) {

        // The name is looked up at runtime as a string resource in the package of the SDK's
        // activity context, and getIdentifier yields 0 when no such name exists.
        int resid = AppSDK.getInstance().getActContext().getResources().getIdentifier(key, "string",
                AppSDK.getInstance().getActContext().getPackageName());

        // Callers must handle null for an unknown name rather than an exception.
        if (resid == 0) {
            return null;
        } else {
            return AppSDK.getInstance().getActContext().getResources().getString(resid);
        }
    }

    public static SpannableString getSpannableString(final Activity activity, String text) {

        String gameId;
        // The config's GameID wins, and SDKConfig.gameId is only a fallback.
        if (AppSDK.getInstance().getAppSDKConfig().GameID != null) {
            gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        } else {
            gameId = SDKConfig.gameId;
        }

        // With neither id set no text is built, so callers receive null instead of a
        // SpannableString.
        if (gameId == null) {
            Log.e("SpannableAgreeDialog", "未初始化GameId");
            return null;
        }

        String language = Utils.getLocalLanguage();

        String userPolicy;
        String privacyPolicy;
        // env 0 selects the non-test paths and any other value the test paths, while ServerArea 1
        // appends location=us; for example env 0, ServerArea 1, gameId 7 and language en give a
        // user URL ending in gameId=7&language=en&location=us.
        if (AppSDK.getInstance().getAppSDKConfig().env == 0) {
            if (AppSDK.getInstance().getAppSDKConfig().ServerArea == 1) {
                userPolicy = "https://policy.example/gmv2-user-policy/#/?gameId=" + gameId + "&language=" + language + "&location=us";
                privacyPolicy = "https://policy.example/gmv2-privacy-policy/#/?gameId=" + gameId + "&language=" + language + "&location=us";
            } else {
                userPolicy = "https://policy.example/gmv2-user-policy/#/?gameId=" + gameId + "&language=" + language;
                privacyPolicy = "https://policy.example/gmv2-privacy-policy/#/?gameId=" + gameId + "&language=" + language;
            }
        } else {
            if (AppSDK.getInstance().getAppSDKConfig().ServerArea == 1) {
                userPolicy = "https://policy.example/gmv2-user-policy/test/#/?gameId=" + gameId + "&language=" + language + "&location=us";
                privacyPolicy = "https://policy.example/gmv2-privacy-policy/test/#/?gameId=" + gameId + "&language=" + language + "&location=us";
            } else {
                userPolicy = "https://policy.example/gmv2-user-policy/test/#/?gameId=" + gameId + "&language=" + language;
                privacyPolicy = "https://policy.example/gmv2-privacy-policy/test/#/?gameId=" + gameId + "&language=" + language;
            }
        }

        // The phrases come from the given activity's resources, so they must appear verbatim in
        // text in the same language to be linked.
        final String policy = getString(activity, R.string.service);
        final String privacy = getString(activity, R.string.privacy);

        // indexOf finds only the first occurrence, and -1 means the phrase is absent, so its spans
        // are skipped below.
        int index1 = text.indexOf(policy);
        int index2 = text.indexOf(privacy);

        SpannableString spannableText = new SpannableString(text);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //创建Intent
                Intent intent = new Intent(activity, WebBrowser.class);
                // WebBrowser receives the user policy URL under the "url" extra.
                intent.putExtra("url", userPolicy);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        };

        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#52A9F3"));
        if (index1 >= 0) {
            // The end index is exclusive, so a phrase at index 5 of length 4 covers characters 5
            // to 8. The showing TextView needs a movement method such as LinkMovementMethod for
            // clicks to register.
            spannableText.setSpan(clickableSpan2, index1, index1 + policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableText.setSpan(foregroundColorSpan1, index1, index1 + policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //创建Intent
                Intent intent = new Intent(activity, WebBrowser.class);
                intent.putExtra("url", privacyPolicy);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        };
        // A second color span object is needed because setting the same span instance again would
        // move it instead of adding it.
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#52A9F3"));
        if (index2 >= 0) {
            spannableText.setSpan(clickableSpan1, index2, index2 + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableText.setSpan(foregroundColorSpan2, index2, index2 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableText;
    }


    /**
     * Looks up the resource named "E" plus the number, so 12 resolves E12, and the result is null
     * when no such string exists.
     */
    public static String getString(int id) {
        return getResourceString("E" + id + "");
    }

    /**
     * 以默认编码取字节后按UTF-8重新解码，失败时返回原字符串
     */
    public static String utfToStr(String s) {
        try {
            // getBytes encodes with the platform default charset before the UTF-8 decode.
            byte[] temp = s.getBytes();
            String value = new String(temp, "UTF-8");
            return value;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return s;
    }

    /**
     * 通过系统资源去获取字符串
     */
    public static String getString(Context context, int resId) {
        // Unlike getResourceString, an unknown id throws Resources.NotFoundException here instead
        // of returning null.
        return context.getResources().getString(resId);
    }
}
