package com.game.maxspeed;

import android.content.Context;

import com.google.analytics.tracking.android.ab;
import com.google.analytics.tracking.android.ap;
import com.speed.xk.carracing.R;

public final class AnalyticsTracker {
	private Context context;
	ap tracker;
	long startTimeNanos;
	String screenName;

	public AnalyticsTracker(Context context) {
		this.context = context;

		ab analyticsTrackerV2 = 
				  ab.a(this.context);

		String key = this.context.getString(R.string.ga_trackingId);

		// The tracking id is used both as the tracker name and the tracking id.
		tracker = analyticsTrackerV2.a(key, key);
		this.startTimeNanos = System.nanoTime();
	}

}
