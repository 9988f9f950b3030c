// Stand-in for the Facebook Audience Network SDK's internal ad-action type enum (com.facebook.ads.a.b.a): only the type the code names.
package com.facebook.ads.a.b;

public enum a {
  OPEN_LINK
}
