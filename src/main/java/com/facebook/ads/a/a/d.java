package com.facebook.ads.a.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

public class d extends a {

  private static final String a = d.class.getSimpleName();

  private final Context b_3;
  private final Uri c;

  public d(Context context, Uri uri) {
    this.b_3 = context;
    this.c = uri;
  }

  @Override
  public com.facebook.ads.a.b.a a() {
    return com.facebook.ads.a.b.a.OPEN_LINK;
  }

  @Override
  public void a(Map data) {
    a(b_3, c);
    Uri marketUri =
        Uri.parse(c.getQueryParameter("link"));
    Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      b_3.startActivity(intent);
    } catch (Exception e) {
      Log.d(a, "Failed to open market url: " + c.toString(), e);
    }
  }
}
