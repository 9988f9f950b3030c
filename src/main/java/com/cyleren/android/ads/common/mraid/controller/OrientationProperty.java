package com.cyleren.android.ads.common.mraid.controller;

import org.json.JSONObject;

final class OrientationProperty extends MraidProperty {

	private final String forceOrientation;

	private OrientationProperty(String forceOrientation) {
		this.forceOrientation = forceOrientation;
	}

	static OrientationProperty createWithForceOrientation(String forceOrientation) {
		return new OrientationProperty(forceOrientation);
	}

	@Override
	public String toString() {
		return "\"orientationProperties\": {\"forceOrientation\": "
				+ JSONObject.quote(forceOrientation) + "}";
	}
}
