/*
 * Adapter for ad view callbacks: every success and overlay event defaults to doing nothing, so
 * subclasses override only what they need. Both load and cache failures must still be handled.
 */
package com.cyleren.android.ads.common;

import com.cyleren.android.ads.api.CylerenAdView;

public abstract class CylerenAdListener implements AdListenerInterface{
	
	@Override
	public void adViewDidCacheAd(CylerenAdView adView) {}

	@Override
	public void adViewDidLoadAd(CylerenAdView adView) {}

	@Override
	public void didInteractWithAd(CylerenAdView adView) {}

	@Override
	public abstract CylerenAdView didFailedToLoadAd(String error);
	
	public abstract CylerenAdView didFailedToCacheAd(String error);

	@Override
	public void willPresentOverlay(CylerenAdView adView) {}

	@Override
	public void willDismissOverlay(CylerenAdView adView) {}

	@Override
	public void willLeaveApp(CylerenAdView adView) {}
	
}
