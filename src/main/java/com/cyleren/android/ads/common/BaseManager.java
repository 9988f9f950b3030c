package com.cyleren.android.ads.common;

import com.cyleren.android.ads.common.vast.dto.VastDto;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.network.wrappers.ResponseHeaderWrapper;

import java.util.Map;

/**
 * Base for ad controllers. Holds the parsed ad, the download listener and a wrapper of the
 * response headers.
 */
public abstract class BaseManager {

	private Object ad;
	protected AdDownloadListener adDownloadListener;
	private ResponseHeaderWrapper headerWrapper;
	protected ConnectionManager connectionManager;

	public interface AdDownloadListener {
		public void onAdDownloaded(Object ad);
	}

	public interface VastParseListener {
		public void onParseComplete(VastDto vastDto,
				Map<String, String> headers);

		public void onParseFailed(String errorMessage);
	}
	
	public interface WVLoadedListener {
		public void onWVLoaded();
	}
	
	public interface BrowserCallBack {
		public void onCallBack(boolean show);
	}

	/**
	 * Derived classes which want to parse it on there own must override that
	 * method and call invokeHeaderWrapper() at some appropriate time.
	 * 
	 * @param headers
	 *            HTTP Response Headers
	 * @param response
	 *            Response of HTTP Request
	 */
	public abstract void invokeParser(String response, Map<String, String> headers);

	/**
	 * Any Class which extends it must call this method to perform task like any
	 * clean up etc.
	 */
	public abstract void cleanUp();

	public Object getAd() {
		return ad;
	}

	public void setAd(Object ad) {
		this.ad = ad;
	}

	/**
	 * Replaces any earlier wrapper. getHeaderWrapper() returns null before this call and after
	 * clearHeaders().
	 */
	public void invokeHeaderWrapper(Map<String, String> header) {
		headerWrapper = new ResponseHeaderWrapper(header);
	}

	public ResponseHeaderWrapper getHeaderWrapper() {
		return headerWrapper;
	}

	public void clearHeaders() {
		headerWrapper = null;
	}
}
