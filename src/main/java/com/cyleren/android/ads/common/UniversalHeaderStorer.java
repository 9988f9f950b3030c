/*
 * Writes the universal header value to a file through FileUtils, using "blank_header" when the
 * value is empty or null.
 */
package com.cyleren.android.ads.common;

import android.content.Context;
import android.text.TextUtils;

import com.cyleren.android.ads.util.FileUtils;

import java.util.Map;

final class UniversalHeaderStorer implements Runnable {

	/**
	 * HTTP headers, whose universal header value is stored by this task.
	 */
	private final Map headers;
	private final Context context;

	UniversalHeaderStorer(Context context, Map map) {
		this.context = context;
		this.headers = map;
	}

	@Override
	public final void run() {
		String headerUniversal = (TextUtils.isEmpty((CharSequence) headers
				.get("X-CYLEREN-UNIVERSAL"))) ? "blank_header"
				: (String) headers.get("X-CYLEREN-UNIVERSAL");

		// CylerenAdRequester calls run() directly, so this file write happens on the caller's
		// thread.
		FileUtils.storeFile(context, headerUniversal);
	}
}
