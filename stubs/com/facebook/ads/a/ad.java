// Stand-in for the Facebook Audience Network SDK's internal URL-opening task (com.facebook.ads.a.ad, not served on Maven Central):
// execute(url) sends a GET to that URL off the main thread and drops the answer.
package com.facebook.ads.a;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class ad extends AsyncTask<String, Void, Void> {

  @Override
  protected Void doInBackground(String... urls) {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
      connection.getResponseCode();
      connection.disconnect();
    } catch (Exception e) {
      Log.d("ad", "Error opening url: " + urls[0], e);
    }
    return null;
  }
}
