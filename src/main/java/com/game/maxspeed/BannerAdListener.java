/*
 * Receives callbacks from the banner view that MainActivity creates; every callback is empty, so
 * caching, loading, interaction and overlay events change no state here.
 */
package com.game.maxspeed;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.CylerenAdListener;

final class BannerAdListener extends CylerenAdListener {
	final MainActivity activity;
	BannerAdListener(MainActivity a) {
		activity = a;
	}


	@Override
	public final void adViewDidCacheAd(CylerenAdView adView) {
		
	}

	@Override
	public final void adViewDidLoadAd(CylerenAdView adView) {

	}

	@Override
	public final void didInteractWithAd(CylerenAdView adView) {

	}

	/**
	 * Both failure callbacks return null and do nothing else.
	 */
	@Override
	public final CylerenAdView didFailedToCacheAd(String errMsg) {
		return null;
	}

	@Override
	public final CylerenAdView didFailedToLoadAd(String error) {
		return null;
	}


	@Override
	public final void willDismissOverlay(CylerenAdView adView) {

	}

	@Override
	public final void willPresentOverlay(CylerenAdView adView) {

	}


	@Override
	public final void willLeaveApp(CylerenAdView adView) {
		
	}
}
