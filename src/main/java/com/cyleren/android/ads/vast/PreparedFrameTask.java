/*
 * Centres the video view in its FrameLayout parent at wrap-content size, as CompletionFrameTask
 * does.
 */
package com.cyleren.android.ads.vast;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

final class PreparedFrameTask implements Runnable {

	private VastBillBoardFrameActivity activity;

	PreparedFrameTask(VastBillBoardFrameActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {

		LayoutParams paramsPreparing = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsPreparing.gravity = Gravity.CENTER;
		// New params clear any margins that ScaleFrameTask set.
		activity.videoView.setLayoutParams(paramsPreparing);
		
	}
}
