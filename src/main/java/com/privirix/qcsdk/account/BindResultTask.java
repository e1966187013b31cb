package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

// 账号绑定请求回调：登录成功
public class BindResultTask implements Runnable {
    public final BindResultListener listener;
    public final AccountInfo accountInfo;

    public BindResultTask(BindResultListener listener, AccountInfo accountInfo) {
        this.listener = listener;
        this.accountInfo = accountInfo;
    }

    @Override
    public void run() {
        // The new account is marked unverified before it replaces the helper's account.
        accountInfo.verifiedFlag = false;
        ActivityDialogHelper current = ActivityDialogHelper.INSTANCE;
        // The swap is made under the helper's monitor, so code that locks on the helper never sees
        // a half-set reference.
        synchronized (listener.helper) {
            listener.helper.accountInfo = accountInfo;
        }

        // 请求码 3：绑定邮箱
        String message = listener.requestCode == 3 ?
                ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_bind_email_success,
                        "qc_sdk_msg_bind_email_success") :
                ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_bind_user_info_success,
                        "qc_sdk_msg_bind_user_info_success");

        // The success box is opened with 2 and true, which are passed through to ActivityUtil.
        ActivityUtil.openMsgBox(
                message,
                2,
                true,
                listener.activity);

        // 拉取用户最新信息
        listener.helper.fetchUserInfo(
                listener.activity,
                new UiBindSuccessTask(this),
                false,
                false,
                false);
    }
}
