/*
 * Drives the owning CylerenAdView's state, listener calls and billboard dismissal from the primary
 * mediation ad's callbacks. The primary ad must report success through the view-less onAdLoaded; a
 * success that hands back a View counts as a failure. On failure it hands off to loadBackupAd
 * while the requester still holds a non-empty response; otherwise it reports no inventory.
 */
package com.cyleren.android.ads.api;

import android.view.View;

import com.cyleren.android.ads.mediation.partners.CylerenCustomAdListener;

final class MainAdListener implements CylerenCustomAdListener {
	private CylerenAdView adView;
	
	MainAdListener(CylerenAdView adView) {
		this.adView = adView;
	}

	@Override
	public final void onAdClicked() {
		if (adView.adListener != null) {
			adView.adListener.didInteractWithAd(adView);
		}
	}

	@Override
	public final void onAdDismissed() {
		// The network's view is destroyed before any billboard dismissal or overlay callback.
		adView.mediationSelector.destroyView();

		if (adView.isLoadRequested) {
			adView.dismissBillboardDelayed();
		}

		adView.willDismissOverLay();
	}

	@Override
	public final void onAdFailed(int state) {
		if (adView.adRequester != null
				&& adView.adRequester.adResponse != null
				&& !adView.adRequester.adResponse.equals("")) { // Backup Ad Call
			if (adView.mediationSelector != null) {
				adView.mediationSelector.destroyView();
			}
			// The failed selector is destroyed and released before loadBackupAd starts the next
			// attempt.
			adView.releaseMediationSelector();
			adView.loadBackupAd();
		} else { // All Ads failed Do Not Call Backup Ad
			if (adView.mediationSelector != null) {
				adView.mediationSelector.destroyView();
			}
			
			if (adView.isLoadRequested) {
				adView.dismissBillboardDelayed();
			}

			adView.markAdShown();
			adView.adState = CylerenAdView.AD_LOAD_FAILED;
			adView.didFailedToLoadAd("no ad in inventory");
		}
	}

	@Override
	public final void onAdLoaded() {
		// Safety Check
		if (adView.mediationSelector == null) {
			return;
		}

		// Clearing the response makes any later onAdFailed take the final-failure branch instead
		// of launching a backup ad.
		if (adView.adRequester != null && adView.adRequester.adResponse != null) {
			adView.adRequester.adResponse = null;
			adView.adRequester.adListener = null;
			adView.adRequester.adHeaders = null;
		}

		if (adView.isLoadRequested) {
			adView.markAdShown();
			adView.hitMediationImpression(); // Hit Mediation Impression
			adView.notifyAdLoaded(); // Ad Loaded Callback

			// The impression and the load callback come before the network's showAd, and the
			// billboard is dismissed after it.
			adView.mediationSelector.showAd();

			adView.dismissBillboardDelayed();
		} else {
			// On the cache path the state becomes AD_CACHE_MEDIATION, and a show requested in the
			// meantime is replayed after cancelPendingShow.
			adView.adState = CylerenAdView.AD_CACHE_MEDIATION;
			if (adView.adListener != null) {
				adView.adListener.adViewDidCacheAd(adView);
			}
			if (adView.showPending) {
				adView.cancelPendingShow();
				adView.showAd();
			}
		}
	}

	@Override
	public final void onAdLoaded(View view) {
		// A View-based success is not accepted here, so the view is destroyed and the load fails
		// with the same message as an empty inventory.
		adView.mediationSelector.destroyView();

		if (adView.isLoadRequested) {
			adView.dismissBillboardDelayed();
		}

		adView.adState = CylerenAdView.AD_LOAD_FAILED;
		adView.didFailedToLoadAd("no ad in inventory");
	}

	@Override
	public final void onAdShown() {
		adView.willPresentOverLay();
	}

	@Override
	public final void onLeaveApplication() {
		adView.willLeaveApp();
	}
}
