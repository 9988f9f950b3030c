package com.cyleren.android.ads.common.mraid.controller;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.cyleren.android.ads.util.Utility;

final class FrameImageLayoutUpdate implements Runnable {

	private MraidAdController controller;
	private final String frameName;
	private final int width;
	private final int height;

	FrameImageLayoutUpdate(MraidAdController controller, String frameName, int width, int height) {
		this.controller = controller;
		this.frameName = frameName;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		Context context = controller.cylerenAdView.getContext();
		controller.frameImage.setImageResource(context.getResources().getIdentifier(frameName,
				"drawable", context.getPackageName()));
		if (width >= 600) {
			controller.scaleImage(controller.frameImage, width + controller.framePaddingX
					+ controller.framePaddingX, height + controller.framePaddingY + controller.framePaddingY);
		} else {
			controller.scaleImage(controller.frameImage, width + controller.framePaddingX,
					height + controller.framePaddingY);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				Utility.convertDpToPixel(controller.imageWidth),
				Utility.convertDpToPixel(controller.imageHeight));
		params.gravity = Gravity.CENTER;
		controller.frameImage.setLayoutParams(params);
	}
}
