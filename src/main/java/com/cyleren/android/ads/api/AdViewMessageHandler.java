/*
 * Handler callback that turns refresh messages into new ad loads on the view.
 */
package com.cyleren.android.ads.api;

import android.os.Handler;
import android.os.Message;

final class AdViewMessageHandler implements Handler.Callback {
	private CylerenAdView adView;

	AdViewMessageHandler(CylerenAdView adView) {
		this.adView = adView;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Message 0 reloads the ad only for banner views; other uxTypes and unknown what values
		// are dropped.
		case 0: // Refresh
			if (adView.uxType == CylerenAdView.UX_BANNER) {
				adView.skipNextLoadCallback();

				if (adView.orientation != -1) {
					adView.loadAdWithOrientation(adView.orientation);
				} else {
					adView.loadAd();
				}
			}
			break;
		default:
			break;
		}
		// Returning true marks every message as consumed, including the ones ignored above.
		return true;
	}
}
