/*
 * Maps callbacks from a backup mediation network onto the owning CylerenAdView's state and
 * listener calls. A failure tries another backup while the requester still holds a non-empty
 * response; otherwise the view is marked failed. A loaded view is either shown at once when a load
 * was requested, or kept in mediationView as a cached mediation ad. A show that arrived while
 * caching was in progress is replayed afterwards.
 */
package com.cyleren.android.ads.api;

import android.view.View;

import com.cyleren.android.ads.mediation.partners.CylerenCustomAdListener;

final class BackupAdListener implements CylerenCustomAdListener {
	private CylerenAdView adView;
	private final String networkName;

	BackupAdListener(CylerenAdView mainAdView, String networkName) {
		this.adView = mainAdView;
		this.networkName = networkName;
	}

	@Override
	public final void onAdClicked() {
		if (adView.adListener != null) {
			adView.adListener.didInteractWithAd(adView);
		}
	}

	@Override
	public final void onAdDismissed() {
		adView.mediationSelector.destroyView();
		adView.willDismissOverLay();
	}

	@Override
	public final void onAdFailed(int state) {
		// With a non-empty response still on the requester, loadBackupAd is tried again. A null
		// requester, a null response or an empty string ends the chain as "no ad in inventory".
		if (adView.adRequester != null
				&& adView.adRequester.adResponse != null
				&& !adView.adRequester.adResponse.equals("")) {
			adView.loadBackupAd();
		} else {
			adView.markAdShown();
			adView.adState = CylerenAdView.AD_LOAD_FAILED;
			adView.didFailedToLoadAd("no ad in inventory");
		}
	}

	@Override
	public final void onAdLoaded() {
		adView.mediationSelector.destroyView();

		// The view-less success callback is not accepted for a backup ad, so the network view is
		// destroyed and the load is reported as failed.
		adView.adState = CylerenAdView.AD_LOAD_FAILED;
		adView.didFailedToLoadAd("no ad in inventory");
	}

	@Override
	public final void onAdLoaded(View view) {
		// Clearing the response, listener and headers stops a later onAdFailed from starting
		// another backup attempt, because that check needs a non-null response.
		if (adView.adRequester != null && adView.adRequester.adResponse != null) {
			adView.adRequester.adResponse = null;
			adView.adRequester.adListener = null;
			adView.adRequester.adHeaders = null;
		}

		// A null view is accepted only for networks whose name contains the banner marker below.
		// For any other network a null view triggers no callback at all.
		if (view == null) {
			if (networkName != null
					&& networkName.indexOf("FlurryBanner") != -1) {
				if (adView.isLoadRequested) {
					adView.markAdShown();
					adView.hitMediationImpression(); // Hit Mediation Impression
					adView.notifyAdLoaded(); // Ad Loaded Callback
				} else {
					// There is no view to attach later, so mediationView is cleared while the
					// state still becomes AD_CACHE_MEDIATION.
					adView.mediationView = null;
					adView.adState = CylerenAdView.AD_CACHE_MEDIATION;
					if (adView.adListener != null) {
						adView.adListener.adViewDidCacheAd(adView);
					}
					// cancelPendingShow runs before showAd, so the pending show request is
					// consumed once.
					if (adView.showPending) {
						adView.cancelPendingShow();
						adView.showAd();
					}
				}
			}
		} else {
			if (adView.isLoadRequested) {
				adView.markAdShown();
				adView.hitMediationImpression(); // Hit Mediation Impression
				// Old children are removed before notifyAdLoaded and the backup view is added
				// last, so the container holds only this network's view.
				adView.removeAllViews();
				adView.notifyAdLoaded(); // Ad Loaded Callback
				adView.addView(view);
			} else {
				adView.mediationView = view;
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
