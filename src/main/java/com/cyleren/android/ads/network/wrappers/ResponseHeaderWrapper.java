package com.cyleren.android.ads.network.wrappers;

import android.content.pm.ActivityInfo;

import com.cyleren.android.ads.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the X-CYLEREN-* headers of an ad response.
 */
public class ResponseHeaderWrapper implements Constants.ResponseHeaderKeys {

	private final Map<String, String> headers;

	public ResponseHeaderWrapper(Map<String, String> headers) {
		this.headers = headers != null ? headers : new HashMap<String, String>();
	}

	private int getInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(headers.get(key).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public Map<String, String> getAllHeaders() {
		return headers;
	}

	public String getHeaderMediation() {
		return headers.get(CYLEREN_MEDIATION);
	}

	public boolean getHeaderShouldDiableMediaCache() {
		return "1".equals(headers.get(CYLEREN_DISABLE_MEDIACACHE));
	}

	// ad size in dp
	public int getHeaderAdWidth() {
		return getInt(CYLEREN_IMAGE_WIDTH, 0);
	}

	public int getHeaderAdHeight() {
		return getInt(CYLEREN_IMAGE_HEIGHT, 0);
	}

	// refresh rate in seconds
	public int getHeaderRefreshRate() {
		return getInt(CYLEREN_AD_REFRESH_RATE, 0);
	}

	public String getHeaderMarketPlace() {
		return headers.get(CYLEREN_MARKETPLACE);
	}

	// JavaScript run in the ad when it is shown
	public String getImpressionHeader() {
		return headers.get(CYLEREN_IMPRESSION);
	}

	// the orientation the app requested, else the ad's; -1 when neither is set
	public int getHeaderOrientation(int requestedOrientation) {
		if (requestedOrientation != -1) {
			return requestedOrientation;
		}
		String orientation = headers.get(CYLEREN_AD_ORIENTATION);
		if (Constants.OrientationTypes.ORIENTATION_LANDSCAPE.equalsIgnoreCase(orientation)) {
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else if (Constants.OrientationTypes.ORIENTATION_PORTRAIT.equalsIgnoreCase(orientation)) {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		return -1;
	}

	// seconds before the close button shows; below 0 it never does
	public int getCloseButtonDelay() {
		return getInt(CYLEREN_AD_DELAY, 0);
	}

	// 0 banner, 1 interstitial (billboard)
	public int getHeaderAdType() {
		return Constants.ResponseHeaderValues.BILLBOARD.equalsIgnoreCase(headers.get(CYLEREN_AD_TYPE)) ? 1 : 0;
	}
}
