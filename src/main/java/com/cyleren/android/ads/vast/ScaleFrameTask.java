/*
 * Insets the video view by half the frame padding on each side and 3 pixels at the top, at
 * wrap-content size.
 */
package com.cyleren.android.ads.vast;

import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

final class ScaleFrameTask implements Runnable {
	
	private VastBillBoardFrameActivity activity;

	ScaleFrameTask(VastBillBoardFrameActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		
		LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// With a framePadding of 30 the margins are 15 left, 3 top, 15 right and 0 bottom.
		params.setMargins(activity.framePadding / 2, 3, activity.framePadding / 2,
				0);
		activity.videoView.setLayoutParams(params);

		
	}
}
