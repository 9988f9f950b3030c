package com.facebook.ads.a.a;

import android.content.Context;
import android.net.Uri;

import com.facebook.ads.a.ad;
import com.facebook.ads.a.ag;
import com.facebook.ads.a.p;

import java.util.Map;

/**
 * Abstraction to handle all types of ad clicks.
 */
public abstract class a {
  public abstract com.facebook.ads.a.b.a a();

  public abstract void a(Map data);

  protected void a(Context context, Uri clickUri) {
    // The logging address comes from the click URI's own native_click_report_url query parameter.
    String clickLoggingUrl = clickUri.getQueryParameter("native_click_report_url");
    if (!ag.a(clickLoggingUrl)) {
      new ad().execute(clickLoggingUrl);
      // Called only when that address passes the check above.
      p.a(context, "Click logged");
    }
  }
}
