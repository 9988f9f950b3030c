package com.cyleren.android.ads.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the SDK.
 */
public enum RequestManager {
	INSTANCE;

	private RequestQueue requestQueue;

	public synchronized void initVolley(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
}
