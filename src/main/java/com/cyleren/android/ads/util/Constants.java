/*
 * Groups the library's fixed strings and numbers into nested interfaces, one per concern:
 * endpoints, logging switches, frame sizes, Android permission names, request query keys,
 * mediation partner rows, file names, MRAID and VAST names, HTTP response header names and video
 * ad keys. No methods are defined, and other classes read these values directly. Fields declared
 * in an interface are implicitly public, static and final. The string and primitive values here
 * are therefore compile-time constants copied into every class that uses them, and a change
 * reaches those classes only when they are recompiled.
 */
package com.cyleren.android.ads.util;

public class Constants {

    /**
     * A plain static field, not an interface constant, so it is not final and readers get its
     * current value at run time rather than a copy inlined at compile time.
     */
    public static String LIBRARY_VERSION = "A-AN-3.1.4";
    /**
     * Two fixed https endpoint strings with no query part, so any parameters must be appended by
     * whoever uses them.
     */
    public interface Urls {
        String Base_URL = "https://a.adserver.example/delivery/adapi.php";
        String Click_URL = "https://u.adserver.example/u-clicks.php";
    }

    /**
     * The switches are compile-time booleans, so code guarded by them can be dropped by the
     * compiler when false; TAG differs from DebugConstant.DEBUG_TAG only in letter case.
     */
    public interface DebugTags{
        String TAG = "cyleren";
        boolean live_log_Enabled=true;
        boolean log_Enabled=false;
    }

    /**
     * Plain int constants with no unit stated here; readers inline them at compile time.
     */
    public interface Frames{
        int FRAME_HEIGHT = 1024;
        int FRAME_WIDTH = 600;
        int FRAME_THICKNESS = 50;
    }


    /**
     * Values are the exact Android manifest permission names, so they can be passed unchanged to
     * permission checks; a misspelt name would always be reported as denied.
     */
    public interface Permission {
        String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
        String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
        String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
        String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    }

    public interface PreferenceKey {
        String APP_PREFERENCE = "vser_app_preference";

    }


    /**
     * Each Java name maps to a short key string that does not follow from the name, e.g.
     * CONNECTION_USED is "ap" while APP is "app", so take the value from here rather than deriving
     * it.
     */
    public interface QueryParameterKeys {

        String VERSION = "vr";
        String APP = "app";
        String IMEI = "imei";
        String MAC_ID = "ma";
        String ADV_ID = "advid";
        String APP_PACKAGE = "ai";
        String APP_NAME = "mn";
        String APP_VERSION = "av";
        String ZONE_ID = "zoneid";
        String IMSI = "imsi";
        String TEST_MODE = "tm";
        String TIME_ZONE = "tz";
        String NETWORK_OPERATOR = "no";
        String SHOW_AT = "showat";
        String USER_LOGINID = "lid";
        String USER_EMAIL = "em";
        String USER_SECTION = "sec";
        String USER_COUNTRY = "co";
        String USER_CITY = "ci";
        String USER_GENDER = "gn";
        String MEDIATION_ID = "se";
        String ZOOM_FACTOR = "zf";
        String CELL_SITE_ID = "ce";
        String LOCATION_AREA_CODE = "lac";
        String USER_DOB = "dob";
        String USER_AGE = "ag";
        String USER_LANGUAGE_OF_ARTICLE = "loa";
        String LATITUDE = "lat";
        String LONGITUDE = "lon";
        String USER_AGENT = "ua";
        String SIM_OPERATOR = "so";
        String USER_INAPP_PURCHASE = "iap";
        String USER_INCENT = "inc";
        String PARTNER_ID = "partnerid";
        String PACKAGE_REMOVED = "pr";
        String PACKAGE_ADDED = "pa";
        String SCREEN_HEIGHT = "sh";
        String SCREEN_WIDTH = "sw";
        String APP_ORIENTATION = "ao";
        String REQUESTED_ORIENTATION = "ro";
        String CONNECTION_USED = "ap";
        String H5 = "h5";
        String LOCALE = "lc";
        String CLICK_URL = "url";
        String CLICK_IDFA = "idfa";
        String CLICK_PASS = "pass";
        String CLICK_PID = "pid";
        String MARK_UP = "ml";

    }

    /**
     * Nine rows of three strings each: a fully qualified class name outside this library, an
     * adapter class in this library's mediation.partners package, and one or more numeric ids
     * separated by commas, as in the third row, which holds two. final fixes only the array
     * reference, so the array is shared, not copied, by every reader.
     */
    public interface MediationList {


        public static final String[][] partnersList = new String[][]{
                { "com.facebook.ads.InterstitialAd","com.cyleren.android.ads.mediation.partners.FaceBookInterstitial","52096" },
                { "com.google.android.gms.ads.AdRequest", "com.cyleren.android.ads.mediation.partners.GooglePlayServicesInterstitial","45" },
                { "com.tapjoy.TapjoyConnect", "com.cyleren.android.ads.mediation.partners.TapjoyOfferwall" ,"53493,57201"},
                { "com.vungle.publisher.VunglePub" , "com.cyleren.android.ads.mediation.partners.VungleInterstitial","54212" },
                { "com.jirbo.adcolony.AdColony" , "com.cyleren.android.ads.mediation.partners.AdColonyInterstitial","54213" },
                { "com.chartboost.sdk.Chartboost" , "com.cyleren.android.ads.mediation.partners.ChartboostInterstitial","54214" },
                { "com.flurry.android.FlurryAds" , "com.cyleren.android.ads.mediation.partners.FlurryInterstitial","55126" },
                { "com.millennialmedia.android.MMRequest" , "com.cyleren.android.ads.mediation.partners.MillennialMediaInterstitial","55127" },
                { "com.bee7.gamewall.GameWall" , "com.cyleren.android.ads.mediation.partners.Bee7Offerwall","57200" },



        };

    }

    public interface FileName {

        String MRAID_JS = "mraid.js";
        String FILE_PREFIX="file://";
        String AD_FILE = "ad.html";

    }

    public interface BundleKeys{
        String RESPONSE = "response";
    }

    /**
     * Values use the exact camel case of the VAST tracking event names, e.g. firstQuartile, so an
     * exact string comparison against those names matches.
     */
    public interface VastTrackingEvents {

        String EVENT_START = "start";
        String EVENT_FIRST_QUARTILE = "firstQuartile";
        String EVENT_MIDPOINT = "midpoint";
        String EVENT_THIRD_QUARTILE = "thirdQuartile";
        String EVENT_COMPLETE = "complete";
        String EVENT_CLOSE = "close";
        String EVENT_MUTE = "mute";
        String EVENT_UNMUTE = "unmute";
        String EVENT_PAUSE = "pause";
        String EVENT_RESUME = "resume";
        String EVENT_FULLSCREEN = "fullscreen";
        String EVENT_ACCEPT_INVITE = "acceptInvitation";

    }

    /**
     * Pieces of the sms: URI form, where ";body=" introduces the message text and ";" separates
     * parts; SMS_BODY is the Android intent extra key that messaging apps read for prefilled text.
     */
    public interface GeneralConstants {

        String SMS_SCHEME_OFFSET = "sms:";
        String BODY_OFFSET = ";body=";
        String SEPERATOR_OFFSET = ";";
        String SMS_BODY = "sms_body";
    }

    /**
     * Scheme names without the trailing colon, unlike SMS_SCHEME_OFFSET above, which includes it.
     */
    public interface UrlSchemes {

        String MRAID = "mraid";
        String TEL = "tel";
        String MARKET = "market";
        String SMS = "sms";

    }


    /**
     * Command names in the mixed case of MRAID JavaScript, e.g. useCustomClose, so a
     * case-sensitive match needs exactly this spelling.
     */
    public interface MraidCommands {

        String MRAIDCommand_OPEN = "open";
        String MRAIDCommand_CLOSE = "close";
        String MRAIDCommand_RESIZE = "resize";
        String MRAIDCommand_EXPAND = "expand";
        String MRAIDCommand_USECUSTOMCLOSE = "useCustomClose";
        String MRAIDCommand_CREATECALENDAREVENT= "createCalendarEvent";
        String MRAIDCommand_PLAYVIDEO = "playVideo";
        String MRAIDCommand_STOREPICTURE = "storePicture";
        String MRAIDCommand_SUPPORTS = "supports";

        String MRAIDCommand_ADDEVENTLISTENER = "addEventListener";
        String MRAIDCommand_REMOVEEVENTLISTENER = "removeEventListener";


        String MRAIDCommand_GETVERSION = "getVersion";
        String MRAIDCommand_GETSTATE = "getState";
        String MRAIDCommand_ISVIEWABLE = "isViewable";
        String MRAIDCommand_GETSCREENSIZE = "getScreenSize";
        String MRAIDCommand_GETMAXSIZE = "getMaxSize";
        String MRAIDCommand_GETCURRENTPOSITION = "getCurrentPosition";
        String MRAIDCommand_GETDEFAULTPOSITION = "getDefaultPosition";
        String MRAIDCommand_SETORIENTATIONPROPERTIES = "setOrientationProperties";
        String MRAIDCommand_GETPLACEMENTTYPE = "getPlacementType";
        String MRAIDCommand_GETRESIZEPROPERTIES = "getResizeProperties";
        String MRAIDCommand_SETRESIZEPROPERTIES = "setResizeProperties";
        String MRAIDCommand_GETEXPANDPROPERTIES = "getExpandProperties";
        String MRAIDCommand_SETEXPANDPROPERTIES = "setExpandProperties";


    }

    public interface OrientationTypes{

        String ORIENTATION_PORTRAIT= "portrait";
        String ORIENTATION_LANDSCAPE = "landscape";
        String ORIENTATION_ADAPTIVE = "adaptive";
        String ORIENTATION_NONE = "none";

    }

    /**
     * Two values are capitalised while BLANK_HEADER is lower case with an underscore, so equality
     * checks must keep each exact form.
     */
    public interface ResponseHeaderValues {

        String BANNER = "Banner";
        String BLANK_HEADER = "blank_header";
        String BILLBOARD = "Billboard";

    }

    /**
     * HTTP response header names; most share the X-CYLEREN- prefix, though a few, such as
     * ACCEPT_ENCODING, do not.
     */
    public interface ResponseHeaderKeys {

        String CYLEREN_STORE = "X-CYLEREN-STORE";
        String CYLEREN_AD_TYPE = "X-CYLEREN-AD-TYPE";
        String CYLEREN_AD_REFRESH_RATE = "X-CYLEREN-AD-REFRESH-RATE";
        String CYLEREN_AD_DELAY = "X-CYLEREN-DELAY";
        String CYLEREN_MEDIATION = "X-CYLEREN-MEDIATION";

        String VIDEO_URL = "X-Powered-By";
        String ACCEPT_ENCODING = "accept-encoding";
        String CYLEREN_AD_ORIENTATION = "X-CYLEREN-AD-ORIENTATION";
        String CYLEREN_REQUEST_ID = "X-CYLEREN-REQUEST-ID";
        String CYLEREN_CONTEXT = "X-CYLEREN-CONTEXT";
        String CYLEREN_IMAGE_HEIGHT = "X-CYLEREN-IMAGE-HEIGHT";
        String CYLEREN_IMAGE_WIDTH = "X-CYLEREN-IMAGE-WIDTH";
        String CYLEREN_IMPRESSION = "X-CYLEREN-IMPRESSION";
        String CYLEREN_MARKETPLACE = "X-CYLEREN-MP";
        String CYLEREN_ZONE_TYPE = "X-CYLEREN-ZONE-TYPE";
        String CYLEREN_DISABLE_MEDIACACHE = "X-CYLEREN-DISABLE-MEDIACACHE";
        String CYLEREN_INVENTORY_TYPE = "X-CYLEREN-INVENTORY-TYPE";
        String CYLEREN_VUID = "X-CYLEREN-VUID";
        String CYLEREN_UNIVERSAL = "X-CYLEREN-UNIVERSAL";

    }

    public interface DebugConstant {

        String DEBUG_TAG="Cyleren";
    }


    /**
     * JSON field names; several differ from their Java names, e.g. CALLENDER_REMINDER is
     * "absoluteReminder" and BROWSER_ORIENTATION is "br_orientation".
     */
    public interface MraidJsonKeys {

        String ARGUMENTS = "args";
        String FUNCTION_NAME = "functionName";
        String URL_TO_OPEN = "url";
        String SHOULD_USE_CUSTOM_CLOSE = "shouldUseCustomClose";
        String URI = "uri";
        String CALLENDER_SUMMARY = "summary";
        String CALLENDER_DECRIPTION ="description";
        String CALLENDER_LOCATION = "location";
        String CALLENDER_START = "start";
        String CALLENDER_END = "end";
        String CALLENDER_REMINDER = "absoluteReminder";
        String ALLOW_ORIENTATION_CHANGE = "allowOrientationChange" ;
        String FORCE_ORIENTATION = "forceOrientation";
        String BROWSER_ORIENTATION = "br_orientation";
        String LOCK_ORIENTATION = "lockOrientation";
        String RESIZE_PROPERTIES = "resizeProperties";

    }

    /**
     * Snake-case key strings; refer to them through these constants rather than retyping the text,
     * since some values do not match their Java names.
     */
    public interface VideoAdParameters {

        String VIDEO_URL = "video_url" ;
        String VIDEO_PAUSED_POSITION = "video_paused_position" ;
        String CLOSE_DELAY = "close_delay" ;
        String VIDEO_FRAME = "video_frame" ;
        String VIDEO_PORT_FRAME = "video_port_frame" ;
        String VIDEO_LAND_FRAME = "video_land_frame" ;
        String VIDEO_CLOSE_FRAME = "video_close_frame" ;
        String VIDEO_CLOSE_SMALL_FRAME = "video_close_small_frame" ;
        String FROM_BILLBOARD = "from_bollboard" ;
        String FROM_WEBVIEW = "from_webview";
        String MRAID_BILLBOARD_DATA = "mraid_billboard_data";
        String DO_VIDEO_PAUSED = "do_video_paused";
        String VIDEO_PLAY_COMPLETED = "video_play_completed";
        String SCREEN_ORIENTATION ="screen_orientation";
        String PREVIOUS_ORIENTATION ="previous_orientation";
    }
}
