/*
 * Centres the video view at wrap-content size and paints its background black, the same layout
 * PausedFrameTask applies.
 */
package com.cyleren.android.ads.vast;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

final class ResumedFrameTask implements Runnable {
	private VastBillBoardFrameActivity activity;
	ResumedFrameTask(VastBillBoardFrameActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {

		LayoutParams paramsResume = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsResume.gravity = Gravity.CENTER;
		// Fresh params reset any margins set earlier by ScaleFrameTask.
		activity.videoView.setLayoutParams(paramsResume);
		activity.videoView.setBackgroundColor(Color.BLACK);
		
		
	}
}
