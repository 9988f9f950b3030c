/*
 * Maps a Linear creative: Duration text, the MediaFiles list VastDto picks a playable URL from,
 * the VideoClicks block, and the TrackingEvents list the controller stores for getTrackingUrl.
 */
package com.cyleren.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * The Class Linear.
 */
public class Linear {
	@Element(name = "Duration", required = false)
	public String duration;
	
	@ElementList(name = "MediaFiles", required = false)
	public List<MediaFiles> mediaFiles;
	
	@Element(name = "VideoClicks", required = false)
	public VideoClicks videoClick;
	
	@ElementList(name = "TrackingEvents", required = false)
	public List<TrackingEvent> trackingEvents;
}
