package com.cyleren.android.ads.common.mraid.controller;

import android.widget.RelativeLayout;

import com.cyleren.android.ads.util.Utility;

final class FrameContainerLayoutUpdate implements Runnable {

	private MraidAdController controller;

	FrameContainerLayoutUpdate(MraidAdController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Utility.convertDpToPixel(controller.imageWidth),
				Utility.convertDpToPixel(controller.imageHeight));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		controller.frameContainer.setLayoutParams(params);
	}
}
