/*
 * Tracks Google Play Games sign-in state in one eagerly created instance. While initialized is
 * false, signIn only dismisses a pending alert. Once initialized, on API 19 and above, it records
 * the activity and the UI choice and asks the Play Games sign-in client whether the player is
 * authenticated. The outcome goes to a SignInCompleteListener built from this client. isSignedIn
 * separately checks the Google account and its Games permission.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.util.ActivityUtil;

public final class SignInClient {
	public static SignInClient instance = new SignInClient();
	public AchievementsClient achievementsClient = null;
	public LeaderboardsClient leaderboardsClient = null;
	/**
	 * Reset to false at the start of each initialized signIn call.
	 */
	public boolean signInInProgress = false;
	public boolean initialized = false;
	public boolean showUi = false;
	public Activity activity;
	public GoogleSignInAccount account;
	public Player player;
	public boolean connected = false;

	public void signIn(final Activity activity, boolean showUi) {
		// Before initialization, this only dismisses any alert on the UI thread.
		if(!this.initialized) {
			ActivityUtil.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if(activity instanceof QCBaseActivity) {
						((QCBaseActivity)activity).dismissAlert();
					}

				}
			});
		} else {
			// Below API 19, an initialized call does nothing.
			if(Build.VERSION.SDK_INT >= 19) {
				if(!this.initialized) {
					ActivityUtil.runOnUIThread(new ActivityRefreshTask(this, activity));
				} else {
					// These fields are set before the asynchronous check starts, so they already
					// hold this call's values when it completes.
					this.activity = activity;
					this.signInInProgress = false;
					this.showUi = showUi;
					GamesSignInClient signInClient = PlayGames.getGamesSignInClient(activity);
					signInClient.isAuthenticated().addOnCompleteListener(new SignInCompleteListener(this, signInClient, activity, false, showUi));
				}
			}
		}
	}

	public boolean isSignedIn() {
		// Returns false, with a debug log, when GoogleSignInManager reports no Google sign-in.
		// Otherwise the answer depends on whether the last signed-in account has the Games.zzc
		// permission.
		if(!GoogleSignInManager.getInstance().isSignedIn()) {
			Log.d("GGame", "Google account not login");
			return false;
		} else {
			GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(ActivityUtil.getAppContext());
			return GoogleSignIn.hasPermissions(account, Games.zzc);
		}
	}
}
