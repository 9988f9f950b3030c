package com.cyleren.android.ads.common.mraid.controller;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.cyleren.android.ads.util.Utility;

final class ContentViewLayoutUpdate implements Runnable {

	private MraidAdController controller;
	private final int width;
	private final int height;

	ContentViewLayoutUpdate(MraidAdController controller, int width, int height) {
		this.controller = controller;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				Utility.convertDpToPixel(width), Utility.convertDpToPixel(height));
		params.gravity = Gravity.CENTER;
		controller.contentView.setLayoutParams(params);
	}
}
