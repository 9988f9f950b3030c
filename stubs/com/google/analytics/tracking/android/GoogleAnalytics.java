// Stand-in for Google Analytics v3's GoogleAnalytics (libGoogleAnalyticsServices, which is not on Maven Central):
// the one instance, handing out one tracker per name.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;
	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public synchronized Tracker getTracker(String name, String trackingId) {
		Tracker tracker = trackers.get(name);
		if (tracker == null) {
			tracker = new Tracker(trackingId);
			trackers.put(name, tracker);
		}
		return tracker;
	}
}
