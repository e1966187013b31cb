/*
 * One countdown tick: redraws the button on the UI thread, then, while countdown is positive,
 * decrements it and posts itself again after 1000 ms.
 */
package com.privirix.qcsdk.account;

import android.os.Handler;

import com.privirix.qcsdk.util.ActivityUtil;

public class CountdownTickRunnable implements Runnable {
	public final CountdownTask task;
	public final Handler handler;

	public CountdownTickRunnable(CountdownTask countdownTask, Handler handler) {
		task = countdownTask;
		this.handler = handler;
	}

	@Override
	public void run() {
		ActivityUtil.runOnUIThread(new ButtonUpdateRunnable(this));

		if (task.timer.countdown > 0) {
			task.timer.countdown--;
			handler.postDelayed(this, 1000);
		}
	}
}
