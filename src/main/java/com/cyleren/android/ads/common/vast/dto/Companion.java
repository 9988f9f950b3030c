/*
 * Maps a companion ad's optional StaticResource text; the field stays null when the element is
 * absent.
 */
package com.cyleren.android.ads.common.vast.dto;

import org.simpleframework.xml.Element;

public class Companion {
	@Element(name = "StaticResource", required = false)
	public String StaticResource;
}
