/*
 * Handles navigation for MRAID ad web views. In cache mode, every URL is passed to the MRAID
 * controller. Otherwise mraid: URLs become JS callbacks, and sms, tel and other links open outside
 * the app. Page loads notify the loaded listener and, outside cache mode, fire the controller's
 * default JavaScript events, so setAdcontroller must be called first.
 */
package com.cyleren.android.ads.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.mraid.controller.MraidAdController;
import com.cyleren.android.ads.util.IntentUtils;

public class CylerenWebViewClient extends WebViewClient {

	private MraidAdController mraidController;
	private boolean cacheClient;
	private BaseManager.WVLoadedListener wvLoadedListener;

	public CylerenWebViewClient(boolean cacheClient, BaseManager.WVLoadedListener listener) {
		this.cacheClient = cacheClient;
		this.wvLoadedListener = listener;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		wvLoadedListener.onWVLoaded();
		
		// In cache mode the page is only preloaded, so the default MRAID events wait until
		// setIsCacheClient(false).
		if (!cacheClient)
			mraidController.callDefaultEventsOfJS();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		super.onReceivedSslError(view, handler, error);
	}

	public void setAdcontroller(BaseManager adController) {
		// Only an MraidAdController is accepted; any other BaseManager fails this cast.
		mraidController = (MraidAdController) adController;
	}

	public void setIsCacheClient(boolean cClient) {
		this.cacheClient = cClient;
		// Leaving cache mode fires the default events at once when a controller is set, covering a
		// page that finished loading while cached.
		if (!cacheClient && mraidController != null)
			mraidController.callDefaultEventsOfJS();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (!cacheClient) {

			Uri uri = Uri.parse(url);
			if ("mraid".equals(uri.getScheme())) {
				mraidController.handleMraidJsCallBack(url);
				return true;
			} else {
				Log.i("cyleren", "handleUriUsingViewIntent");
				Intent intent = new Intent(Intent.ACTION_VIEW);

				if ("sms".equals(uri.getScheme())) {
					// Parameters after ';' are cut from the address, and a body parameter becomes
					// the message text: "sms:123;body=Hi%20you" opens "sms:123" with sms_body "Hi
					// you".
					if (uri.toString().contains(";")) {

						intent.setData(Uri.parse(uri.toString().substring(
								uri.toString().indexOf("sms:"),
								uri.toString().indexOf(";"))));
						if (uri.toString().contains(";body="))
							intent.putExtra("sms_body", Uri.decode(uri.toString()
									.substring(
											uri.toString().indexOf(";body=") + 6)));

					} else {
						intent.setData(Uri.parse(uri.toString()));
					}
					// Each external target opens only when some app can handle it. Before
					// launching, the parent ad view is told the user is leaving and the web view
					// gets its back-key handling.
					if (IntentUtils.isSmsAvailable(view.getContext())) {
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						if (view.getParent() instanceof CylerenAdView) {
							((CylerenAdView) view.getParent()).willLeaveApp();
						}
						mraidController.setBackKeyListnrToWebView();
						view.getContext().startActivity(intent);
					}
				} else if ("tel".equals(uri.getScheme())) {
					if (IntentUtils.isTelAvailable(view.getContext())) {
						intent.setData(uri);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						if (view.getParent() instanceof CylerenAdView) {
							((CylerenAdView) view.getParent()).willLeaveApp();
						}
						mraidController.setBackKeyListnrToWebView();
						view.getContext().startActivity(intent);
					}
				} else {
					if (IntentUtils.isBrowserAvailable((view.getContext()))) {

						// Only links bound for the browser report a click event to the controller.
						if(mraidController != null){
							mraidController.fireClickEvent(uri.toString());
						}
						
						intent.setData(uri);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						if (view.getParent() instanceof CylerenAdView) {
							((CylerenAdView) view.getParent()).willLeaveApp();
						}
						mraidController.setBackKeyListnrToWebView();
						view.getContext().startActivity(intent);
					}
				}
				// True is returned even when no app could open the link, so the web view itself
				// never loads it.
				return true;
			}
		} else {
			// In cache mode every URL is reported as a finished native command and none is loaded.
			mraidController.fireNativeCommandCompleteEvent(url);
			return true;
		}
	}
}
