package com.cyleren.android.ads.common.mraid.controller;

import com.cyleren.android.ads.api.CylerenAdView;

import java.util.Locale;

final class ViewStateProperty extends MraidProperty {

	private final CylerenAdView.ViewState viewState;

	private ViewStateProperty(CylerenAdView.ViewState viewState) {
		this.viewState = viewState;
	}

	static ViewStateProperty createWithViewState(CylerenAdView.ViewState viewState) {
		return new ViewStateProperty(viewState);
	}

	@Override
	public String toString() {
		return "\"state\": \"" + viewState.name().toLowerCase(Locale.US) + "\"";
	}
}
