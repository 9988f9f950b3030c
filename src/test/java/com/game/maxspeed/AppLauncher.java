package com.game.maxspeed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyleren.stub.AdServerStandIn;

import gpu.GLSurfaceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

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
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("Frames drawn: " + surface.frames() + ", screen: " + controller.get().game.getScreen());
		System.out.println("Ad server requests: " + server.requests());
		controller.get().finish();
		controller.pause().stop().destroy();
		surface.stop();
		server.stop();
	}
}
