package com.facebook.ads.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OpenLinkActionTest {

  private static final String LINK = "market://details?id=com.game.maxspeed";

  private static void assertOpened(Application app) {
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(LINK, intent.getDataString());
    assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
  }

  private static boolean logged(String text) {
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      if (item.msg.contains(text)) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void clickIsReportedOnceThenLinkOpens() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    List<String> gets = new CopyOnWriteArrayList<>();
    // Port 0 lets the system pick a free port, which is read back from the server address when the
    // report URL is built.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      gets.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
      // Status 204 with length -1 sends no body, so the exchange can be closed at once.
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    server.start();
    try {
      String report = "http://127.0.0.1:" + server.getAddress().getPort() + "/click?ad=7";
      d action = new d(app, Uri.parse("fbad://ad?link=" + Uri.encode(LINK) + "&native_click_report_url=" + Uri.encode(report)));
      assertEquals(com.facebook.ads.a.b.a.OPEN_LINK, action.a());
      action.a(new HashMap());
      assertOpened(app);
      // The report goes out off the test thread, so the main looper is idled while polling. After
      // 5 seconds it gives up, and the exact-list check below fails instead of hanging.
      for (long end = System.currentTimeMillis() + 5000; gets.isEmpty() && System.currentTimeMillis() < end; ) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
      }
      // One more idle runs anything posted once the response came back, before the log is checked.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(List.of("GET /click?ad=7"), gets);
      assertTrue(logged("Click logged"));
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void withoutReportUrlNothingIsSentAndFailureToOpenIsLogged() {
    Application app = RuntimeEnvironment.getApplication();
    new d(app, Uri.parse("fbad://ad?link=" + Uri.encode(LINK))).a(new HashMap());
    // An empty report URL must behave like a missing one: the link opens and nothing is sent.
    new d(app, Uri.parse("fbad://ad?native_click_report_url=&link=" + Uri.encode(LINK))).a(new HashMap());
    assertOpened(app);
    assertOpened(app);
    assertFalse(logged("Click logged"));

    // This throws as a device with no activity for market links would, so the failure path runs.
    ContextWrapper noActivities = new ContextWrapper(app) {
      @Override
      public void startActivity(Intent intent) {
        throw new android.content.ActivityNotFoundException();
      }
    };
    new d(noActivities, Uri.parse("fbad://ad?link=" + Uri.encode(LINK))).a(new HashMap());
    // The throw comes before Robolectric records the intent, so nothing is queued.
    assertNull(shadowOf(app).getNextStartedActivity());
    assertTrue(logged("Failed to open market url: fbad://ad?link="));
  }
}
