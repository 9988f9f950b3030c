// Stand-in for Google Analytics v3's EasyTracker (com.google.analytics.tracking.android.m in this build): its tracker is the
// GoogleAnalytics one for the app's ga_trackingId string; a(activity) counts the activity as started and sends an app view
// named after it, a() counts it as stopped.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class m {

	private static m instance;
	private final ap tracker;
	public int activitiesActive;

	private m(Context context) {
		String trackingId = context.getString(context.getResources().getIdentifier("ga_trackingId", "string", context.getPackageName()));
		tracker = ab.a(context).a(trackingId, trackingId);
	}

	public static synchronized m a(Context context) {
		if (instance == null) {
			instance = new m(context);
		}
		return instance;
	}

	public void a(Activity activity) {
		activitiesActive++;
		Map<String, String> hit = af.b().a();
		hit.put("&cd", activity.getClass().getCanonicalName());
		tracker.a(hit);
	}

	public void a() {
		activitiesActive--;
		Log.i("GAV3", "Activity stopped, " + activitiesActive + " active");
	}
}
