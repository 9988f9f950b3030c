package com.cyleren.android.ads.common.mraid.controller;

final class DelayedExpandEvent implements Runnable {

	private MraidAdController controller;
	private final float screenWidth;
	private final float screenHeight;

	DelayedExpandEvent(MraidAdController controller, float screenWidth, float screenHeight) {
		this.controller = controller;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	@Override
	public final void run() {
		controller.fireChangeEventForProperty(SizeProperty.createWithSize(screenWidth, screenHeight));
	}
}
