package com.cyleren.android.ads.common.mraid.controller;

/**
 * A property sent to the ad page as a change event: toString() is its
 * JSON pair ("name": value).
 */
abstract class MraidProperty {

	@Override
	public abstract String toString();
}
