/*
 * Maps one Tracking element: the optional event attribute names the event, and the required text
 * holds its URL.
 */
package com.cyleren.android.ads.common.vast.dto;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class TrackingEvent {
	@Attribute(required=false)
	public String event;

	@Text(required = true)
	public String trackingUrl;
}
