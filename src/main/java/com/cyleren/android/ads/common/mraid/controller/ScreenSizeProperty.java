package com.cyleren.android.ads.common.mraid.controller;

final class ScreenSizeProperty extends MraidProperty {

	private final float width;
	private final float height;

	private ScreenSizeProperty(float width, float height) {
		this.width = width;
		this.height = height;
	}

	static ScreenSizeProperty createWithSize(float width, float height) {
		return new ScreenSizeProperty(width, height);
	}

	@Override
	public String toString() {
		return "\"screenSize\": {\"width\": " + width + ", \"height\": " + height + "}";
	}
}
