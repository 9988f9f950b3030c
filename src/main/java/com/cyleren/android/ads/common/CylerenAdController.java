/*
 * Stands in as the controller for mediation responses: building one clears any ad and wraps the
 * response headers, and clean-up has nothing to release.
 */
package com.cyleren.android.ads.common;

import com.cyleren.android.ads.api.CylerenAdView;

import java.util.Map;

public class CylerenAdController extends BaseManager {

	public CylerenAdController(String response, Map<String, String> header,
			BaseManager.AdDownloadListener adListener, CylerenAdView view) {
		this.adDownloadListener = adListener;
		invokeParser(response, header);
	}

	@Override
	public void invokeParser(String response, Map<String, String> headers) {
		// The response body is not parsed; only the headers are kept, reachable through
		// getHeaderWrapper.
		setAd(null);
		invokeHeaderWrapper(headers);

	}

	@Override
	public void cleanUp() {

	}
}
