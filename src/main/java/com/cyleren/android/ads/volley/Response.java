package com.cyleren.android.ads.volley;

import java.util.Map;

/**
 * Volley's response callbacks as the SDK uses them: the listener also gets
 * the response headers. Transport and the other types are Volley's own
 * (com.android.volley).
 */
public class Response {

	public interface Listener {
		/**
		 * From StringRequest, response is the body String and headers are the response headers.
		 */
		public void onResponse(Object response, Map headers);
	}
}
