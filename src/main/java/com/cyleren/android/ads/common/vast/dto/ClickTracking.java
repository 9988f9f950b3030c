package com.cyleren.android.ads.common.vast.dto;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * The Class ClickTracking.
 */
@Root
public class ClickTracking {

	/** The tracking url. */
	@Text
	public String trackingUrl;
}
