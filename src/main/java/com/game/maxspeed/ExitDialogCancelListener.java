/*
 * Treats a cancelled exit dialog like its "no" button: dismiss it, drop the activity's reference
 * and clear the showing flag.
 */
package com.game.maxspeed;

import android.content.DialogInterface;

final class ExitDialogCancelListener implements DialogInterface.OnCancelListener {
	final ExitDialogRunnable edr;

	ExitDialogCancelListener(ExitDialogRunnable exitDialogRunnable) {
		edr = exitDialogRunnable;

	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		edr.activity.exitDialog.dismiss();
		edr.activity.exitDialog = null;
		edr.activity.exitDialogShowing = false;

	}

}
