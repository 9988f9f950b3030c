package com.game.maxspeed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.cyleren.android.ads.api.CylerenAdView;

import com.cyleren.stub.AdServerStandIn;

import gpu.GLSurfaceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * Starts the app in its host (README: mvn -q test -Dtest=AppLauncher): the stand-in ad server, MainActivity through
 * its lifecycle, a 720x1280 surface from the surface stand-in, frames for ten seconds with the main looper running,
 * then finish. The app's log goes to stdout. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		AdServerStandIn server = new AdServerStandIn().start();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		GLSurfaceStandIn surface = GLSurfaceStandIn.start(controller.get(), 720, 1280);
		// The field is private and read on every pass, because the banner may replace its WebView
		// between passes.
		Field pending = CylerenAdView.class.getDeclaredField("pendingWebView");
		pending.setAccessible(true);
		WebView finished = null;
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			// plays the WebView's part, which loads nothing under Robolectric: the banner's page has loaded
			WebView page = (WebView) pending.get(controller.get().bannerAd);
			// onPageFinished fires once per WebView and only after it was given a URL. `finished`
			// holds the last page served this way.
			if (page != null && page != finished && shadowOf(page).getLastLoadedUrl() != null) {
				shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
				finished = page;
			}
			Thread.sleep(10);
		}
		System.out.println("Frames drawn: " + surface.frames() + ", screen: " + controller.get().game.getScreen());
		System.out.println("Banner: " + controller.get().bannerAd.getAdState() + ", " + controller.get().bannerAd.getChildCount() + " view(s) shown");
		System.out.println("Ad server requests: " + server.requests());
		// finish() comes before the lifecycle steps, so teardown runs as for a closing activity.
		controller.get().finish();
		controller.pause().stop().destroy();
		// The surface and server stop only after the activity is destroyed.
		surface.stop();
		server.stop();
	}
}
