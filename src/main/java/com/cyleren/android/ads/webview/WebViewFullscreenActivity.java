package com.cyleren.android.ads.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyleren.android.ads.common.mraid.controller.MraidAdController;

/**
 * The in-app browser an ad opens (MraidAdController, command open): shows the
 * url in a WebView, in the ad's orientation, until back is pressed.
 */
public class WebViewFullscreenActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent must carry extras, with the page in "url".
		Bundle extras = getIntent().getExtras();
		// -1 means no orientation was given, and the activity keeps its default.
		int orientation = extras.getInt("screen_orientation", -1);
		if (orientation != -1) {
			setRequestedOrientation(orientation);
		}
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(extras.getString("url"));
	}

	@Override
	public void onBackPressed() {
		// back to the ad
		if (MraidAdController.sBrowserCAllbackListener != null) {
			// Called on every back press, before the activity finishes.
			MraidAdController.sBrowserCAllbackListener.onCallBack(true);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity itself.
		webView.destroy();
		super.onDestroy();
	}
}
