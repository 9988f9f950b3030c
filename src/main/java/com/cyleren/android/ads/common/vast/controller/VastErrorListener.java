/*
 * Volley error callback for the wrapper redirect download. It reports a generic load failure
 * through the controller's package-private view field and does nothing when no view is attached.
 */
package com.cyleren.android.ads.common.vast.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;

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
