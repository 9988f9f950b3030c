package com.cyleren.android.ads.common.mraid.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyleren.android.ads.AdServerTest;
import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.CylerenWebViewClient;
import com.cyleren.android.ads.util.Utility;
import com.cyleren.android.ads.webview.WebViewFullscreenActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Every WebView in these tests gets the recording shadow below.
 */
@Config(shadows = MraidAdControllerTest.RecordingWebView.class)
public class MraidAdControllerTest extends AdServerTest {

	/** Robolectric's WebView, also keeping the WebViews given a client and every script evaluated on them. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static because Robolectric creates the shadows; cleared before each test.
		 */
		static final List<RecordingWebView> created = new ArrayList<RecordingWebView>();
		final List<String> scripts = new ArrayList<String>();
		@RealObject
		WebView real;

		@Override
		@Implementation
		protected void setWebViewClient(WebViewClient client) {
			super.setWebViewClient(client);
			// Listed on setWebViewClient, so only WebViews given a client appear; adWebView picks
			// the ad's by its client type.
			created.add(this);
		}

		@Override
		@Implementation
		protected void evaluateJavascript(String script, ValueCallback<String> callback) {
			scripts.add(script);
			// Recorded before Robolectric's own handling of the script.
			super.evaluateJavascript(script, callback);
		}
	}

	private CylerenAdView view;
	private RecordingWebView ad;
	private MraidAdController controller;

	@Before
	public void clearWebViews() {
		// The static list outlives a test; without clearing, adWebView could find an earlier
		// test's WebView.
		RecordingWebView.created.clear();
	}

	// loads the zone's ad from the stand-in and plays the WebView's part: the page it was given has loaded
	private void loadAd(String zone, int uxType) throws Exception {
		view = newView(zone, uxType);
		view.loadAd();
		// Waits until the ad's WebView exists and has been given a page.
		waitFor(() -> adWebView() != null && adWebView().getLastLoadedUrl() != null);
		ad = adWebView();
		// The client is called with the real WebView, not the shadow.
		ad.getWebViewClient().onPageFinished(ad.real, ad.getLastLoadedUrl());
		waitFor(() -> events.contains("loaded"));
		// The static browser callback holds the latest ad's controller.
		controller = (MraidAdController) MraidAdController.sBrowserCAllbackListener;
		// Runs what page-finished handling posted, so the default events are in scripts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RecordingWebView adWebView() {
		for (RecordingWebView webView : RecordingWebView.created) {
			// Popups and the browser have other clients; the ad's WebView has
			// CylerenWebViewClient.
			if (webView.getWebViewClient() instanceof CylerenWebViewClient) {
				return webView;
			}
		}
		return null;
	}

	// the page's side: a command as mraid.js sends it
	private void send(String function, String args) {
		// Cleared so each check sees only what this command caused.
		ad.scripts.clear();
		events.clear();
		assertTrue(ad.getWebViewClient().shouldOverrideUrlLoading(ad.real,
				"mraid://{\"functionName\":\"" + function + "\",\"args\":" + args + "}"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// what the page got: each change event's properties, "ready", or "done" for a finished command
	private List<String> page() {
		List<String> calls = new ArrayList<String>();
		for (String script : ad.scripts) {
			if (script.startsWith("window.mraidbridge.fireChangeEvent(")) {
				// 35 is the length of "window.mraidbridge.fireChangeEvent("; dropping it and the
				// final two characters leaves the JSON object.
				calls.add(script.substring(35, script.length() - 2));
			} else {
				// Other scripts are kept whole, so an unexpected call shows in full when an
				// assertion fails.
				calls.add(script.contains("fireReadyEvent") ? "ready" : script.contains("nativeCallComplete") ? "done" : script);
			}
		}
		return calls;
	}

	private static Object property(String event, String name) throws Exception {
		return new JSONObject(event).get(name);
	}

	@Test
	public void htmlAdGetsMraidAndTheDefaultEvents() throws Exception {
		loadAd("banner", CylerenAdView.UX_BANNER);
		// The ad is written to a local file; its path comes from the loaded file URI.
		String html = new String(Files.readAllBytes(Paths.get(Uri.parse(ad.getLastLoadedUrl()).getPath())), "UTF-8");
		assertTrue(html, html.startsWith("<!-- saved from url=(0014)about:internet --><!DOCTYPE html><html>"
				+ "<script>var cylerenIsCachingEnabled=1;</script><script>// MRAID 2.0"));
		int bridge = html.indexOf("window.mraidbridge = {}");
		int viewport = html.indexOf("name=\"viewport\"");
		// The bridge comes before the viewport tag, which comes before the ad's title.
		assertTrue(html, bridge > 0 && bridge < viewport && viewport < html.indexOf("<title>ad</title>"));

		// the first seven calls; CylerenWebViewClient sends them again after onPageFinished
		List<String> page = page();
		assertEquals(page.toString(), "ready", page.get(6));
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		JSONObject screen = (JSONObject) property(page.get(0), "screenSize");
		// Screen size is sent in dp, not pixels.
		assertEquals(Utility.convertPixelsToDp(metrics.widthPixels), screen.getInt("width"));
		assertEquals(Utility.convertPixelsToDp(metrics.heightPixels), screen.getInt("height"));
		JSONObject features = (JSONObject) property(page.get(1), "supports");
		// supports lists four features, each with a boolean value.
		assertEquals(4, features.length());
		assertTrue(features.get("tel") instanceof Boolean && features.get("storePicture") instanceof Boolean);
		assertEquals("inline", property(page.get(2), "placementType"));
		// inlineVideo is reported unsupported in a change event of its own.
		assertEquals(false, ((JSONObject) property(page.get(3), "supports")).get("inlineVideo"));
		assertEquals("default", property(page.get(4), "state"));
		JSONObject size = (JSONObject) property(page.get(5), "size");
		// The size is the ad view's width in dp.
		assertEquals(Utility.convertPixelsToDp(view.getWidth()), size.getInt("width"));
	}

	@Test
	public void expandCloseResizeAndCustomClose() throws Exception {
		loadAd("banner", CylerenAdView.UX_BANNER);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Matches the script text exactly, dp values printed as floats.
		String screen = "{\"size\": {\"width\": " + (float) Utility.convertPixelsToDp(metrics.widthPixels)
				+ ", \"height\": " + (float) Utility.convertPixelsToDp(metrics.heightPixels) + "}}";
		int closeId = activity.getResources().getIdentifier("iv_close_button", "id", activity.getPackageName());

		// expand: the ad leaves the banner for a full-screen popup; the size follows after 200 ms
		send("expand", "{\"shouldUseCustomClose\":\"false\",\"lockOrientation\":\"false\"}");
		assertTrue(controller.popupWindow.isShowing());
		// The WebView itself moves: its parent becomes the popup's layout and the banner is left
		// empty.
		assertSame(controller.layout, ad.real.getParent());
		assertEquals(0, view.getChildCount());
		assertEquals("[present]", events.toString());
		assertEquals("[{\"state\": \"expanded\"}, done]", page().toString());
		// The size change arrives 200 ms after expand, as the third script.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(screen, page().get(2));
		View close = controller.layout.findViewById(closeId);
		assertEquals(View.VISIBLE, close.getVisibility());
		// a rotation sends the new size after 200 ms
		activity.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(screen, page().get(3));

		// close by command: back in the banner at the header's size
		send("close", "{}");
		assertFalse(controller.popupWindow.isShowing());
		assertSame(view, ad.real.getParent());
		assertEquals(Utility.convertDpToPixel(50), ad.real.getLayoutParams().height);
		assertEquals("[dismiss]", events.toString());
		// Close sends the default state and the banner size, 320x50 dp.
		assertEquals("[{\"state\": \"default\"}, {\"size\": {\"width\": 320.0, \"height\": 50.0}}, done]", page().toString());

		// close by the close button, then by the back key
		send("expand", "{}");
		controller.layout.findViewById(closeId).performClick();
		assertFalse(controller.popupWindow.isShowing());
		assertSame(view, ad.real.getParent());
		send("expand", "{}");
		View popup = controller.layout.getRootView();
		// The popup closes on key-up; key-down alone leaves it open.
		popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(controller.popupWindow.isShowing());
		popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(controller.popupWindow.isShowing());
		assertSame(view, ad.real.getParent());

		// resize needs its properties first; it shows no close button of the SDK and no overlay callback
		send("resize", "{}");
		// Without setResizeProperties, resize shows nothing.
		assertFalse(controller.popupWindow.isShowing());
		send("setResizeProperties", "{\"resizeProperties\":{\"width\":300,\"height\":250,\"offsetX\":0,\"offsetY\":0}}");
		send("resize", "{}");
		assertTrue(controller.popupWindow.isShowing());
		// The popup takes the given width and height as they are.
		assertEquals(300, controller.popupWindow.getWidth());
		assertEquals(250, controller.popupWindow.getHeight());
		assertEquals("[{\"state\": \"resized\"}, " + screen + ", done]", page().toString());
		assertEquals(View.GONE, controller.layout.findViewById(closeId).getVisibility());
		// Resize gives no present, and closing from resized gives no dismiss.
		assertEquals("[]", events.toString());
		send("close", "{}");
		assertSame(view, ad.real.getParent());
		assertEquals("[]", events.toString());

		// useCustomClose: the ad draws its own close button, the SDK's stays hidden on expand
		send("usecustomclose", "{\"shouldUseCustomClose\":\"true\"}");
		send("expand", "{}");
		assertEquals(View.GONE, controller.layout.findViewById(closeId).getVisibility());
		send("close", "{}");
		// The flag stays until changed, so it is turned off before the next expand.
		send("usecustomclose", "{\"shouldUseCustomClose\":\"false\"}");
		send("expand", "{}");
		assertEquals(View.VISIBLE, controller.layout.findViewById(closeId).getVisibility());
	}

	@Test
	public void openTracksTheClickAndStartsTheBrowserOrTheApp() throws Exception {
		loadAd("banner", CylerenAdView.UX_BANNER);
		view.isClickTracked = false; // as updateClickTracking leaves it for an ad outside the marketplace (no X-CYLEREN-MP 1)
		String url = server.url() + "/click-through";
		send("open", "{\"url\":\"" + url + "\"}");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		// An http URL opens in the SDK's own browser activity.
		assertEquals(WebViewFullscreenActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(url, browser.getStringExtra("url"));
		// -1 means no orientation was set for the browser.
		assertEquals(-1, browser.getIntExtra("screen_orientation", 0));
		assertEquals("[present]", events.toString());
		// the browser shows the url in the ad's orientation; back returns to the ad
		browser.putExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		WebViewFullscreenActivity browserActivity = Robolectric.buildActivity(WebViewFullscreenActivity.class, browser).setup().get();
		WebView page = (WebView) ((ViewGroup) browserActivity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browserActivity.getRequestedOrientation());
		// Back finishes the browser and reports dismiss to the ad's listener.
		browserActivity.onBackPressed();
		assertTrue(browserActivity.isFinishing());
		assertEquals("[present, dismiss]", events.toString());
		send("open", "{\"url\":\"" + url + "\"}");
		waitFor(() -> server.requests().toString().contains("/u-clicks.php"));
		// Half a second more, so a second click report, if sent, would be seen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		List<String> clicks = new ArrayList<String>();
		for (String request : server.requests()) {
			if (request.startsWith("/u-clicks.php?")) {
				clicks.add(request);
			}
		}
		// Two opens send one click report in all.
		assertEquals(1, clicks.size());
		// The report carries the clicked URL as its url parameter.
		assertEquals(url, Uri.parse(clicks.get(0)).getQueryParameter("url"));

		// tel:, sms: and market: go to the app that handles them, if there is one
		shadowOf(activity).clearNextStartedActivities();
		send("open", "{\"url\":\"tel:5551234\"}");
		// With no app for tel:, nothing starts and no leave event is sent.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("[]", events.toString());
		// Handlers registered so the checks for these intents find an app.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")), new ResolveInfo());
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:")), new ResolveInfo());
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), new ResolveInfo());
		send("open", "{\"url\":\"tel:5551234\"}");
		Intent tel = shadowOf(activity).getNextStartedActivity();
		// The call starts as ACTION_VIEW of the tel: URI.
		assertEquals(Intent.ACTION_VIEW, tel.getAction());
		assertEquals("tel:5551234", tel.getDataString());
		assertEquals("[leave]", events.toString());
		send("open", "{\"url\":\"sms:5551234;body=Hello%20there\"}");
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("sms:5551234", sms.getDataString());
		// The body is taken from the URI and decoded into the sms_body extra; only the number
		// stays as data.
		assertEquals("Hello there", sms.getStringExtra("sms_body"));
		send("open", "{\"url\":\"market://details?id=com.example\"}");
		assertEquals("market://details?id=com.example", shadowOf(activity).getNextStartedActivity().getDataString());
		// Only the market: open's leave is listed, since send clears events.
		assertEquals("[leave]", events.toString());
		// an address without a scheme goes to the SDK's browser as well
		send("open", "{\"url\":\"www.example.com/offer\"}");
		assertEquals("www.example.com/offer", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void orientationCalendarVideoAndPicture() throws Exception {
		loadAd("banner", CylerenAdView.UX_BANNER);
		send("setOrientationProperties", "{\"orientationProperties\":{\"allowOrientationChange\":false,\"forceOrientation\":\"landscape\"}}");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// Only forceOrientation is echoed back in the change event.
		assertEquals("[{\"orientationProperties\": {\"forceOrientation\": \"landscape\"}}, done]", page().toString());
		send("setOrientationProperties", "{\"orientationProperties\":{\"allowOrientationChange\":true,\"forceOrientation\":\"none\"}}");
		// allowOrientationChange with none does not undo the forced landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		send("createCalendarEvent", "{\"description\":\"Race day\",\"location\":\"Track\",\"summary\":\"Race\","
				+ "\"start\":\"2026-12-24T10:00\",\"end\":\"2026-12-24T11:00\"}");
		Intent calendar = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, calendar.getAction());
		// An insert intent for the calendar provider's events.
		assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
		assertEquals("Race", calendar.getStringExtra(CalendarContract.Events.TITLE));
		// With description, location and end missing, no calendar intent starts.
		send("createCalendarEvent", "{\"summary\":\"Race\",\"start\":\"2026-12-24T10:00\"}");
		assertNull(shadowOf(activity).getNextStartedActivity());

		String video = server.url() + "/media/ad.mp4";
		send("playVideo", "{\"uri\":\"" + video + "\"}");
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(video, play.getDataString());
		assertEquals("video/*", play.getType());

		send("storePicture", "{\"uri\":\"" + server.url() + "/pixel\"}");
		// Saved into public Pictures under the URL's last path segment plus .png.
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pixel.png");
		// The download runs in the background; waits until the file has content.
		waitFor(() -> picture.length() > 0);
		assertTrue(server.requests().contains("/pixel"));
	}

	@Test
	public void interstitialCloseButtonAndBackKey() throws Exception {
		loadAd("interstitial:3", CylerenAdView.UX_INTERSTITIAL);
		assertTrue(controller.popupWindow.isShowing());
		assertSame(controller.layout, ad.real.getParent());
		assertTrue(events.contains("present"));
		// An interstitial reports placementType interstitial.
		assertEquals("interstitial", property(page().get(2), "placementType"));
		// the header's delay is 3 s: the close button is hidden until then, then shows and closes the ad
		View close = controller.inlineCloseButton;
		assertEquals(View.GONE, close.getVisibility());
		// Still hidden at 2900 ms; 100 ms more reaches 3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.GONE, close.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, close.getVisibility());
		events.clear();
		close.performClick();
		assertFalse(controller.popupWindow.isShowing());
		assertTrue(events.contains("dismiss"));

		// back closes it as well
		events.clear();
		// Cleared so adWebView finds the new ad's WebView, not the first one.
		RecordingWebView.created.clear();
		loadAd("interstitial", CylerenAdView.UX_INTERSTITIAL);
		// with a delay of 0 s the close button shows at once
		assertEquals(View.VISIBLE, controller.inlineCloseButton.getVisibility());
		events.clear();
		View content = controller.popupWindow.getContentView();
		// Focused so the key events reach the popup's content.
		content.requestFocus();
		content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(controller.popupWindow.isShowing());
		assertTrue(events.contains("dismiss"));
	}
}
