package com.cyleren.android.ads.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.cyleren.android.ads.volley.Response;

import java.util.Map;

/**
 * Volley's StringRequest that sends the given request headers and hands the
 * body together with the response headers to the listener.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

	private final Response.Listener listener;
	private final Map<String, String> headers;
	private Map<String, String> responseHeaders;

	public StringRequest(int method, String url, Response.Listener listener,
			com.android.volley.Response.ErrorListener errorListener, Map<String, String> headers) {
		// Volley's class gets a null listener; delivery goes through the override below, which
		// passes the headers as well.
		super(method, url, null, errorListener);
		this.listener = listener;
		this.headers = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// With no headers given, Volley's default headers are sent.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
		// Volley parses on a network thread before delivering on the main thread; this field
		// carries the headers from one step to the other.
		responseHeaders = response.headers;
		return super.parseNetworkResponse(response);
	}

	@Override
	protected void deliverResponse(String response) {
		if (listener != null) {
			listener.onResponse(response, responseHeaders);
		}
	}
}
