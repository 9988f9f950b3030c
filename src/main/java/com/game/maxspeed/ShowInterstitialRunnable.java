/*
 * Posts an interstitial request to AdManager; show is always true, so the ad appears only if it
 * has finished loading.
 */
package com.game.maxspeed;

final class ShowInterstitialRunnable implements Runnable {
	private final boolean show;
	final MainActivity activity;
	
	ShowInterstitialRunnable(MainActivity mainActivity) {
		this.activity = mainActivity;
		this.show = true;
	}

	@Override
	public final void run() {
		activity.adManager.showInterstitial(show);
		
	}

}
