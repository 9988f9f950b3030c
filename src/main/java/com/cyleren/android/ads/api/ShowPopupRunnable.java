/*
 * Task that opens the ad popup centred over the given layout, unless the load has failed or the
 * popup is already visible.
 */
package com.cyleren.android.ads.api;

import android.view.Gravity;
import android.widget.RelativeLayout;

final class ShowPopupRunnable implements Runnable {
	private CylerenAdView adView;
	private final RelativeLayout layout;

	ShowPopupRunnable(CylerenAdView adView, RelativeLayout layout) {
		this.adView = adView;
		this.layout = layout;
	}

	@Override
	public final void run() {
		// The overlay callback fires even when the activity is paused, in which case the popup
		// itself is not shown.
		if (adView.adState != CylerenAdView.AD_LOAD_FAILED
				&& !adView.popupWindow.isShowing()) {
			adView.willPresentOverLay();

			// Show the popup only while the activity is resumed
			if (adView.isResumed) {
				try {
					// showAtLocation can throw when the layout's window token is no longer valid;
					// the exception is dropped so the task cannot crash the app.
					adView.popupWindow.showAtLocation(layout, Gravity.CENTER,
							0, 0);
				} catch (Exception ignored) {

				}
			}
		}
	}
}
