/*
 * Starts an ad download and holds what the response and error listeners need. downloadAd fills the
 * view, context and connection manager before sending the request, because both listeners read
 * these fields when the reply arrives. The response listener later records the chosen controller
 * here and, for mediation, the raw response, headers and listener. The two static helpers persist
 * optional response headers.
 */
package com.cyleren.android.ads.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.network.ConnectionManager;

import java.util.Map;

public class CylerenAdRequester {

	public String adResponse = null;
	public boolean isMediation;
	public Map<String, String> adHeaders = null;
	public BaseManager.AdDownloadListener adListener = null;
	public BaseManager mAdController;
	ConnectionManager connectionManager;
	CylerenAdView adView;
	Context context;

	// Stores the universal header value when the response carries it
	static void storeUniversalHeader(Context context, Map headers) {
		if (headers.containsKey("X-CYLEREN-UNIVERSAL")) {
			// Calls run() directly, so the storer works on the calling thread and no new thread is
			// started.
			new UniversalHeaderStorer(context, headers).run();
		}
	}

	// Stores the store header value in the app preferences
	static void storeStoreHeader(Context context, Map headers) {
		if (headers.containsKey("X-CYLEREN-STORE")) {
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"vser_app_preference", Context.MODE_PRIVATE).edit();
			// An empty or null header value is saved as "blank_header", so an entry exists
			// whenever the header key was present.
			editor.putString(
					"X-CYLEREN-STORE",
					(TextUtils.isEmpty((CharSequence) headers
							.get("X-CYLEREN-STORE"))) ? "blank_header"
							: (String) headers.get("X-CYLEREN-STORE"));
			// commit writes synchronously, so the value is stored before response handling
			// continues.
			editor.commit();
		}
	}

	public void downloadAd(String zoneId, Context context, int timeout,
			CylerenAdView adView, String advertisingId, User user, Map<String, String> previousHeaders,
			int requestedOrientation, boolean testMode, String loginId, String userDidIAP, String userDidIncent,
			String section, String languageOfArticle, BaseManager.AdDownloadListener adListener,
			int screenOrientation, String universalId) {

		this.adView = adView;
		connectionManager = new ConnectionManager();
		this.context = context;
		connectionManager.isIncentAd(adView.isIncentAd);
		connectionManager.isFrameAd(adView.isFrameAd());
		connectionManager.downloadAd(context, timeout, new AdResponseListener(
				this, adView, adListener), new AdErrorListener(this), zoneId, advertisingId,
				user, previousHeaders, requestedOrientation, testMode, loginId, userDidIAP, userDidIncent, section, languageOfArticle
				, screenOrientation, universalId);
	}

	public void setAdController(BaseManager adController) {
		this.mAdController = adController;

	}

	public BaseManager getAdController() {
		return this.mAdController;

	}
}
