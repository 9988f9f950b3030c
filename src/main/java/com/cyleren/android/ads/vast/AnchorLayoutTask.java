/*
 * Gives the activity's anchor view a fixed width, wrap-content height and the given top margin,
 * then hands that view to the media controller as its anchor.
 */
package com.cyleren.android.ads.vast;

import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

 final class AnchorLayoutTask implements Runnable {

	private VastBillBoardFrameActivity activity;
	private final int width;
	private final int topMargin;

	AnchorLayoutTask(VastBillBoardFrameActivity activity, int width, int topMargin) {
		this.activity = activity;
		this.width = width;
		this.topMargin = topMargin;
	}
	@Override
	public final void run() {

		LayoutParams params = new FrameLayout.LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		// Half the frame padding goes on each side, so a framePadding of 20 gives 10 left and 10
		// right.
		params.setMargins(activity.framePadding / 2, topMargin, activity.framePadding / 2,
				0);
		activity.anchorView.setLayoutParams(params);
		activity.mediaController.setAnchorView(activity.anchorView);


	}
}
