/*
 * Maps one Ad element, which holds an InLine or a Wrapper child. Error defaults to an empty
 * string, so a missing element reads as empty rather than null.
 */
package com.cyleren.android.ads.common.vast.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The Class VastAd.
 */
@Root(name = "Ad", strict = false)
public class VastAd {

	@Element(name = "InLine", required = false)
	public InlineElement inline;

	@Element(name = "Wrapper", required = false)
	public WrappedElement wrapper;

	@Element(name = "Error", required = false)
	public String errorUrl = "";
}
