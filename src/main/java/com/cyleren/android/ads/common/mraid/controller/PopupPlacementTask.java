package com.cyleren.android.ads.common.mraid.controller;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

final class PopupPlacementTask implements Runnable {

	private MraidAdController controller;
	private final int x;
	private final int y;

	PopupPlacementTask(MraidAdController controller, int x, int y) {
		this.controller = controller;
		this.x = x;
		this.y = y;
	}

	@Override
	public final void run() {
		View parent = ((Activity) controller.layout.getContext()).findViewById(android.R.id.content);
		controller.popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
	}
}
