/*
 * Dialog click handler that tells the optional ViewMandatoryListener about a connection failure
 * and then ends the process.
 */
package com.cyleren.android.ads.api;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	private CylerenAdView adView;

	ExitDialogListener(CylerenAdView adView) {
		this.adView = adView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (adView.viewMandatoryListener != null) {
			adView.viewMandatoryListener.onConnectionFailure();
		}
		// System.exit(0) ends the whole app process, so the callback above is the last host code
		// to run.
		System.exit(0);
	}
}
