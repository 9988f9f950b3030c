/*
 * Drives one ad slot as a RelativeLayout through a string-valued state held in adState. The public
 * load and cache calls first check a persisted block flag, a persisted session countdown and a
 * persisted country decision. They then call requestAd, which builds a fresh requester, web view
 * client and pending web view and runs LoadAndValidateFrameTask; the response comes back through
 * onAdResponse. That method chooses a mediation, HTML or VAST path, and showAd later displays the
 * result: it promotes the pending web view, adds a mediation view or starts a video activity.
 * Banners re-request through RefreshHandler, interstitials show a full-screen PopupWindow
 * placeholder first, and the outcome reaches adListener.
 */
package com.cyleren.android.ads.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyleren.android.ads.common.BaseManager;
import com.cyleren.android.ads.common.RefreshHandler;
import com.cyleren.android.ads.common.User;
import com.cyleren.android.ads.common.CylerenAdListener;
import com.cyleren.android.ads.common.CylerenAdRequester;
import com.cyleren.android.ads.common.CylerenWebViewClient;
import com.cyleren.android.ads.common.mraid.controller.MraidAdController;
import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.common.vast.dto.VastDto;
import com.cyleren.android.ads.mediation.CylerenMediationSelector;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.network.RequestManager;
import com.cyleren.android.ads.network.wrappers.ResponseHeaderWrapper;
import com.cyleren.android.ads.util.Constants;
import com.cyleren.android.ads.util.CountryAttributes;
import com.cyleren.android.ads.util.CountryNames;
import com.cyleren.android.ads.util.Utility;
import com.cyleren.android.ads.vast.VastBillBoardActivity;
import com.cyleren.android.ads.vast.VastBillBoardFrameActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CylerenAdView extends RelativeLayout implements
AdApi, View.OnTouchListener, RefreshHandler.ReFreshListener, BaseManager.WVLoadedListener, Constants.DebugTags {
	/**
	 * Values held by adState. A request moves STATE_DEFAULT to AD_REQUEST_SENT, then to AD_CACHED,
	 * AD_LOADED or AD_LOAD_FAILED, and AD_MEDIATION is set while a mediated ad loads. requestAd
	 * starts only from STATE_DEFAULT, AD_LOADED or AD_LOAD_FAILED, so the other states block a new
	 * request.
	 */
	public static String STATE_DEFAULT="STATE_DEFAULT"; 
	public static String AD_REQUEST_SENT="AD_REQUEST_SENT";
	public static String AD_LOADED="AD_LOADED";
	public static String AD_LOAD_FAILED="AD_LOAD_FAILED";
	public static String AD_CACHED="AD_CACHED";
	public static String AD_MEDIATION = "AD_MEDIATION";
	public static String AD_CACHE_MEDIATION = "AD_CACHED_MEDIATION";
	/**
	 * Milliseconds per second of timeout. setTimeOut multiplies seconds by it, and onAdResponse
	 * divides by it to hand seconds to mediation, so the floor minTimeOut is 20000 ms.
	 */
	private static int timeOutUnit = 1000;
	private static final int minTimeOut = 20 * timeOutUnit;
	public static final String REQUEST_QUEUE_TAG = "ad_request_tag";
	/**
	 * UX_FRAME is only an input value: both constructors and setUxType turn it into
	 * UX_INTERSTITIAL and set isFrameAd, so 2 never stays in uxType.
	 */
	public static int UX_FRAME = 2;
	public static int UX_INTERSTITIAL = 1;
	public static int UX_BANNER = 0;
	/**
	 * Displayed web view; pendingWebView below is built for each request and moved here by
	 * showWebBillboard, which nulls the pending reference.
	 */
	private CylerenCustomWebview billboardWebView;
	CylerenAdListener adListener;
	PopupWindow popupWindow;
	private RefreshHandler refreshHandler;
	CylerenAdRequester adRequester;
	CylerenWebViewClient webViewClient;
	CylerenCustomWebview pendingWebView;
	/**
	 * Parsed ad from onAdResponse: null means no direct ad (mediation or empty inventory), and a
	 * VastDto means a video ad; showAd clears it after starting a video.
	 */
	protected Object adObject;

	private ProgressBar progressBar;
	CylerenMediationSelector mediationSelector;
	View mediationView;
	/**
	 * Matched against mAdvertisingId in downloadAd to flag the request as coming from a test
	 * device; setTestDevices ignores null so the array is never null.
	 */
	String[] testDevices = {};
	String adState = STATE_DEFAULT;
	public boolean isIncentAd;
	String requestParams = "";
	private boolean isFrameAd = false;
	/**
	 * Set by loadBackupAd; lets onAdResponse accept a direct ad even though the response header
	 * carries mediation data.
	 */
	boolean isBackupAd = false;
	public String mAdvertisingId;
	/**
	 * Stays true until fetchAdvertisingId reads a false value, and mAdvertisingId is filled only
	 * in that case.
	 */
	public boolean isLimitAdTrackingEnabled = true;
	public boolean isClickTracked = true;
	User userInfo = new User();
	private boolean refreshEnabled = true;
	/**
	 * One-shot mute: skipNextLoadCallback sets it, and the next notifyAdLoaded or
	 * didFailedToLoadAd clears it whether or not a callback would have fired.
	 */
	boolean suppressLoadCallback = false;
	/**
	 * Activity orientation captured before each request; didFailedToLoadAd (non-banner) and
	 * setPrevOrientation restore it, and showAd passes it to the video activity.
	 */
	private int previousOrientation;
	/**
	 * True only when createBillboardPopup forced a requested orientation on a non-frame ad; handed
	 * to showBillboardAd.
	 */
	private boolean lockOrientation = false;

	public int getPreviousOrientation() {
		return previousOrientation;
	}

	/**
	 * Popup dismissals are skipped while false, so a placeholder left open during pause is
	 * dismissed by onResume through dismissBillboardDelayed.
	 */
	boolean isResumed = true;
	/**
	 * Set by checkFrameResources when the matching drawable exists, and passed to the frame video
	 * activity as extras.
	 */
	public boolean isLandFramePresent = false;
	public boolean isPortFramePresent = false;
	public boolean isCloseFramePresent = false;
	public boolean isCloseSmallFramePresent = false;

	String countryCode = null;
	String userDidIAP = null;
	String userDidIncent = null;
	String loginId = null;
	String section = null;
	String languageOfArticle = null;
	private boolean displayOffline = false;

	ViewMandatoryListener viewMandatoryListener = null;
	private String offlineMessage = "It appears that you are offline. You need to be connected to the internet to continue." +
	" Please switch on the internet and <Retry> or <Exit app>";
	private String retryLabel = "Retry";
	private String exitLabel = "Exit";
	
	/**
	 * onCallRefresh sends message 0 here, so refresh work runs in AdViewMessageHandler on the
	 * looper of the thread that built the view.
	 */
	private Handler handler = new Handler(new AdViewMessageHandler(CylerenAdView.this));
	/**
	 * Set by cancelAd so that a later showAd fails with "Ad Cancled" instead of displaying; each
	 * cache and load call resets it.
	 */
	private boolean adCancelled = false;
	/**
	 * Separates load (show when ready, report didFailedToLoadAd) from cache (report cached, report
	 * didFailedToCacheAd).
	 */
	boolean isLoadRequested = false;
	int timeOut = minTimeOut;
	/**
	 * -1 means no orientation was requested; only the WithOrientation calls set another value, and
	 * cacheAd and loadAd reset it.
	 */
	protected int orientation = -1;
	/**
	 * True when the response header disables media caching; showAd then runs CacheAdHtmlTask
	 * before display, and onWVLoaded skips its show or notify step.
	 */
	boolean shouldCacheMedia = false;
	/**
	 * Once an explicit rate is set, the header's refresh rate is no longer applied;
	 * setRefresh(false) clears it.
	 */
	private boolean refreshRateSet = false;
	/**
	 * Gate for new requests: a request clears it, and success in showAd, failure in
	 * didFailedToLoadAd or markAdShown sets it again, so only one request runs at a time.
	 */
	boolean adShown = true;
	/**
	 * Set when showAd is called while a request or mediation is still running; notifyAdCached
	 * consumes it and calls showAd again.
	 */
	boolean showPending = false;
	private boolean blockAd = false;
	/**
	 * Countdown value used only when no count is stored yet; the stored count in the
	 * startAfterCount preferences is what blocks ads.
	 */
	private int sessionAdCount = 0;
	private boolean sessionAdsAllowed = true;
	String zoneId;
	int uxType;
	Context context;
	/**
	 * Country decision from applyCountryBlock or updateCountryBlock, persisted under
	 * countryPrefKey; isCountryAllowed reads the persisted value, not this field.
	 */
	boolean countryAllowed= false;
	boolean countryBlockingSet = false;
	Vector<CountryNames> blockedCountries= null;
	CountryAttributes countryAttributes= null;
	boolean countryExclude = false;
	SharedPreferences countryPrefs ;
	String countryPrefKey = "isAdShownBasedOnCountry";


	/**
	 * XML constructor: styleable index 0 is the zone id and index 1 is the ux type, defaulting to
	 * banner when absent.
	 */
	public CylerenAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(attrs!=null){
			TypedArray ta = getContext().obtainStyledAttributes(attrs,Utility.getStyleableArray("CylerenAdView", getContext()));
			if (ta != null) {
				zoneId = ta.getString(0);
				uxType = ta.getInteger(1, UX_BANNER);
				if (uxType == UX_FRAME) {
					uxType = UX_INTERSTITIAL;
					isFrameAd = true;
				}else{
					isFrameAd = false;
				}
				// TypedArray must be recycled after use.
				ta.recycle();
			}
		}
		this.context = context;
		// Runs after isFrameAd and context are set, because checkFrameResources reads both.
		checkFrameResources();
		initView(context);
	}

	/**
	 * Programmatic constructor with the same frame-to-interstitial mapping as the XML constructor.
	 */
	public CylerenAdView(Context context, String zoneId, int uxType) {
		super(context);
		this.context = context;
		RequestManager.INSTANCE.initVolley(context.getApplicationContext());
		this.zoneId = zoneId;
		if(uxType == UX_FRAME){
			uxType = UX_INTERSTITIAL;
			isFrameAd = true;
		}else{
			isFrameAd = false;
		}
		this.uxType = uxType;
		checkFrameResources();
		initView(context);
	}

	
	
	/**
	 * Shared setup for both constructors: starts the request queue and adds a centered, hidden
	 * progress bar. Only banners get a RefreshHandler here, so setUxType creates one if the type
	 * changes to banner later.
	 */
	private void initView(Context context) {
		RequestManager.INSTANCE.initVolley(context.getApplicationContext());
		// Remote web-contents debugging needs API 19 and is turned on only for debuggable builds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		setBackgroundColor(getResources().getColor(android.R.color.black));
		progressBar = new ProgressBar(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(progressBar, params);
		progressBar.setVisibility(View.GONE);
		if(uxType == UX_BANNER){
			refreshHandler = new RefreshHandler(this);
		}
	}

	/**
	 * Response router called after the download. A null ad either goes to mediation (when the
	 * header carries mediation data) or fails with "No ad in inventory". A non-null ad is rejected
	 * when the header also asks for mediation on a non-backup request. Otherwise an HTML ad is
	 * saved or shown, and a VAST ad is shown on load or reported as cached.
	 */
	void onAdResponse(Object adObject) {
		this.adObject = adObject;
		if (adObject == null) {
			if (getResponseHeader().getHeaderMediation() != null) {
				adState = AD_MEDIATION;
				String mediationData = getResponseHeader().getHeaderMediation().toString();
				((Activity) getContext()).setRequestedOrientation(((Activity) getContext()).getRequestedOrientation());
				if (mediationData != null && !mediationData.equals("")) {
					Map<String, Object> mediationParams = null;
					try {
						mediationParams = new HashMap<String, Object>();
						// Mediation takes seconds: a timeOut of 20000 ms becomes 20.
						mediationParams.put("timeOut", timeOut / timeOutUnit);
						if (userInfo.dob != null && !TextUtils.isEmpty(userInfo.dob.toString())) {
							mediationParams.put("birthday", userInfo.dob);
						}
						if (userInfo.gender != null && !TextUtils.isEmpty(userInfo.gender)) {
							mediationParams.put("gender", userInfo.gender);
						}
						PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
						if (packageInfo != null) {
							mediationParams.put("appversion", packageInfo.versionName);
						}
						if (context != null && context.getPackageName() != null) {
							mediationParams.put("packagename", context.getPackageName());
						}
						if (context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
							Location lastKnownLocation = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (lastKnownLocation != null) {
								mediationParams.put("location", lastKnownLocation);
							}
						}
						// For this mediated banner network the network draws into this view, so
						// existing children are removed and the view is passed; cacheAd tells it
						// to cache when only a cache was asked for.
						if (mediationData != null && mediationData.indexOf("FlurryBanner") != -1) {
							removeAllViews();
							mediationParams.put("adview", this);
							if (!isLoadRequested) {
								mediationParams.put("cacheAd", true);
							}
						}
					} catch (Exception e) {
						// the optional parameters are skipped when they cannot be read
					}
					mediationSelector = new CylerenMediationSelector(context, null, mediationParams, mediationData);
					// Interstitial mediation reports through MainAdListener; a mediated banner
					// first stops the refresh timer and reports through BackupAdListener with the
					// raw mediation data.
					if (uxType == UX_INTERSTITIAL) {
						mediationSelector.loadAd(new MainAdListener(this));
					} else if (uxType == UX_BANNER) {
						stopRefresh();
						mediationSelector.loadAd(new BackupAdListener(this, mediationData));
					}
				}
			} else {
				adState = AD_LOAD_FAILED;
				didFailedToLoadAd("No ad in inventory");
			}
		} else {
			updateClickTracking();
			if (!(adObject instanceof VastDto)) {
				if (getResponseHeader().getHeaderMediation() != null && !isBackupAd) {
					adState = AD_LOAD_FAILED;
					didFailedToLoadAd("Invalid Ad type");
				} else {
					// The HTML path wires the new controller into the web view client before
					// saving or showing, because the client drives the controller as pages load.
					webViewClient.setAdcontroller(adRequester.getAdController());
					shouldCacheMedia = false;
					// With caching allowed, SaveAdHtmlTask prepares the HTML first; otherwise the
					// ad is shown at once for a load or reported cached for a cache.
					if (!getResponseHeader().getHeaderShouldDiableMediaCache()) {
						new SaveAdHtmlTask(this).execute();
					} else {
						shouldCacheMedia = true;
						if (isLoadRequested) {
							showAd();
						} else {
							notifyAdCached();
						}
					}
				}
			} else if (getResponseHeader().getHeaderMediation() != null && !isBackupAd) {
				adState = AD_LOAD_FAILED;
				didFailedToLoadAd("Invalid Ad type");
			} else if (isLoadRequested) {
				showAd();
			} else {
				notifyAdCached();
			}
		}
	}

	/**
	 * Hands the request to the requester with user data, targeting strings and an
	 * AdDownloadHandler for the reply; with no requester nothing is sent. The test-device flag is
	 * true only when an entry equals the advertising id, so a null id never matches.
	 */
	void downloadAd(Map<String, String> params, int screenOrientation) {
		if (adRequester != null) {
			boolean isTestDevice = false;
			for (String testDevice : testDevices) {
				if (testDevice.equals(mAdvertisingId)) {
					isTestDevice = true;
					break;
				}
			}
			adRequester.downloadAd(zoneId, getContext(), timeOut, this, mAdvertisingId, userInfo, params, orientation,
					isTestDevice, loginId, userDidIAP, userDidIncent, section, languageOfArticle,
					new AdDownloadHandler(this), screenOrientation, requestParams);
		}
	}

	/**
	 * Starts a request only from STATE_DEFAULT, AD_LOADED or AD_LOAD_FAILED. An empty zone id
	 * fails at once. Otherwise a new requester, web view client and JavaScript-enabled pending web
	 * view are built, and LoadAndValidateFrameTask runs.
	 */
	private void requestAd(Map<String, String> params, int orientation) {
		boolean shouldRequestAd = true;
		if (adState.equals(STATE_DEFAULT) || adState.equals(AD_LOADED) || adState.equals(AD_LOAD_FAILED)) {
			if (TextUtils.isEmpty(zoneId)) {
				shouldRequestAd = false;
				adState = AD_LOAD_FAILED;
				didFailedToLoadAd("Zone Id Not set");
			} else {
				adRequester = new CylerenAdRequester();
				webViewClient = new CylerenWebViewClient(true, this);
				pendingWebView = new CylerenCustomWebview(getContext());
				if(Utility.isKitkatandAbove()){
					// Software layer rendering on KitKat and above for the pending ad web view.
					pendingWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
				}

				pendingWebView.getSettings().setJavaScriptEnabled(true);
				pendingWebView.setWebChromeClient(new WebChromeClient());
				pendingWebView.setWebViewClient(webViewClient);
				// This second chrome client replaces the plain WebChromeClient set two lines
				// above, so NoAlertChromeClient is the one that stays.
				pendingWebView.setWebChromeClient(new NoAlertChromeClient());
			}
			if (shouldRequestAd) {
				adState = AD_REQUEST_SENT;
				new LoadAndValidateFrameTask(this, params, orientation).execute();
			}
		}
	}

	/**
	 * Searches every CountryNames entry for the integer value of countryCode. Example: " 404 " is
	 * trimmed to 404. A match under EXCLUDE blocks; a match under any other attribute allows; no
	 * match sets countryAllowed to excludeCountries. The result is persisted so isCountryAllowed
	 * can read it later. A non-numeric code or a null list throws, and the catch sets
	 * countryAllowed to excludeCountries without writing it.
	 */
	final void applyCountryBlock(Vector<CountryNames> countryNames, CountryAttributes countryAttributes, boolean excludeCountries, String countryCode) {
		try {
			boolean isCountryCodePresent= false;
			for(Enumeration<CountryNames> enumeration=countryNames.elements();enumeration.hasMoreElements();){

				CountryNames countryName= enumeration.nextElement();

				int[] countryValues= countryName.getAllValues();
				if(countryCode!=null){
					for( int i=0;i<countryValues.length;i++){
						if(countryValues[i] == Integer.parseInt(countryCode.trim())){
							isCountryCodePresent=true;
							break;
						}
					}
					if(isCountryCodePresent){
						break;
					}
				}
			}
			if(isCountryCodePresent){
				if(countryAttributes.equals(CountryAttributes.EXCLUDE)){
					countryAllowed = false;
				}else{
					countryAllowed=true;
				}
			} else{
				countryAllowed = excludeCountries;
			}
			// MODE_MULTI_PROCESS from Honeycomb on, so other processes of the app reread the file;
			// the same choice appears at every preference access in this class.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				countryPrefs = context.getSharedPreferences("cyleren_Country", Context.MODE_MULTI_PROCESS);
			}else{
				countryPrefs = context.getSharedPreferences("cyleren_Country", Context.MODE_PRIVATE);
			}
			countryPrefs.edit().putBoolean(countryPrefKey,countryAllowed).commit();
		} catch (Exception e) {
			countryAllowed = excludeCountries;
		}
	}

	/**
	 * For frame ads only, probes four drawables by name in the host app. getIdentifier returns 0
	 * for a missing name, getDrawable(0) throws, and the catch clears the matching flag.
	 */
	private void checkFrameResources(){
		if(isFrameAd()){
			Resources res = getResources();
			try{
				res.getDrawable(context.getResources().getIdentifier(
						"cyleren_frame_land",
						"drawable",context.getPackageName()));
				isLandFramePresent = true;
			} catch (Exception ex) {
				isLandFramePresent = false;
				Log.i("AdSdk","Req excep res not found : "+ex);
				ex.printStackTrace();
			}
			try{
				res.getDrawable(context.getResources().getIdentifier(
						"cyleren_frame_port",
						"drawable",context.getPackageName()));
				isPortFramePresent = true;
			} catch (Exception ex) {
				isPortFramePresent = false;
				Log.i("AdSdk","Req excep res not found : "+ex);
				ex.printStackTrace();
			}
			try{
				res.getDrawable(context.getResources().getIdentifier(
						"cyleren_close_frame",
						"drawable",context.getPackageName()));
				isCloseFramePresent = true;
			} catch (Exception ex) {
				isCloseFramePresent = false;
				Log.i("AdSdk","Req excep res not found : "+ex);
				ex.printStackTrace();
			}
			try{
				res.getDrawable(context.getResources().getIdentifier(
						"cyleren_close_small_frame",
						"drawable",context.getPackageName()));
				isCloseSmallFramePresent = true;
			} catch (Exception ex) {
				isCloseSmallFramePresent = false;
				Log.i("AdSdk","Req excep res not found : "+ex);
				ex.printStackTrace();
			}
		}
	}

	void skipNextLoadCallback() {
		suppressLoadCallback = true;
	}

	/**
	 * Never returns null: with no requester, controller or header, it returns an empty wrapper, so
	 * callers can chain getHeaderX calls without checks.
	 */
	final ResponseHeaderWrapper getResponseHeader() {
		if (adRequester != null && adRequester.getAdController() != null && adRequester.getAdController().getHeaderWrapper() != null) {
			return adRequester.getAdController().getHeaderWrapper();
		} else {
			return new ResponseHeaderWrapper(null);
		}
	}

	// Google Play Services is looked up by reflection so the library stays optional
	void fetchAdvertisingId() {
		// Any exception, including a missing class or a failed call, is swallowed and leaves the
		// id and the limit flag as they were.
		try {
			Class<?> playServicesUtil = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
			Class<?>[] contextParam = {Context.class};
			if (((Number) playServicesUtil.getMethod("isGooglePlayServicesAvailable", contextParam).invoke(null, context)).intValue()
					== ((Number) Class.forName("com.google.android.gms.common.ConnectionResult").getField("SUCCESS")
					.get(null)).intValue()) {
				Object adInfo = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
						.getMethod("getAdvertisingIdInfo", contextParam).invoke(null, context);
				Class<?>[] noParams = new Class[0];
				Class<?> adInfoClass = adInfo.getClass();
				// The id is kept only when the user has not limited ad tracking; otherwise it is
				// cleared.
				isLimitAdTrackingEnabled = (Boolean) adInfoClass.getMethod("isLimitAdTrackingEnabled", noParams).invoke(adInfo);
				if (!isLimitAdTrackingEnabled) {
					mAdvertisingId = (String) adInfoClass.getMethod("getId", noParams).invoke(adInfo);
					if (mAdvertisingId != null) {
						Log.d("AdSdk", "Device Advertisement Id: " + mAdvertisingId);
					}
				} else {
					mAdvertisingId = null;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Promotes the pending web view. An interstitial goes to the MRAID controller, and a
	 * placeholder popup that is still showing is dismissed after a delay. A banner replaces this
	 * view's children with the web view, sized from the header's dp values, and restarts the
	 * refresh timer. Both paths then report the load and attach the touch listener that reports
	 * interaction.
	 */
	final void showWebBillboard() {
		billboardWebView = pendingWebView;
		pendingWebView = null;
		if (uxType == UX_INTERSTITIAL) {
			if (popupWindow != null && popupWindow.isShowing()) {
				dismissBillboardDelayed();
			} else {
				adState = AD_LOADED;
			}
			((MraidAdController) adRequester.getAdController()).showBillboardAd(billboardWebView, lockOrientation);
			webViewClient.setIsCacheClient(false);
		} else {
			removeAllViews();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utility.convertDpToPixel(getResponseHeader().getHeaderAdWidth()),
					Utility.convertDpToPixel(getResponseHeader().getHeaderAdHeight()));
			addView(billboardWebView, params);
			webViewClient.setIsCacheClient(false);
			if (refreshHandler != null) {
				// The header refresh rate applies only when the app has not set one and the header
				// gives a positive value.
				if (!refreshRateSet && getResponseHeader().getHeaderRefreshRate() > 0) {
					setRefreshRate(getResponseHeader().getHeaderRefreshRate());
				}
				refreshHandler.startTimer();
			}
		}
		notifyAdLoaded();
		billboardWebView.clearCache(true);
		billboardWebView.setOnTouchListener(this);
	}



	/**
	 * Marks the slot loaded and calls the listener unless this one callback was muted, then clears
	 * the mute either way.
	 */
	final void notifyAdLoaded() {
		adState = AD_LOADED;
		if (adListener != null && !suppressLoadCallback) {
			adListener.adViewDidLoadAd(this);
		}
		suppressLoadCallback = false;
	}


	/**
	 * After the cached callback, a showAd that arrived during the request is replayed here.
	 */
	final void notifyAdCached() {
		adState = AD_CACHED;
		if (adListener != null) {
			adListener.adViewDidCacheAd(this);
		}
		if (showPending) {
			showPending = false;
			showAd();
		}
	}

	/**
	 * With no usable country code, countryAllowed falls back to countryExclude and is persisted;
	 * otherwise applyCountryBlock decides.
	 */
	void updateCountryBlock() {
		try {
			if (countryCode != null && !countryCode.trim().equals("")) {
				applyCountryBlock(blockedCountries, countryAttributes, countryExclude, countryCode);
			} else {
				countryAllowed = countryExclude;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					countryPrefs = context.getSharedPreferences("cyleren_Country", Context.MODE_MULTI_PROCESS);
				}else{
					countryPrefs = context.getSharedPreferences("cyleren_Country", Context.MODE_PRIVATE);
				}
				countryPrefs.edit().putBoolean(countryPrefKey,countryAllowed).commit();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the full-screen interstitial placeholder: the requested orientation is locked only
	 * for non-frame ads that asked for one, the layout is looked up by name, and a black WebView
	 * goes at index 0. Showing is posted to the activity's content view, so it runs from that
	 * view's message queue instead of inside this call.
	 */
	private void createBillboardPopup() {
		if (orientation != -1) {
			if(!isFrameAd()){
				((Activity) getContext()).setRequestedOrientation(orientation);
				lockOrientation = true;
			}else{
				lockOrientation = false;
			}
		} else {
			lockOrientation = false;
		}
		RelativeLayout mainLayout = (RelativeLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(getResources().getIdentifier("cyleren_billboard_layout","layout", getContext().getPackageName()), null);
		WebView webView = new WebView(getContext());
		webView.setBackgroundColor(getResources().getColor(android.R.color.black));

		mainLayout.addView(webView, 0);
		// Focusable and outside-touchable so the popup takes key and touch input from the
		// activity.
		popupWindow = new PopupWindow(mainLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		final View container = popupWindow.getContentView();
		container.setFocusableInTouchMode(true);
		((Activity) getContext()).findViewById(android.R.id.content).post(new ShowPopupRunnable(this, mainLayout));
	}


	/**
	 * During mediation the popup is closed at once (only while resumed). Otherwise the dismiss
	 * runnable is posted 2000 ms later when the popup is showing, and the progress runnable when
	 * it exists but is hidden.
	 */
	final void dismissBillboardDelayed() {
		try{
			if(adState==AD_MEDIATION){
				if(popupWindow!=null && popupWindow.isShowing()){
					if (isResumed) {
						popupWindow.dismiss();
					}
				} else{
					if(popupWindow!=null){
						if (isResumed) {
							popupWindow.dismiss();
						}
					}
				}
			}else if(popupWindow!=null && popupWindow.isShowing()){
				postDelayed(new DialogDismissRunnable(this), 2000);
			}else{
				if(popupWindow!=null){
					postDelayed(new ProgressDismissRunnable(this), 2000);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Only MRAID controllers have a billboard progress indicator; other controllers are left
	 * alone.
	 */
	private void hideBillboardProgress(){
		if(adRequester!=null && adRequester.getAdController()!=null){
			if(adRequester.getAdController() instanceof MraidAdController){
				((MraidAdController) adRequester.getAdController()).hideBillBoardProgress();
			}
		}
	}


	/**
	 * Reads the flag persisted by setBlockAd; an absent key or any exception counts as not
	 * blocked.
	 */
	private boolean isAdBlocked() {
		boolean shouldBlock = false;
		try {
			SharedPreferences preference;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				preference = context.getSharedPreferences("cyleren_BlockAd", Context.MODE_MULTI_PROCESS);
			}else{
				preference = context.getSharedPreferences("cyleren_BlockAd", Context.MODE_PRIVATE);
			}
			if (preference.contains("blockAdKey")) {
				shouldBlock = preference.getBoolean("blockAdKey", false);
			}
		} catch (Exception e) {
			shouldBlock = false;
		}
		return shouldBlock;
	}

	/**
	 * Reads the stored session countdown: any value above 0 blocks ads for this session. Example:
	 * setShowAdsSessionCount(2) stores 2, and loads are refused until finish has lowered it to 0
	 * on two calls. With no stored key the flag keeps its current value.
	 */
	private void loadSessionCount() {
		int iSessionCount = sessionAdCount;
		try {
			SharedPreferences startAfteerPreference;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				startAfteerPreference = context.getSharedPreferences("cyleren_startAfterCount", Context.MODE_MULTI_PROCESS);
			}else{
				startAfteerPreference = context.getSharedPreferences("cyleren_startAfterCount", Context.MODE_PRIVATE);
			}

			if (startAfteerPreference.contains("startAfterCount_start")) {
				iSessionCount = startAfteerPreference.getInt("startAfterCount_start", sessionAdCount);
			
			if (iSessionCount > 0) {						
				sessionAdsAllowed = false;	
			} else {
				sessionAdsAllowed = true;
			}

			}
		} catch (Exception e) {
			e.printStackTrace();	
			sessionAdsAllowed = true;
		}				
	}
	
	/**
	 * Blocking HTTP GET for the country code, so it must be called off the main thread. Each line
	 * read gets the system line separator appended, so the result ends with one; applyCountryBlock
	 * trims the code before parsing.
	 */
	static String fetchCountryCode() throws Exception {
		BufferedReader reader = null;
		String result = null;
		try {
			HttpClient client = new DefaultHttpClient();
			URI uri = new URI(ConnectionManager.serverUrl("http://u.adserver.example/get-iso-country.php"));
			HttpGet method = new HttpGet();
			method.setURI(uri);
			HttpResponse res = client.execute(method);
			reader = new BufferedReader(new InputStreamReader(
					res.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				sb.append(line + NL);
			}
			reader.close();
			result = sb.toString();

			Log.i("AdSdk", "server data: " + result);
		} finally {
			if (reader != null) {
				try {
					reader.close();
					// once the reader is closed, a failed read yields the result read so far
					return result;
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e("GetMethodEx", ex.getMessage());
				}
			}
		}
		return result;
	}

	void markAdShown() {
		adShown = true;
	}

	/**
	 * Returns the persisted country decision; with no stored decision, or on an exception, ads are
	 * allowed.
	 */
	final boolean isCountryAllowed() {
		boolean shouldAllow = true;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				countryPrefs = context.getSharedPreferences("cyleren_Country", Context.MODE_MULTI_PROCESS);
			}else{
				countryPrefs = context.getSharedPreferences("cyleren_Country", Context.MODE_PRIVATE);
			}
			if (countryPrefs.contains(countryPrefKey)) {
				shouldAllow = countryPrefs.getBoolean(countryPrefKey, countryAllowed);
			}
		} catch (Exception e) {
			shouldAllow = true;
		}
		return shouldAllow;
	}
	/**
	 * A marketplace header of "1" leaves click tracking as it was; any other value or a missing
	 * header turns it off. Only an exception sets it back to true.
	 */
	final boolean updateClickTracking() {
		try{
			if(getResponseHeader().getHeaderMarketPlace()!=null){
				if (!getResponseHeader().getHeaderMarketPlace().toString().equals("1")) {
					isClickTracked=false;
				}
			} else{
				isClickTracked=false;
			}
		}catch(Exception ex){
			isClickTracked=true;
		}

		return isClickTracked;
	}

	void cancelPendingShow() {
		showPending = false;
	}

	void releaseMediationSelector() {
		mediationSelector = null;
	}

	/**
	 * Pre-fetches an ad without showing it, after the block, session and country checks in that
	 * order; each refusal reports through didFailedToLoadAd. A banner caches only when refresh is
	 * disabled, an interstitial always, and only if the previous ad was shown or failed. The
	 * stored headers and current screen orientation go with the request.
	 */
	@Override
	public void cacheAd() {
		adCancelled = false;
		loadSessionCount();
		if (isAdBlocked()) {
			Log.i("AdSdk", "Block ad feature enabled");
			didFailedToLoadAd("Block ad feature enabled");
		} else {
			if (!sessionAdsAllowed) {
				Log.i("AdSdk", "block Ads for session Feature enabled");
				didFailedToLoadAd("Block Ads for session Feature enabled");
			} else {
				if (!isCountryAllowed()) {
					Log.i("AdSdk", "Block country Feature enabled");
					didFailedToLoadAd("Block country Feature enabled");
				} else {
					Log.i("AdSdk", "cacheAd mAdshowed:: " + adShown);
					if (adShown) {
						orientation = -1;
						previousOrientation= ((Activity) getContext()).getRequestedOrientation();
						if ((uxType == UX_BANNER) && !refreshEnabled) {
							isLoadRequested = false;
							adCancelled = false;
							adShown = false;
							requestAd(getResponseHeader().getAllHeaders(), getContext().getResources().getConfiguration().orientation);
						}else if(uxType == UX_INTERSTITIAL){
							isLoadRequested = false;
							adCancelled = false;
							adShown = false;
							requestAd(getResponseHeader().getAllHeaders(), getContext().getResources().getConfiguration().orientation);
						}
					}
				}
			}
		}
	}

	/**
	 * Same as cacheAd but keeps the requested orientation; banners check
	 * RefreshHandler.shouldRefresh instead of the refreshEnabled flag.
	 */
	@Override
	public void cacheAdWithOrientation(int orientation) {
		this.orientation = orientation;
		adCancelled = false;
		loadSessionCount();
		if (isAdBlocked()) {
			Log.i("AdSdk", "Block ad feature enabled");
			didFailedToLoadAd("Block ad feature enabled");
		} else {
			if (!sessionAdsAllowed) {
				Log.i("AdSdk", "block Ads for session Feature enabled");
				didFailedToLoadAd("Block Ads for session Feature enabled");
			} else {
				if (!isCountryAllowed()) {
					Log.i("AdSdk", "Block country Feature enabled");
					didFailedToLoadAd("Block country Feature enabled");
				} else {
					if (adShown) {
						previousOrientation= ((Activity) getContext()).getRequestedOrientation();
						if ((uxType == UX_BANNER) && !refreshHandler.shouldRefresh()) {
							isLoadRequested = false;
							adCancelled = false;
							adShown = false;
							requestAd(getResponseHeader().getAllHeaders(), getContext().getResources().getConfiguration().orientation);
						} else if(uxType == UX_INTERSTITIAL){
							isLoadRequested = false;
							adCancelled = false;
							adShown = false;
							requestAd(getResponseHeader().getAllHeaders(), getContext().getResources().getConfiguration().orientation);
						}
					}
				}
			}
		}
	}

	/**
	 * Acts only while an ad is cached, requested, loaded or cached by mediation. It cancels queued
	 * requests tagged with the zone id and stops banner refresh. didFailedToLoadAd then sets the
	 * state to AD_LOAD_FAILED, so the slot ends there rather than in STATE_DEFAULT, and adShown
	 * becomes true so a new request can start.
	 */
	@Override
	public void cancelAd() {
		if (adState.equals(AD_CACHED) || adState.equals(AD_REQUEST_SENT) || adState.equals(AD_LOADED) || adState.equals(AD_CACHE_MEDIATION)) {
			adState = STATE_DEFAULT;
			adCancelled = true;
			if(progressBar!=null){
				progressBar.setVisibility(View.GONE);
			}
			RequestManager.INSTANCE.getRequestQueue().cancelAll(zoneId);
			if (uxType == UX_BANNER) {
				stopRefresh();
			}
			didFailedToLoadAd("Ad Cancled");

			if (billboardWebView != null) {
				billboardWebView.destroy();
				billboardWebView = null;
			}
			if (mediationSelector != null) {
				mediationSelector.destroyView();
				mediationSelector = null;
			}
			if (mediationView != null) {
				mediationView = null;
			}
			removeAllViews();
		}
	}

	/**
	 * Shared failure path: it hides the progress bar and reports through the load or cache
	 * callback according to isLoadRequested, unless muted. A banner then restarts its refresh
	 * timer to try again; other types restore the saved activity orientation. Setting adShown
	 * reopens the request gate, and any placeholder popup is closed. Exceptions are caught, so it
	 * never throws to the caller.
	 */
	public void didFailedToLoadAd(String message){
		try {
			if(progressBar.getParent()!=null){
				progressBar.setVisibility(View.GONE);
				requestLayout();
			}
			adState = AD_LOAD_FAILED;
			if (adListener != null  && !suppressLoadCallback) {
				if (isLoadRequested) {
					adListener.didFailedToLoadAd(message);
				} else {
					adListener.didFailedToCacheAd(message);
				}
				pendingWebView = null;
			}
			suppressLoadCallback = false;
			if ((uxType == UX_BANNER) && refreshHandler !=null )  {
				if (!refreshRateSet && getResponseHeader().getHeaderRefreshRate() > 0) {
					setRefreshRate(getResponseHeader().getHeaderRefreshRate());
				}
				refreshHandler.startTimer();
			}else{
				((Activity) getContext()).setRequestedOrientation(previousOrientation);
			}

			adShown = true;
			dismissDummyPopupImmediat();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Closes a showing placeholder popup and reports the overlay dismissal.
	 */
	public void dismissDummyPopupImmediat() {
		if (popupWindow != null && popupWindow.isShowing()) {
			willDismissOverLay();
			if (isResumed) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Counts down one session: a stored count above 0 is reduced and saved and ads stay blocked;
	 * at 0 ads are allowed. A popup mediated ad is also torn down.
	 */
	@Override
	public void finish() {
		try {
			SharedPreferences startAfteerPreferences;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				startAfteerPreferences = context.getSharedPreferences("cyleren_startAfterCount", Context.MODE_MULTI_PROCESS);
			}else{
				startAfteerPreferences = context.getSharedPreferences("cyleren_startAfterCount", Context.MODE_PRIVATE);
			}
			if(startAfteerPreferences.contains("startAfterCount_start")){
				int sessionCount = startAfteerPreferences.getInt("startAfterCount_start", sessionAdCount);
					if (sessionCount > 0 ) {
						sessionCount = sessionCount-1;
						startAfteerPreferences.edit().putInt("startAfterCount_start", sessionCount).commit();
						sessionAdsAllowed = false;				
					} else {
						sessionAdsAllowed = true;
					}
			}
		} catch (Exception e) {
			e.printStackTrace();	
			sessionAdsAllowed = true;
		}

		if (mediationSelector != null) {
			mediationSelector.destroyView();
			mediationSelector.isPopUp = false;
		}
	}

	@Override
	public String getAdState() {
		return adState;
	}

	/**
	 * Reads the view-mandatory flag persisted by setDisplayOffline; on error it reports false.
	 */
	public boolean getDisplayOffline() {
		
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				displayOffline = context.getSharedPreferences("cyleren_viewMandatory", Context.MODE_MULTI_PROCESS).getBoolean("viewMandatoryKey", false);
			}else{
				displayOffline = context.getSharedPreferences("cyleren_viewMandatory", Context.MODE_PRIVATE).getBoolean("viewMandatoryKey", false);
			}
		}catch(Exception e){
			e.printStackTrace();
			displayOffline = false;
		}


		return displayOffline;
	}

	/**
	 * Every ux type other than banner, including frame, is reported as INTERSTITIAL.
	 */
	public UXtype getPlacementType() {
		return uxType == UX_BANNER ? UXtype.BANNER : UXtype.INTERSTITIAL;
	}

	public int getRequestedOrientation() {
		return orientation;
	}

	public int getUxType() {
		return uxType;
	}

	// to check if interstitial ux  type is frame
	public boolean isFrameAd(){
		return isFrameAd;
	}

	/**
	 * Impression reporting runs on its own thread so the network call stays off the caller's
	 * thread.
	 */
	public void hitMediationImpression(){
		new MediationImpressionThread(this).start();
	}

	public boolean isSpecificOrientation() {
		return orientation != -1;
	}

	/**
	 * Requests an ad and shows it when ready, after the same checks as cacheAd. An interstitial
	 * first resets the state to STATE_DEFAULT and opens the placeholder popup, so requestAd goes
	 * ahead even from AD_CACHED or AD_REQUEST_SENT. A banner only starts a request from the states
	 * requestAd accepts.
	 */
	@Override
	public void loadAd() {
		isLoadRequested = true;
		loadSessionCount();
		if (isAdBlocked()) {
			Log.i("AdSdk", "Block ad feature enabled");
			didFailedToLoadAd("Block ad feature enabled");
		} else {
			if (!sessionAdsAllowed) {
				Log.i("AdSdk", "block Ads for session Feature enabled");
				didFailedToLoadAd("Block Ads for session Feature enabled");
			} else {
				if (!isCountryAllowed()) {
					Log.i("AdSdk", "Block country Feature enabled");
					didFailedToLoadAd("Block country Feature enabled");
				} else {
					if (adShown) {
						orientation = -1;
						previousOrientation= ((Activity) getContext()).getRequestedOrientation();
						adCancelled = false;
						isLoadRequested = true;
						adShown = false;
						if (progressBar != null) {
							if(progressBar.getParent()!=null){
								progressBar.setVisibility(View.VISIBLE);
							}
						}
						if (uxType == UX_INTERSTITIAL) {
							adState = STATE_DEFAULT;
							createBillboardPopup();
						}
						requestAd(getResponseHeader().getAllHeaders(), getContext().getResources().getConfiguration().orientation);
					}
				}
			}
		}
	}

	/**
	 * Same as loadAd but keeps the requested orientation for the popup lock and the video
	 * activity.
	 */
	@Override
	public void loadAdWithOrientation(int orientation) {
		this.orientation = orientation;
		isLoadRequested = true;
		loadSessionCount();
		if (isAdBlocked()) {
			Log.i("AdSdk", "Block ad feature enabled");
			didFailedToLoadAd("Block ad feature enabled");
		} else {
			if (!sessionAdsAllowed) {
				Log.i("AdSdk", "block Ads for session Feature enabled");
				didFailedToLoadAd("Block Ads for session Feature enabled");
			} else {
				if (!isCountryAllowed()) {
					Log.i("AdSdk", "Block country Feature enabled");
					didFailedToLoadAd("Block country Feature enabled");
				} else {
					if (adShown) {
						previousOrientation= ((Activity) getContext()).getRequestedOrientation();
						adCancelled = false;
						isLoadRequested = true;
						adShown = false;
						if (progressBar != null) {
							if(progressBar.getParent()!=null){
								progressBar.setVisibility(View.VISIBLE);
							}
						}
						if (uxType == UX_INTERSTITIAL) {
							adState = STATE_DEFAULT;
							createBillboardPopup();
						}
						requestAd(getResponseHeader().getAllHeaders(), getContext().getResources().getConfiguration().orientation);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the controller from the stored raw response. An HTML content type whose body does
	 * not contain "VAST" gets a new MraidAdController; anything else goes to the shared
	 * VastAdController instance. Requires a requester from an earlier request.
	 */
	public void loadBackupAd() {
		isBackupAd = true;
		if (!adRequester.adResponse.contains("VAST") && adRequester.adHeaders.containsKey("Content-Type")
				&& adRequester.adHeaders.get("Content-Type").startsWith("text/html") && adRequester.adListener != null) {
			adRequester.isMediation = false;
			adRequester.mAdController = new MraidAdController(adRequester.adResponse.trim(), adRequester.adHeaders, adRequester.adListener,this);
			adRequester.setAdController(adRequester.mAdController);
		} else {
			adRequester.isMediation = false;
			adRequester.mAdController = VastAdController.getInstance();
			((VastAdController) adRequester.mAdController).init(adRequester.adResponse, adRequester.adHeaders, adRequester.adListener,this);
			adRequester.setAdController(adRequester.mAdController);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.i("AdSdk", "onAttachedToWindow");
	}

	/**
	 * Only a popup mediated ad is closed by back; the overlay-dismiss path then runs.
	 */
	@Override
	public void onBackPressed() {
		if (mediationSelector != null && mediationSelector.isPopUp) {
			mediationSelector.destroyView();
			mediationSelector.isPopUp = false;
			willDismissOverLay();
		}
	}

	/**
	 * Called by RefreshHandler; the message moves the refresh onto the Handler instead of running
	 * it inline.
	 */
	@Override
	public void onCallRefresh() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * Acts only for a loaded interstitial: a popup mediated ad gets the change forwarded, and a
	 * frame MRAID ad re-lays itself out only when the header fixes no orientation (-1).
	 */
	@Override
	public void onConfigurationChanged() {
		if (uxType == UX_INTERSTITIAL && adState.equals(AD_LOADED)) {
			if (adRequester.isMediation) {
				if (mediationSelector != null) {
					if (mediationSelector.isPopUp)
						mediationSelector.onConfigurationChanged();

				}
			} else {
				if (isFrameAd() && getResponseHeader() != null && adRequester.getAdController() instanceof MraidAdController
						&& getResponseHeader().getHeaderOrientation(this.getRequestedOrientation()) == -1) {
					((MraidAdController) adRequester.getAdController()).adaptOrientation();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		if (mediationSelector != null && mediationSelector.isPopUp) {
			mediationSelector.isPopUp = false;
			mediationSelector.onDestroy();
		}
	}

	/**
	 * The refresh handler is cancelled and dropped, so a reattached banner has no refresh until
	 * setUxType creates a new one; the shared orientation receiver is unregistered if registered.
	 */
	@Override
	protected void onDetachedFromWindow() {
		try {
			if (refreshHandler != null) {
				refreshHandler.cancel();
				refreshHandler = null;
			}
			if(MraidAdController.mOrientationChangeReceiver!=null){
				if(MraidAdController.mOrientationChangeReceiver.isRegistered()){
					MraidAdController.mOrientationChangeReceiver.unregister();
				}
			}

			super.onDetachedFromWindow();
		} catch (Exception exception) {
		}
	}


	@Override
	public void onNewIntent(Intent intent) {
		if (mediationSelector != null && mediationSelector.isPopUp) {
			mediationSelector.onNewIntent(intent);
		}

	}

	/**
	 * Marks the view paused so popup dismissals wait, and forwards the pause to mediation.
	 */
	@Override
	public void onPause() {
		isResumed = false;
		if(mediationSelector!=null){
			mediationSelector.onPause();
		}
	}

	/**
	 * Forwards the resume to mediation and closes any placeholder left over from a load that
	 * finished while paused.
	 */
	@Override
	public void onResume() {
		isResumed = true;
		if(mediationSelector!=null){
			mediationSelector.onResume();
		}
		if (adState.equals(AD_LOADED)) {
			dismissBillboardDelayed();
		}
	}

	/**
	 * Called when the ad web view finishes loading. Without media caching, a load shows a banner
	 * at once, while an interstitial fires the header's impression JavaScript on the displayed
	 * view and hides its progress; a cache reports AD_CACHED. With media caching only interstitial
	 * progress is hidden, since showAd handles display.
	 */
	@Override
	public void onWVLoaded() {
		if (!shouldCacheMedia) {
			if (isLoadRequested) {
				if (uxType == UX_BANNER) {
					showAd();
				} else {
					if (!TextUtils.isEmpty(getResponseHeader().getImpressionHeader())) {
						if (billboardWebView != null) {
							billboardWebView.loadUrl("javascript:" + getResponseHeader().getImpressionHeader());
						}
					}
					hideBillboardProgress();
				}

			} else {
				notifyAdCached();
			}
		} else {
			if (uxType != UX_BANNER) {
				hideBillboardProgress();
			}
		}
	}

	/**
	 * Refresh pauses while the window loses focus and resumes when it regains it.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (refreshHandler != null) {
			if (hasWindowFocus) {
				refreshHandler.resumeRefresh();
			} else {
				refreshHandler.pauseRefresh();
			}
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public void pauseRefresh() {
		if (uxType == UX_BANNER && refreshHandler != null) {
			refreshHandler.pauseRefresh();
		}
	}

	@Override
	public void resumeRefresh() {
		if (uxType == UX_BANNER && refreshHandler != null) {
			refreshHandler.resumeRefresh();
		}
	}

	@Override
	public void setAdListener(CylerenAdListener adListener) {
		this.adListener = adListener;
	}

	@Override
	public void setAge(String age) {
		userInfo.age = age;
	}

	/**
	 * Persisted, so the block outlasts this view and isAdBlocked sees it on later requests.
	 */
	@Override
	public void setBlockAd(boolean shouldBlock) {
		this.blockAd = shouldBlock;
		SharedPreferences preference;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			preference = context.getSharedPreferences("cyleren_BlockAd", Context.MODE_MULTI_PROCESS);
		}else{
			preference = context.getSharedPreferences("cyleren_BlockAd", Context.MODE_PRIVATE);
		}
		preference.edit().putBoolean("blockAdKey", blockAd).commit();
	}


	/**
	 * Stores the country rules and decides at once from the network operator's first three
	 * characters, the mobile country code. Example: "40410" gives "404". With no operator the
	 * country is allowed and that is persisted; an operator shorter than three characters throws
	 * and is only logged.
	 */
	@Override
	public void setBlockCountries(Vector<CountryNames> countries,
			CountryAttributes attr, boolean blockCountries) {
		countryBlockingSet = true;
		this.blockedCountries = countries;
		this.countryAttributes = attr;
		this.countryExclude = blockCountries;
		try{
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String strNetworkOperator = manager.getNetworkOperator();
			if(strNetworkOperator!=null && strNetworkOperator.length()>0){
				String mcc = strNetworkOperator.substring(0, 3).trim();
				applyCountryBlock(this.blockedCountries, this.countryAttributes, this.countryExclude, mcc);
			}else{
				countryAllowed = true;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					countryPrefs = context.getSharedPreferences("cyleren_Country", Context.MODE_MULTI_PROCESS);
				}else{
					countryPrefs = context.getSharedPreferences("cyleren_Country", Context.MODE_PRIVATE);
				}
				countryPrefs.edit().putBoolean(countryPrefKey,countryAllowed).commit();
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void setCity(String city) {
		userInfo.city = city;
	}

	@Override
	public void setCountry(String country) {

		userInfo.country = country;
	}

	@Override
	public void setDOB(Date DOB) {
		userInfo.dob = DOB;
	}

	/**
	 * Persists the flag read by getDisplayOffline.
	 */
	@Override
	public void setDisplayOffline(boolean display) {
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				context.getSharedPreferences("cyleren_viewMandatory", Context.MODE_MULTI_PROCESS).edit().putBoolean("viewMandatoryKey", display).commit();
			}else{
				context.getSharedPreferences("cyleren_viewMandatory", Context.MODE_PRIVATE).edit().putBoolean("viewMandatoryKey", display).commit();
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setEmail(String email) {
		userInfo.email = email;
	}

	@Override
	public void setGender(String gender) {
		userInfo.gender = gender;
	}

	@Override
	public void setIncentAd(boolean isIncentAd) {
		this.isIncentAd=isIncentAd;
	}

	@Override
	public void setLanguageOfArticle(String languageOfArticle) {
		this.languageOfArticle = languageOfArticle;
	}

	@Override
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}


	public void setPrevOrientation(){
		((Activity) getContext()).setRequestedOrientation(previousOrientation);
	}

	/**
	 * Banners only; turning refresh off also clears refreshRateSet, so a header rate applies again
	 * after refresh is re-enabled.
	 */
	@Override
	public void setRefresh(boolean bool) {
		if (uxType == UX_BANNER) {
			refreshEnabled = bool;
			if(!refreshEnabled){
				refreshRateSet = false;
			}
			refreshHandler.setRefresh(bool);
		}
	}

	/**
	 * Banners only; marks the rate as set by the app so later header rates do not replace it.
	 */
	@Override
	public void setRefreshRate(int refreshRate) {
		if (uxType == UX_BANNER) {
			refreshRateSet = true;
			refreshHandler.setRefreshRate(refreshRate);
		}
	}

	@Override
	public void setSection(String section) {
		this.section = section;
	}

	/**
	 * Writes the countdown only when none is stored yet, so later calls do not reset a running
	 * countdown; finish lowers it. A failure here blocks ads for the session.
	 */
	@Override
	public void setShowAdsSessionCount(int count) {
		try {
			SharedPreferences startAfteerPreference;
			sessionAdCount = count;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				startAfteerPreference = context.getSharedPreferences("cyleren_startAfterCount", Context.MODE_MULTI_PROCESS);
			}else{
				startAfteerPreference = context.getSharedPreferences("cyleren_startAfterCount", Context.MODE_PRIVATE);
			}
			if (!startAfteerPreference.contains("startAfterCount_start")) {
				startAfteerPreference.edit().putInt("startAfterCount_start", sessionAdCount).commit();
				int sessionCount = startAfteerPreference.getInt("startAfterCount_start", 0);
				if (sessionCount > 0 ) {						
					sessionAdsAllowed = false;	
				} else {
					sessionAdsAllowed = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();	
			sessionAdsAllowed = false;
		}
	}

	@Override
	public void setTestDevices(String... testDevices) {
		if (testDevices != null) {
			this.testDevices = testDevices;
		}
	}

	@Override
	public void setTimeOut(int timeOut) {
		// Converts seconds to milliseconds with a 20000 ms floor: 5 gives 20000 and 30 gives
		// 30000.
		this.timeOut = timeOutUnit * timeOut >= minTimeOut ? timeOutUnit * timeOut : minTimeOut;
	}

	@Override
	public void setUserDidIAP(Boolean flag) {
		// String.valueOf turns a null Boolean into the text "null".
		userDidIAP = String.valueOf(flag);
	}

	@Override
	public void setUserDidIncent(Boolean flag) {
		userDidIncent = String.valueOf(flag);
	}

	/**
	 * Maps frame to interstitial before checkFrameResources runs, and creates a refresh handler
	 * when switching to banner without one.
	 */
	@Override
	public void setUxType(int uxType) {
		if (uxType == UX_FRAME) {
			uxType = UX_INTERSTITIAL;
			isFrameAd = true;
		}else{
			isFrameAd = false;
		}
		checkFrameResources();
		this.uxType = uxType;
		if (this.uxType == UX_BANNER && refreshHandler == null) {
			refreshHandler = new RefreshHandler(this);
		}
	}

	@Override
	public void setViewMandatoryListener(ViewMandatoryListener viewMandatoryListener) {
		this.viewMandatoryListener = viewMandatoryListener;
	}

	@Override
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	/**
	 * Displays what the last response prepared, unless the slot was cancelled or never requested,
	 * which reports "Ad Cancled". A mediation-cached ad is added as a view or shown by the
	 * selector. An MRAID ad is cached first or promoted from the pending web view. A VAST ad
	 * starts a video activity. While a request is still running the show is deferred through
	 * showPending. Only the handled branches set adShown.
	 */
	@Override
	public void showAd() {
		if (adRequester != null && !adCancelled) {
			if (adState.equals(AD_CACHE_MEDIATION)) {
				if (mediationSelector != null) {
					hitMediationImpression();
					if (mediationView != null) {
						removeAllViews();
						notifyAdLoaded();
						addView(mediationView);
					}else{
						mediationSelector.showAd();
						notifyAdLoaded();
						dismissBillboardDelayed();
					}
				}
			} else if (adRequester.getAdController() instanceof MraidAdController && !adRequester.isMediation) {
				if (pendingWebView != null) {
					if (shouldCacheMedia) {
						new CacheAdHtmlTask(this).execute();
					} else {
						if (!TextUtils.isEmpty(getResponseHeader().getImpressionHeader())) {
							pendingWebView.loadUrl("javascript:" + getResponseHeader().getImpressionHeader());
						}
						hideBillboardProgress();
						showWebBillboard();
					}
				}
			} else if(adRequester.getAdController() instanceof VastAdController && !adRequester.isMediation){
				// getAdUrl is read twice with the context, and a null URL leaves the slot in
				// AD_LOAD_FAILED with no callback.
				if(adObject!=null && ((VastDto) adObject).getAdUrl(getContext())!=null){
					if (popupWindow != null && popupWindow.isShowing()) {
						dismissBillboardDelayed();
					} else {
						adState = AD_LOADED;
					}
					Intent videoIntent;
					// Frame ads use the frame activity and also receive which frame drawables
					// exist.
					if(isFrameAd()){
						videoIntent = new Intent(getContext(),VastBillBoardFrameActivity.class);
					} 
					else{
						videoIntent = new Intent(getContext(),VastBillBoardActivity.class);
					}
					videoIntent.putExtra("video_url", ((VastDto) adObject).getAdUrl(getContext()));
					videoIntent.putExtra("close_delay", getResponseHeader().getCloseButtonDelay());
					videoIntent.putExtra("screen_orientation", getResponseHeader().getHeaderOrientation(orientation));
					videoIntent.putExtra("previous_orientation", previousOrientation);
					if(isFrameAd()){
						videoIntent.putExtra("video_frame",isFrameAd);
						videoIntent.putExtra("video_port_frame",isPortFramePresent);
						videoIntent.putExtra("video_land_frame",isLandFramePresent);
						videoIntent.putExtra("video_close_frame",isCloseFramePresent);
						videoIntent.putExtra("video_close_small_frame",isCloseSmallFramePresent);
					}
					getContext().startActivity(videoIntent);
					((Activity) getContext()).overridePendingTransition(0, 0);
					notifyAdLoaded();
					dismissBillboardDelayed();
					// Clearing the object means a second showAd without a new response takes the
					// null-URL failure branch.
					adObject = null;

				}else{
					adState = AD_LOAD_FAILED;
				}
			} else {
				// A request or mediation still in progress: the show is remembered for
				// notifyAdCached and an interstitial placeholder is opened; returning here skips
				// setting adShown.
				if (adState == AD_REQUEST_SENT || adState == AD_MEDIATION) {
					showPending = true;
					if (uxType == UX_INTERSTITIAL) {
						createBillboardPopup();
					}
				}
				return;
			}
			adShown = true;
		}else {
			didFailedToLoadAd("Ad Cancled");
		}
	}

	/**
	 * Dialog that cannot be cancelled, so the user must pick Retry or Exit, handled by the two
	 * listener classes.
	 */
	public void showViewMandatory() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(offlineMessage);
		alert.setCancelable(false);
		alert.setPositiveButton(retryLabel,new RetryDialogListener(this));
		alert.setNegativeButton(exitLabel, new ExitDialogListener(this));
		alert.show();
	}

	@Override
	public void stopRefresh() {
		if (uxType == UX_BANNER  && refreshHandler !=null) {
			refreshHandler.stopRefresh();
		}
	}

	/**
	 * Reports interaction on each touch-down and returns false so the web view still handles the
	 * touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (adListener != null) {
				adListener.didInteractWithAd(this);
			}
		}
		return false;
	}


	/**
	 * Returns an interstitial to STATE_DEFAULT so a new request can start, closes the popup, runs
	 * the delayed dismissal path, then notifies the listener.
	 */
	public void willDismissOverLay() {
		if (uxType == UX_INTERSTITIAL) {
			adState = STATE_DEFAULT;
		}
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
		dismissBillboardDelayed();
		if (adListener != null) {
			adListener.willDismissOverlay(this);
		}
	}

	public void willLeaveApp() {
		if (adListener != null) {
			adListener.willLeaveApp(this);
		}
	}

	public void willPresentOverLay() {
		if (adListener != null) {
			adListener.willPresentOverlay(this);
		}
	}
	public enum ExpansionStyle {
		ENABLED, DISABLED
	};
	public enum NativeCloseButtonStyle {
		ALWAYS_VISIBLE, ALWAYS_HIDDEN, AD_CONTROLLED
	};
	public enum UXtype {
		BANNER, INTERSTITIAL 
	}
	public enum ViewState {
		LOADING, DEFAULT, EXPANDED, HIDDEN, RESIZED
	};


}
