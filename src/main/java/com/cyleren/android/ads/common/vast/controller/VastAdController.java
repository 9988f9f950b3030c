/*
 * Drives loading of a single VAST video ad. init stores the listener and view and starts a
 * background parse, and onParseComplete collects tracking, impression, click, click-tracking and
 * error URLs from the first ad into lists that the getters expose. A wrapper ad starts a download
 * of its ad tag URI, whose body VastResponseListener feeds back into invokeParser, so URLs from
 * each hop build up in the same lists. An inline ad goes to setAd and the download listener. The
 * instance is a lazily created singleton, and view callbacks are skipped whenever no view is
 * attached.
 */
package com.cyleren.android.ads.common.vast.controller;

import android.text.TextUtils;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.BaseManager;
import com.cyleren.android.ads.common.vast.VastParserTask;
import com.cyleren.android.ads.common.vast.dto.ClickTracking;
import com.cyleren.android.ads.common.vast.dto.TrackingEvent;
import com.cyleren.android.ads.common.vast.dto.VastDto;
import com.cyleren.android.ads.common.vast.dto.VideoClicks;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VastAdController extends BaseManager implements BaseManager.VastParseListener, Constants.VastTrackingEvents {
    /**
     * cleanUp sets this to null, so the next getInstance builds a fresh controller with empty
     * lists.
     */
    private static VastAdController instance;
    private String clickVideoUrl;
    private VastParserTask parserTask;
    private List<TrackingEvent> trackingEventList = new ArrayList<>();
    private List<String> impressionList = new ArrayList<>();
    private List<String> clickTrackingList = new ArrayList<>();
    /**
     * Package-private so VastErrorListener can notify the view directly; it is null until init and
     * after cleanUp.
     */
    CylerenAdView adView;

    private List<String> errorList = new ArrayList<>();

    private VastAdController() {
    }

    public static synchronized VastAdController getInstance() {
        if (instance == null) {
            instance = new VastAdController();
        }
        return instance;
    }

    @Override
    public void cleanUp() {
        // Dropping the singleton reference means later getInstance calls start from empty lists.
        // Callers still holding this object keep its impression, click and error lists.
        instance = null;
        adView = null;
        trackingEventList.clear();
        clearHeaders();
    }

    /**
     * Reports a fixed message to the view; does nothing when init never ran or cleanUp has cleared
     * the view.
     */
    public void didFailedToLoadAd() {
        if(adView!=null){
            adView.didFailedToLoadAd("Video Ad Error");
        }
    }

    public void dismissDummyPopup(){
        if(adView!=null){
            adView.dismissDummyPopupImmediat();
            adView.setPrevOrientation();
        }
    }

    public void downloadRedirectAd(VastDto dto) {
        // Reads the first ad's wrapper URI, so it expects a wrapper there. The two listeners
        // either route the redirect body back into invokeParser or report a load failure.
        connectionManager.downloadVastRedirect(new VastResponseListener(this), new VastErrorListener(this), dto.vastAds.get(0).wrapper.adTagUri);

    }

    public List<String> getClickTrackingUrls() {
        // Returns the live list, not a copy, so URLs added by later parses also show up for
        // earlier callers.
        return clickTrackingList;
    }

    public String getClickVideoUrl() {
        return clickVideoUrl;
    }

    public List<String> getErrorUrls() {
        return errorList;
    }

    public List<String> getImpressionUrls() {
        return impressionList;
    }


    /**
     * Event names are matched exactly, case-sensitively, against every stored event. A name
     * present on both a wrapper and its inline ad yields both URLs. A stored event without an
     * event attribute throws on equals, and the catch then returns the URLs found before it.
     */
    public List<String> getTrackingUrl(String eventName) {
        List<String> trackingUrl = new ArrayList<>();
        try {
            for (TrackingEvent event : trackingEventList) {
                if (event.event.equals(eventName))
                    trackingUrl.add(event.trackingUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trackingUrl;
    }

    public void init(String response, Map<String, String> headers, AdDownloadListener listener, CylerenAdView adView) {
        // Must run before a parse: it creates the connection manager a wrapper redirect needs and
        // sets the listener told about an inline ad.
        connectionManager = new ConnectionManager();
        this.adDownloadListener = listener;
        this.adView = adView;
        invokeParser(response, headers);
    }

    @Override
    public void invokeParser(String response, Map<String, String> headers) {
        // A new task is created on each call, because an AsyncTask can execute only once. The
        // headers travel with it to onParseComplete.
        parserTask = new VastParserTask(this, headers);
        parserTask.execute(response);
    }

    @Override
    public void onParseComplete(VastDto response, Map<String, String> headers) {
        /**
         * save all tracking urls
         */
        try {
            List<TrackingEvent> trackingList = null;
            // Each block reads the wrapper when the first ad has one, otherwise the inline
            // element, and always uses the first creative. A missing level throws, and the catch
            // skips only that block, so the other kinds of URL are still saved.
            trackingList = response.vastAds.get(0).wrapper != null ? response.vastAds.get(0).wrapper.creatieves.get(0).linear.trackingEvents : response.vastAds.get(0).inline.creatieves.get(0).linear.trackingEvents;

            // Appends instead of replacing, so a wrapper's trackers stay alongside those of the ad
            // it redirects to.
            trackingEventList.addAll(trackingList);

        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * save impression url
         */
        try {
            String url = response.vastAds.get(0).wrapper != null ? response.vastAds.get(0).wrapper.impressionUrl : response.vastAds.get(0).inline.impressionUrl;
            // A missing Impression element adds null to the list.
            impressionList.add(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String clickUrl = response.vastAds.get(0).wrapper != null ? response.vastAds.get(0).wrapper.creatieves.get(0).linear.videoClick.clickUrl : response.vastAds.get(0).inline.creatieves.get(0).linear.videoClick.clickUrl;
            if (!TextUtils.isEmpty(clickUrl)) {
                // Newlines inside the ClickThrough text are removed. Across a wrapper chain, the
                // last non-empty click URL parsed wins.
                clickUrl = clickUrl.replace("\n", "");
                clickVideoUrl = clickUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * save click tracking urls list
         */
        try {
            VideoClicks videoClick = response.vastAds.get(0).wrapper != null ? response.vastAds.get(0).wrapper.creatieves.get(0).linear.videoClick : response.vastAds.get(0).inline.creatieves.get(0).linear.videoClick;
            // URLs are gathered in a temporary list first, so a failure partway through adds none
            // of this ad's click trackers.
            List<String> temp = new ArrayList<>();
            if (videoClick != null) {
                for (ClickTracking urls : videoClick.clickTrackingUrls) {
                    temp.add(urls.trackingUrl);
                }
                clickTrackingList.addAll(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * save error url list
         */
        try {
            String errorUrl = null;
            if (response.vastAds.get(0).wrapper != null)
                errorUrl = response.vastAds.get(0).wrapper.errorUrl;
            else if (response != null && response.vastAds.get(0).inline != null) {
                errorUrl = response.vastAds.get(0).inline.errorUrl;
            }
            // At most one error URL is kept per parse, in this order: the wrapper's or inline's
            // own Error, then the root VAST Error, then the Ad-level Error. The last two default
            // to empty strings, so they are skipped when absent.
            if (!TextUtils.isEmpty(errorUrl)) {
                errorList.add(errorUrl);
            } else if (!TextUtils.isEmpty(response.errorUrl)) {
                errorList.add(response.errorUrl);
            } else if (!TextUtils.isEmpty(response.vastAds.get(0).errorUrl)) {
                errorList.add(response.vastAds.get(0).errorUrl);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Redirect bodies are parsed with null headers, so this runs at most once per init.
        if (headers != null)
            invokeHeaderWrapper(headers);
        /**
         * a wrapper ad needs its redirected VAST to be downloaded, an inline ad is delivered, a document with neither fails
         */
        if (response != null && response.vastAds != null && response.vastAds.get(0) != null && response.vastAds.get(0).wrapper != null) {
            downloadRedirectAd(response);
        } else if (response != null && response.vastAds != null && response.vastAds.get(0) != null && response.vastAds.get(0).inline != null) {
            setAd(response);
            adDownloadListener.onAdDownloaded(response);
        } else {
            onParseFailed("No ad in inventory");
        }
    }

    public void willLeaveApp(){
        if (adView != null) {
            adView.willLeaveApp();
        }
    }

    @Override
    public void onParseFailed(String error) {
        if (adView != null) {
            adView.didFailedToLoadAd(error);
        }
    }

    public void willDismissOverlay() {
        if(parserTask!=null){
            // Cancelling stops a pending parse, so AsyncTask runs onCancelled instead of
            // delivering onPostExecute to this controller.
            parserTask.cancel(true);
        }
        if (adView != null) {
            adView.willDismissOverLay();
        }
    }

    public void willPreasentOverlay() {
        if (adView != null) {
            adView.willPresentOverLay();
        }
    }
}
