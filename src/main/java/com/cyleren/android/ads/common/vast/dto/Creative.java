/*
 * Maps one Creative element: optional id and sequence attributes, CompanionAds entries as plain
 * strings, and the Linear element. The controller reads its trackers and click URLs from Linear,
 * and VastDto reads its media files.
 */
package com.cyleren.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * The Class Creative.
 */
public class Creative {
	@Attribute(name = "id", required = false)
	public String id;
	@Attribute(name = "sequence", required = false)
	public String sequence;

	@ElementList(name = "CompanionAds", required = false)
	public List<String> companaionAds;

	@Element(name = "Linear", required = false)
	public Linear linear;
}
