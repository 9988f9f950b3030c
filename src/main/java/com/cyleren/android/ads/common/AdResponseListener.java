/*
 * Routes a successful ad response to the controller that will render it, choosing by headers and
 * body. It may first broadcast the stored installed-packages list, then saves the universal and
 * store headers. A mediation header keeps the raw response on the requester. An HTML body without
 * VAST goes to an MRAID controller, and anything else goes to the shared VAST controller.
 */
package com.cyleren.android.ads.common;

import android.content.Intent;
import android.util.Log;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.mraid.controller.MraidAdController;
import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.volley.Response;

import java.util.Map;

final class AdResponseListener implements Response.Listener {

	private final BaseManager.AdDownloadListener listener;
	private final CylerenAdView view;
	private CylerenAdRequester requester;

	AdResponseListener(CylerenAdRequester requester, CylerenAdView adView,
			BaseManager.AdDownloadListener listener) {
		this.requester = requester;
		view = adView;
		this.listener = listener;
	}

	@Override
	public final void onResponse(Object adResponse, Map headers) {
		String response = (String) adResponse;

		// Failures while broadcasting are only printed, so they never stop the ad from being
		// handled.
		try {
			if (requester.connectionManager != null
					&& requester.connectionManager.storedPackages_array != null
					&& requester.connectionManager.storedPackages_array
							.length() > 0
					&& requester.connectionManager.isStoredPackagesUpdated) {

				Intent intent = new Intent("com.cyleren.installed.packages");
				// The broadcast is limited to this app's own package and carries the packages list
				// as text under the extra "inp".
				intent.setPackage(requester.context.getPackageName());
				intent.putExtra("inp",
						requester.connectionManager.storedPackages_array
								.toString());
				requester.context.sendBroadcast(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (response != null) {
			// With a null response or null headers, no controller is set and no listener is
			// called.
			if (headers != null) {
				Log.d("Cyleren", "Response headers = " + headers.toString());
				Log.d("Cyleren", "Response  = " + response);

				// Store HTTP headers
				CylerenAdRequester.storeUniversalHeader(view.getContext(), headers);
				CylerenAdRequester.storeStoreHeader(view.getContext(), headers);

				if (headers.containsKey("X-CYLEREN-MEDIATION")) {
					requester.isMediation = true;
					requester.adResponse = response.trim();
					requester.adHeaders = headers;
					requester.adListener = listener;
					requester.setAdController(new CylerenAdController(response
							.trim(), headers, listener, view));
					// Only this branch calls the download listener directly, with a null ad; the
					// other two branches leave that to the controller they create.
					listener.onAdDownloaded(null);
				}
				// HTML Response Handling
				else if ((!response.contains("VAST") && headers
						.containsKey("Content-Type")
						&& ((String) headers.get("Content-Type")).startsWith("text/html")
						&& listener != null && !headers
							.containsKey("X-CYLEREN-MEDIATION"))) {
					requester.isMediation = false;
					requester.setAdController(new MraidAdController(response
							.trim(), headers, listener, view));

				} 
				else if (!headers.containsKey("X-CYLEREN-MEDIATION")) {
				
					requester.isMediation = false;
					requester.setAdController(VastAdController.getInstance());
					((VastAdController) requester.getAdController()).init(
							response, headers, listener, view);
					Log.i("cyleren", "vast ad started");
				}
			}
		}
	}
}
