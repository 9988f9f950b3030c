package com.cyleren.android.ads.mediation.partners;

import android.view.View;

/**
 * Callbacks of a mediation partner's ad to the SDK.
 */
public interface CylerenCustomAdListener {

	public void onAdClicked();

	public void onAdDismissed();

	public void onAdFailed(int state);

	public void onAdLoaded();

	public void onAdLoaded(View adView);

	public void onAdShown();

	public void onLeaveApplication();
}
