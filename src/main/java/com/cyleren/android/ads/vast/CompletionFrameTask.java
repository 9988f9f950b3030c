/*
 * Centres the activity's video view in its FrameLayout parent at wrap-content size.
 */
package com.cyleren.android.ads.vast;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

final class CompletionFrameTask implements Runnable {
	private VastBillBoardFrameActivity activity;
	CompletionFrameTask(VastBillBoardFrameActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {

		LayoutParams paramsReplay = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsReplay.gravity = Gravity.CENTER;
		// A fresh params object starts with zero margins, so any inset set earlier by
		// ScaleFrameTask is dropped.
		activity.videoView.setLayoutParams(paramsReplay);
		
		
	}
}
