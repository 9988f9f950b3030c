package com.game.maxspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.stub.AdServerStandIn;
import com.game.play.MainGame;
import com.google.analytics.tracking.android.EasyTracker;
import com.speed.xk.carracing.R;

import game.core.platform.api.PlatformHandler;
import gpu.GLSurfaceStandIn;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private AdServerStandIn server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private GLSurfaceStandIn surface;

	@Before
	public void startApp() throws Exception {
		server = new AdServerStandIn().start();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stopServer() {
		if (surface != null) {
			surface.stop();
		}
		server.stop();
	}

	/**
	 * This polls for up to 10 seconds of wall-clock time. Each pass idles the main looper, so
	 * callbacks posted from background threads run. The final assert fails the test on timeout.
	 */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * A count rather than a flag lets tests check that an event happened exactly once.
	 */
	private static long logged(String tag, String start) {
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(start)).count();
	}

	private void startSurface() throws InterruptedException {
		surface = GLSurfaceStandIn.start(activity, 720, 1280);
		// It waits for the first screen and more than 10 frames, so the game is drawing before any
		// checks.
		idleUntil(() -> activity.game.getScreen() != null && surface.frames() > 10);
	}

	private void network(NetworkInfo.State wifi, NetworkInfo.State mobile) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types are set on every call, so a state left by an earlier call cannot leak
		// in.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
	}

	private Map<String, String> lastHit() {
		// This throws if no hit was recorded yet.
		List<Map<String, String>> hits = activity.bridge.tracker.tracker.hits;
		return hits.get(hits.size() - 1);
	}

	@Test
	public void startShowsGameAndBannerAtBottomAndStartsServices() throws Exception {
		// The count is read first and later checks are relative to it, because EasyTracker is
		// shared by all activities.
		int analyticsActive = EasyTracker.getInstance(activity).activitiesActive;
		startSurface();
		// The game view is child 0 and the banner child 1, so the banner draws above the game.
		assertSame(((AndroidGraphics) activity.getGraphics()).getView(), activity.layout.getChildAt(0));
		assertEquals(720, activity.getGraphics().getWidth());
		assertSame(activity.bannerAd, activity.layout.getChildAt(1));
		assertEquals(CylerenAdView.UX_BANNER, activity.bannerAd.getUxType());
		int[] rules = ((RelativeLayout.LayoutParams) activity.bannerAd.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertSame(activity.bridge, PlatformHandler.instance);
		// Exactly one load with the third ad id must follow startup.
		idleUntil(() -> logged("Ads", "Interstitial loaded: " + activity.getString(R.string.admob_id3)) == 1);

		// Stopping lowers the analytics activity count by one. Starting restores it and sends the
		// appview hit checked below.
		controller.pause().stop();
		assertEquals(analyticsActive - 1, EasyTracker.getInstance(activity).activitiesActive);
		controller.start();
		assertEquals(analyticsActive, EasyTracker.getInstance(activity).activitiesActive);
		// In the Measurement Protocol, &t is the hit type, &cd the screen name and &tid the
		// tracking id.
		assertEquals(Arrays.asList("appview", "com.game.maxspeed.MainActivity", activity.getString(R.string.ga_trackingId)),
				Arrays.asList(lastHit().get("&t"), lastHit().get("&cd"), lastHit().get("&tid")));
	}

	@Test
	public void showBannerShowsAndLoadsTheBannerAndHidesIt() throws Exception {
		PlatformHandler.instance.showBanner(true);
		assertEquals(View.VISIBLE, activity.bannerAd.getVisibility());
		// Showing the banner must also request it from the ad server with the banner zone id.
		idleUntil(() -> server.requests().stream().anyMatch(request -> request.startsWith("/delivery/adapi.php?") && request.contains("zoneid=YOUR_BANNER_ZONE_ID")));

		PlatformHandler.instance.showBanner(false);
		assertEquals(View.GONE, activity.bannerAd.getVisibility());
	}

	@Test
	public void exitAppShowsLoadedInterstitialAndLoadsTheNextWhenClosed() throws Exception {
		idleUntil(() -> logged("Ads", "Interstitial loaded") == 1);
		MainGame.exitApp();
		// A second exitApp while the first interstitial is up must not show another one.
		MainGame.exitApp();
		assertEquals(1, logged("Ads", "Interstitial shown"));
		// Closing the ad loads the next one. That makes two requests in all: one at startup and
		// one after closing.
		idleUntil(() -> logged("Ads", "Interstitial loaded") == 2);
		assertEquals(1, logged("Ads", "Interstitial closed"));
		assertEquals(2, logged("Ads", "Interstitial requested"));
	}

	@Test
	public void leaderboardSignsInFirstThenSubmitsAndShows() throws Exception {
		String leaderboard = activity.getString(R.string.leaderboard_max_speed);
		// Offline, a toast shows, nothing stays pending and no sign-in starts.
		network(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		PlatformHandler.instance.submitScore(10);
		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.scorePending);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		network(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED);
		PlatformHandler.instance.submitScore(1234);
		assertTrue(activity.scorePending);
		IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled sign-in keeps the score pending, so a later success can still submit it.
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		assertFalse(activity.isSignedIn());
		assertTrue(activity.scorePending);

		// The same sign-in request is answered again, this time with success.
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		assertTrue(activity.isSignedIn());
		assertFalse(activity.scorePending);
		IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		// After sign-in the pending score goes out and the leaderboard shows, with request code
		// 105.
		assertEquals(105, shown.requestCode);
		assertEquals(leaderboard, shown.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));

		PlatformHandler.instance.submitScore(99);
		// Once signed in, 99 is submitted directly. Both scores are kept, in order.
		assertEquals(Arrays.asList(1234L, 99L), activity.gamesHelper.getApiClient().scores.get(leaderboard));
		assertEquals(105, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void shareSendsTheSavedImageOrToastsOffline() {
		// Mobile data alone counts as connected.
		network(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED);
		PlatformHandler.instance.shareImage("New best", "Catch me");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		assertEquals("New best", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Catch me", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Environment.getExternalStorageDirectory() + "/MaxSpeed", PlatformHandler.instance.getStoragePath());
		assertEquals(Uri.fromFile(new java.io.File(PlatformHandler.instance.getStoragePath(), "share.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));

		network(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		PlatformHandler.instance.shareImage("New best", "Catch me");
		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void exitDialogNoAndCancelDismissYesExits() throws Exception {
		PlatformHandler.instance.showExitDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A second call while the dialog is showing reuses it instead of stacking another.
		PlatformHandler.instance.showExitDialog();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.STR_EXIT), shadowOf(dialog).getMessage().toString());
		// The positive button is labelled No and the negative one Yes. Below, positive dismisses
		// and negative exits.
		assertEquals(activity.getString(R.string.STR_NO), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(activity.getString(R.string.STR_YES), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertTrue(PlatformHandler.instance.isExitDialogShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the posted dismiss handling before the flag is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(PlatformHandler.instance.isExitDialogShowing());

		PlatformHandler.instance.showExitDialog();
		// Cancelling must clear the flag just as No does.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PlatformHandler.instance.isExitDialogShowing());

		PlatformHandler.instance.showExitDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleUntil(activity::isFinishing);
	}

	@Test
	public void trackingSendsScreenViewsAndEvents() {
		PlatformHandler.instance.trackScreen("MENU");
		assertEquals("appview", lastHit().get("&t"));
		assertEquals("MENU", lastHit().get("&cd"));
		PlatformHandler.instance.trackTouch("play");
		// Touch events carry no value, so &ev is absent. The high score goes out as the value, as
		// a string.
		assertEquals(Arrays.asList("event", "UX", "Touch", "play", null),
				Arrays.asList(lastHit().get("&t"), lastHit().get("&ec"), lastHit().get("&ea"), lastHit().get("&el"), lastHit().get("&ev")));
		PlatformHandler.instance.trackHighScore(4321);
		assertEquals(Arrays.asList("event", "UserLog", "GameOver", "HighScore", "4321"),
				Arrays.asList(lastHit().get("&t"), lastHit().get("&ec"), lastHit().get("&ea"), lastHit().get("&el"), lastHit().get("&ev")));
	}

	@Test
	public void pauseResumeAndFinishReachTheBannerAndTheGame() throws Exception {
		startSurface();
		controller.pause();
		// setup() already resumed once, so onResume1 appears twice while onPause1 appears once.
		assertEquals(1, logged("cyleren", "onPause1"));
		controller.resume();
		assertEquals(2, logged("cyleren", "onResume1"));
		long frames = surface.frames();
		// Frames must keep coming after the resume.
		idleUntil(() -> surface.frames() > frames + 5);

		activity.finish();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		assertTrue(activity.isDestroyed());
	}
}
