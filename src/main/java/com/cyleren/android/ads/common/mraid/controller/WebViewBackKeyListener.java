package com.cyleren.android.ads.common.mraid.controller;

import android.view.KeyEvent;
import android.view.View;

// back on the ad (its web view, the framed one, or the popup) closes it
final class WebViewBackKeyListener implements View.OnKeyListener {

	private MraidAdController controller;

	WebViewBackKeyListener(MraidAdController controller) {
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
