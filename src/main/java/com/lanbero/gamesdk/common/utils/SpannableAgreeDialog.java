/*
 * Shows a non-cancelable agreement dialog over an activity, with a body text whose service and
 * privacy words are colored links. Each link opens WebBrowser with its URL passed in the "url"
 * extra. The same click listener is attached to both buttons, so that listener has to tell agree
 * from disagree by the clicked view. Pressing back does not dismiss the dialog; it ends the
 * activity and the process.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.WebBrowser;

public class SpannableAgreeDialog extends Dialog {

    /**
     * These views are looked up in onCreate and stay null until the dialog is first shown.
     */
    private TextView titleView,dialogText,disagreeBtn,agreeBtn;

    private String title;

    /**
     * Shared by both buttons; when null, neither button reacts to taps.
     */
    private View.OnClickListener click;
    private Activity activity;




    public SpannableAgreeDialog(Activity context, String title, View.OnClickListener click) {
        super(context, R.style.DlgTheme);
        this.click = click;
        this.activity = context;
        this.title = title;
        // With both turned off, an outside touch or the default back cancel cannot close the
        // dialog, so the choice has to go through the buttons or the back override below.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }





    /**
     * Each link covers the first match of the service or privacy string inside
     * launch_dialog_content. A string that is not a substring there is left unlinked.
     */
    private SpannableString getClickableSpan() {
        final String userPolicy = Utils.getUserAgreementUrl();
        final String privacyPolicy = Utils.getPrivacyAgreementUrl();
        String launchDialogContent = StrUtils.getString(getContext(), R.string.launch_dialog_content);
        String userPolicyStr = StrUtils.getString(getContext(), R.string.service);
        String privacyPolicyStr = StrUtils.getString(getContext(), R.string.privacy);
        // indexOf gives -1 when the word is absent, which the start >= 0 checks rely on. For
        // example, content "Read Terms and Privacy" with service "Terms" gives start 5 and a span
        // over 5 to 10.
        int start = launchDialogContent.indexOf(userPolicyStr);
        int start2 = launchDialogContent.indexOf(privacyPolicyStr);
        SpannableString spanableInfo = new SpannableString(launchDialogContent);

        //设置点击事件
        ClickableSpan userPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity,WebBrowser.class);
                intent.putExtra("url",userPolicy);
                // NEW_TASK lets the browser activity start in a task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        };

        if (start >= 0) {
            // The click span and the color span cover the same range, so exactly the linked word
            // is tinted. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            spanableInfo.setSpan(userPolicySpan, start, start + userPolicyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#52A9F3")), start, start + userPolicyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity,WebBrowser.class);
                intent.putExtra("url",privacyPolicy);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        };
        if (start2 >= 0) {
            spanableInfo.setSpan(privacyPolicySpan, start2, start2 + privacyPolicyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#52A9F3")), start2, start2 + privacyPolicyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanableInfo;

    }

    @Override
    public void onBackPressed() {
        // System.exit(0) ends the whole app process, not just this dialog or activity.
        activity.finish();
        System.exit(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agree_dialog);

        titleView = findViewById(R.id.titleView);
        dialogText = findViewById(R.id.dialogText);
        disagreeBtn = findViewById(R.id.disagreeBtn);
        agreeBtn = findViewById(R.id.agreeBtn);

        if(click!=null) {
            disagreeBtn.setOnClickListener(click);

            agreeBtn.setOnClickListener(click);
        }


        if (getClickableSpan() != null) {
            dialogText.setText(getClickableSpan());
            // LinkMovementMethod is what routes taps to ClickableSpan.onClick; without it the
            // links would only show their color.
            dialogText.setMovementMethod(LinkMovementMethod.getInstance());
        }



        // A null title leaves whatever text the layout gives titleView.
        if(title!=null)titleView.setText(title);
    }
}
