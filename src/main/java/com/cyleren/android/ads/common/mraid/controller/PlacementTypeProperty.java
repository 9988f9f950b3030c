package com.cyleren.android.ads.common.mraid.controller;

import com.cyleren.android.ads.api.CylerenAdView;

final class PlacementTypeProperty extends MraidProperty {

	private final CylerenAdView.UXtype type;

	private PlacementTypeProperty(CylerenAdView.UXtype type) {
		this.type = type;
	}

	static PlacementTypeProperty createWithType(CylerenAdView.UXtype type) {
		return new PlacementTypeProperty(type);
	}

	@Override
	public String toString() {
		return "\"placementType\": \""
				+ (type == CylerenAdView.UXtype.BANNER ? "inline" : "interstitial") + "\"";
	}
}
