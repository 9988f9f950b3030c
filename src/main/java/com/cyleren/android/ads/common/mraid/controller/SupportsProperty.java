package com.cyleren.android.ads.common.mraid.controller;

/**
 * The "supports" features; the page merges each event into the features it
 * already knows.
 */
final class SupportsProperty extends MraidProperty {

	private final String features;

	SupportsProperty(String features) {
		this.features = features;
	}

	/**
	 * The features that don't depend on the device: the ad's WebView draws on
	 * a software layer (CylerenAdView.requestAd), where inline video doesn't
	 * play.
	 */
	static SupportsProperty create() {
		return new SupportsProperty("\"inlineVideo\": false");
	}

	@Override
	public String toString() {
		return "\"supports\": {" + features + "}";
	}
}
