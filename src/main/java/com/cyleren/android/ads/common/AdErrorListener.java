/*
 * Turns a failed ad request into a failure callback on the requester's ad view after logging the
 * HTTP status and message. An unknown-host error ends at once when offline display is off. When
 * offline display is on, the view is first forced to show and the failure is still reported.
 */
package com.cyleren.android.ads.common;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class AdErrorListener implements Response.ErrorListener {

	private CylerenAdRequester requester;

	AdErrorListener(CylerenAdRequester requester) {
		this.requester = requester;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		if (error != null) {
			NetworkResponse response = error.networkResponse;
			if (response != null) {
				Log.d("Cyleren", "HTTP onErrorResponse = " + response.statusCode);
			}
			Log.d("Cyleren", "HTTP onErrorResponse = " + error.getMessage());
		}

		if (error != null && error.getMessage() != null) {
			if (error.getMessage().indexOf("java.net.UnknownHostException") != -1) {
				if (!requester.adView.getDisplayOffline()) {

					requester.adView.didFailedToLoadAd(error.getMessage());
					return;

				} else {
					requester.adView.showViewMandatory();
				}
			}
		}

		requester.adView.didFailedToLoadAd(error.getMessage());
	}
}
