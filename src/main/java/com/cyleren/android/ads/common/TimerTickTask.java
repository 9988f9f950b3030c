package com.cyleren.android.ads.common;

import java.util.TimerTask;

final class TimerTickTask extends TimerTask {

	private Timer timer;

	TimerTickTask(Timer timer) {
		this.timer = timer;
	}

	@Override
	public final void run() {
		// Example: with period 1000 and duration 30000, the tick fires on the 30th run. onTick
		// runs before running is cleared.
		timer.elapsedTime += timer.period;
		if (timer.duration > 0 && timer.elapsedTime >= timer.duration) {
			// the timer this task runs on: once running is cleared, start() may put a new one in its place
			java.util.Timer current = timer.timer;
			timer.onTick();
			timer.running = false;
			timer.elapsedTime = 0;
			current.cancel();
		}
	}
}
