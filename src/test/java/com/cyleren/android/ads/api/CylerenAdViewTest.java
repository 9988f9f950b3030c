package com.cyleren.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.cyleren.android.ads.AdServerTest;
import com.cyleren.android.ads.common.mraid.controller.MraidAdController;
import com.cyleren.android.ads.mediation.partners.CylerenCustomAdListener;
import com.cyleren.android.ads.network.RequestManager;
import com.cyleren.android.ads.util.CountryAttributes;
import com.cyleren.android.ads.util.CountryNames;
import com.cyleren.android.ads.util.DiskLruCache;
import com.cyleren.android.ads.util.Utility;
import com.cyleren.stub.AdServerStandIn;
import com.speed.xk.carracing.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CylerenAdViewTest extends AdServerTest {

	// the WebView the view loads its next ad into
	private WebView pending(final CylerenAdView view) throws Exception {
		// Waits until the view has created the WebView for its next ad.
		waitFor(() -> view.pendingWebView != null);
		return view.pendingWebView;
	}

	// plays the WebView's part: the page given to it has loaded
	private void finishPage(final WebView webView) throws Exception {
		waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
		// Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand
		// with the last loaded URL.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void bannerLoadsShowsAndRefreshes() throws Exception {
		final CylerenAdView view = newView("banner", CylerenAdView.UX_BANNER);
		view.loadAd();
		WebView page = pending(view);
		// the ad page's alerts are confirmed without a dialog
		final List<Boolean> alert = new ArrayList<Boolean>();
		// true means the client handled the alert; the JsResult is confirmed instead of a dialog
		// being shown.
		assertTrue(shadowOf(page).getWebChromeClient().onJsAlert(page, "", "hi", new JsResult(result -> alert.add(result.getResult()))));
		assertEquals("[true]", alert.toString());
		finishPage(page);
		waitFor(() -> events.contains("loaded"));
		String request = server.requests().get(0);
		assertTrue(request, request.startsWith("/delivery/adapi.php?vr=") && request.contains("zoneid=banner"));
		final WebView shown = (WebView) view.getChildAt(0);
		assertTrue(shadowOf(shown).getLastLoadedUrl(), shadowOf(shown).getLastLoadedUrl().endsWith("ad.html"));
		// A banner is laid out at 320x50 dp, converted to pixels.
		assertEquals(Utility.convertDpToPixel(320), shown.getLayoutParams().width);
		assertEquals(Utility.convertDpToPixel(50), shown.getLayoutParams().height);

		// the refresh timer's tick loads the next ad, without a second callback
		view.onCallRefresh();
		finishPage(pending(view));
		// The refreshed ad replaces the shown WebView in child slot 0.
		waitFor(() -> view.getChildAt(0) != shown);
		assertEquals(2, server.requests().size());
		// Still one "loaded": a refresh does not call adViewDidLoadAd again.
		assertEquals("[loaded]", events.toString());

		// once detached, the banner has no refresh timer to pause or resume
		activity.setContentView(new View(activity));
		// Must not throw while the view is detached.
		view.pauseRefresh();
		view.resumeRefresh();
	}

	@Test
	public void bannerFailsOnWrongTypeEmptyAdOrServerError() throws Exception {
		newView("interstitial", CylerenAdView.UX_BANNER).loadAd();
		waitFor(() -> events.size() == 1);
		newView("nofill", CylerenAdView.UX_BANNER).loadAd();
		waitFor(() -> events.size() == 2);
		newView("error", CylerenAdView.UX_BANNER).loadAd();
		waitFor(() -> events.size() == 3);
		// A server error reaches the listener with a null message, recorded as "failed:null".
		assertEquals("[failed:Wrong UxType, failed:No ad in inventory, failed:null]", events.toString());
	}

	@Test
	public void cancelAdDropsTheRequestOfItsZone() throws Exception {
		final List<Object> finished = new ArrayList<Object>();
		// Requests are tagged with their zone; Volley calls finished listeners for cancelled
		// requests too, which is how the cancel is seen.
		RequestQueue.RequestFinishedListener<Object> finish = request -> finished.add(request.getTag());
		RequestManager.INSTANCE.getRequestQueue().addRequestFinishedListener(finish);
		CylerenAdView view = newView("banner", CylerenAdView.UX_BANNER);
		view.loadAd();
		// the main looper stays idle from the moment the server has the request: its answer is not delivered yet
		waitFor(() -> server.requests().size() == 1);
		view.cancelAd();
		waitFor(() -> finished.contains("banner"));
		// RequestManager.INSTANCE is shared, so the listener is removed before the test ends.
		RequestManager.INSTANCE.getRequestQueue().removeRequestFinishedListener(finish);
		// A cancel is reported as a load failure with this exact message, and no ad view is added.
		assertEquals("[failed:Ad Cancled]", events.toString());
		assertEquals(0, view.getChildCount());
	}

	@Test
	public void interstitialShowsPopupClosesAndCaches() throws Exception {
		CylerenAdView view = newView("interstitial", CylerenAdView.UX_INTERSTITIAL);
		view.loadAd();
		WebView webView = pending(view);
		finishPage(webView);
		waitFor(() -> events.contains("loaded"));
		// For an interstitial the overlay callback comes before loaded.
		assertEquals("[present, loaded]", events.toString());
		// the view's placeholder popup goes 2 s after the ad shows; the user closes the ad later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Found from the WebView's root, the popup that holds the ad.
		View close = webView.getRootView().findViewById(R.id.iv_close_button);
		close.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Third event, after present and loaded.
		assertEquals("dismiss", events.get(2));

		// Cleared so the cache-then-show sequence is checked on its own.
		events.clear();
		view.cacheAd();
		finishPage(pending(view));
		waitFor(() -> events.contains("cached"));
		view.showAd();
		waitFor(() -> events.contains("loaded"));
		// Showing a cached ad reports loaded, with no present in between.
		assertEquals("[cached, loaded]", events.toString());
		// The orientation receiver is registered while the ad is attached and unregistered once
		// the activity's content replaces it.
		assertTrue(MraidAdController.mOrientationChangeReceiver.isRegistered());
		activity.setContentView(new View(activity));
		assertFalse(MraidAdController.mOrientationChangeReceiver.isRegistered());
	}

	@Test
	public void clearedDiskCacheForgetsItsPages() throws Exception {
		File dir = new File(activity.getCacheDir(), "pages");
		// 5242880 bytes is a 5 MB limit.
		DiskLruCache cache = DiskLruCache.openCache(activity, dir, 5242880L);
		cache.putHTML("ad.html", "<p>first</p>");
		assertTrue(cache.containsKey("ad.html"));
		cache.clearCache();
		assertFalse(cache.containsKey("ad.html"));
		// After clearCache a key has no file path until written again.
		assertEquals(null, cache.getHTMLFilePath("ad.html"));
		cache.putHTML("ad.html", "<p>second</p>");
		// The rewritten file holds only the new content.
		assertEquals("<p>second</p>", new String(Files.readAllBytes(new File(cache.getHTMLFilePath("ad.html")).toPath())));
	}

	/** A mediation partner network the app ships: it loads a view of its own at once. */
	public static class StandInPartner {
		public void loadAd(Context context, CylerenCustomAdListener listener, Map extras, Map params) {
			// Reports success at once, with a plain TextView as the ad view.
			listener.onAdLoaded(new TextView(context));
		}
	}

	@Test
	public void mediationLoadsBackupAdOrPartnerWithImpression() throws Exception {
		CylerenAdView view = newView("mediation", CylerenAdView.UX_BANNER);
		view.loadAd();
		finishPage(pending(view));
		waitFor(() -> events.contains("loaded"));
		// Without a partner class the mediation zone shows the HTML ad in a WebView.
		assertTrue(view.getChildAt(0) instanceof WebView);

		CylerenAdView partnerView = newView("mediation:" + StandInPartner.class.getName(), CylerenAdView.UX_BANNER);
		partnerView.loadAd();
		waitFor(() -> server.requests().contains("/track/mediation-impression"));
		assertTrue(partnerView.getChildAt(0) instanceof TextView);
		assertEquals("[loaded, loaded]", events.toString());
	}

	private int adRequests() {
		int count = 0;
		for (String request : server.requests()) {
			// Only ad API calls count; country lookups and tracking requests are left out.
			count += request.startsWith("/delivery/adapi.php") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void blockingSwitchesStopRequests() throws Exception {
		CylerenAdView view = newView("banner", CylerenAdView.UX_BANNER);
		view.setBlockAd(true);
		// Blocked loads fail at once without a request, so the events are checked without waiting.
		view.loadAd();
		view.setBlockAd(false);
		// A session count of 1 blocks ads for the current session.
		view.setShowAdsSessionCount(1);
		view.loadAd();
		assertEquals("[failed:Block ad feature enabled, failed:Block Ads for session Feature enabled]", events.toString());
		view.finish(); // the session that was to go without ads ends
		view.loadAd();
		// Only now does an ad request reach the server.
		waitFor(() -> adRequests() == 1);

		Vector<CountryNames> india = new Vector<CountryNames>();
		india.add(CountryNames.INDIA);
		CylerenAdView excluding = newView("banner", CylerenAdView.UX_BANNER);
		excluding.setBlockCountries(india, CountryAttributes.EXCLUDE, false);
		excluding.loadAd();
		waitFor(() -> events.contains("failed:Block country Feature enabled"));
		// The country is looked up from the server before any ad request.
		assertTrue(server.requests().contains("/get-iso-country.php"));
		CylerenAdView including = newView("banner", CylerenAdView.UX_BANNER);
		including.setBlockCountries(india, CountryAttributes.INCLUDE, false);
		including.loadAd();
		// The second ad request of the test.
		waitFor(() -> adRequests() == 2);
	}

	@Test
	public void offlineDialogRetries() throws Exception {
		CylerenAdView view = newView("banner", CylerenAdView.UX_BANNER);
		view.setDisplayOffline(true);
		// This host cannot resolve, so the load fails with UnknownHostException; the property is
		// switched back before the retry.
		System.setProperty(AdServerStandIn.SERVER_PROPERTY, "http://adserver..invalid");
		view.loadAd();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The failure message carries the exception text.
		assertTrue(events.toString(), events.get(0).contains("java.net.UnknownHostException"));
		System.setProperty(AdServerStandIn.SERVER_PROPERTY, server.url());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> adRequests() == 1);
	}

	@Test
	public void universalAndStoreHeadersGoBackAndPackageChangesAreBroadcast() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CylerenAdView view = newView("banner", CylerenAdView.UX_BANNER);
		view.loadAd();
		finishPage(pending(view));
		waitFor(() -> events.contains("loaded"));
		view.onCallRefresh();
		finishPage(pending(view));
		// The first request sends no universal header; the one after it sends back the values the
		// server gave.
		assertEquals(null, server.headers(0).getFirst("X-CYLEREN-UNIVERSAL"));
		assertEquals("universal-1", server.headers(1).getFirst("X-CYLEREN-UNIVERSAL"));
		assertEquals("store-1", server.headers(1).getFirst("X-CYLEREN-STORE"));

		List<Intent> broadcasts = new ArrayList<Intent>();
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			// Robolectric records every broadcast; only the installed-packages action counts.
			if (intent.getAction().equals("com.cyleren.installed.packages")) {
				broadcasts.add(intent);
			}
		}
		assertEquals(1, broadcasts.size());
		// Sent only to this app's package, and its "inp" extra contains the app's own package
		// name.
		assertEquals(activity.getPackageName(), broadcasts.get(0).getPackage());
		assertTrue(broadcasts.get(0).getStringExtra("inp").contains(activity.getPackageName()));
	}
}
