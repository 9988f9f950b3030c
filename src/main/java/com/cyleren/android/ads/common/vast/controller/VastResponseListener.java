/*
 * Success callback for the wrapper redirect download; it feeds the returned VAST text back into
 * the controller's parser. It parses only when both body and headers are non-null, and it passes
 * null headers so header handling is not repeated.
 */
package com.cyleren.android.ads.common.vast.controller;

import com.cyleren.android.ads.volley.Response;

import java.util.Map;

final class VastResponseListener implements Response.Listener {
    private VastAdController adController;

    VastResponseListener(VastAdController controller) {
        this.adController = controller;
    }

    @Override
    public final void onResponse(Object response, Map headers) {
        String vastResponse = (String) response;
        if (vastResponse != null && headers != null) {
            adController.invokeParser(vastResponse, null);
        }
    }
}
