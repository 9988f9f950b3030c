package com.cyleren.android.ads.common.mraid.controller;

final class SupportedFeaturesBuilder {

	private boolean tel;
	private boolean sms;
	private boolean calendar;
	private boolean storePicture;

	SupportedFeaturesBuilder withTel(boolean tel) {
		this.tel = tel;
		return this;
	}

	SupportedFeaturesBuilder withSms(boolean sms) {
		this.sms = sms;
		return this;
	}

	SupportedFeaturesBuilder withCalendar(boolean calendar) {
		this.calendar = calendar;
		return this;
	}

	SupportedFeaturesBuilder withStorePicture(boolean storePicture) {
		this.storePicture = storePicture;
		return this;
	}

	MraidProperty build() {
		return new SupportsProperty("\"tel\": " + tel + ", \"sms\": " + sms
				+ ", \"calendar\": " + calendar + ", \"storePicture\": " + storePicture);
	}
}
