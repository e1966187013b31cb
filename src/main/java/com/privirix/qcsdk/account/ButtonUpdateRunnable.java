/*
 * Hands the countdown's button and text back to its timer, so the button is redrawn for the
 * current countdown state.
 */
package com.privirix.qcsdk.account;

public class ButtonUpdateRunnable implements Runnable {
	public final CountdownTickRunnable tick;

	public ButtonUpdateRunnable(CountdownTickRunnable countdownTickRunnable) {
		tick = countdownTickRunnable;
	}

	@Override
	public void run() {
        tick.task.timer.bindButton(tick.task.timer.button, tick.task.text);
	}
}
