/*
 * On a click, reports a failed ad load to the shared controller, then cancels the dialog, which
 * runs its cancel listener if one is set.
 */
package com.cyleren.android.ads.vast;

import android.content.DialogInterface;

import com.cyleren.android.ads.common.vast.controller.VastAdController;

final class ErrorRetryClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		VastAdController.getInstance().didFailedToLoadAd();
		dialog.cancel();
	}

}
