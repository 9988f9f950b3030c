/*
 * Saves the HTML markup in adView.adObject to the disk cache as ad.html on a background thread. It
 * then loads that file into the pending WebView and shows it as a billboard on the UI thread.
 */
package com.cyleren.android.ads.api;

import android.os.AsyncTask;
import com.cyleren.android.ads.util.DiskLruCache;
import com.cyleren.android.ads.util.FileUtils;

final class CacheAdHtmlTask extends AsyncTask<Void, Void, DiskLruCache> {
	private CylerenAdView adView;

	CacheAdHtmlTask(CylerenAdView adView) {
		this.adView = adView;
	}

	@Override
	protected final DiskLruCache doInBackground(Void... params) {
		// adObject must be a String here; any other type throws ClassCastException inside the
		// background task.
		return FileUtils.saveFileInCache(((String) adView.adObject),
				"ad.html", adView.getContext());
	}

	@Override
	protected final void onPostExecute(DiskLruCache diskCache) {
		// A null cache skips both the WebView load and the billboard; the billboard is also
		// skipped when there is no pending WebView.
		if (diskCache != null) {
			if (adView.pendingWebView != null) {
				adView.pendingWebView.loadUrl("file://"
						+ diskCache.getHTMLFilePath(
								"ad.html"));

				adView.showWebBillboard();
			}
		}
	}
}
