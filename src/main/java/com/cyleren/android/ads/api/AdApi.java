/*
 * Declares the control surface of an ad view. It covers setters for the listener, zone, targeting
 * and user data, and calls that load, cache, show or cancel an ad. It also covers banner refresh
 * control and the Activity lifecycle hooks the host forwards: resume, pause, back, configuration
 * change, new intent and destroy.
 */
package com.cyleren.android.ads.api;

import android.content.Intent;

import com.cyleren.android.ads.common.CylerenAdListener;
import com.cyleren.android.ads.util.CountryAttributes;
import com.cyleren.android.ads.util.CountryNames;

import java.util.Date;
import java.util.Vector;

public interface AdApi {

	void setAdListener(CylerenAdListener cylerenAdListener);

	void setTestDevices(String... devices);

	void setUxType(int uxType);

	void showAd();

	void cacheAd();

	void cacheAdWithOrientation(int orientation);

	/**
	 * Load and cache differ in what happens when the ad arrives. When a load was requested, the
	 * listeners show the ad at once; otherwise they keep it and report adViewDidCacheAd.
	 */
	void loadAd();

	/**
	 * On a banner refresh, AdViewMessageHandler calls this with the stored orientation, unless
	 * that orientation is -1, in which case it uses plain loadAd.
	 */
	void loadAdWithOrientation(int orientation);

	void cancelAd();

	void onResume();

	void onPause();

	void onBackPressed();

	void onConfigurationChanged();

	void setZoneId(String zoneId);

	/**
	 * Once blocking is set, the pre-load check fetches the device country, and a disallowed
	 * country fails the load with a block-country message.
	 */
	void setBlockCountries(Vector<CountryNames> blockedCountryList,
			CountryAttributes attribute,
			boolean countryBlockingStatus);

	void setBlockAd(boolean blockAd);

	void setRefreshRate(int refreshrate);

	void setRefresh(boolean refresh);

	void pauseRefresh();

	void stopRefresh();

	void resumeRefresh();

	void setTimeOut(int timeout);

	void setSection(String section);

	void setLanguageOfArticle(String languageOfArticle);

	void onDestroy();

	String getAdState();

	void finish();

	void setLoginId(String loginId);

	/**
	 * This listener gets onConnectionFailure right before the exit dialog ends the process.
	 */
	void setViewMandatoryListener(ViewMandatoryListener viewMandatoryListener);

	void setUserDidIAP(Boolean userDidIAP);

	void setGender(String gender);

	void setDOB(Date dob);

	void setEmail(String email);

	void setCountry(String country);

	void setCity(String city);

	void setAge(String age);

	void setUserDidIncent(Boolean userDidIncent);

	void setIncentAd(boolean incentAd);

	void onNewIntent(Intent intent);

	void setDisplayOffline(boolean displayOffline);

	void setShowAdsSessionCount(int count);

}
