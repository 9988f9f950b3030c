package com.cyleren.android.ads.common.vast.controller;

import com.cyleren.android.ads.volley.Response;
import com.cyleren.android.ads.volley.VolleyError;

final class VastErrorListener implements Response.ErrorListener {
    private VastAdController adController;

    VastErrorListener(VastAdController controller) {
        this.adController = controller;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if(adController.adView!=null){
            adController.adView.didFailedToLoadAd("error");
        }
    }
}
