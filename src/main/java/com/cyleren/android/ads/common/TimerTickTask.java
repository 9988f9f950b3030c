package com.cyleren.android.ads.common;

import java.util.TimerTask;

final class TimerTickTask extends TimerTask {

	private Timer timer;

	TimerTickTask(Timer timer) {
		this.timer = timer;
	}

	@Override
	public final void run() {
		timer.elapsedTime += timer.period;
		if (timer.duration > 0 && timer.elapsedTime >= timer.duration) {
			timer.onTick();
			timer.running = false;
			timer.elapsedTime = 0;
			timer.timer.cancel();
		}
	}
}
