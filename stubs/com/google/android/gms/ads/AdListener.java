// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): the ad events, empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
