package com.game.maxspeed;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.speed.xk.carracing.R;

/**
 * Wraps the analytics tracker. PlatformBridge sends events through tracker and records the current
 * screen in screenName.
 */
public final class AnalyticsTracker {
	private Context context;
	Tracker tracker;
	long startTimeNanos;
	String screenName;

	public AnalyticsTracker(Context context) {
		this.context = context;

		GoogleAnalytics analytics = 
				  GoogleAnalytics.getInstance(this.context);

		String key = this.context.getString(R.string.ga_trackingId);

		// The tracking id is used both as the tracker name and the tracking id.
		tracker = analytics.getTracker(key, key);
		// A nanoTime reading only has meaning as a difference from a later reading.
		this.startTimeNanos = System.nanoTime();
	}

}
