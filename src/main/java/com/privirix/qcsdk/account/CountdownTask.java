/*
 * Starts a timer's countdown: sets the button's enabled state and the stored seconds, then starts
 * a chain of ticks, one per second.
 */
package com.privirix.qcsdk.account;

import android.os.Handler;

public class CountdownTask implements Runnable {
	public final ResendCodeTimer timer;
	public final int seconds;
	public final String text;

	public CountdownTask(ResendCodeTimer resendCodeTimer, int i, String s) {
		timer = resendCodeTimer;
		seconds = i;
		text = s;
	}

	@Override
	public void run() {
		if (timer.button != null) {
			timer.button.setEnabled(seconds <= 0);
		}
		timer.countdown = seconds;

		// The no-argument Handler binds to the running thread's Looper, so every tick runs on that
		// thread.
		Handler handler = new Handler();
		handler.post(new CountdownTickRunnable(this, handler));
	}
}
