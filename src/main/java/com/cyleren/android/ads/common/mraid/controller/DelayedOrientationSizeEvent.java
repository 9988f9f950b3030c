package com.cyleren.android.ads.common.mraid.controller;

// fires the size event once the layout has settled after a rotation or an expand
final class DelayedOrientationSizeEvent implements Runnable {

	private MraidAdController controller;
	private final float screenWidth;
	private final float screenHeight;

	DelayedOrientationSizeEvent(MraidAdController controller, float screenWidth, float screenHeight) {
		this.controller = controller;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	@Override
	public final void run() {
		controller.fireChangeEventForProperty(SizeProperty.createWithSize(screenWidth, screenHeight));
	}
}
