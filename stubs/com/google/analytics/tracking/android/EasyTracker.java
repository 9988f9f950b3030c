// Stand-in for Google Analytics v3's EasyTracker: its tracker is the GoogleAnalytics one for the app's ga_trackingId
// string; activityStart(activity) counts the activity as started and sends an app view named after it, activityStop()
// counts it as stopped.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

	private static EasyTracker instance;
	private final Tracker tracker;
	public int activitiesActive;

	private EasyTracker(Context context) {
		String trackingId = context.getString(context.getResources().getIdentifier("ga_trackingId", "string", context.getPackageName()));
		tracker = GoogleAnalytics.getInstance(context).getTracker(trackingId, trackingId);
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker(context);
		}
		return instance;
	}

	/**
	 * Always sends an app view; Analytics v3 does so only with ga_autoActivityTracking on.
	 */
	public void activityStart(Activity activity) {
		activitiesActive++;
		Map<String, String> hit = MapBuilder.createAppView().build();
		hit.put("&cd", activity.getClass().getCanonicalName());
		tracker.send(hit);
	}

	public void activityStop() {
		activitiesActive--;
		Log.i("GAV3", "Activity stopped, " + activitiesActive + " active");
	}
}
