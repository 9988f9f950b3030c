package com.cyleren.android.ads.util;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

public class NetUtils {

	public static Map<String, String> getUserAgentHeader(Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", WebSettings.getDefaultUserAgent(context));
		return headers;
	}
}
