package com.cyleren.android.ads.common;

import com.cyleren.android.ads.api.CylerenAdView;

/**
 * Callbacks from a CylerenAdView about its ad life cycle. CylerenAdListener gives empty defaults
 * for all of them except the failure callbacks.
 */
public interface AdListenerInterface {

	/**
	 * Tells the delegate that an ad request successfully received an ad. The
	 * delegate may want to add the ad to the view hierarchy if it hasn't been
	 * added yet.
	 */
	public void adViewDidLoadAd(CylerenAdView adView);

	/**
	 * Sent when an interactive ad is selected by the user.
	 */
	public void didInteractWithAd(CylerenAdView adView);

	/**
	 * Tells the delegate that an ad request failed. The failure is normally due
	 * to network connectivity or ad availablility (i.e., no fill).
	 */
	public CylerenAdView didFailedToLoadAd(String error);

	/**
	 * Tells the delegate that an AdCyleren ad view will present a modal view.
	 * 
	 */
	public void willPresentOverlay(CylerenAdView adView);

	/**
	 * Tells the delegate that the opened modal view will be dismissed. This is
	 * invoked just before the modal view is dismissed.
	 */
	public void willDismissOverlay(CylerenAdView adView);

	/**
	 * Tells the delegate that the user will leave the application.
	 */
	public void willLeaveApp(CylerenAdView adView);
	
	public void adViewDidCacheAd(CylerenAdView adView); 

}
