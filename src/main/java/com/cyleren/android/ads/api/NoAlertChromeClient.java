/*
 * Suppresses JavaScript alert dialogs in ad WebViews.
 */
package com.cyleren.android.ads.api;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class NoAlertChromeClient extends WebChromeClient {

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// Confirming the JsResult unblocks the page script, and returning true tells the WebView
		// not to show its own dialog.
		result.confirm();
		return true;
	}
}
