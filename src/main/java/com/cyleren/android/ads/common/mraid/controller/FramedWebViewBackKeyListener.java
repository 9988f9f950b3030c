package com.cyleren.android.ads.common.mraid.controller;

import android.view.KeyEvent;
import android.view.View;

final class FramedWebViewBackKeyListener implements View.OnKeyListener {

	private MraidAdController controller;

	FramedWebViewBackKeyListener(MraidAdController controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// back closes the ad as its close button does
		if (event.getAction() == KeyEvent.ACTION_UP) {
			controller.cylerenAdView.willDismissOverLay();
			controller.dismissExpandView();
		}
		return true;
	}
}
