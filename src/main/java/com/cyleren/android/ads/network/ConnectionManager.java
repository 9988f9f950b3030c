package com.cyleren.android.ads.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.cyleren.android.ads.common.User;
import com.cyleren.android.ads.util.Constants;
import com.cyleren.android.ads.util.FileUtils;
import com.cyleren.android.ads.util.NetUtils;
import com.cyleren.android.ads.util.Utility;
import com.cyleren.android.ads.volley.Response;
import com.cyleren.android.ads.volley.toolbox.StringRequest;

import org.json.JSONArray;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Sends the SDK's requests to the ad server through the Volley queue of
 * RequestManager: ad requests, click and VAST tracking, redirects, pictures.
 */
public class ConnectionManager implements Constants.QueryParameterKeys {

	/** System property holding scheme, host and port of the ad server to use instead of the built-in hosts. */
	public static final String SERVER_PROPERTY = "cyleren.adserver";
	private static final String PACKAGES_FILE = "cyleren_packages";

	public JSONArray storedPackages_array;
	public boolean isStoredPackagesUpdated = false;
	private boolean incentAd = false;
	private boolean frameAd = false;

	// the URL on the server named by the system property, else the URL as it is
	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (TextUtils.isEmpty(server)) {
			return url;
		}
		return server + URI.create(url).getRawPath();
	}

	public void isIncentAd(boolean isIncentAd) {
		incentAd = isIncentAd;
	}

	public void isFrameAd(boolean isFrameAd) {
		frameAd = isFrameAd;
	}

	public void downloadAd(Context context, int timeout, Response.Listener listener,
			com.android.volley.Response.ErrorListener errorListener, String zoneId, String advertisingId,
			User user, Map<String, String> previousHeaders, int requestedOrientation, boolean testMode,
			String loginId, String userDidIAP, String userDidIncent, String section, String languageOfArticle,
			int screenOrientation, String universalId) {
		Map<String, String> headers = NetUtils.getUserAgentHeader(context);
		Uri.Builder builder = Uri.parse(serverUrl(Constants.Urls.Base_URL)).buildUpon();
		builder.appendQueryParameter(VERSION, Constants.LIBRARY_VERSION);
		builder.appendQueryParameter(ZONE_ID, zoneId);
		builder.appendQueryParameter(APP_PACKAGE, context.getPackageName());
		try {
			PackageManager pm = context.getPackageManager();
			builder.appendQueryParameter(APP_NAME, String.valueOf(context.getApplicationInfo().loadLabel(pm)));
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			appendIfSet(builder, APP_VERSION, info.versionName);
		} catch (Exception e) {
		}
		appendIfSet(builder, ADV_ID, advertisingId);
		builder.appendQueryParameter(TEST_MODE, testMode ? "1" : "0");
		builder.appendQueryParameter(TIME_ZONE, TimeZone.getDefault().getID());
		builder.appendQueryParameter(LOCALE, Locale.getDefault().toString());
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony != null) {
			appendIfSet(builder, NETWORK_OPERATOR, telephony.getNetworkOperator());
			appendIfSet(builder, SIM_OPERATOR, telephony.getSimOperator());
		}
		builder.appendQueryParameter(CONNECTION_USED, Utility.getNetworkState(context));
		builder.appendQueryParameter(USER_AGENT, headers.get("User-Agent"));
		builder.appendQueryParameter(SCREEN_WIDTH, String.valueOf(Utility.getWidth(context)));
		builder.appendQueryParameter(SCREEN_HEIGHT, String.valueOf(Utility.getHeight(context)));
		builder.appendQueryParameter(APP_ORIENTATION, String.valueOf(screenOrientation));
		builder.appendQueryParameter(REQUESTED_ORIENTATION, String.valueOf(requestedOrientation));
		appendIfSet(builder, USER_LOGINID, loginId);
		appendIfSet(builder, USER_INAPP_PURCHASE, userDidIAP);
		appendIfSet(builder, USER_INCENT, userDidIncent);
		appendIfSet(builder, USER_SECTION, section);
		appendIfSet(builder, USER_LANGUAGE_OF_ARTICLE, languageOfArticle);
		if (user != null) {
			appendIfSet(builder, USER_GENDER, user.gender);
			appendIfSet(builder, USER_AGE, user.age);
			appendIfSet(builder, USER_CITY, user.city);
			appendIfSet(builder, USER_COUNTRY, user.country);
			appendIfSet(builder, USER_EMAIL, user.email);
			if (user.dob != null) {
				builder.appendQueryParameter(USER_DOB, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(user.dob));
			}
		}
		if (incentAd) {
			builder.appendQueryParameter("incent", "1");
		}
		if (frameAd) {
			builder.appendQueryParameter("frame", "1");
		}
		updateStoredPackages(context, builder);

		// identifiers the server gave on earlier responses go back with the request
		if (!TextUtils.isEmpty(universalId)) {
			headers.put(Constants.ResponseHeaderKeys.CYLEREN_UNIVERSAL, universalId);
		}
		String store = context.getSharedPreferences(Constants.PreferenceKey.APP_PREFERENCE, Context.MODE_PRIVATE)
				.getString(Constants.ResponseHeaderKeys.CYLEREN_STORE, null);
		if (store != null) {
			headers.put(Constants.ResponseHeaderKeys.CYLEREN_STORE, store);
		}
		if (previousHeaders != null && previousHeaders.get(Constants.ResponseHeaderKeys.CYLEREN_VUID) != null) {
			headers.put(Constants.ResponseHeaderKeys.CYLEREN_VUID, previousHeaders.get(Constants.ResponseHeaderKeys.CYLEREN_VUID));
		}

		String url = builder.build().toString();
		Log.d("Cyleren", "Ad request = " + url);
		StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener, headers);
		request.setTag(zoneId);
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestManager.INSTANCE.getRequestQueue().add(request);
	}

	private static void appendIfSet(Uri.Builder builder, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			builder.appendQueryParameter(key, value);
		}
	}

	// compares the installed packages with the list stored on the last request and sends what changed
	private void updateStoredPackages(Context context, Uri.Builder builder) {
		try {
			List<String> installed = new ArrayList<String>();
			for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
				installed.add(info.packageName);
			}
			List<String> stored = new ArrayList<String>();
			String storedText = FileUtils.readFileFromInternalStorage(context, PACKAGES_FILE).trim();
			if (storedText.length() > 0) {
				JSONArray storedArray = new JSONArray(storedText);
				for (int i = 0; i < storedArray.length(); i++) {
					stored.add(storedArray.getString(i));
				}
			}
			List<String> added = new ArrayList<String>(installed);
			added.removeAll(stored);
			List<String> removed = new ArrayList<String>(stored);
			removed.removeAll(installed);
			storedPackages_array = new JSONArray(installed);
			isStoredPackagesUpdated = !added.isEmpty() || !removed.isEmpty();
			if (isStoredPackagesUpdated) {
				appendIfSet(builder, PACKAGE_ADDED, TextUtils.join(",", added));
				appendIfSet(builder, PACKAGE_REMOVED, TextUtils.join(",", removed));
				FileUtils.writeFileToInternalStorage(context, PACKAGES_FILE, storedPackages_array.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void fireClickTrackEvent(String advertisingId, String url) {
		// no values are known for the pass and pid keys: they are sent empty
		Uri.Builder builder = Uri.parse(serverUrl(Constants.Urls.Click_URL)).buildUpon()
				.appendQueryParameter(CLICK_URL, url)
				.appendQueryParameter(CLICK_IDFA, advertisingId == null ? "" : advertisingId)
				.appendQueryParameter(CLICK_PASS, "")
				.appendQueryParameter(CLICK_PID, "");
		fireUrl(builder.build().toString());
	}

	public void downloadPictureTostore(com.android.volley.Response.Listener<Bitmap> listener,
			com.android.volley.Response.ErrorListener errorListener, String url) {
		RequestManager.INSTANCE.getRequestQueue().add(
				new ImageRequest(url, listener, 0, 0, Bitmap.Config.ARGB_8888, errorListener));
	}

	public void downloadVastRedirect(Response.Listener listener,
			com.android.volley.Response.ErrorListener errorListener, String url) {
		StringRequest request = new StringRequest(Request.Method.GET, url.trim(), listener, errorListener, null);
		request.setShouldCache(false);
		RequestManager.INSTANCE.getRequestQueue().add(request);
	}

	public void fireVastTrackEvent(List<String> urls) {
		fireUrls(urls);
	}

	public void fireVastImpression(List<String> urls) {
		fireUrls(urls);
	}

	public void fireVastErrorEvent(List<String> urls) {
		fireUrls(urls);
	}

	public void fireVastCLickTrack(List<String> urls) {
		fireUrls(urls);
	}

	private void fireUrls(List<String> urls) {
		if (urls != null) {
			for (String url : urls) {
				if (!TextUtils.isEmpty(url)) {
					fireUrl(url.trim());
				}
			}
		}
	}

	private void fireUrl(String url) {
		StringRequest request = new StringRequest(Request.Method.GET, url, null, null, null);
		request.setShouldCache(false);
		RequestManager.INSTANCE.getRequestQueue().add(request);
	}
}
