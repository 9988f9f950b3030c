/*
 * Checks each downloaded ad against the view's configured uxType before passing it on for display.
 */
package com.cyleren.android.ads.api;

import com.cyleren.android.ads.common.BaseManager;

final class AdDownloadHandler implements BaseManager.AdDownloadListener {

	private CylerenAdView adView;

	AdDownloadHandler(CylerenAdView adView) {
		this.adView = adView;
	}

	@Override
	public final void onAdDownloaded(Object adObj) {
		// The response header's ad type must equal uxType, so a response of any other type is
		// rejected with AD_LOAD_FAILED and "Wrong UxType" instead of being rendered.
		if (adView.getResponseHeader().getHeaderAdType() == adView.uxType) {
			adView.onAdResponse(adObj);
		} else {
			adView.adState = CylerenAdView.AD_LOAD_FAILED;
			adView.didFailedToLoadAd("Wrong UxType");
		}
	}
}
