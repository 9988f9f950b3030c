/*
 * Starts a user-initiated sign-in on the UI thread; success arrives through onSignInSucceeded.
 */
package com.game.maxspeed;

final class SignInRunnable implements Runnable {
	final MainActivity activity;
	SignInRunnable(MainActivity a) {
		activity = a;
	}
	@Override
	public final  void run() {
		activity.gamesHelper.beginUserInitiatedSignIn();
	}
}
