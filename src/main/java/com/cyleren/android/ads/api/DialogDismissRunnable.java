package com.cyleren.android.ads.api;

final class DialogDismissRunnable implements Runnable {
	private CylerenAdView adView;

	DialogDismissRunnable(CylerenAdView adView) {
		this.adView = adView;
	}

	/**
	 * popupWindow must be non-null when this posted runnable runs.
	 */
	@Override
	public final void run() {
		/*
		 * If Activity is not being pause then dismiss the dialog
		 */
		if (adView.isResumed) {
			adView.popupWindow.dismiss();
		}

	}
}
