/*
 * Counts down once and then calls the listener's refresh when the rate elapses. The owner restarts
 * it with startTimer for the next cycle. Turning the refresh flag off cancels the countdown and
 * blocks further starts.
 */
package com.cyleren.android.ads.common;

import com.cyleren.android.ads.util.Constants;

public class RefreshHandler extends Timer implements Constants.DebugTags {

	private ReFreshListener listener;
	/**
	 * Static, so a rate set on one handler applies to every handler afterwards.
	 */
	private static int refreshRateMs = 30000;
	private boolean refresh = true;
	private boolean paused = false;

	public RefreshHandler(ReFreshListener listener) {
		super(refreshRateMs);
		this.listener = listener;
	}

	@Override
	protected final void onTick() {
		listener.onCallRefresh();
	}

	@Override
	public boolean isRunning() {
		return super.isRunning();
	}

	public void pauseRefresh() {
		if (this.isRunning()) {
			paused = true;
			super.pause();
		}
	}

	public void resumeRefresh() {
		if (paused) {
			paused = false;
			super.resume();
		}
	}

	public void setRefresh(boolean newRefresh) {
		refresh = newRefresh;
		if (!refresh)
			super.cancel();
	}

	public void setRefreshRate(int headerTime) {
		// Rates under 30 seconds are ignored and the previous rate is kept: 45 gives 45000 ms,
		// while 10 leaves the rate unchanged (30000 ms by default).
		if (headerTime >= 30)
			refreshRateMs = headerTime * 1000;
		super.setDuration(refreshRateMs);
	}

	public boolean shouldRefresh() {
		return refresh;
	}

	public void startTimer() {
		if (refresh) {
			super.setDuration(refreshRateMs);
			super.start();
		} else {
			super.cancel();
		}
	}

	public void stopRefresh() {
		refresh = false;
		super.cancel();
	}

	public interface ReFreshListener {
		void onCallRefresh();
	}
}
