/*
 * Maps one MediaFile element. Its URL text is required, while delivery, type, bitrate, size and
 * scaling attributes are optional strings. VastDto parses bitrate as an integer and checks type
 * for video when choosing a file.
 */
package com.cyleren.android.ads.common.vast.dto;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class MediaFiles {
	@Attribute(required = false)
	public String delivery;

	@Attribute(required = false)
	public String type;

	@Attribute(required = false)
	public String bitrate;

	@Attribute(required = false)
	public String width;

	@Attribute(required = false)
	public String height;
	
	@Attribute(required = false)
	public String scalable;
	
	@Attribute(required = false)
	public String maintainAspectRatio;


	@Text(required = true)
	public String url;
}
