package com.cyleren.android.ads.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyleren.android.ads.AdServerTest;
import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.BaseManager;
import com.cyleren.android.ads.common.vast.VastParserTask;
import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.common.vast.dto.VastDto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class VastVideoAdTest extends AdServerTest {

	/**
	 * Every activity started through launch is kept here so it can be released after the test.
	 */
	private final List<Activity> launched = new ArrayList<Activity>();

	@Before
	public void cleanUpController() {
		// The controller is a singleton. Without this, URLs parsed by an earlier test would stay
		// in the exact impression and tracking lists asserted below.
		VastAdController.getInstance().cleanUp();
	}

	@After
	public void releaseAds() {
		// a quartile task left running would hold AsyncTask's serial executor for the next test
		for (Activity activity : launched) {
			// Only the two ad activities are ever launched, so anything that is not a billboard is
			// a frame activity.
			if (activity instanceof VastBillBoardActivity)
				((VastBillBoardActivity) activity).releaseAdTask();
			else
				((VastBillBoardFrameActivity) activity).releaseAd();
		}
	}

	/**
	 * Counts exact path matches, so a test can tell a second pause or completion ping from the
	 * first.
	 */
	private int count(String path) {
		int n = 0;
		for (String request : server.requests())
			if (request.equals(path))
				n++;
		return n;
	}

	private void waitForRequest(final String path) throws Exception {
		// Tracking pings arrive asynchronously, so this waits rather than checking once.
		waitFor(() -> count(path) > 0);
	}

	private static void advance(long ms) {
		// Runs every task posted to the main looper within the next ms. The playback, countdown
		// and quartile timing below all move forward this way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// loads a VAST ad through the ad view and returns the video activity's intent it starts
	private Intent loadVideoAd(String zone) throws Exception {
		newView(zone, CylerenAdView.UX_INTERSTITIAL).loadAd();
		final Intent[] started = new Intent[1];
		// The lambda cannot assign a local, so a one-element array carries the started intent out.
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	// the device's part: the media file can be played (duration ms, ready 100 ms after prepare)
	private static void registerMedia(Intent intent, int duration) {
		// The playback info is keyed by the exact video_url. It must be registered before the
		// activity sets its data source, which is why callers run this before launch.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("video_url")),
				new ShadowMediaPlayer.MediaInfo(duration, 100));
	}

	private <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		launched.add(controller.get());
		// The ads pause and resume on focus changes, so each test starts from a focused window.
		controller.windowFocusChanged(true);
		return controller;
	}

	private static View find(Activity activity, String id) {
		// Ids are resolved by name at run time.
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	private static void click(View view) {
		view.performClick();
		// Work the click posts to the main looper runs before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Only a down event is sent, so the views must act on ACTION_DOWN alone.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void inlineAdIsParsedAndStartsTheVideoActivity() throws Exception {
		Intent intent = loadVideoAd("vast");

		VastAdController controller = VastAdController.getInstance();
		String url = server.url();
		assertEquals(Arrays.asList(url + "/track/impression"), controller.getImpressionUrls());
		assertEquals(Arrays.asList(url + "/track/start"), controller.getTrackingUrl("start"));
		assertEquals(Arrays.asList(url + "/track/thirdQuartile"), controller.getTrackingUrl("thirdQuartile"));
		assertEquals(url + "/click-through", controller.getClickVideoUrl());
		assertEquals(Arrays.asList(url + "/track/click"), controller.getClickTrackingUrls());
		assertEquals(Arrays.asList(url + "/track/error"), controller.getErrorUrls());

		assertEquals(VastBillBoardActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(url + "/media/ad.mp4", intent.getStringExtra("video_url"));
		// The server's document gives a close delay of 0 seconds.
		assertEquals(0, intent.getIntExtra("close_delay", -1));
		assertTrue(events.toString(), events.contains("loaded"));
	}

	// runs the parser task on the document: the parsed VastDto, or the failure's message
	private Object parse(String xml) throws Exception {
		final Object[] parsed = new Object[1];
		new VastParserTask(new BaseManager.VastParseListener() {
			@Override
			public void onParseComplete(VastDto dto, Map<String, String> headers) {
				parsed[0] = dto;
			}

			@Override
			public void onParseFailed(String error) {
				parsed[0] = error;
			}
		}, null).execute(xml);
		// The parser runs as an AsyncTask and reports later through the listener.
		waitFor(() -> parsed[0] != null);
		return parsed[0];
	}

	@Test
	public void mediaFileFollowsNetworkType() throws Exception {
		String xml = "<VAST version=\"2.0\"><Ad><InLine><Creatives><Creative><Linear><MediaFiles>"
				+ "<MediaFile type=\"video/mp4\" bitrate=\"500\">http://m/mid.mp4</MediaFile>"
				+ "<MediaFile type=\"video/webm\" bitrate=\"2000\">http://m/big.webm</MediaFile>"
				+ "<MediaFile type=\"video/mp4\" bitrate=\"900\">http://m/high.mp4</MediaFile>"
				+ "<MediaFile type=\"video/mp4\" bitrate=\"200\">http://m/low.mp4</MediaFile>"
				+ "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
		VastDto parsed = (VastDto) parse(xml);

		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// On Wi-Fi the 900 kbps mp4 is chosen. The 2000 kbps webm is skipped and the 500 kbps mp4
		// loses to the higher bitrate.
		assertEquals("http://m/high.mp4", parsed.getAdUrl(activity));
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// On mobile data the lowest bitrate, 200 kbps, is chosen.
		assertEquals("http://m/low.mp4", parsed.getAdUrl(activity));
	}

	@Test
	public void wrapperIsFollowedAndUnparsableDocumentFails() throws Exception {
		Intent intent = loadVideoAd("vastwrapper");
		assertTrue(server.requests().toString(), server.requests().contains("/vast/inline"));
		assertEquals(server.url() + "/media/ad.mp4", intent.getStringExtra("video_url"));
		// The wrapper's impression comes before the inline ad's, in the order the documents were
		// read.
		assertEquals(Arrays.asList(server.url() + "/track/wrapper-impression", server.url() + "/track/impression"),
				VastAdController.getInstance().getImpressionUrls());

		// a redirect whose document does not parse fails the ad, and so does one with no ad in it
		assertEquals("No ad in inventory", parse("<VAST version=\"2.0\"><Ad><InLine>"));
		VastAdController.getInstance().invokeParser("<VAST version=\"2.0\"><Ad><InLine>", null);
		waitFor(() -> events.contains("failed:No ad in inventory"));
		events.clear();
		VastAdController.getInstance().invokeParser("<VAST version=\"2.0\"></VAST>", null);
		waitFor(() -> events.contains("failed:No ad in inventory"));
	}

	@Test
	public void focusLossPausesAtThePosition() throws Exception {
		Intent intent = loadVideoAd("vast");
		registerMedia(intent, 10000);
		ActivityController<VastBillBoardActivity> controller = launch(VastBillBoardActivity.class, intent);
		VastVideoView video = (VastVideoView) find(controller.get(), "vv_vast_video");
		// 100 ms of preparation plus about 2 s of play puts the position past 2000 ms before the
		// focus loss.
		advance(2200);
		controller.windowFocusChanged(false);
		waitForRequest("/track/pause");
		controller.windowFocusChanged(true);
		click(find(controller.get(), "iv_replay_video"));
		advance(200);
		// The position is checked 200 ms after the replay click, so it shows a resume rather than
		// a restart from 0.
		assertTrue("resumes where it paused: " + video.getCurrentPosition(), video.getCurrentPosition() >= 2000);
		controller.get().onBackPressed();

		// the frame activity, here without a frame
		ActivityController<VastBillBoardFrameActivity> frame = launch(VastBillBoardFrameActivity.class, loadVideoAd("vast"));
		advance(2200);
		assertTrue(frame.get().videoView.isPlaying());
		frame.windowFocusChanged(false);
		// The first activity already sent one pause, so the frame activity's pause is the second.
		waitFor(() -> count("/track/pause") == 2);
		frame.windowFocusChanged(true);
		click(find(frame.get(), "iv_replay_video"));
		advance(200);
		assertTrue("resumes where it paused: " + frame.get().videoView.getCurrentPosition(),
				frame.get().videoView.getCurrentPosition() >= 2000);
	}

	@Test
	public void playbackIsTrackedAndClosesOnBack() throws Exception {
		Intent intent = loadVideoAd("vast");
		// A 3 second countdown replaces the server's delay of 0.
		intent.putExtra("close_delay", 3);
		registerMedia(intent, 10000);
		// Gives the click-through VIEW intent an activity to resolve to.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser());
		ActivityController<VastBillBoardActivity> controller = launch(VastBillBoardActivity.class, intent);
		VastBillBoardActivity activity = controller.get();
		VastVideoView video = (VastVideoView) find(activity, "vv_vast_video");

		advance(200);
		waitForRequest("/track/start");
		waitForRequest("/track/impression");
		assertTrue(video.isPlaying());

		// paused, then resumed by the replay button
		controller.pause();
		waitForRequest("/track/pause");
		controller.resume();
		View replay = find(activity, "iv_replay_video");
		assertEquals(View.VISIBLE, replay.getVisibility());
		replay.performClick();
		waitForRequest("/track/resume");
		advance(200);
		assertTrue(video.isPlaying());

		// About 400 ms of play into a 3 s countdown, the text reads 2 s or 1 s depending on
		// rounding.
		assertTrue(activity.skipText.getText().toString(), activity.skipText.getText().toString().matches("skip in [12]s"));
		assertEquals(View.GONE, activity.closeButton.getVisibility());
		activity.onBackPressed();
		assertFalse("back is locked during the countdown", activity.isFinishing());
		// Another 2.8 s passes the 3 s countdown and the first quartile at 2.5 s of the 10 s
		// video.
		advance(2800);
		waitForRequest("/track/firstQuartile");
		assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
		assertEquals(View.GONE, activity.skipText.getVisibility());
		assertFalse("the end of the countdown releases the back key", activity.backLocked);
		// The midpoint is at 5 s, the third quartile at 7.5 s and completion at 10 s.
		advance(2500);
		waitForRequest("/track/midpoint");
		advance(2500);
		waitForRequest("/track/thirdQuartile");

		// tapping the video pings click tracking and opens the click-through
		touch(video, 1, 1);
		waitForRequest("/track/click");
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(server.url() + "/click-through", browse.getDataString());

		advance(2500);
		waitForRequest("/track/complete");
		assertEquals(View.VISIBLE, replay.getVisibility());
		replay.performClick();
		advance(100);
		assertTrue(video.isPlaying());
		assertTrue(video.getCurrentPosition() < 1000);
		// 10.1 s plays the replay to its end, and the count stays at one completion.
		advance(10100);
		assertEquals("a replay's end is no new completion", 1, count("/track/complete"));

		activity.onBackPressed();
		waitForRequest("/track/close");
		assertTrue(activity.isFinishing());
		assertTrue(events.toString(), events.contains("dismiss"));
	}

	private static ResolveInfo browser() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "browser";
		info.activityInfo.name = "browser.Main";
		return info;
	}

	@Test
	public void mediaPlayerErrorShowsDialogAndClosesAd() throws Exception {
		Intent intent = loadVideoAd("vast");
		registerMedia(intent, 10000);
		VastBillBoardActivity activity = launch(VastBillBoardActivity.class, intent).get();
		advance(200);
		// The player error is raised directly through the shadow's error listener.
		shadowOf(((VastVideoView) find(activity, "vv_vast_video")).mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error in Video", shadowOf(dialog).getMessage().toString());
		waitForRequest("/track/error");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertTrue(events.toString(), events.contains("failed:Video Ad Error") && events.contains("dismiss"));

		// the frame activity's dialog: cancel closes the ad
		events.clear();
		intent = loadVideoAd("vast");
		intent.putExtra("video_frame", true);
		VastBillBoardFrameActivity frame = launch(VastBillBoardFrameActivity.class, intent).get();
		shadowOf(frame.videoView.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		// Unlike the positive button above, cancelling the dialog closes the ad without a failure
		// event.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(frame.isFinishing());
		assertTrue(events.toString(), events.contains("dismiss") && !events.toString().contains("failed"));
	}

	@Test
	public void frameControllerMutesSeeksAndHides() throws Exception {
		Intent intent = loadVideoAd("vast");
		intent.putExtra("video_frame", true);
		registerMedia(intent, 30000);
		VastBillBoardFrameActivity activity = launch(VastBillBoardFrameActivity.class, intent).get();
		VastVideoViewFrame video = activity.videoView;
		// the device's part: the video's size
		ReflectionHelpers.setField(shadowOf(video.mediaPlayer), "videoWidth", 320);
		ReflectionHelpers.setField(shadowOf(video.mediaPlayer), "videoHeight", 240);
		advance(200);
		waitForRequest("/track/start");
		VastMediaControllerFrame controls = activity.mediaController;
		assertTrue(controls.showing);
		assertEquals(View.VISIBLE, activity.frameImage.getVisibility());

		click(controls.soundButton);
		waitForRequest("/track/mute");
		assertTrue(video.getisMuted());
		click(controls.soundButton);
		waitForRequest("/track/unmute");
		assertFalse(video.getisMuted());

		advance(1800);
		// 200 + 1800 ms gives a position of 2000, within 200 ms.
		assertEquals(2000, video.getCurrentPosition(), 200);
		click(find(activity, "ffwd"));
		// Fast-forward jumps 15 s, from 2000 to 17000.
		assertEquals(17000, video.getCurrentPosition(), 200);
		click(find(activity, "rew"));
		// Rewind steps back 5 s, from 17000 to 12000.
		assertEquals(12000, video.getCurrentPosition(), 200);
		SeekBar bar = (SeekBar) find(activity, "mediacontroller_progress");
		// A progress of 250 out of 1000 seeks to a quarter of 30000 ms, which is 7500.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 250, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7500, video.getCurrentPosition(), 200);
		controls.updateProgress();
		// 7.5 s is shown truncated as 00:07, and the 30 s duration as 00:30.
		assertEquals("00:07", ((TextView) find(activity, "time_current")).getText().toString());
		assertEquals("00:30", ((TextView) find(activity, "time")).getText().toString());
		click(find(activity, "pause"));
		assertFalse(video.isPlaying());
		click(find(activity, "pause"));
		assertTrue(video.isPlaying());

		// a touch on the controls keeps them a few seconds more, then they hide
		advance(2000);
		View time = find(activity, "time");
		// The touch lands on the time label inside the controller's first child.
		touch(controls.getChildAt(0), time.getLeft() + 1, time.getTop() + 1);
		advance(2000);
		assertTrue(controls.showing);
		advance(1100);
		// The controls are still shown 2 s after the touch and gone by 3.1 s. Hiding also removes
		// them from their parent.
		assertFalse(controls.showing);
		assertNull(controls.getParent());

		// the close delay of 0 s has released the back key
		activity.onBackPressed();
		waitForRequest("/track/close");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void negativeCloseDelayLocksTheAdUntilItsEnd() throws Exception {
		Intent intent = loadVideoAd("vast");
		// A negative delay shows no countdown and keeps back and close locked until playback
		// completes.
		intent.putExtra("close_delay", -1);
		registerMedia(intent, 10000);
		VastBillBoardActivity activity = launch(VastBillBoardActivity.class, intent).get();
		advance(200);
		assertEquals(View.GONE, activity.closeButton.getVisibility());
		assertEquals(View.GONE, activity.skipText.getVisibility());
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		// 200 ms + 10000 ms reaches the end of the 10 s video.
		advance(10000);
		waitForRequest("/track/complete");
		assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
		activity.closeButton.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingVideoUrlFailsTheAd() throws Exception {
		// An ad is loaded first so the failure is reported through the view's events.
		loadVideoAd("vast");
		VastBillBoardActivity activity = launch(VastBillBoardActivity.class, new Intent().putExtra("video_url", "")).get();
		assertTrue(activity.isFinishing());
		waitForRequest("/track/error");
		assertTrue(events.toString(), events.contains("failed:Video Ad Error") && events.contains("dismiss"));

		// started with no extras, both activities fail the same way
		events.clear();
		loadVideoAd("vast");
		assertTrue(launch(VastBillBoardFrameActivity.class, new Intent()).get().isFinishing());
		assertTrue(events.toString(), events.contains("failed:Video Ad Error") && events.contains("dismiss"));
		// The events are not checked again here. This asserts only that the activity finishes.
		assertTrue(launch(VastBillBoardActivity.class, new Intent()).get().isFinishing());
	}
}
