/*
 * Picks the close button image by screen width: above 600 dp it uses the large frame drawable,
 * otherwise the small one, each only when its flag is set.
 */
package com.cyleren.android.ads.vast;

import com.cyleren.android.ads.util.Utility;

final class CloseButtonPostTask implements Runnable {

	private VastBillBoardFrameActivity activity;
   
	CloseButtonPostTask(VastBillBoardFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// A width of exactly 600 dp takes the small branch, and a false flag leaves the button's
		// current image in place.
		if (Utility.convertPixelsToDp(activity.screenWidth) > 600) {
			if (activity.closeFrame) {
				activity.closeButton.setImageResource(activity.getResources()
						.getIdentifier("cyleren_close_frame", "drawable",
								activity.getPackageName()));

			}

		} else {

			if (activity.closeSmallFrame) {
				activity.closeButton.setImageResource(activity.getResources()
						.getIdentifier("cyleren_close_small_frame", "drawable",
								activity.getPackageName()));
			}

		}
	}
}
