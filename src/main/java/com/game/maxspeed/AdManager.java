/*
 * Wraps one interstitial ad and an optional banner view. initAds builds the interstitial from the
 * activity's ad unit string and requests the first ad before attaching the listener.
 * showInterstitial shows the ad only once it has loaded. The banner methods pass lifecycle calls
 * on, and do nothing while bannerView is null.
 */
package com.game.maxspeed;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.speed.xk.carracing.R;

public final class AdManager {


	private InterstitialAd interstitial;
	private AdView bannerView;
	private int retryCount = 0;


	public final void initAds(final Activity activity) {

		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(activity.getString(R.string.admob_id3));
		loadInterstitial();
		interstitial.setAdListener(new InterstitialAdListener(this));

	}
	
	public final void loadInterstitial(){
		

	    // Create an ad request.
	    AdRequest adRequest = new AdRequest.Builder()
	            .build();

	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequest);		
	}
	

	public final void showInterstitial(boolean display) {
		
		// Both a finished load and display true are needed; otherwise the call does nothing and
		// requests no new ad.
		if (interstitial.isLoaded()) {
			if (display) {
				interstitial.show();
			}
		}
		
	}
	public final void resumeBanner(){
		if (bannerView != null) {
			bannerView.resume();
		}
	}
	
	public final void pauseBanner(){
		if (bannerView != null) {
			bannerView.pause();
		}
	}
	
	public final void destroyBanner(){
		if (bannerView != null) {
			bannerView.destroy();
		}
	}
}
