package com.lanbero.user.dialog;

import android.app.Dialog;
import android.view.View;

import com.alipay.login.LoginManager2;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.user.UserActionResponse;
import com.selbeza.fejsf.R;

/**
 * The login screen LoginManager2.showLoginDialog opens for an action: the account login asks QC for
 * a code (its reply goes on as the login of the action named in get_code_from), the guest login
 * runs LoginManager2.touristLogin. isHiddenClose hides the close button, showOtherLogin=false hides
 * the guest login.
 */
public class LoginDialog extends Dialog {

    public LoginDialog(final Action act) {
        super(AppSDK.getInstance().getActContext());
        setContentView(R.layout.user_login_dialog);
        setCancelable(false);
        boolean hiddenClose = SafeMap.transformTo(act.extra, "isHiddenClose", false);
        boolean showOtherLogin = SafeMap.transformTo(act.extra, "showOtherLogin", true);
        findViewById(R.id.userLoginClose).setVisibility(hiddenClose ? View.GONE : View.VISIBLE);
        findViewById(R.id.userLoginGuest).setVisibility(showOtherLogin ? View.VISIBLE : View.GONE);
        findViewById(R.id.userLoginAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActionResponse.getInstance().replyActionToNative("native-qc-getcode", act.getTag(), act.extra);
            }
        });
        findViewById(R.id.userLoginGuest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager2.touristLogin(act);
            }
        });
        findViewById(R.id.userLoginClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
