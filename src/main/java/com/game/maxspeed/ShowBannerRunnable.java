/*
 * Applies a show or hide request to MainActivity's banner on the UI thread. Each show makes the
 * banner visible and requests a new ad; hide sets GONE, so the banner takes no layout space.
 */
package com.game.maxspeed;

import android.view.View;

final class ShowBannerRunnable implements Runnable {
	private final boolean show;
	final MainActivity activity;
	
	ShowBannerRunnable(MainActivity mainActivity, boolean display) {
		this.activity = mainActivity;
		this.show = display;
	}

	@Override
	public final void run() {
		if (show) {
       	    activity.bannerAd.setVisibility(View.VISIBLE);
       	    activity.bannerAd.loadAd();
		} else {
       	    activity.bannerAd.setVisibility(View.GONE);
			
		}
		
	}
}
