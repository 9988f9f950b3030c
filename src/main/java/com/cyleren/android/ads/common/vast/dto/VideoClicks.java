/*
 * Maps the VideoClicks block: the optional ClickThrough URL and the ClickTracking elements, which
 * sit directly inside it and are read as a list of ClickTracking text values.
 */
package com.cyleren.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class VideoClicks {
	@Element(name = "ClickThrough", required = false)
	public String clickUrl;
	
	@ElementList(entry = "ClickTracking", inline = true, required=false)
	public List<ClickTracking> clickTrackingUrls;		
}
