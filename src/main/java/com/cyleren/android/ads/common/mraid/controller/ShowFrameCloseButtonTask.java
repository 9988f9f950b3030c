package com.cyleren.android.ads.common.mraid.controller;

import android.view.View;

final class ShowFrameCloseButtonTask implements Runnable {

	private MraidAdController controller;

	ShowFrameCloseButtonTask(MraidAdController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		controller.frameCloseButton.setVisibility(View.VISIBLE);
		controller.frameCloseButton.setOnClickListener(controller);
	}
}
