/*
 * Stand-in for the Cyleren ad server (a.adserver.example / u.adserver.example), which can't be had here:
 * a small HTTP server on 127.0.0.1 (free port) that answers the SDK's requests and keeps a list of them.
 *
 * start() sets the system property "cyleren.adserver" (ConnectionManager.SERVER_PROPERTY) to url(), e.g.
 * "http://127.0.0.1:40123"; the SDK then sends to this server what it would send to the hosts in the code
 * (same paths); stop() clears the property. requests() lists "path?query" of every request in the order
 * received, headers(i) the request headers of the i-th one.
 *
 * /delivery/adapi.php (ad request): the ad follows the query parameter zoneid:
 *   banner                 HTML banner (text/html, X-CYLEREN-AD-TYPE Banner, 320x50 dp, refresh 30 s, MP 1); so does
 *                          any zone id naming a banner, as the app's YOUR_BANNER_ZONE_ID
 *   interstitial[:delay]   HTML interstitial (text/html, X-CYLEREN-AD-TYPE Billboard, X-CYLEREN-DELAY `delay`
 *                          seconds before the close button shows, default 0)
 *   vast                   VAST 2.0 inline video ad (text/xml, Billboard), see below
 *   vastwrapper            VAST 2.0 wrapper (Billboard) whose VASTAdTagURI is /vast/inline (the inline ad)
 *   mediation[:class]      X-CYLEREN-MEDIATION JSON naming partner class `class` (default
 *                          com.cyleren.android.ads.mediation.partners.GooglePlayServicesInterstitial, absent
 *                          from the app) with impression URL /track/mediation-impression; the body is the
 *                          HTML banner as backup ad (Banner)
 *   mediation-interstitial[:class]  the same with the HTML interstitial as backup (Billboard)
 *   error                  HTTP 500 (body "Server error")
 *   any other (nofill...)  no fill: 200, text/html, Banner, empty body
 *   A banner view asking for "interstitial" or "vast" gets an ad of the wrong type.
 *   Every ad answer carries X-CYLEREN-UNIVERSAL (the one the request sent, else "universal-<n>", n = ad
 *   requests so far) and X-CYLEREN-STORE "store-1".
 * /u-clicks.php             click URL (query url, idfa, pass, pid): 200 "OK"
 * /get-iso-country.php      country lookup: the numeric MCC of the client; a loopback client is in India: 404
 * /vast/inline              the VAST inline ad
 * VAST inline ad: media file /media/ad.mp4 (video/mp4, 500 kbit/s, 320x240, 10 s), impression
 *   /track/impression, error /track/error, tracking events /track/<event> (start, firstQuartile, midpoint,
 *   thirdQuartile, complete, close, mute, unmute, pause, resume, fullscreen), click-through /click-through,
 *   click tracking /track/click.
 * /track/*, /pixel          tracking pixels: 200, empty body
 * /media/ad.mp4             some bytes (video/mp4); /click-through: a small HTML page
 * anything else             404
 */
package com.cyleren.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdServerStandIn {

	public static final String SERVER_PROPERTY = "cyleren.adserver";
	private static final String DEFAULT_PARTNER = "com.cyleren.android.ads.mediation.partners.GooglePlayServicesInterstitial";

	private HttpServer server;
	private ExecutorService executor;
	private final List<String> requests = new ArrayList<String>();
	private final List<Headers> requestHeaders = new ArrayList<Headers>();
	private int adRequests;

	public AdServerStandIn start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		System.setProperty(SERVER_PROPERTY, url());
		return this;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	public synchronized Headers headers(int index) {
		return requestHeaders.get(index);
	}

	public void stop() {
		System.clearProperty(SERVER_PROPERTY);
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		int adNumber;
		synchronized (this) {
			requests.add(query == null ? path : path + "?" + query);
			requestHeaders.add(exchange.getRequestHeaders());
			adNumber = path.equals("/delivery/adapi.php") ? ++adRequests : adRequests;
		}
		Headers out = exchange.getResponseHeaders();
		String body = "";
		int status = 200;
		if (path.equals("/delivery/adapi.php")) {
			String universal = exchange.getRequestHeaders().getFirst("X-CYLEREN-UNIVERSAL");
			out.add("X-CYLEREN-UNIVERSAL", universal != null ? universal : "universal-" + adNumber);
			out.add("X-CYLEREN-STORE", "store-1");
			String zone = parameter(query, "zoneid");
			String kind = zone.indexOf(':') == -1 ? zone : zone.substring(0, zone.indexOf(':'));
			String option = zone.indexOf(':') == -1 ? null : zone.substring(zone.indexOf(':') + 1);
			if (kind.toLowerCase().contains("banner")) {
				body = htmlAd(out, false, null);
			} else if (kind.equals("interstitial")) {
				body = htmlAd(out, true, option != null ? option : "0");
			} else if (kind.equals("vast")) {
				body = vastAd(out, inline());
			} else if (kind.equals("vastwrapper")) {
				body = vastAd(out, "<Ad id=\"2\"><Wrapper><AdSystem>StandIn</AdSystem><VASTAdTagURI>" + url()
						+ "/vast/inline</VASTAdTagURI><Impression>" + url() + "/track/wrapper-impression</Impression>"
						+ "</Wrapper></Ad>");
			} else if (kind.equals("mediation") || kind.equals("mediation-interstitial")) {
				body = htmlAd(out, kind.equals("mediation-interstitial"), "0");
				out.add("X-CYLEREN-MEDIATION", "{\"adnetwork_class\":\"" + (option != null ? option : DEFAULT_PARTNER)
						+ "\",\"adnetwork_params\":"
						+ "{\"adunit\":\"standin-unit\",\"impression\":[\"" + url() + "/track/mediation-impression\"]}}");
			} else if (kind.equals("error")) {
				status = 500;
				body = "Server error";
			} else {
				out.add("Content-Type", "text/html; charset=utf-8");
				out.add("X-CYLEREN-AD-TYPE", "Banner");
			}
		} else if (path.equals("/u-clicks.php")) {
			body = "OK";
		} else if (path.equals("/get-iso-country.php")) {
			body = exchange.getRemoteAddress().getAddress().isLoopbackAddress() ? "404" : "";
		} else if (path.equals("/vast/inline")) {
			body = vastAd(out, inline());
		} else if (path.startsWith("/track/") || path.equals("/pixel")) {
			body = "";
		} else if (path.equals("/media/ad.mp4")) {
			out.add("Content-Type", "video/mp4");
			body = "\0\0\0\u0018ftypmp42";
		} else if (path.equals("/click-through")) {
			out.add("Content-Type", "text/html");
			body = "<html><body>Advertiser page</body></html>";
		} else {
			status = 404;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream stream = exchange.getResponseBody();
		stream.write(bytes);
		stream.close();
	}

	private static String parameter(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return "";
	}

	private String htmlAd(Headers out, boolean interstitial, String closeDelay) {
		out.add("Content-Type", "text/html; charset=utf-8");
		out.add("X-CYLEREN-AD-TYPE", interstitial ? "Billboard" : "Banner");
		if (interstitial) {
			out.add("X-CYLEREN-DELAY", closeDelay);
		} else {
			out.add("X-CYLEREN-IMAGE-WIDTH", "320");
			out.add("X-CYLEREN-IMAGE-HEIGHT", "50");
			out.add("X-CYLEREN-AD-REFRESH-RATE", "30");
		}
		out.add("X-CYLEREN-MP", "1");
		return "<html><head><title>ad</title></head><body><a href=\"" + url() + "/click-through\">"
				+ (interstitial ? "Interstitial" : "Banner") + " ad</a><img src=\"" + url() + "/pixel\"/></body></html>";
	}

	private String vastAd(Headers out, String ad) {
		out.add("Content-Type", "text/xml; charset=utf-8");
		out.add("X-CYLEREN-AD-TYPE", "Billboard");
		out.add("X-CYLEREN-DELAY", "0");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"2.0\">" + ad + "</VAST>";
	}

	private String inline() {
		StringBuilder events = new StringBuilder();
		for (String event : new String[] { "start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "close",
				"mute", "unmute", "pause", "resume", "fullscreen" }) {
			events.append("<Tracking event=\"").append(event).append("\">").append(url()).append("/track/")
					.append(event).append("</Tracking>");
		}
		return "<Ad id=\"1\"><InLine><AdSystem>StandIn</AdSystem><AdTitle>Video</AdTitle><Impression>" + url()
				+ "/track/impression</Impression><Error>" + url() + "/track/error</Error><Creatives>"
				+ "<Creative id=\"1\" sequence=\"1\"><Linear><Duration>00:00:10</Duration><TrackingEvents>" + events
				+ "</TrackingEvents><VideoClicks><ClickThrough>" + url() + "/click-through</ClickThrough><ClickTracking>"
				+ url() + "/track/click</ClickTracking></VideoClicks><MediaFiles><MediaFile delivery=\"progressive\""
				+ " type=\"video/mp4\" bitrate=\"500\" width=\"320\" height=\"240\" scalable=\"true\" maintainAspectRatio=\"true\">"
				+ url() + "/media/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad>";
	}
}
