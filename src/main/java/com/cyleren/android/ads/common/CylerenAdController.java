package com.cyleren.android.ads.common;

import com.cyleren.android.ads.api.CylerenAdView;

import java.util.Map;

public class CylerenAdController extends BaseManager {

	public CylerenAdController(String network, Map<String, String> header,
			BaseManager.AdDownloadListener adListener, CylerenAdView view) {
		this.adDownloadListener = adListener;
		invokeParser(network, header);
	}

	@Override
	public void invokeParser(String m, Map<String, String> m2) {
		setAd(null);
		invokeHeaderWrapper(m2);

	}

	@Override
	public void cleanUp() {

	}
}
