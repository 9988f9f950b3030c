/*
 * Dialog click handler that calls the error host's video view completion listener with its media
 * player, as a finished video would.
 */
package com.cyleren.android.ads.vast;

import android.content.DialogInterface;

final class ErrorDialogDismissListener implements DialogInterface.OnClickListener {
	
	private ErrorDialogHost dialogHost;

	ErrorDialogDismissListener(ErrorDialogHost dialogHost) {
		this.dialogHost = dialogHost;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without a listener set, the click does nothing here.
		if(dialogHost.videoView.completionListener != null)
					dialogHost.videoView.completionListener.onCompletion(dialogHost.videoView.mediaPlayer);
	}
	

}
