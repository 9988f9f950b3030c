/*
 * Shows the given text as a long toast; showToast posts it so the Toast is created on the UI
 * thread.
 */
package com.game.maxspeed;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	private final String text;
	final MainActivity activity;
	
	ToastRunnable(MainActivity mainActivity, String s) {
		this.activity = mainActivity;
		this.text = s;

	}

	@Override
	public final void run() {

		Toast.makeText(activity.self, text, 
				Toast.LENGTH_LONG).show();
		
	}
}
