package com.cyleren.android.ads.common.mraid.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class FrameCloseButtonLayoutUpdate implements Runnable {

	private MraidAdController controller;
	private final int width;

	FrameCloseButtonLayoutUpdate(MraidAdController controller, int width) {
		this.controller = controller;
		this.width = width;
	}

	@Override
	public final void run() {
		Context context = controller.cylerenAdView.getContext();
		String closeName = "cyleren_close_advertisement";
		if (width >= 600) {
			if (controller.cylerenAdView.isCloseFramePresent) {
				closeName = "cyleren_close_frame";
			}
		} else if (controller.cylerenAdView.isCloseSmallFramePresent) {
			closeName = "cyleren_close_small_frame";
		}
		controller.frameCloseButton.setImageResource(context.getResources().getIdentifier(closeName,
				"drawable", context.getPackageName()));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		controller.frameCloseButton.setLayoutParams(params);
	}
}
