/*
 * Pins the activity's close button to the top-right corner of its FrameLayout parent at its
 * natural wrap-content size.
 */
package com.cyleren.android.ads.vast;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

final class CloseButtonLayoutTask implements Runnable {

	private VastBillBoardFrameActivity activity;

	CloseButtonLayoutTask(VastBillBoardFrameActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		FrameLayout.LayoutParams paramsClose = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// RIGHT and TOP are combined bitwise so that both edges apply at once.
		paramsClose.gravity = Gravity.RIGHT | Gravity.TOP;
		activity.closeButton.setLayoutParams(paramsClose);
		
	}
}
