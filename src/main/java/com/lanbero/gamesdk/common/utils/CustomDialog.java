/*
 * Shows a modal dialog whose title, message, button texts and button visibility are read from the
 * extra map of an Action. The confirm button, the cancel button and back press each report back
 * through an ActionCallback. The reply is a new Action with the same action and tag. Confirm sends
 * errCode 0 and extra "action"="action". Cancel and back press send errCode -1 and
 * "action"="cancel". The dialog dismisses itself after every reply, and when no callback is set it
 * just closes.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.action.Action;

import java.util.HashMap;

public class CustomDialog extends Dialog{
    private TextView titleView;
    private TextView dialogText;
    private TextView disagreeBtn;
    private LinearLayout ll_action;
    private TextView agreeBtn;
    private String message;
    private String title;
    private Action mAction;
    private boolean haveAction;
    private boolean haveCancel;
    private String actionText;
    private String cancelText;
    private Activity activity;
    private ActionCallback mActionCallback;

    private  View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A fresh Action is built for each click, so the caller's original action object is
            // left unchanged.
            Action a = new Action();
            // mAction must not be null. The constructor already reads action.extra, so a null
            // action fails there first.
            a.action  =mAction.action;
            a.tag  =mAction.tag;
            a.extra = new HashMap<>();

            a.extra.put("action","action");

            // errCode stays 0 for confirm and is set to -1 only on the cancel path below.
            a.meta=new Action.ActionMeta(0,"");
            int id = v.getId();
            // With no callback, a click only dismisses the dialog.
            if(mActionCallback==null){
                dismiss();
                return;
            }
            if (id == R.id.agreeBtn) {//确定

                a.extra.put("action","action");
                mActionCallback.onActionCallback(a);

            } else if (id == R.id.disagreeBtn) {//取消
                a.meta.errCode=-1;
                a.extra.put("action","cancel");

                mActionCallback.onActionCallback(a);
            }
            dismiss();

        }
    };

    public CustomDialog(Activity activity, Action action, ActionCallback actionCallback){
        super(activity, R.style.DlgTheme);
        this.activity= activity;
        this.mAction =action;
        // A null callback leaves mActionCallback null. Clicks then only dismiss, and back press
        // sends no reply.
        if (actionCallback!=null){
            this.mActionCallback=actionCallback;
        }
        // Each setting falls back to the third argument when its key is missing. For example, an
        // extra without "cancel" gives haveCancel false, so only the confirm button shows.
        message=SafeMap.transformTo(action.extra, "message", "");
        message= StrUtils.utfToStr(message);
        title=SafeMap.transformTo(action.extra, "title", "");
        title= StrUtils.utfToStr(title);
        haveAction=SafeMap.transformTo(action.extra, "action", true);
        haveCancel=SafeMap.transformTo(action.extra, "cancel", false);
        // The text overrides are read under the keys "actionTest" and "cancelTest" exactly as
        // spelled here. Without them the buttons use the localized sure and cancel strings.
        actionText=SafeMap.transformTo(action.extra, "actionTest", StrUtils.getString(activity, R.string.btn_sure));
        cancelText=SafeMap.transformTo(action.extra, "cancelTest", StrUtils.getString(activity, R.string.btn_cancel));
        this.setCanceledOnTouchOutside(false);
        // Outside touches and the framework cancel path cannot close the dialog, so back press
        // reaches the override below.
        this.setCancelable(false);

    }

    /**
     * Back press is reported exactly like the cancel button: errCode -1 and "action"="cancel". The
     * dialog then closes whether or not a callback exists.
     */
    @Override
    public void onBackPressed() {
        if (mActionCallback!=null&&mAction!=null){
            Action a = new Action();
                a.action  =mAction.action;
                a.tag  =mAction.tag;
                a.extra = new HashMap<>();

                a.meta=new Action.ActionMeta(0,"");

            a.meta.errCode=-1;
            a.extra.put("action","cancel");
            mActionCallback.onActionCallback(a);
        }
        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.custom_dialog);
        titleView = this.findViewById(R.id.titleView);
        dialogText = this.findViewById(R.id.dialogText);
        dialogText.setMovementMethod(LinkMovementMethod.getInstance());
        disagreeBtn = this.findViewById(R.id.disagreeBtn);
        ll_action = this.findViewById(R.id.ll_action);
        agreeBtn = this.findViewById(R.id.agreeBtn);
        if(this.click != null) {
            this.disagreeBtn.setOnClickListener(this.click);
            this.agreeBtn.setOnClickListener(this.click);
        }
        // An empty title or message leaves the text defined in the layout.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if(!TextUtils.isEmpty(message)){
            dialogText.setText(message);
        }
        // GONE removes a hidden button from the layout, so the other button keeps the row to
        // itself.
        if(haveAction){
            agreeBtn.setVisibility(View.VISIBLE);
            agreeBtn.setText(actionText);
        }else{
            agreeBtn.setVisibility(View.GONE);
        }
        if(haveCancel){
            disagreeBtn.setVisibility(View.VISIBLE);
            disagreeBtn.setText(cancelText);
        }else{
            disagreeBtn.setVisibility(View.GONE);
        }

    }
}
