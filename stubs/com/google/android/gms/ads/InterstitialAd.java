// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads): there is no ad service here.
// loadAd() loads on the main looper as the real one answers (then isLoaded() and onAdLoaded); show() shows it (logged)
// and the viewer closes it at once (onAdClosed posted); a shown ad must be loaded again.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

	private static final String TAG = "Ads";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * No ad unit id check; the real loadAd throws IllegalStateException when it is unset.
	 */
	public void loadAd(AdRequest request) {
		Log.i(TAG, "Interstitial requested: " + adUnitId);
		handler.post(new Runnable() {
			public void run() {
				loaded = true;
				Log.i(TAG, "Interstitial loaded: " + adUnitId);
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			Log.w(TAG, "The interstitial has not loaded.");
			return;
		}
		loaded = false;
		Log.i(TAG, "Interstitial shown: " + adUnitId);
		handler.post(new Runnable() {
			public void run() {
				Log.i(TAG, "Interstitial closed: " + adUnitId);
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		});
	}
}
