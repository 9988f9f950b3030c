/*
 * Centres the video view at wrap-content size and paints its background black.
 */
package com.cyleren.android.ads.vast;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

final class PausedFrameTask implements Runnable {

	private VastBillBoardFrameActivity activity;
	PausedFrameTask(VastBillBoardFrameActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		LayoutParams paramsPaused = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsPaused.gravity = Gravity.CENTER;
		// The new params carry zero margins, so the inset from ScaleFrameTask is dropped here.
		activity.videoView.setLayoutParams(paramsPaused);
		activity.videoView.setBackgroundColor(Color.BLACK);
		
	}
}
