package com.cyleren.android.ads.common.mraid.controller;

import android.view.View;

final class ShowInlineCloseButtonTask implements Runnable {

	private MraidAdController controller;

	ShowInlineCloseButtonTask(MraidAdController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		controller.inlineCloseButton.setVisibility(View.VISIBLE);
		controller.inlineCloseButton.setOnClickListener(controller);
	}
}
