/*
 * When the error dialog is cancelled, tells the shared VastAdController the overlay will close,
 * releases the frame activity's ad and finishes the activity.
 */
package com.cyleren.android.ads.vast;

import android.content.DialogInterface;

import com.cyleren.android.ads.common.vast.controller.VastAdController;

final class ErrorCancelListener implements DialogInterface.OnCancelListener {
	
	private VastBillBoardFrameActivity activity;

	ErrorCancelListener(VastBillBoardFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		VastAdController.getInstance().willDismissOverlay();
		activity.releaseAd();
		activity.finish();
		
	}

}
