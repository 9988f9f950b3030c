/*
 * Maps the inline ad body with optional Impression, Error and Creatives. strict=false lets other
 * child elements be skipped instead of failing the parse. The controller and VastDto both read
 * only its first creative.
 */
package com.cyleren.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Inline", strict = false)
public class InlineElement {
	@Element(name = "AdSystem", required = false)
	public String adSystem;

    @Element(name = "Impression", required = false)
    public String impressionUrl;

	@Element(name = "Error", required = false)
	public String errorUrl;

	@ElementList(name = "Creatives", required = false)
	public List<Creative> creatieves;
}
