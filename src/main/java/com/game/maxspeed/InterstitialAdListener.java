package com.game.maxspeed;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {
	final AdManager adManager;
	InterstitialAdListener(AdManager a) {
		adManager = a;
	}

	@Override
	public final void onAdClosed() {
		// Each close of an interstitial starts loading the next one.
		adManager.loadInterstitial();
	}
}
