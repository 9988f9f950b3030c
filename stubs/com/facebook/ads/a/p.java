// Stand-in for the Facebook Audience Network SDK's internal debug logger (com.facebook.ads.a.p): a(context, message) logs the message.
package com.facebook.ads.a;

import android.content.Context;
import android.util.Log;

public class p {

  public static void a(Context context, String message) {
    Log.d("FBAudienceNetworkLog", message);
  }
}
