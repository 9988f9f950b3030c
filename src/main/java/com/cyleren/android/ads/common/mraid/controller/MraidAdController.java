package com.cyleren.android.ads.common.mraid.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.api.CylerenCustomWebview;
import com.cyleren.android.ads.common.BaseManager;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.util.Constants;
import com.cyleren.android.ads.util.FilenameUtils;
import com.cyleren.android.ads.util.IntentUtils;
import com.cyleren.android.ads.util.Utility;
import com.cyleren.android.ads.webview.WebViewFullscreenActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own close-button click listener, popup dismiss listener and browser callback, and
 * takes command, JSON key and video constants through the Constants interfaces it implements.
 */
public class MraidAdController extends BaseManager implements View.OnClickListener, BaseManager.BrowserCallBack, PopupWindow.OnDismissListener, Constants.MraidCommands, Constants.MraidJsonKeys, Constants.VideoAdParameters {

	/**
	 * With false, the overlay is reported as dismissed and the popup closed. With true, the
	 * back-key listener is attached to the popup's web view, and a banner not in a resize also
	 * reports the overlay as dismissed.
	 */
	@Override
	public void onCallBack(boolean isAdActivityRequested) {
		if (!isAdActivityRequested) {
			cylerenAdView.willDismissOverLay();
			dismissExpandView();
		} else {
			setBackKeyListnrToWebView();
			if (cylerenAdView.getUxType() == CylerenAdView.UX_BANNER && !isResize) {
				cylerenAdView.willDismissOverLay();
			}
		}
	}
	/**
	 * Receives configuration-change broadcasts for the ad in its popup. The stored context doubles
	 * as the registration flag, so register and unregister stay paired and each can be repeated
	 * harmlessly.
	 */
	public class OrientationBroadcastReceiver extends
			BroadcastReceiver {

		/**
		 * Non-null exactly while registered; it is the context the receiver must be unregistered
		 * from.
		 */
		private Context context;
		
		/**
		 * Converts the display's pixel size to dp and reports it to the page as a size change. Any
		 * exception, including a null action, is swallowed so a broadcast can never crash the
		 * host.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				// Broadcasts already queued when unregister ran are dropped here, because the
				// context is then null.
				if (isRegistered()

						&& intent.getAction().equals(
								Intent.ACTION_CONFIGURATION_CHANGED)) {

					DisplayMetrics displayMetrics = cylerenAdView
							.getContext().getResources()
							.getDisplayMetrics();

					float screenWidth = Utility
							.convertPixelsToDp(displayMetrics.widthPixels);

					float screenHeight = Utility
							.convertPixelsToDp(displayMetrics.heightPixels);

					
					// On KitKat and later the size event is not fired here but posted to the ad
					// view 200 ms later as a DelayedOrientationSizeEvent carrying the dp size
					// measured now.
					if (Utility.isKitkatandAbove()) {
						cylerenAdView.postDelayed(new DelayedOrientationSizeEvent(MraidAdController.this, screenWidth, screenHeight), 200);
					} else {
						
						fireChangeEventForProperty(SizeProperty.createWithSize(
								screenWidth, screenHeight));
					}

					
				}
			} catch (Exception e) {
				// ignore exception
			}
		}

		public boolean isRegistered() {

			return context != null;
		}
		
		/**
		 * The context is stored before registering, so isRegistered turns true at once; a second
		 * call while registered does nothing, even with another context.
		 */
		public void register(final Context context) {

			try {

				if (!isRegistered()) {

					this.context = context;
					context.registerReceiver(this, new IntentFilter(
							Intent.ACTION_CONFIGURATION_CHANGED));
				}

			} catch (final Exception e) {
				// ignore exception

			}
		}

		/**
		 * Clearing the context after unregistering lets the same instance be registered again
		 * later.
		 */
		public void unregister() {

			try {

				if (isRegistered()) {
					context.unregisterReceiver(this);
					context = null;
				}

			} catch (final Exception e) {
				// ignore exception
			}

		}
	}

	/**
	 * Frame border padding in dp, set to the frame thickness in buildPopup for interstitial frame
	 * ads and added once or on both sides when the frame image is scaled.
	 */
	int framePaddingX = 0;
	int framePaddingY = 0;
	/**
	 * Written by scaleImage with the scaled bitmap's size; buildPopup passes these through
	 * convertDpToPixel to size the frame image and its container.
	 */
	int imageWidth = 0;
	int imageHeight = 0;
	/**
	 * Ad size from the header wrapper in dp, or 0 without one; adaptOrientation passes them
	 * swapped when the orientation differs from the one the popup was built in.
	 */
	private int headerWidth = 0;
	private int headerHeight = 0;
	/**
	 * Configuration orientation captured when a framed interstitial popup is built, the reference
	 * adaptOrientation compares against.
	 */
	private int initialOrientation = 0;
	/**
	 * Drawable resource names, looked up by name at run time in the host package.
	 */
	private String landFrameName =  "cyleren_frame_land";
	private String portFrameName = "cyleren_frame_port";
	
	/**
	 * Static, so one receiver is shared across controllers; registerOrientationReceiver replaces
	 * it and several paths unregister it.
	 */
	public static OrientationBroadcastReceiver mOrientationChangeReceiver;

	private CylerenCustomWebview adWebView;
	/**
	 * Handler(Callback) binds to the looper of the constructing thread, so the constructor must
	 * run on a thread that has one.
	 */
	private Handler handler = new Handler(new ResponseHandlerCallback(this));
	/**
	 * True while the popup holds a resized ad; it suppresses the overlay present and dismiss
	 * notifications that an expand sends.
	 */
	boolean isResize = false;
	/**
	 * True means the native close button is shown and wired to onClick; the page's
	 * shouldUseCustomClose flag is stored inverted, so "true" from the page sets this false.
	 */
	private boolean useCustomClose = true;
	/**
	 * Set when this controller forces an orientation; HandleCommandClose restores the previous
	 * orientation once and clears it.
	 */
	private boolean orientationLocked = false;
	ImageView inlineCloseButton;
	ImageView frameImage;
	ImageView frameCloseButton;
	/**
	 * Static, pointing at the most recently constructed controller until cleanUp clears it.
	 */
	public static BrowserCallBack sBrowserCAllbackListener = null;
	CylerenAdView cylerenAdView;
	/**
	 * Arguments of the last setResizeProperties call; RESIZE reads the "resizeProperties" entry
	 * from it.
	 */
	private Map<String, Object> mraidProperties;
	private OrientationProperty orientationProperty;
	PopupWindow popupWindow;
	public RelativeLayout layout;
	View contentView;
	FrameLayout frameContainer;
	private ProgressBar billBoardProgress;
	/**
	 * Records a hide request made before the billboard's progress bar existed, so showBillboardAd
	 * can apply it once the bar is found.
	 */
	private boolean progressHidden;
	
	/**
	 * Registers this controller as the static browser callback, keeps the listener and view, and
	 * hands the headers to invokeHeaderWrapper before the response is queued. The HTML goes to the
	 * handler as message 0 under "response", so its handling runs after the constructor returns,
	 * on the handler's looper.
	 */
	public MraidAdController(String html, Map<String, String> headers, AdDownloadListener adDownloadListener,
			CylerenAdView adView) {
		super();
		sBrowserCAllbackListener = this;
		this.adDownloadListener = adDownloadListener;
		cylerenAdView = adView;
		invokeHeaderWrapper(headers);
		final Bundle bundle = new Bundle();
		bundle.putString("response", html);

		// Hand the response to the handler for parsing
		final Message msgObj = handler.obtainMessage(0);
		msgObj.setData(bundle);
		handler.sendMessage(msgObj);

	}

	/**
	 * Maps the functionName sent by the page to a command by exact, case-sensitive match; a name
	 * that matches nothing, or a null one, stays UNSPECIFIED, whose empty name no real call uses.
	 */
	enum MraidCommand {
		CLOSE("close"), EXPAND("expand"), USECUSTOMCLOSE("usecustomclose"), OPEN(
				"open"), RESIZE("resize"), GET_RESIZE_PROPERTIES(
				"getResizeProperties"), GET_EXPAND_PROPERTIES(
				"getExpandProperties"), SET_RESIZE_PROPERTIES(
				"setResizeProperties"), SET_EXPAND_PROPERTIES(
				"setExpandProperties"), SET_ORIENTATION_PROPERTIES(
				"setOrientationProperties"), GET_ORIENTATION_PROPERTIES(
				"getOrientationProperties"), GET_PLACEMENT_TYPE(
				"getPlacementType"), PLAY_VIDEO("playVideo"), STORE_PICTURE(
				"storePicture"), GET_CURRENT_POSITION("getCurrentPosition"), GET_DEFAULT_POSITION(
				"getDefaultPosition"), GET_MAX_SIZE("getMaxSize"), SUPPORTS(
				"supports"), GET_SCREEN_SIZE("getScreenSize"), CREATE_CALENDAR_EVENT(
				"createCalendarEvent"), UNSPECIFIED("");

		private String commandName;

		private MraidCommand(final String commandName) {
			this.commandName = commandName;
		}
	}

	
	/**
	 * Builds the popup that holds the ad and returns its content view, setting contentView, layout
	 * and popupWindow (and the frame views for frame ads) as side effects. showBackground is true
	 * only for billboards; expand and resize pass false.
	 */
	private View buildPopup(final View mContentView, final int width,
	          final int height, boolean showBackground) {
	            contentView = mContentView;
	            // Only an expand (not a resize, not a billboard) tells the ad view an overlay is
	            // being presented.
	            if (!isResize && !showBackground) {
	                cylerenAdView.willPresentOverLay();
	            }
	            final LayoutInflater inflater = (LayoutInflater) cylerenAdView
	                        .getContext().getSystemService(
	                                    Context.LAYOUT_INFLATER_SERVICE);

	            /*
	             * Inflate the ad layout and add the content view.
	             */

	            layout = (RelativeLayout) inflater.inflate(cylerenAdView
	                        .getContext()
	                        .getResources()
	                        .getIdentifier("cyleren_billboard_layout", "layout",
	                                    cylerenAdView.getContext().getPackageName()), null);

	            // The popup is later placed at the content view's visible left edge and the ad
	            // view's top, passed to PopupPlacementTask.
	            Rect rect = new Rect();
	            mContentView.getLocalVisibleRect(rect);

	            int x = rect.left;
	            int y = cylerenAdView.getTop();
	            RelativeLayout.LayoutParams layoutListParams = null;

	            // Interstitial frame ads use the header size in px (or wrap when either side is
	            // 0), other interstitials wrap, and banners fill the parent. The frame branch
	            // further down builds its own params, so this choice is only applied to non-frame
	            // content.
	            if ((cylerenAdView.getUxType() == CylerenAdView.UX_INTERSTITIAL)) {
	                if (cylerenAdView.isFrameAd()) {

	                    // Color.parseColor reads this as ARGB, giving a semi-opaque black backdrop
	                    // behind the frame.
	                    layout.setBackgroundColor(Color.parseColor("#CC000000"));

	                    RelativeLayout.LayoutParams layoutListParamsFrame;
	                    headerWidth = getHeaderWrapper() != null ? getHeaderWrapper().getHeaderAdWidth() : 0;
	                    headerHeight = getHeaderWrapper() != null ? getHeaderWrapper().getHeaderAdHeight() : 0;
	                    // Stored before the frame is built so adaptOrientation can later tell
	                    // whether the device has rotated away from it.
	                    initialOrientation = cylerenAdView.getContext()
	                                .getResources().getConfiguration().orientation;

	                    DisplayMetrics displaymetrics = new DisplayMetrics();
	                    ((Activity) cylerenAdView.getContext()).getWindowManager()
	                                .getDefaultDisplay().getMetrics(displaymetrics);
	                    int screenWidth = displaymetrics.widthPixels;
	                    int screenHeight = displaymetrics.heightPixels;

	                    framePaddingX = Constants.Frames.FRAME_THICKNESS;
	                    framePaddingY = Constants.Frames.FRAME_THICKNESS;

	                    if (headerWidth != 0 && headerHeight != 0)
	                                layoutListParamsFrame = new RelativeLayout.LayoutParams(
	                                            Utility.convertDpToPixel(headerWidth
	                                                        ), Utility
	                                                        .convertDpToPixel(headerHeight
	                                                                    ));
	                    else
	                                layoutListParamsFrame = new RelativeLayout.LayoutParams(
	                                            ViewGroup.LayoutParams.WRAP_CONTENT,
	                                            ViewGroup.LayoutParams.WRAP_CONTENT);

	                    layoutListParams = layoutListParamsFrame;
	                } else
	                {
	                            layoutListParams = new RelativeLayout.LayoutParams(
	                                            ViewGroup.LayoutParams.WRAP_CONTENT,
	                                            ViewGroup.LayoutParams.WRAP_CONTENT);
	                }

	            } else { // banner
	                layoutListParams = new RelativeLayout.LayoutParams(
	                            ViewGroup.LayoutParams.MATCH_PARENT,
	                            ViewGroup.LayoutParams.MATCH_PARENT);
	            }

	            if (cylerenAdView.isFrameAd()) {

	                // create frame container
	                frameImage = new ImageView(cylerenAdView.getContext());
	                frameCloseButton = new ImageView(cylerenAdView.getContext());
	                frameCloseButton.setContentDescription("Close");

	                // Picks the frame drawable in this order: the header's orientation (0
	                // landscape, 1 portrait) if that frame exists, then the current configuration
	                // matched with the requested orientation, then landscape if the device is
	                // landscape, then whichever frame exists, portrait first. Example: header -1,
	                // device portrait, requested 1, only a landscape frame present: every earlier
	                // test fails and the last branch picks the landscape frame. With neither frame
	                // present the name stays null.
	                String frameToUSe = null;
	                int headerOrientation = -1;
	                if (getHeaderWrapper() != null) {
	                    headerOrientation = getHeaderWrapper().getHeaderOrientation(cylerenAdView.getRequestedOrientation());
	                }
	                if (headerOrientation == 0
	                            && cylerenAdView.isLandFramePresent) {
	                    frameToUSe = landFrameName;
	                } else if (headerOrientation == 1
	                            && cylerenAdView.isPortFramePresent) {
	                    frameToUSe = portFrameName;
	                } else if (cylerenAdView.getContext().getResources()
	                            .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
	                            && cylerenAdView.getRequestedOrientation() == 0
	                            && cylerenAdView.isLandFramePresent) {
	                    frameToUSe = landFrameName;
	                } else if (cylerenAdView.getContext().getResources()
	                            .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
	                            && cylerenAdView.getRequestedOrientation() == 1
	                            && cylerenAdView.isPortFramePresent) {
	                    frameToUSe = portFrameName;
	                } else if (cylerenAdView.getContext().getResources()
	                            .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
	                            && cylerenAdView.isLandFramePresent) {
	                    frameToUSe = landFrameName;
	                } else if (cylerenAdView.isPortFramePresent) {
	                    frameToUSe = portFrameName;
	                } else if (cylerenAdView.isLandFramePresent) {
	                    frameToUSe = landFrameName;
	                }

	                // A failed lookup is logged and swallowed, leaving the frame image without the
	                // drawable.
	                try {

	                    frameImage
	                                .setImageResource(cylerenAdView
	                                            .getContext()
	                                            .getResources()
	                                            .getIdentifier(
	                                                        frameToUSe,
	                                                        "drawable",
	                                                        cylerenAdView.getContext()
	                                                                    .getPackageName()));
	                } catch (Exception e) {
	                            Log.i("cyleren", "res excep : " + e);
	                            e.printStackTrace();
	                }

	                // Header widths of 600 or more get padding on both sides and the large close
	                // drawable when present; narrower ads get one thickness added and the small
	                // close drawable. Example: a 320 by 480 header with thickness t scales the
	                // frame to 320+t by 480+t.
	                if (headerWidth >= 600) {

	                    frameImage = scaleImage(frameImage, headerWidth
	                                + framePaddingX + framePaddingX, headerHeight
	                                + framePaddingY + framePaddingY);

	                    if (cylerenAdView.isCloseFramePresent) {

	                                frameCloseButton
	                                            .setImageResource(cylerenAdView
	                                                        .getContext()
	                                                        .getResources()
	                                                        .getIdentifier(
	                                                                    "cyleren_close_frame",
	                                                                    "drawable",
	                                                                    cylerenAdView
	                                                                                .getContext()
	                                                                                .getPackageName()));

	                    } else {
	                        frameCloseButton.setImageResource(cylerenAdView
	                                    .getContext()
	                                    .getResources()
	                                    .getIdentifier(
	                                                "cyleren_close_advertisement",
	                                                "drawable",
	                                                cylerenAdView.getContext()
	                                                            .getPackageName()));
	                    }

	                } else {

	                    frameImage = scaleImage(frameImage, headerWidth
	                                + framePaddingX, headerHeight + framePaddingY);

	                    if (cylerenAdView.isCloseSmallFramePresent) {

	                                frameCloseButton
	                                            .setImageResource(cylerenAdView
	                                                        .getContext()
	                                                        .getResources()
	                                                        .getIdentifier(
	                                                                    "cyleren_close_small_frame",
	                                                                    "drawable",
	                                                                    cylerenAdView
	                                                                                .getContext()
	                                                                                .getPackageName()));

	                    } else {
	                                frameCloseButton
	                                            .setImageResource(cylerenAdView
	                                                        .getContext()
	                                                        .getResources()
	                                                        .getIdentifier(
	                                                                    "cyleren_close_advertisement",
	                                                                    "drawable",
	                                                                    cylerenAdView
	                                                                                .getContext()
	                                                                                .getPackageName()));
	                    }

	                }
	                // imageWidth and imageHeight were just set by scaleImage from the scaled
	                // bitmap; they size both the frame image and, below, the container.
	                int mImageWidth = Utility
	                            .convertDpToPixel(imageWidth);
	                int mImageHeight = Utility
	                            .convertDpToPixel(imageHeight);


	                frameImage.setVisibility(View.VISIBLE);

	                // Children are stacked in add order: frame image at the bottom, the ad content
	                // centered at the header size, then the close button top-right so it draws
	                // above the ad. setBackKeyListnrToWebView relies on the content being child 1.
	                frameContainer = new FrameLayout(cylerenAdView.getContext());
	                FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
	                            mImageWidth, mImageHeight);
	                containerLayoutParams.gravity = Gravity.CENTER;
	                frameImage.setLayoutParams(containerLayoutParams);
	                frameContainer.addView(frameImage);

	                FrameLayout.LayoutParams webviewLayoutParams = new FrameLayout.LayoutParams(
	                            Utility.convertDpToPixel(headerWidth),
	                            Utility.convertDpToPixel(headerHeight));
	                webviewLayoutParams.gravity = Gravity.CENTER;

	                contentView.setLayoutParams(webviewLayoutParams);
	                frameContainer.addView(contentView);

	                FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(
	                            ViewGroup.LayoutParams.WRAP_CONTENT,
	                            ViewGroup.LayoutParams.WRAP_CONTENT);
	                buttonLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
	                frameCloseButton.setLayoutParams(buttonLayoutParams);
	                frameContainer.addView(frameCloseButton);

	                // contentView must be a WebView here or this cast throws.
	                scheduleCloseButton((WebView) contentView);

	                RelativeLayout.LayoutParams auxParams = new RelativeLayout.LayoutParams(
	                            mImageWidth, mImageHeight);
	                auxParams.addRule(RelativeLayout.CENTER_IN_PARENT);

	                // Inserted at index 0 so the views already in the inflated layout, such as its
	                // close button and progress bar, stay drawn above the frame.
	                frameContainer.setLayoutParams(auxParams);
	                // must be below btnClose
	                layout.addView(frameContainer, 0);

	            } else {

	                // Non-frame content is centered with the params chosen above and, like the
	                // frame container, inserted at index 0 below the layout's own views.
	                layoutListParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	                mContentView.setLayoutParams(layoutListParams);
	                layout.addView(mContentView, 0);

	            }

	            /*
	             * Initialize the popup window.
	             */
	            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
	                        ViewGroup.LayoutParams.MATCH_PARENT, true);
	            if (!showBackground) {
	                // only for expand and resize calls
	                popupWindow.setBackgroundDrawable(new BitmapDrawable());

	            }

	            // Expand passes MATCH_PARENT, while resize passes the page's width and height
	            // unchanged.
	            popupWindow.setWidth(width);
	            popupWindow.setHeight(height);
	            popupWindow.setOnDismissListener(this);

	            // Lets the content view take focus in touch mode, so the key listeners attached
	            // later can receive back presses.
	            popupWindow.getContentView().setFocusableInTouchMode(true);

	            ((Activity) layout.getContext())
	                        .findViewById(android.R.id.content).post(
	                                    new PopupPlacementTask(this, x, y));

	            return popupWindow.getContentView();

	}

	/**
	 * Replaces the view's image with a copy scaled to x by y pixels without filtering. The view
	 * must already hold a BitmapDrawable or the cast throws. Example: a 300 by 500 frame scaled to
	 * 330 by 510 leaves imageWidth 330 and imageHeight 510.
	 */
	ImageView scaleImage(ImageView imageView, int x, int y) {

		BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();

		Bitmap bitmap = drawable.getBitmap();

		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, x, y, false);

		drawable = new BitmapDrawable(scaledBitmap);

		imageWidth = scaledBitmap.getWidth();
		imageHeight = scaledBitmap.getHeight();



		imageView.setImageDrawable(drawable);
		return imageView;
	}

	/**
	 * Acts only when the ad view's first child is the custom web view; otherwise an expand or
	 * resize changes nothing on screen. The web view is moved into a new popup, refresh is paused,
	 * the progress bar hidden, and the close button shown or hidden by useCustomClose.
	 */
	private void resizeAd(int width, int height) {

		if (cylerenAdView.getChildAt(0) instanceof CylerenCustomWebview) {

			adWebView = (CylerenCustomWebview) cylerenAdView.getChildAt(0);
			// The web view is detached first because Android lets a view have only one parent;
			// adding it to the popup layout while still attached would throw.
			cylerenAdView.removeViewAt(0);

			View layoutView = buildPopup(adWebView, width, height, false);

			cylerenAdView.pauseRefresh();
			// The billboard layout must contain the progress bar id, or pb is null.
			ProgressBar pb = (ProgressBar) layoutView
					.findViewById(cylerenAdView
							.getContext()
							.getResources()
							.getIdentifier("pb_billBoard_progress", "id",
									cylerenAdView.getContext().getPackageName()));

			pb.setVisibility(View.GONE);

			ImageView btnClose = null;

			if (cylerenAdView.isFrameAd()) {

				btnClose = frameCloseButton;

			} else
				btnClose = (ImageView) layoutView.findViewById(cylerenAdView
						.getContext()
						.getResources()
						.getIdentifier("iv_close_button", "id",
								cylerenAdView.getContext().getPackageName()));

			// Frame ads use the frame's own close button, others the layout's inline one.
			if (useCustomClose) {

				btnClose.setVisibility(View.VISIBLE);

				btnClose.setOnClickListener(this);

			} else {
				btnClose.setVisibility(View.GONE);

			}

			// When the header gives an orientation and the ad view asks for a specific one, the
			// screen is locked to the header's value.
			if (getHeaderWrapper() != null
					&& getHeaderWrapper().getHeaderOrientation(
							(cylerenAdView.getRequestedOrientation())) != -1) {

				if (cylerenAdView.isSpecificOrientation()) {

					setOrientation(getHeaderWrapper() != null ? getHeaderWrapper()
							.getHeaderOrientation(
									(cylerenAdView.getRequestedOrientation()))
							: 0);
				}
			}

		}
	}

	/**
	 * Posts one update task to each framed view's message queue, passing the width and height as
	 * given (swapped by adaptOrientation after a rotation) and the frame name to use.
	 */
	private void postLayoutUpdates(int w, int h, final String fName) {

		frameImage.post(new FrameImageLayoutUpdate(this, fName, w, h));
		frameContainer.post(new FrameContainerLayoutUpdate(this));
		contentView.post(new ContentViewLayoutUpdate(this, w, h));
		frameCloseButton.post(new FrameCloseButtonLayoutUpdate(this, w));

	}

	/**
	 * A negative header delay keeps the close button hidden while still wiring its click listener;
	 * zero or more posts a task that shows it after that many seconds, so a delay of 5 becomes
	 * 5000 ms. With no header wrapper the delay is 0 and the task is posted immediately. When
	 * useCustomClose is false the button is hidden. The inline branch needs inlineCloseButton
	 * already set, which showBillboardAd does before calling.
	 */
	private void scheduleCloseButton(WebView adWebView) {
		// see if timer needs to be started for showing close button
		if (cylerenAdView.isFrameAd()) {

			if (useCustomClose) {
				int closeDelay = getHeaderWrapper() != null ? getHeaderWrapper().getCloseButtonDelay() : 0;
				if (closeDelay < 0) {
					frameCloseButton.setVisibility(View.GONE);
					frameCloseButton.setOnClickListener(this);
				} else {
					adWebView.postDelayed(new ShowFrameCloseButtonTask(this),
							closeDelay * 1000);

				}
			} else {

				frameCloseButton.setVisibility(View.GONE);

			}

		} else {
			if (useCustomClose) {
				int closeDelay = getHeaderWrapper() != null ? getHeaderWrapper().getCloseButtonDelay() : 0;
				if (closeDelay < 0) {
					inlineCloseButton.setVisibility(View.GONE);
					inlineCloseButton.setOnClickListener(this);
				} else {
					adWebView.postDelayed(new ShowInlineCloseButtonTask(this),
							closeDelay * 1000);

				}

			} else {

				inlineCloseButton.setVisibility(View.GONE);

			}

		}

	}

	/**
	 * Frame ads match the click against the frame close button's id; other ads against the
	 * layout's close-button resource id. A match reports the overlay as dismissed and closes the
	 * popup.
	 */
	@Override
	public void onClick(View v) {

		if (cylerenAdView.isFrameAd()) {

			if (v.getId() == frameCloseButton.getId()) {
				cylerenAdView.willDismissOverLay();
				dismissExpandView();
			}

		} else if (v.getId() == cylerenAdView
				.getContext()
				.getResources()
				.getIdentifier("iv_close_button", "id",
						cylerenAdView.getContext().getPackageName())) {
			cylerenAdView.willDismissOverLay();
			dismissExpandView();

		}

	}


	/**
	 * Turns the raw response into the page the web view loads, then stores it with setAd and hands
	 * it to the download listener. An empty or null response clears the ad, unregisters the
	 * orientation receiver and reports null instead.
	 */
	@Override
	public void invokeParser(String response, Map<String, String> headerMap) {

		if (TextUtils.isEmpty(response)) {

			setAd(null);
			if (mOrientationChangeReceiver != null
					&& mOrientationChangeReceiver.isRegistered())
				mOrientationChangeReceiver.unregister();
			adDownloadListener.onAdDownloaded(null);
			return;
		}

		String html = response;

		// Check for ad_html to embed it in proper html tags
		if (!response.contains("<html")) {

			// Example: "<div>ad</div>" becomes "<html><div>ad</div></html>".
			html = "<html>" + html + "</html>";

		}

		// After this prefix the first "<html" found below is the real tag, since neither the
		// prefix comment nor the doctype contains that exact text.
		html = "<!-- saved from url=(0014)about:internet --><!DOCTYPE html>" + html;

		// find the first opening <html> tag and then insert our
		// script right after it. Doing this so that <html> doesn't
		// have to be the first thing in the response.
		int startHtmlTagIndex = html.indexOf("<html");
		int endHtmlTagIndex = -1;
		int insertionIndex = -1;

		if (startHtmlTagIndex >= 0) {
			// find the end of the html tag.
			endHtmlTagIndex = html.indexOf('>', startHtmlTagIndex);

			if (endHtmlTagIndex >= 0) {
				// found the end of the opening <html> tag. Insert
				// after this point.
				insertionIndex = endHtmlTagIndex + 1;
			}
		}

		// The bridge script goes right after the opening html tag. endHtmlTagIndex still points
		// before it, so the head search below starts at the html tag.
		if (insertionIndex >= 0) {
			html = html.substring(0, insertionIndex) + "<script>"
					+ Utility.loadJavaScriptFiles(cylerenAdView.getContext(), "mraid.js", getClass())
					+ "</script>"
					+ html.substring(insertionIndex, html.length());
		}

		// try to find <head> tag start after <html> tag ends.
		int headTagIndex = html.indexOf("<head", endHtmlTagIndex);
		if (headTagIndex >= 0) {
			// found head tag
			int headInsertionIndex = html.indexOf('>', headTagIndex) + 1;
			if (headInsertionIndex >= 0) {
				html = html.substring(0, headInsertionIndex)
						+ "<style>*{border:0px  margin:0px  padding:0px } img{display: block;margin-left: auto;margin-right: auto}body{margin:0px;}</style> <meta name=\"viewport\"content=\"width=device-width,height=device-height,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0\" />"
						+ html.substring(headInsertionIndex, html.length());

			}
		}

		// no <head> tag found: synthesize one right after the <html> tag.
		if (headTagIndex == -1 && insertionIndex != -1) {
			html = html.substring(0, insertionIndex)
					+ "<head><style>*{border:0px  margin:0px  padding:0px } img{display: block;margin-left: auto;margin-right: auto}body{margin:0px;}</style><meta name=\"viewport\" content=\"width=device-width,height=device-height,initial-scale=1.0,minimum-scale=1.0, maximum-scale=1.0\" /></head>"
					+ html.substring(insertionIndex, html.length());
		}

		// append the mraid cache enable flag to html, so webview can know
		// whether to cache media or not
		if (headerMap == null
				|| !headerMap.containsKey("X-CYLEREN-DISABLE-MEDIACACHE")
				|| TextUtils
						.isEmpty(headerMap
								.get("X-CYLEREN-DISABLE-MEDIACACHE"))
				|| !headerMap.get(
						"X-CYLEREN-DISABLE-MEDIACACHE").equals(
						"1")) {

			html = html.substring(0, insertionIndex)
					+ "<script>var cylerenIsCachingEnabled=1;</script>"
					+ html.substring(insertionIndex, html.length());

		}

		// The ad is stored before the listener is told, so the listener sees it already set.
		setAd(html);

		adDownloadListener.onAdDownloaded(html);

	}

	/**
	 * Sends the page its starting state in a fixed order: screen size, supported features,
	 * placement type, supports, default view state, then the ad view's own size in dp. The ready
	 * event goes last so the page reads these values before its ready handlers run.
	 */
	public void callDefaultEventsOfJS() {
		DisplayMetrics displayMetrics = cylerenAdView.getContext().getResources()
				.getDisplayMetrics();
		fireChangeEventForProperty(ScreenSizeProperty.createWithSize(
				Utility.convertPixelsToDp(displayMetrics.widthPixels),
				Utility.convertPixelsToDp(displayMetrics.heightPixels)));

		fireChangeEventForProperty(new SupportedFeaturesBuilder()
				.withTel(
						IntentUtils
								.isTelAvailable(cylerenAdView
										.getContext()))
				.withSms(IntentUtils
						.isSmsAvailable(cylerenAdView.getContext()))
				.withCalendar(IntentUtils.isCalendarAvailable(cylerenAdView.getContext()))
				.withStorePicture(IntentUtils.isStorePictureSupported(cylerenAdView.getContext()))
				.build());

		fireChangeEventForProperty(PlacementTypeProperty.createWithType(cylerenAdView
				.getPlacementType()));
		fireChangeEventForProperty(SupportsProperty.create());

		fireChangeEventForProperty(ViewStateProperty
				.createWithViewState(CylerenAdView.ViewState.DEFAULT));
		fireChangeEventForProperty(SizeProperty.createWithSize(Utility
				.convertPixelsToDp(cylerenAdView.getWidth()), Utility
				.convertPixelsToDp(cylerenAdView.getHeight())));
		fireReadyEvent();

	}


	public void fireReadyEvent() {
		evaluateScript("window.mraidbridge.fireReadyEvent();");

	}

	// a new receiver takes the place of the one an earlier expand, resize or billboard registered
	private void registerOrientationReceiver() {
		// Unregistering the old instance first keeps at most one receiver registered through the
		// static field.
		if (mOrientationChangeReceiver != null)
			mOrientationChangeReceiver.unregister();
		mOrientationChangeReceiver = new OrientationBroadcastReceiver();
		mOrientationChangeReceiver.register(cylerenAdView.getContext());
	}

	/**
	 * JSONObject.quote turns each value into an escaped JavaScript string literal, so quotes or
	 * newlines in the message cannot break the script.
	 */
	public void fireErrorEvent(String message, String action) {
		evaluateScript("window.mraidbridge.fireErrorEvent(" + JSONObject.quote(message)
				+ ", " + JSONObject.quote(action) + ");");
	}

	/**
	 * Sends back the full command URL as received, not just the function name.
	 */
	public void fireNativeCommandCompleteEvent(String command) {
		evaluateScript("window.mraidbridge.nativeCallComplete(" + JSONObject.quote(command)
				+ ");");
	}

	/**
	 * The property's text is wrapped in braces to form an object literal, so its toString must
	 * yield content that is valid inside one.
	 */
	public void fireChangeEventForProperty(MraidProperty property) {
		String params = "{";
		params += property.toString();
		params += "}";

		evaluateScript("window.mraidbridge.fireChangeEvent(" + params + ");");
	}

	/**
	 * Only the first click on an ad view is reported: isClickTracked is set before the tracking
	 * request, so later calls do nothing.
	 */
	public void fireClickEvent(String url) {

		Log.i("cyleren", "mraidadcontroller fireClickEvent");
		if (cylerenAdView != null) {
			Log.i("cyleren", "mraidadcontroller fireClickEvent mAdView not null");
			if (!cylerenAdView.isClickTracked) {
				cylerenAdView.isClickTracked = true;
				new ConnectionManager().fireClickTrackEvent(
						cylerenAdView.mAdvertisingId, url);
			}

		}

	}

	/**
	 * The event text is inserted as is, so the caller must pass a valid JavaScript expression.
	 */
	public void fireEvent(String event) {

		evaluateScript("window.mraidbridge.fireChangeEvent(" + event + ");");
	}

	/**
	 * Runs script in the popup's web view when one is held and not destroyed, otherwise in the ad
	 * view's first or second child, whichever is a WebView; with neither the script is dropped.
	 * KitKat and later use evaluateJavascript with no result callback, older versions a
	 * javascript: URL.
	 */
	private void evaluateScript(String script) {

		if (script != null) {

			if (adWebView != null && !adWebView.isDestoryed()) {
				if (Utility.isKitkatandAbove()) {
					adWebView.evaluateJavascript(script, null);
				} else {
					adWebView.loadUrl("javascript:" + script);
				}
			} else {

				if (cylerenAdView.getChildAt(0) instanceof WebView) {
					if (Utility.isKitkatandAbove()) {
						((WebView) cylerenAdView.getChildAt(0)).evaluateJavascript(script, null);
					} else {
						((WebView) cylerenAdView.getChildAt(0)).loadUrl("javascript:" + script);
					}
				} else if (cylerenAdView.getChildAt(1) instanceof WebView) {
					if (Utility.isKitkatandAbove()) {
						((WebView) cylerenAdView.getChildAt(1)).evaluateJavascript(script, null);
					} else {
						((WebView) cylerenAdView.getChildAt(1)).loadUrl("javascript:" + script);
					}

				}

			}

		}

	}

	@SuppressWarnings("rawtypes")
	public void handleMraidJsCallBack(String commandUrl) {
		MraidCommand mraidCommand = MraidCommand.UNSPECIFIED;
		String command = commandUrl.substring(commandUrl.indexOf("mraid://")
				+ 8);

		try {
			JSONObject completeJsonObject = new JSONObject(command);
			Map properties = new HashMap();
			String functionName = null;

			// args is read before functionName, so a call without an args object throws here,
			// leaves functionName null and is treated as UNSPECIFIED even when it names a
			// function.
			try {
				JSONObject params = completeJsonObject.getJSONObject("args");
				functionName = completeJsonObject.getString("functionName");
				if (params != null) {
					properties = Utility.toMap(params);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			for (MraidCommand cmd : MraidCommand.values()) {
				if (cmd.commandName.equals(functionName)) {
					mraidCommand = cmd;
					break;
				}
			}
			switch (mraidCommand) {

			case CLOSE:

				// Only a showing popup is dismissed; the dismiss listener then runs
				// HandleCommandClose.
				if (popupWindow != null && popupWindow.isShowing()) {

					dismissExpandView();

				}

				break;
			case EXPAND:
				
				// Values are compared as the string "true"; shouldUseCustomClose "true" hides the
				// native close button, and lockOrientation "true" locks the screen to the previous
				// orientation after the popup is built.
				registerOrientationReceiver();
				isResize = false;

				boolean lockOrientation = false;
				if (properties != null) {
					if (properties.containsKey("shouldUseCustomClose")) {
						useCustomClose = properties.get("shouldUseCustomClose")
								.equals("true") ? false : true;
					}

					if (properties.containsKey("lockOrientation")) {
						lockOrientation = properties.get("lockOrientation")
								.equals("true") ? true : false;
					}
				}

				resizeAd(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

				if (lockOrientation) {

					setOrientation(null);
				}

				DisplayMetrics displayMetrics = cylerenAdView.getContext()
						.getResources().getDisplayMetrics();
				final float screenWidth = Utility
						.convertPixelsToDp(displayMetrics.widthPixels);
				final float screenHeight = Utility
						.convertPixelsToDp(displayMetrics.heightPixels);

				// The expanded state is sent at once on every version; the full-screen size in dp
				// is sent directly before KitKat and 200 ms later via a posted task on KitKat and
				// later.
				if (Utility.isKitkatandAbove()) {

					fireChangeEventForProperty(ViewStateProperty
							.createWithViewState(CylerenAdView.ViewState.EXPANDED));
					cylerenAdView.postDelayed(new DelayedOrientationSizeEvent(this, screenWidth, screenHeight), 200);
				} else {
					
					fireChangeEventForProperty(ViewStateProperty
							.createWithViewState(CylerenAdView.ViewState.EXPANDED));
					fireChangeEventForProperty(SizeProperty.createWithSize(
							screenWidth, screenHeight));
				}

				break;

			// Same inverted mapping as in expand; a missing flag leaves the setting unchanged.
			case USECUSTOMCLOSE:

				if (properties != null
						&& properties.get("shouldUseCustomClose") != null) {
					if (properties.get("shouldUseCustomClose").equals("true")) {
						useCustomClose = false;

					} else {

						useCustomClose = true;
					}
				}

				break;

			// tel, sms and market URLs leave the app through an ACTION_VIEW intent, each started
			// only when the matching capability check passes and after willLeaveApp is reported.
			// Any other URL is tracked as a click and opened in the in-app full-screen web view,
			// with banners first reporting an overlay.
			case OPEN:
				if (properties != null && properties.get("url") != null) {

					String url = (String) properties.get("url");

					Uri uri = Uri.parse(url);

					String scheme = uri.getScheme();

					if ("tel".equals(scheme) || "sms".equals(scheme)
							|| "market".equals(scheme)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);

						if ("sms".equals(uri.getScheme())) {

							// Example: "sms:555;body=hi%20there" opens "sms:555" with the decoded
							// body "hi there" as sms_body; 6 is the length of ";body=".
							if (uri.toString().contains(";")) {
								intent.setData(Uri.parse(uri.toString()
										.substring(
												uri.toString().indexOf(
														"sms:"),
												uri.toString().indexOf(";"))));

								if (uri.toString().contains(";body="))
									intent.putExtra(
											"sms_body",
											Uri.decode(uri.toString()
													.substring(
															uri.toString()
																	.indexOf(
																			";body=") + 6)));
							} else {
								intent.setData(Uri.parse(uri.toString()));
							}

							if (IntentUtils.isSmsAvailable(cylerenAdView
									.getContext())) {
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								cylerenAdView.willLeaveApp();
								cylerenAdView.getContext()
										.startActivity(intent);
							}

						} else if ("tel".equals(uri.getScheme())) {

							if (IntentUtils.isTelAvailable(cylerenAdView
									.getContext())) {
								intent.setData(uri);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								cylerenAdView.willLeaveApp();
								cylerenAdView.getContext()
										.startActivity(intent);
							}
						}

						else {
							if (IntentUtils.isBrowserAvailable(cylerenAdView
									.getContext())) {
								intent.setData(uri);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								cylerenAdView.willLeaveApp();
								cylerenAdView.getContext()
										.startActivity(intent);
							}
						}
					} else {

						if (cylerenAdView.getUxType() == CylerenAdView.UX_BANNER) {

							cylerenAdView.willPresentOverLay();
						}

						fireClickEvent(url);

						Bundle extras = new Bundle();
						extras.putString("url", url);
						// Without a header wrapper the full-screen activity receives -1 as its
						// orientation.
						extras.putInt("screen_orientation",
								getHeaderWrapper() != null ? getHeaderWrapper()
										.getHeaderOrientation(
												(cylerenAdView
														.getRequestedOrientation()))
										: -1);
						Intent intent = new Intent(
								cylerenAdView.getContext(),
								WebViewFullscreenActivity.class);
						intent.putExtras(extras);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						cylerenAdView.getContext().startActivity(intent);
					}

				}

				break;

			case RESIZE:

				// Does nothing unless setResizeProperties stored a "resizeProperties" entry first;
				// the completion event is still sent.
				Map<String, Object> currentProperties = this.mraidProperties;

				if (currentProperties != null
						&& currentProperties.get("resizeProperties") != null) {

					registerOrientationReceiver();
					// Resized ads never show the native close button.
					useCustomClose = false;

					@SuppressWarnings("unchecked")
					Map<String, Object> resizeProperties = (HashMap<String, Object>) currentProperties
							.get("resizeProperties");

					isResize = true;

					try {

						// Width and height must both be strings of digits or both Integers.
						// Example: {"width":"320","height":"50"} gives resizeAd(320, 50); a mixed
						// pair, a decimal or non-numeric text ends in the catch, which unregisters
						// the receiver and fires an error event.
						if (resizeProperties.get("width") instanceof String
								&& resizeProperties.get("height") instanceof String) {
							resizeAd(
									Integer.valueOf(
											(String) resizeProperties.get("width"))
											.intValue(), Integer.valueOf(
											(String) resizeProperties.get("height"))
											.intValue());
						} else {
							resizeAd(
									((Integer) resizeProperties.get("width"))
											.intValue(),
									((Integer) resizeProperties.get("height"))
											.intValue());

						}

						fireChangeEventForProperty(ViewStateProperty
								.createWithViewState(CylerenAdView.ViewState.RESIZED));

						// The size reported after a resize is the full display size in dp, not the
						// requested width and height.
						displayMetrics = cylerenAdView.getContext()
								.getResources().getDisplayMetrics();
						fireChangeEventForProperty(SizeProperty
								.createWithSize(Utility.convertPixelsToDp(displayMetrics.widthPixels),
										Utility.convertPixelsToDp(displayMetrics.heightPixels)));

					} catch (NumberFormatException | ClassCastException e) {
						e.printStackTrace();
						mOrientationChangeReceiver.unregister();
						fireErrorEvent("resize needs an integer width and height", "resize");
					}

				}

				break;

			// These getters and setters only acknowledge the call through the completion event.
			case GET_RESIZE_PROPERTIES:
				break;

			case SET_RESIZE_PROPERTIES:

				// Replaces the whole stored map with this call's arguments.
				this.mraidProperties = properties;

				break;

			case GET_EXPAND_PROPERTIES:
				break;

			case SET_EXPAND_PROPERTIES:
				break;

			case GET_ORIENTATION_PROPERTIES:
				// Re-sends the last stored orientation property; nothing is sent if none was set.
				if (orientationProperty != null)
					fireChangeEventForProperty(orientationProperty);
				break;

			case SET_ORIENTATION_PROPERTIES:

				// Both keys must be present, though only forceOrientation is used. "landscape" and
				// "portrait" lock the activity and set orientationLocked so close restores it;
				// "none" or any other value only stores and reports the property.
				if (properties != null
						&& properties.containsKey("orientationProperties")) {

					try {
						JSONObject jObjResult = new JSONObject(
								(Map) properties.get("orientationProperties"));

						if (jObjResult.has("allowOrientationChange")
								&& jObjResult.has("forceOrientation")) {

							/*
							 * Store the properties & fire the event
							 */
							orientationProperty = OrientationProperty
									.createWithForceOrientation(jObjResult.getString("forceOrientation"));
							fireChangeEventForProperty(orientationProperty);

							/*
							 * Set the orientation/
							 */
							if (!jObjResult.getString("forceOrientation")
									.equals("none")) {
								if (jObjResult.getString("forceOrientation")
										.equals("landscape")) {
									orientationLocked = true;
									((Activity) cylerenAdView.getContext())
											.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								} else if (jObjResult.getString("forceOrientation")
										.equals("portrait")) {
									orientationLocked = true;
									((Activity) cylerenAdView.getContext())
											.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								}
							}
						}
					} catch (JSONException e) {
						// Json Parse Exception
						e.printStackTrace();
					}

				}
				break;

			case SUPPORTS:
				break;

			case CREATE_CALENDAR_EVENT:

				// All five fields must be present; they are passed as strings to the calendar
				// intent builder.
				if (properties != null && properties.get("start") != null
						&& properties.get("end") != null
						&& properties.get("location") != null
						&& properties.get("summary") != null
						&& properties.get("description") != null) {

					Intent callenderIntent = Utility.getCallenderEvent(
							(String) properties.get("start"),
							(String) properties.get("end"),
							(String) properties.get("location"),
							(String) properties.get("summary"),
							(String) properties.get("description"));

					cylerenAdView.getContext().startActivity(callenderIntent);
				}

				break;

			case GET_PLACEMENT_TYPE:
				break;

			case PLAY_VIDEO:
				if (properties != null && properties.get("uri") != null) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse((String) properties
							.get("uri")), "video/*");
					cylerenAdView.getContext().startActivity(intent);
				}
				break;

			case STORE_PICTURE:

				if (properties != null && properties.get("uri") != null) {

					// The saved picture is named after the URI's base name, which the callback
					// receives along with this controller.
					String fileName = FilenameUtils
							.getBaseName((String) properties.get("uri"));

					new ConnectionManager().downloadPictureTostore(
							new StorePictureCallback(this, fileName),
							new StorePictureErrorCallback(),
							(String) properties.get("uri"));

				}

				break;

			case GET_MAX_SIZE:
				break;

			case GET_CURRENT_POSITION:
				break;

			case GET_DEFAULT_POSITION:
				break;

			case GET_SCREEN_SIZE:
				break;

			case UNSPECIFIED:
				break;
			}

			fireNativeCommandCompleteEvent(commandUrl);

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Every dismissal of the popup, whatever triggered it, ends in HandleCommandClose.
	 */
	@Override
	public void onDismiss() {
		HandleCommandClose();
	}

	/**
	 * Both fields are static, so this unregisters and clears whatever the most recent controller
	 * set, not only this instance's.
	 */
	@Override
	public void cleanUp() {
		Log.i("cyleren", "cleanUp");
		if (mOrientationChangeReceiver != null
				&& mOrientationChangeReceiver.isRegistered())
			mOrientationChangeReceiver.unregister();
		sBrowserCAllbackListener = null;

	}

	/**
	 * Relies on the layout built in buildPopup: non-frame content sits at index 0 of the popup
	 * layout, while for frame ads index 0 is the frame container whose child 1 is the ad content.
	 * Changing the add order there must be matched here.
	 */
	public void setBackKeyListnrToWebView() {

		// back key implementation
		if (!cylerenAdView.isFrameAd()) {
			if (popupWindow != null
					&& ((ViewGroup) popupWindow.getContentView()).getChildAt(0) != null) {

				((ViewGroup) popupWindow.getContentView()).getChildAt(0)
						.setOnKeyListener(new WebViewBackKeyListener(this));
			}

		} else {
			if (popupWindow != null
					&& ((ViewGroup) ((ViewGroup) popupWindow.getContentView())
							.getChildAt(0)).getChildAt(1) != null) {

				((ViewGroup) ((ViewGroup) popupWindow.getContentView())
						.getChildAt(0)).getChildAt(1).setOnKeyListener(
						new WebViewBackKeyListener(this));
			}

		}

	}

	/**
	 * null means the ad view's previous orientation. Only SCREEN_ORIENTATION_LANDSCAPE (0) locks
	 * landscape; every other value, including 1, -1 or sensor variants, locks portrait. The lock
	 * is recorded so close can undo it.
	 */
	private void setOrientation(Integer orientation) {
		int requestedOrientation = orientation == null ? cylerenAdView
				.getPreviousOrientation() : orientation;

		if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			((Activity) cylerenAdView.getContext())
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			((Activity) cylerenAdView.getContext())
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		orientationLocked = true;
	}

	/**
	 * PopupWindow.dismiss calls the dismiss listener, so HandleCommandClose runs before the dummy
	 * popup is dismissed and the receiver unregistered.
	 */
	public void dismissExpandView() {

		if (popupWindow != null) {

			popupWindow.dismiss();
		}
		if (cylerenAdView != null)
			cylerenAdView.dismissDummyPopupImmediat();

		if (mOrientationChangeReceiver != null
				&& mOrientationChangeReceiver.isRegistered()) {

			mOrientationChangeReceiver.unregister();
		}

	}

	/**
	 * Puts the ad back after the popup closes; it does nothing when no popup was built and needs a
	 * header wrapper. A banner header type re-adds the web view to the ad view centered at the
	 * header size (for example 320 by 50 dp converted to px) and resets the page to the default
	 * state and that size; other types stop and destroy the web view. Refresh resumes in both
	 * cases.
	 */
	public void HandleCommandClose() {
		if (popupWindow != null) {
			if (!isResize) {
				cylerenAdView.willDismissOverLay();
			}

			((ViewGroup) popupWindow.getContentView()).removeView(adWebView);
			// The previous orientation is restored only once, because the flag is cleared first.
			if (orientationLocked) {
				orientationLocked = false;
				((Activity) cylerenAdView.getContext())
						.setRequestedOrientation(cylerenAdView
								.getPreviousOrientation());
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					Utility.convertDpToPixel(getHeaderWrapper()
							.getHeaderAdWidth()), Utility
							.convertDpToPixel(getHeaderWrapper()
									.getHeaderAdHeight()));
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			if (getHeaderWrapper().getHeaderAdType() == CylerenAdView.UX_BANNER) {
				cylerenAdView.addView(adWebView, lp);
				fireChangeEventForProperty(ViewStateProperty
						.createWithViewState(CylerenAdView.ViewState.DEFAULT));
				fireChangeEventForProperty(SizeProperty.createWithSize(
						getHeaderWrapper().getHeaderAdWidth(),
						getHeaderWrapper().getHeaderAdHeight()));

			} else {
				adWebView.setLayoutParams(lp);
				adWebView.stopLoading();
				adWebView.destroy();

			}
			cylerenAdView.resumeRefresh();
		}

	}

	/**
	 * Shows an already loaded web view full screen as a billboard, with a background-less popup.
	 * Back keys are caught on both the popup content and the web view, a pending progress hide is
	 * applied, and non-frame ads get the inline close button scheduled.
	 */
	public void showBillboardAd(final WebView expandedAdView, boolean locked) {

		registerOrientationReceiver();
		isResize = false;

		adWebView = (CylerenCustomWebview) expandedAdView;

		View layoutView = buildPopup(expandedAdView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		// popupWindow is already set by buildPopup at this point.
		if (popupWindow != null) {

			popupWindow.getContentView().setOnKeyListener(
					new WebViewBackKeyListener(this));
		}

		setBackKeyListnrToWebView();

		billBoardProgress = (ProgressBar) layoutView
				.findViewById(cylerenAdView
						.getContext()
						.getResources()
						.getIdentifier("pb_billBoard_progress", "id",
								cylerenAdView.getContext().getPackageName()));
		if(progressHidden){
			billBoardProgress.setVisibility(View.GONE);
			progressHidden = false;
		}

		if (!cylerenAdView.isFrameAd()) {
			inlineCloseButton = (ImageView) layoutView.findViewById(cylerenAdView
					.getContext()
					.getResources()
					.getIdentifier("iv_close_button", "id",
							cylerenAdView.getContext().getPackageName()));
			scheduleCloseButton(expandedAdView);

		}

		// The caller's value is stored but is set true again by any setOrientation call below.
		orientationLocked = locked;

		// A header orientation locks to it. With -1, a frame ad with exactly one frame locks to
		// that frame's orientation; otherwise the ad view's setPrevOrientation is called. Without
		// a header wrapper neither branch runs.
		if (getHeaderWrapper() != null
				&& (getHeaderWrapper().getHeaderOrientation(
						(cylerenAdView.getRequestedOrientation()))) != -1) {

			setOrientation(getHeaderWrapper() != null ? getHeaderWrapper()
					.getHeaderOrientation(
							(cylerenAdView.getRequestedOrientation())) : 0);

		} else {
			if (getHeaderWrapper() != null
					&& (getHeaderWrapper().getHeaderOrientation(
							(cylerenAdView.getRequestedOrientation())) == -1)) {

				if (cylerenAdView.isFrameAd()) {

					if (cylerenAdView.isLandFramePresent
							&& !cylerenAdView.isPortFramePresent) {
						setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

					} else if (!cylerenAdView.isLandFramePresent
							&& cylerenAdView.isPortFramePresent) {

						setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					} else {

						cylerenAdView.setPrevOrientation();

					}

				} else {

					cylerenAdView.setPrevOrientation();

				}

			}
		}

	}


	/**
	 * Masks out the size bits of screenLayout, so large and xlarge screens count as tablets while
	 * small and normal do not.
	 */
	public boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Only acts when both frames exist. In the orientation the popup was built in it keeps the
	 * header width and height; rotated, it swaps them. Example: built in portrait at 320 by 480,
	 * now landscape: the landscape frame is laid out at 480 by 320.
	 */
	public void adaptOrientation() {

		if (cylerenAdView.isLandFramePresent && cylerenAdView.isPortFramePresent) {

			if (cylerenAdView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (cylerenAdView.getContext().getResources().getConfiguration().orientation == initialOrientation) {
					postLayoutUpdates(headerWidth, headerHeight, landFrameName);
					
				} else {
					postLayoutUpdates(headerHeight, headerWidth, landFrameName);
				}

			} else if (cylerenAdView.getContext().getResources()
					.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

				if (cylerenAdView.getContext().getResources().getConfiguration().orientation == initialOrientation)

				{

					postLayoutUpdates(headerWidth, headerHeight, portFrameName);

				} else {

					postLayoutUpdates(headerHeight, headerWidth, portFrameName);
				}

			}
		}

	}
	
	public void hideBillBoardProgress() {
		// The flag is set even when the bar exists, so a billboard shown later also starts with
		// its bar hidden; showBillboardAd clears it once applied.
		progressHidden = true;
		if(billBoardProgress != null)
			billBoardProgress.setVisibility(View.GONE);
		
	}

}
