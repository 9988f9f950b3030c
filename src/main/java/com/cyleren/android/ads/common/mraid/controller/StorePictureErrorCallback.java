package com.cyleren.android.ads.common.mraid.controller;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class StorePictureErrorCallback implements Response.ErrorListener {

	@Override
	public final void onErrorResponse(VolleyError error) {
		Log.i("cyleren", "storePicture download failed : " + error);
	}
}
