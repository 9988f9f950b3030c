/*
 * Builds and shows a confirm-exit dialog on the UI thread. Its state lives in MainActivity's
 * exitDialog and exitDialogShowing fields, which the button handlers and ExitDialogCancelListener
 * reset.
 */
package com.game.maxspeed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;
import com.speed.xk.carracing.R;

final class ExitDialogRunnable implements Runnable {
	final MainActivity activity;
	ExitDialogRunnable(MainActivity a) {
		activity = a;
	}

	@Override
	public final void run() {
		// The flag check stops repeated exit requests from stacking several dialogs on top of each
		// other.
		if (! activity.exitDialogShowing) {

			// STR_EXIT STR_YES STR_NO

			AlertDialog.Builder builder = new AlertDialog.Builder(activity.self);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.STR_EXIT);
			builder.setPositiveButton(R.string.STR_NO, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					activity.exitDialog.dismiss();
					activity.exitDialog = null;
					activity.exitDialogShowing = false;
				}
			});
			// The negative button carries the "yes" label and ends the app through libGDX, while
			// the positive button closes the dialog and play continues.
			builder.setNegativeButton(R.string.STR_YES, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					activity.exitDialog.dismiss();
					activity.exitDialog = null;
					Gdx.app.exit();
				}
			});
			builder.setOnCancelListener(new ExitDialogCancelListener(this));

			activity.exitDialog = builder.create();
			activity.exitDialog.show();
			activity.exitDialogShowing = true;
		}

	}
}
