/*
 * On dialog cancel, warns the shared VastAdController that the overlay is closing, releases the
 * activity's ad task and finishes the activity.
 */
package com.cyleren.android.ads.vast;

import android.content.DialogInterface;

import com.cyleren.android.ads.common.vast.controller.VastAdController;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	private VastBillBoardActivity activity;

	DialogCancelListener(VastBillBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		VastAdController.getInstance().willDismissOverlay();
		activity.releaseAdTask();
		activity.finish();
		
	}

}
