package com.facebook.ads.a.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

public class d extends a {

  private static final String TAG = d.class.getSimpleName();

  private final Context context;
  private final Uri uri;

  public d(Context context, Uri uri) {
    this.context = context;
    this.uri = uri;
  }

  @Override
  public com.facebook.ads.a.b.a a() {
    // Always reports OPEN_LINK, whatever the uri holds.
    return com.facebook.ads.a.b.a.OPEN_LINK;
  }

  @Override
  public void a(Map data) {
    a(context, uri);
    Uri marketUri =
        Uri.parse(uri.getQueryParameter("link"));
    Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
    // Android requires NEW_TASK when starting an activity from a context that is not an Activity,
    // such as the application context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // With no app to handle the link the start throws; the error is only logged so the caller goes
    // on.
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      Log.d(TAG, "Failed to open market url: " + uri.toString(), e);
    }
  }
}
