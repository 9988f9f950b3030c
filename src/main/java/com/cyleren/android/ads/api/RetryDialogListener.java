/*
 * Dialog button handler that repeats the last kind of request.
 */
package com.cyleren.android.ads.api;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {

	private CylerenAdView adView;

	RetryDialogListener(CylerenAdView adView) {
		this.adView = adView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// isLoadRequested picks the load path, whose listeners show the ad on arrival, or the
		// cache path, which only stores it.
		if (adView.isLoadRequested) {
			adView.loadAd();
		} else {
			adView.cacheAd();
		}
	}

}
