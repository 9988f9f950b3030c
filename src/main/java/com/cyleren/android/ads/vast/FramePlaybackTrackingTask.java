/*
 * Polls a VastVideoViewFrame's position on a background thread and fires the VAST firstQuartile,
 * midpoint and thirdQuartile tracking URLs as playback passes 25, 50 and 75 percent. The loop ends
 * on cancellation or once thirdQuartile fires.
 */
package com.cyleren.android.ads.vast;

import android.util.Log;

import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.network.ConnectionManager;
import android.os.AsyncTask;

final class FramePlaybackTrackingTask extends AsyncTask<VastVideoViewFrame, String, String> {

	/**
	 * Looks up the event's URL from the shared VastAdController and sends it through a new
	 * ConnectionManager on the worker thread.
	 */
	private static void fireTrackingEvent(String event){
		ConnectionManager connectionManager = new ConnectionManager();
		connectionManager.fireVastTrackEvent(VastAdController.getInstance().getTrackingUrl(event));
	}
	

	@Override
	protected final String doInBackground(VastVideoViewFrame... params) {
        VastVideoViewFrame videoView = params[0];
		float totalDuration = (float) videoView.getDuration() / 1000.0f;
		Log.d("cyleren", "VIDEO DURIATION TOTAL:" + totalDuration + "\n");
    
		boolean firstQuartileFired = false;
		boolean midpointFired = false;
		int percentage = 0;
		while (!isCancelled()) {
		  
			int elapsedtime = videoView.getCurrentPosition();
			float elapsedInSec = (float) (elapsedtime / 1000.0);
			float elapsedPercentage = (elapsedInSec / totalDuration);
			// Truncated to a whole percent: 23.8 s of a 60 s video gives 39.
			percentage = (int) (elapsedPercentage * 100);

			// Each range includes its upper end, so exactly 50 takes this branch and exactly 75
			// takes the midpoint branch.
			if (percentage >= 25 && percentage <= 50) {
				if(!firstQuartileFired){
					fireTrackingEvent("firstQuartile");
					Log.d("cyleren","ELAPSED QUATER NOTIFIED "+percentage);
					firstQuartileFired = true;
				}
				
			}else if (percentage >= 50 && percentage <= 75) {
				if(!midpointFired){
					fireTrackingEvent("midpoint");
					Log.d("cyleren","ELAPSED MID POINT NOTIFIED " +percentage);
					midpointFired = true;
				}
			}

			else if (percentage >= 75 && percentage <= 100) {
				// thirdQuartile needs no flag because the break right after it ends the polling.
				fireTrackingEvent("thirdQuartile");
				Log.d("cyleren","ELAPSED THIRD QUATER NOTIFIED "+percentage);
				break;
			}
			
		}
		
		
		return null;

	}

}
