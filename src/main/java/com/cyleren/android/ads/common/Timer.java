/*
 * Runs a countdown on java.util.Timer. start schedules a task that adds period to elapsedTime
 * every second; once elapsed reaches duration, the task calls onTick and stops. A duration of
 * DURATION_INFINITY or zero never fires.
 */
package com.cyleren.android.ads.common;

import com.cyleren.android.ads.util.Constants;

public abstract class Timer implements Constants.DebugTags {
	long duration;
	long period = 1000; // default 1 second.
	long elapsedTime;
	volatile boolean running = false;
	java.util.Timer timer;
	public static final int DURATION_INFINITY = -1;

	public Timer() {
		this(DURATION_INFINITY);
	}

	public Timer(long duration) {
		this.duration = duration;
		elapsedTime = 0;
	}

	protected abstract void onTick();

	public void cancel() {
		pause();
		// pause keeps elapsedTime, so resume continues the countdown, whereas cancel resets it to
		// zero.
		elapsedTime = 0;
	}
	
	public void destory() {
		timer.cancel();
		timer = null;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public long getRemainingTime() {
		return (duration < 0) ? (Timer.DURATION_INFINITY) : (duration
				- elapsedTime);
	}

	public boolean isRunning() {
		return running;
	}

	public void pause() {
		if (running) {
			timer.cancel();
			running = false;
		}
	}

	public void resume() {
		start();
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	// builds a new timer task on each start
	public void start() {
		if (!running) {
			running = true;
			// A cancelled java.util.Timer cannot schedule again, so each start needs a new one.
			timer = new java.util.Timer();
			timer.scheduleAtFixedRate(new TimerTickTask(this), period, period);
		}
	}
}
