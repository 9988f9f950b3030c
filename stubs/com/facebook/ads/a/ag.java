// Stand-in for the Facebook Audience Network SDK's internal string helper (com.facebook.ads.a.ag): a(s) is true for a null or empty string.
package com.facebook.ads.a;

public class ag {

  public static boolean a(String s) {
    return s == null || s.length() == 0;
  }
}
