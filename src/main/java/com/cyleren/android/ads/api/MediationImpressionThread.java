/*
 * Fires the mediation impression tracking URLs on a separate thread. It queues one uncached GET
 * StringRequest per URL on the shared RequestManager queue, each carrying the app's user-agent
 * header. After queueing, it clears and nulls the selector's URL map, so a later run sends
 * nothing.
 */
package com.cyleren.android.ads.api;

import android.util.Log;

import com.cyleren.android.ads.mediation.CylerenMediationSelector;
import com.cyleren.android.ads.network.RequestManager;
import com.cyleren.android.ads.util.NetUtils;
import com.android.volley.Request;
import com.cyleren.android.ads.volley.toolbox.StringRequest;

final class MediationImpressionThread extends Thread {
	private CylerenAdView adView;

	MediationImpressionThread(CylerenAdView adView) {
		this.adView = adView;
	}

	@Override
	public final void run() {
		CylerenMediationSelector mediationSelector = adView.mediationSelector;

		try {
			if (mediationSelector != null && adView.mediationSelector.mediationImpUrls != null
					&& adView.mediationSelector.mediationImpUrls.size() > 0) {
				// The map is keyed by the decimal strings "0", "1" and so on, so index i looks up
				// String.valueOf(i). A missing key yields null, trim() then throws, and the loop
				// ends in the catch below.
				for (int index = 0; index < adView.mediationSelector.mediationImpUrls
						.size(); index++) {
					String impressionUrl = (String) adView.mediationSelector.mediationImpUrls
							.get(String.valueOf(index));

					Log.i("cyleren", "Mediation impression hit: " + impressionUrl);

					// make impression
					StringRequest impressionReq = new StringRequest(
							Request.Method.GET, impressionUrl.trim(), null, null,
							NetUtils.getUserAgentHeader(adView.context));

					// Impression hits must reach the server every time, so Volley's response cache
					// is bypassed.
					impressionReq.setShouldCache(false);
					RequestManager.INSTANCE.getRequestQueue().add(impressionReq);
				}

				// clear urls
				adView.mediationSelector.mediationImpUrls.clear();
				// Nulling the map makes a repeated run skip the whole block, because the guard
				// requires a non-null map.
				adView.mediationSelector.mediationImpUrls = null;
			}
		} catch (Exception e) {
			// Errors are only printed; URLs not yet queued are skipped and the map is left
			// uncleared.
			e.printStackTrace();
		}
	}
}
