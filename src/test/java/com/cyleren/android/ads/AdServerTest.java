package com.cyleren.android.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.CylerenAdListener;
import com.cyleren.stub.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Ad view tests against the stand-in ad server: an activity to show the views in and the listener's calls as events. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdServerTest {

	protected AdServerStandIn server;
	protected Activity activity;
	/**
	 * Listener calls are recorded in order as short strings, e.g. "failed:No ad in inventory".
	 */
	protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	protected final CylerenAdListener listener = new CylerenAdListener() {
		@Override
		public void adViewDidLoadAd(CylerenAdView adView) {
			events.add("loaded");
		}

		@Override
		public void adViewDidCacheAd(CylerenAdView adView) {
			events.add("cached");
		}

		@Override
		public void willPresentOverlay(CylerenAdView adView) {
			events.add("present");
		}

		@Override
		public void willDismissOverlay(CylerenAdView adView) {
			events.add("dismiss");
		}

		@Override
		public void willLeaveApp(CylerenAdView adView) {
			events.add("leave");
		}

		@Override
		public CylerenAdView didFailedToLoadAd(String error) {
			events.add("failed:" + error);
			return null;
		}

		@Override
		public CylerenAdView didFailedToCacheAd(String error) {
			events.add("cacheFailed:" + error);
			return null;
		}
	};

	@Before
	public void startServer() throws Exception {
		// Each test gets a new server and activity, so requests and events start empty.
		server = new AdServerStandIn().start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected CylerenAdView newView(String zone, int uxType) {
		CylerenAdView view = new CylerenAdView(activity, zone, uxType);
		view.setAdListener(listener);
		// Set as the content view so the ad is attached to a window; tests detach it by setting
		// another view.
		activity.setContentView(view);
		return view;
	}

	// runs the main looper until the condition holds (10 s at most)
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time; queued main-looper tasks run only when idle() is called
		// from this loop.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// The failure message lists events and requests so far, to show how far the flow got.
			assertTrue("timed out; events " + events + ", requests " + server.requests(), System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			// The short sleep gives network threads time between rounds.
			Thread.sleep(10);
		}
	}
}
