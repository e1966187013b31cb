/*
 * Shows an agreement dialog over the SDK's current activity context, with agree and decline
 * buttons. Either button passes its click to the caller's listener and then closes the dialog. The
 * body text is turned into a spannable string with a link movement method, so links inside it can
 * be tapped.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.R;

public class AgreementDialog extends Dialog{
    private Button agree;
    private Button notAgree;

    private View.OnClickListener clickListener = new View.OnClickListener(){
        public void onClick(View v) {
            // Both buttons share this listener, so the caller tells them apart by view ID. The
            // dialog closes even when no listener was given.
            if(v.getId() == R.id.Agree || v.getId() == R.id.notAgree) {
                if(AgreementDialog.this.click != null) { AgreementDialog.this.click.onClick(v); }
                    AgreementDialog.this.dismiss();
            }
        }
    };

    private View.OnClickListener click;

    public AgreementDialog(View.OnClickListener click) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        this.click = click;
        // Outside touches are ignored, so the user has to answer with a button. Cancelable stays
        // at its default, so back press can still close the dialog without calling the listener.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.agreement_dialog);
        this.agree = this.findViewById(R.id.Agree);
        this.notAgree = this.findViewById(R.id.notAgree);
        this.agree.setOnClickListener(this.clickListener);
        this.notAgree.setOnClickListener(this.clickListener);
        TextView textView = this.findViewById(R.id.agree_text);
        String s = StrUtils.getString(this.getContext(), R.string.alertMsg1);
        textView.setText(StrUtils.getSpannableString(AppSDK.getInstance().getActContext(), s));
        // Without LinkMovementMethod the clickable spans in the text would not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
