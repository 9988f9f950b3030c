// Stand-in for Google Analytics v3's GoogleAnalytics (com.google.analytics.tracking.android.ab in this build; libGoogleAnalyticsServices
// is not on Maven Central): the one instance, handing out one tracker per name.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ab {

	private static ab instance;
	private final Map<String, ap> trackers = new HashMap<String, ap>();

	public static synchronized ab a(Context context) {
		if (instance == null) {
			instance = new ab();
		}
		return instance;
	}

	public synchronized ap a(String name, String trackingId) {
		ap tracker = trackers.get(name);
		if (tracker == null) {
			tracker = new ap(trackingId);
			trackers.put(name, tracker);
		}
		return tracker;
	}
}
