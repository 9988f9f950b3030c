/*
 * Runs the checks that come before an ad request. On a background thread it fetches the
 * advertising id, fetches the country code when blocking is configured, and reads the stored
 * request parameters from file. Back on the UI thread it decides whether downloadAd may run. A
 * request is refused when the country is blocked or, for frame ads, when the frame needed for the
 * relevant orientation is missing. Each refusal is logged under "cyleren" and reported through
 * didFailedToLoadAd.
 */
package com.cyleren.android.ads.api;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;

import android.os.AsyncTask;
import com.cyleren.android.ads.util.FileUtils;

import java.util.Map;

final class LoadAndValidateFrameTask extends AsyncTask<Void, Void, Void> {
    private CylerenAdView adView;
    /**
     * Compared against Configuration.ORIENTATION_* values in the fallback branch, and passed to
     * downloadAd unchanged.
     */
    private final int orientation;
    private final Map requestParams;

    LoadAndValidateFrameTask(CylerenAdView adView, Map requestParams, int orientation) {
        this.adView = adView;
        this.requestParams = requestParams;
        this.orientation = orientation;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // Each fetch has its own try, so a failure getting the advertising id does not stop the
        // country lookup or the parameter read.
        try {
            adView.fetchAdvertisingId();
        } catch (Exception ignored) {
        }

        try {
            // The country code is fetched only when blocking was configured; otherwise countryCode
            // keeps its previous value.
            if (adView.countryBlockingSet) {
                adView.countryCode = adView.fetchCountryCode();
            }
        } catch (Exception ignored) {
        }

        // Read Request Parameters
        adView.requestParams = FileUtils.readFromFile(adView.context);
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // Any exception in these checks is swallowed, and then neither a download nor a failure
        // callback happens.
        try {
            // Blocking rules are applied to the freshly fetched countryCode before
            // isCountryAllowed is consulted.
            if (adView.countryBlockingSet) {
                adView.updateCountryBlock();
            }

            if (adView.isCountryAllowed()) {
                if (adView.isFrameAd()) {
                    // When the view has an explicit orientation (not -1) and isSpecificOrientation
                    // holds, the ActivityInfo screen orientation decides which frame is needed.
                    // For example, SCREEN_ORIENTATION_LANDSCAPE with isLandFramePresent false
                    // fails here.
                    if (adView.orientation != -1
                            && adView.isSpecificOrientation()) {
                        if (adView.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                && !adView.isLandFramePresent) {
                            String errorMsg = "Requested orientation is Landscape and Landscape Frame is missing";

                            Log.i("cyleren", errorMsg);
                            adView.didFailedToLoadAd(errorMsg);
                        } else if (adView.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                && !adView.isPortFramePresent) {
                            String errorMsg = "Requested orientation is Portrait and Portrait Frame is missing";

                            Log.i("cyleren", errorMsg);
                            adView.didFailedToLoadAd(errorMsg);
                        } else {
                            adView.downloadAd(requestParams, orientation);
                        }
                    } else {
                        // Otherwise the task's own Configuration orientation is used: landscape
                        // needs the landscape frame and portrait needs the portrait frame.
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                                && !adView.isLandFramePresent) {
                            String errorMsg = "Application orientation is Landscape and Landscape Frame is missing";

                            Log.i("cyleren", errorMsg);
                            adView.didFailedToLoadAd(errorMsg);
                        } else if (orientation == Configuration.ORIENTATION_PORTRAIT
                                && !adView.isPortFramePresent) {
                            String errorMsg = "Application orientation is Portrait and Portrait Frame is missing";

                            Log.i("cyleren", errorMsg);
                            adView.didFailedToLoadAd(errorMsg);
                        } else if (!adView.isLandFramePresent && !adView.isPortFramePresent) {
                            String errorMsg = "Frames are missing";

                            Log.i("cyleren", errorMsg);
                            adView.didFailedToLoadAd(errorMsg);
                        } else {
                            adView.downloadAd(requestParams, orientation);
                        }
                    }
                } else {
                    // Ads that are not frame ads skip frame validation entirely.
                    adView.downloadAd(requestParams, orientation);
                }
            } else {
                String errorMsg = "Block country Feature enabled";

                Log.i("cyleren", errorMsg);
                adView.didFailedToLoadAd(errorMsg);
            }
        } catch (Exception ignored) {
        }
    }
}
