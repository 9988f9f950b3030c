package com.cyleren.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The Class WrappedElement.
 */
@Root(name = "Wrapper", strict = false)
public class WrappedElement {

    /**
     * The impression url.
     */
    @Element(name = "Impression", required = false)
    public String impressionUrl;

    /**
     * The error url.
     */
    @Element(name = "Error", required = false)
    public String errorUrl;

    /**
     * The ad tag uri.
     */
    @Element(name = "VASTAdTagURI")
    public String adTagUri;

    /**
     * The creatieves.
     */
    @ElementList(name = "Creatives", required = false)
    public List<Creative> creatieves;

}
