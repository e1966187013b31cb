/*
 * Completes a Play Games player lookup by filling an AccountInfo and routing it either to a fresh
 * social login or to binding the player to the current account.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Holds the SignInClient whose signInInProgress and showUi flags decide the route, plus the token
 * and Activity captured when the task was started.
 */
public class GoogleLoginListener implements OnCompleteListener<Player> {
    public final SignInClient delegate;
    public final String authToken;
    public final Activity activity;

    public GoogleLoginListener(SignInClient delegate, String authToken, Activity activity) {
        this.delegate = delegate;
        this.authToken = authToken;
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<Player> task) {

        AccountInfo accountInfo = new AccountInfo();
        // The auth token travels in the avatarUrl field, not in a token field.
        accountInfo.avatarUrl = authToken;

        // When the task fails, the player fields stay unset and the flow still continues with only
        // the token and the GoogleGame login type.
        if (task.isSuccessful()) {
            Log.d("SignInClient", "Player：" + task.getResult());
            Log.d("SignInClient", "Player：" + task.getResult().getPlayerId());
            // Field mapping: the player ID goes into accessToken, the display name into
            // accountName and the player title into token.
            accountInfo.accessToken = task.getResult().getPlayerId();
            accountInfo.accountName = task.getResult().getDisplayName();
            accountInfo.token = task.getResult().getTitle();
        }

        accountInfo.pendingLoginType = AccountInfo.LoginType.GoogleGame;
        accountInfo.loginType = AccountInfo.LoginType.GoogleGame;

        // When no sign-in is in progress this is a plain login, honoring showUi; otherwise the
        // player is bound to the account that is signing in through the given Activity.
        if (!delegate.signInInProgress)
            ActivityDialogHelper.INSTANCE.loginSocial(accountInfo, delegate.showUi);
        else
            ActivityDialogHelper.INSTANCE.bindPlatformAccount(activity, accountInfo);
    }
}
