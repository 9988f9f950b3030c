package com.cyleren.android.ads.common.mraid.controller;

final class SizeProperty extends MraidProperty {

	private final float width;
	private final float height;

	private SizeProperty(float width, float height) {
		this.width = width;
		this.height = height;
	}

	static SizeProperty createWithSize(float width, float height) {
		return new SizeProperty(width, height);
	}

	@Override
	public String toString() {
		return "\"size\": {\"width\": " + width + ", \"height\": " + height + "}";
	}
}
