/*
 * Plays a VAST video ad full screen, optionally inside a decorative frame image, and reports
 * playback to the tracking, impression, click and error URLs held by the VastAdController
 * singleton. The video URL and display options come from the launching intent's extras, read in
 * onCreate. The same Bundle also stores the paused position and completion state between pause and
 * resume. Control runs from the lifecycle and focus callbacks (onPause, onResume,
 * onWindowFocusChanged) into pausePlayback, resumePlayback and startVideo, and from the media
 * player's prepared, completion and error callbacks. Sizing and visibility work is posted to the
 * views' queues as task objects, and the back key is swallowed while backLocked is set.
 */
package com.cyleren.android.ads.vast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.common.vast.dto.VastDto;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.util.Constants;
import com.cyleren.android.ads.util.IntentUtils;
import com.cyleren.android.ads.util.Utility;

/**
 * Registers itself as the video view's prepared, completion and error listener, and as the click
 * handler for the replay and close buttons and the touch handler for the video.
 */
public class VastBillBoardFrameActivity extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener,
		View.OnTouchListener, Constants.MraidJsonKeys,
		Constants.VideoAdParameters {
	/**
	 * Requested orientation from the extras; -1 means none was requested and the orientation is
	 * left alone.
	 */
	private int screenOrientation = 0;
	VastVideoViewFrame videoView;
	private ProgressBar loadingBar;
	private ImageView replayView;
	private FramePlaybackTrackingTask trackingTask;
	/**
	 * Set in onCompletion. It is cleared by a replay tap or by the next onPrepared, which then
	 * skips the close-button, timer and tracking setup.
	 */
	private boolean playCompleted = false;
	private CountDownTimer skipTimer = null;
	TextView skipText;
	/**
	 * When true, the next gain of window focus starts the video; every focus change resets it to
	 * false.
	 */
	private boolean playOnFocus;
	FrameLayout anchorView;
	VastMediaControllerFrame mediaController;
	/**
	 * Padding in dp on each side between the screen edge and the frame, chosen in
	 * handlePositionOfFrame.
	 */
	int framePadding = 0;
	/**
	 * Video size recorded in onPrepared in frame mode, and reused to re-lay out the frame on a
	 * replay tap.
	 */
	private int videoWidth = 0, videoHeight = 0;
	/**
	 * Never null after onCreate. Besides the launch options, it holds the pause state under
	 * do_video_paused, video_paused_position and video_play_completed.
	 */
	private Bundle extras;
	ImageView frameImage, closeButton;
	int screenWidth = 0;
	private DisplayMetrics displayMetrics = null;
	int imageWidth = 0, imageHeight = 0;
	/**
	 * paused is set by resumePlayback and makes the next onPrepared hide the controller and paint
	 * the video black. backPressed stops pausePlayback from firing a pause event after the user
	 * leaves with back.
	 */
	private boolean firstPrepare = true, paused = false, backPressed;
	boolean backLocked = false;
	/**
	 * Seconds before the close button can be used. A negative value hides the close button and
	 * skip text for the whole play.
	 */
	int closeDelay;
	private boolean resumed = false; // set once a resume event was fired; suppresses the start event
	private boolean videoFrame = false;
	/**
	 * Each defaults to true and is replaced only when its key is present in the extras.
	 */
	boolean portFrame = true, landFrame = true, closeFrame = true, closeSmallFrame = true;
	/**
	 * Once a replay starts, completion no longer fires the complete event.
	 */
	private boolean replayed = false;

	// scales the bitmap shown by the view to the given size and stores the resulting size
	static ImageView scaleImage(VastBillBoardFrameActivity activity,
			ImageView view, int width, int height) {
		// The cast requires the view's current drawable to be a BitmapDrawable; any other drawable
		// type throws ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		activity.imageWidth = bitmap.getWidth();
		activity.imageHeight = bitmap.getHeight();
		// filter=false scales without bilinear filtering. The size stored afterwards equals the
		// requested width and height.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height,
				false);
		BitmapDrawable drawable = new BitmapDrawable(scaledBitmap);
		activity.imageWidth = scaledBitmap.getWidth();
		activity.imageHeight = scaledBitmap.getHeight();
		view.setImageDrawable(drawable);
		return view;
	}

	/**
	 * Starts playback from the extras' URL, first seeking to a saved position when a pause was
	 * recorded. Without a URL, it reports the failure and closes the activity.
	 */
	private void startVideo() {
		if (!TextUtils.isEmpty(extras.getString("video_url"))) {
			String videoUrl = extras.getString("video_url");
			Log.e("Billboard", videoUrl);
			videoView.setVideoURI(Uri.parse(videoUrl.trim()));
			Log.d("VIDEO", videoUrl);
			Log.d("Cyleren",
					"VideoPaused: " + extras.getBoolean("do_video_paused"));
			// do_video_paused is written by pausePlayback. It is cleared here so a later start
			// begins normally, and resumed stops onPrepared from also firing start.
			if (extras.getBoolean("do_video_paused")) {
				// Whole-second position saved by pausePlayback; for example 12000 after pausing at
				// 12345 ms.
				int position = extras.getInt("video_paused_position");
				if (!playCompleted) {
					fireTrackingEvent("resume");
					resumed = true;
				}
				extras.putBoolean("do_video_paused", false);
				videoView.seekTo(position);
			}
			mediaController.setVideoView(videoView);
			videoView.start();
		} else {
			// Empty or absent URL: the controller is told the load failed and the overlay is
			// closing, error URLs are hit, and tracking is released before finishing.
			VastAdController.getInstance().didFailedToLoadAd();
			VastAdController.getInstance().willDismissOverlay();
			fireErrorEvent();
			releaseAd();
			finish();
		}
	}

	/**
	 * Sends the URL registered for eventName, plus the impression URLs when the event is start.
	 * Any exception, including one from the controller lookup, becomes an error-URL report instead
	 * of propagating.
	 */
	private static void fireTrackingEvent(final String eventName) {
		ConnectionManager manager = new ConnectionManager();
		try {
			manager.fireVastTrackEvent(VastAdController.getInstance()
					.getTrackingUrl(eventName));

			if (eventName.equals("start")) {
				manager.fireVastImpression(VastAdController.getInstance()
						.getImpressionUrls());
			}
		} catch (Exception e) {
			fireErrorEvent();
		}
	}

	/**
	 * Cancels the playback tracking task with interruption allowed, then clears the controller's
	 * ad state.
	 */
	final void releaseAd() {
		if (trackingTask != null) {
			trackingTask.cancel(true);
		}
		trackingTask = null;
		VastAdController.getInstance().cleanUp();
	}

	/**
	 * Saves the position, rounded down to a whole second, and a paused flag in extras so
	 * startVideo can seek back later. It also stops the skip timer and the tracking task.
	 */
	private void pausePlayback() {
		if (videoFrame && videoView != null) {
			videoView.post(new PausedFrameTask(this));
		}
		if (videoView != null) {
			if (skipTimer != null)
				skipTimer.cancel();
			mediaController.hide();
			// Example: at 12345 ms, 12345 - 345 gives 12000.
			int position = videoView.getCurrentPosition()
					- (videoView.getCurrentPosition() % 1000);
			extras.putInt("video_paused_position", position);
			extras.putBoolean("do_video_paused", true);
			if (trackingTask != null) {
				trackingTask.cancel(true);
				// The completion flag is only saved when a tracking task exists, that is, after a
				// prepare that set one up.
				extras.putBoolean("video_play_completed", playCompleted);
			}
			// The pause event is sent only if the video was actually playing.
			if (videoView.isPlaying()) {
				videoView.pause();
				try {
					// firing pause event if back is not pressed
					if (!backPressed)
						fireTrackingEvent("pause");
				} catch (Exception e) {
					// ignore
				}
			}

		}
	}

	/**
	 * Sets paused so the following onPrepared shows a black, controller-less view, then decides
	 * how playback continues.
	 */
	private void resumePlayback() {
		paused = true;
		if (videoFrame && videoView != null) {
			videoView.post(new ResumedFrameTask(this));
		}
		// Returning from a web view closes the ad. finish() does not return early, so the checks
		// below still run.
		if (extras.getBoolean("from_webview")) {
			VastAdController.getInstance().willDismissOverlay();
			releaseAd();
			finish();
		}

		// After a recorded pause, the replay view waits for a tap: it gets the replay icon if the
		// video had finished, otherwise a play arrow, and autoplay is off. With no pause recorded,
		// focus gain starts the video.
		if (extras.getBoolean("do_video_paused")) {
			if (extras.getBoolean("video_play_completed")) {
				int drawableId = getResources().getIdentifier("cyleren_replay",
						"drawable", getPackageName());
				Drawable drawable = getResources().getDrawable(drawableId);
				replayView.setImageDrawable(drawable);
			} else {
				int drawableId = getResources().getIdentifier(
						"cyleren_browser_rightarrow", "drawable",
						getPackageName());
				Drawable drawable = getResources().getDrawable(drawableId);
				replayView.setImageDrawable(drawable);
				replayView.setVisibility(View.VISIBLE);
				playOnFocus = false;
				loadingBar.setVisibility(View.GONE);
			}
		} else {
			playOnFocus = true;
		}

	}

	/**
	 * Error URLs are hit only while the controller holds an ad.
	 */
	private static void fireErrorEvent() {
		ConnectionManager manager = new ConnectionManager();
		VastDto vastDto = (VastDto) VastAdController.getInstance().getAd();
		if (vastDto != null) {
			manager.fireVastErrorEvent(VastAdController.getInstance()
					.getErrorUrls());
		}
	}

	/**
	 * Static entry point so code holding the activity from outside can clear the back lock.
	 */
	static void releaseBackLock(VastBillBoardFrameActivity activity) {
		activity.backLocked = false;
	}

	/**
	 * Sizes the frame so the video fits the screen width minus padding on both sides, keeping the
	 * video's aspect ratio. videoWidth must be nonzero, or the height division throws.
	 */
	public void handlePositionOfFrame(int videoWidth, int videoHeight) {
		// setup the padding (dp) between View Frame and Video View
		if (screenWidth <= 480) {
			framePadding = 35;
		} else {
			framePadding = 50;
		}
		// Example: 1080 px wide, and 100 dp converting to 200 px, gives 880. A 1920x1080 video
		// then yields 880 * 1080 / 1920 = 495. Multiplying before dividing keeps integer
		// precision.
		int tempImageWidth = screenWidth
				- Utility.convertDpToPixel(framePadding + framePadding);
		// height keeping the video's aspect ratio
		int tempImageHeight = (tempImageWidth * videoHeight) / videoWidth;

		if (videoView != null) {
			videoView.post(new ScaleFrameTask(this));
		}

		if (anchorView != null)
			anchorView.post(new AnchorLayoutTask(this, tempImageWidth,
					tempImageHeight));

		if (frameImage != null) {
			frameImage.post(new FrameLayoutTask(this, tempImageWidth,
					tempImageHeight));
		}

		if (closeButton != null) {
			closeButton.post(new CloseButtonLayoutTask(this));
		}

	}

	/**
	 * True for the large and xlarge screen-size buckets.
	 */
	public boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 9999 is handled as a back press.
		if (requestCode == 9999) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// While locked (skip countdown running or no close allowed), back presses are swallowed.
		if (!backLocked) {
			fireTrackingEvent("close");
			VastAdController.getInstance().dismissDummyPopup();
			VastAdController.getInstance().willDismissOverlay();
			releaseAd();
			super.onBackPressed();
			// Set after finishing begins but before the resulting onPause runs, so pausePlayback
			// skips the pause event.
			backPressed = true;
		}
	}

	@Override
	public void onClick(final View v) {
		// View ids are looked up by resource name at runtime, so the layout must define
		// iv_close_button and iv_replay_video.
		if (v.getId() == getResources().getIdentifier("iv_close_button", "id",
				getPackageName())) {
			mediaController.hide();
			onBackPressed();

		} else if (v.getId() == getResources().getIdentifier("iv_replay_video",
				"id", getPackageName())) {
			if (videoFrame) {
				if (videoWidth != 0 && videoHeight != 0)
					handlePositionOfFrame(videoWidth, videoHeight);
			}
			replayView.setVisibility(View.GONE);
			int drawableId = getResources().getIdentifier("cyleren_replay",
					"drawable", getPackageName());
			Drawable drawable = getResources().getDrawable(drawableId);
			replayView.setImageDrawable(drawable);
			mediaController.show();
			// A pause before the end resumes through startVideo, which seeks to the saved
			// position. Otherwise the video restarts from 0.
			if (extras.getBoolean("do_video_paused")
					&& !(extras.getBoolean("video_play_completed"))) {
				paused = false;
				videoView.setBackgroundColor(Color.BLACK);
				loadingBar.setVisibility(View.VISIBLE);
				startVideo();
			} else {
				if (paused) {
					paused = false;
					videoView.setBackgroundColor(Color.BLACK);
					loadingBar.setVisibility(View.VISIBLE);
				} else {
					videoView.setBackgroundColor(Color.TRANSPARENT);
				}
				if (playCompleted) {
					playCompleted = false;
				}
				// Marks the play as a replay so onCompletion does not fire complete a second time.
				replayed = true;
				videoView.seekTo(0);
				videoView.start();
			}
		}

	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		// complete is reported once, for the first full play only.
		if (!playCompleted && !replayed) {
			fireTrackingEvent("complete");
		}
		if (videoFrame && videoView != null) {
			videoView.post(new CompletionFrameTask(this));
		}
		playCompleted = true;
		// Completion unlocks back and reveals the close and replay controls, whatever the
		// countdown state.
		backLocked = false;
		closeButton.setVisibility(View.VISIBLE);
		replayView.setVisibility(View.VISIBLE);
		mediaController.hide();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the ad show over the lock screen, turn the screen on and keep it awake.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Utility.isKitkatandAbove()) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		closeDelay = 0;
		// -1 means no orientation was requested; extras without the key also give -1.
		screenOrientation = -1;
		if (extras != null) {
			closeDelay = extras.getInt("close_delay");
			screenOrientation = extras.getInt("screen_orientation", -1);
			if (screenOrientation != -1) {
				setRequestedOrientation(screenOrientation);
			}
			if (extras.containsKey("video_frame"))
				videoFrame = extras.getBoolean("video_frame");
			if (extras.containsKey("video_port_frame"))
				portFrame = extras.getBoolean("video_port_frame");
			if (extras.containsKey("video_land_frame"))
				landFrame = extras.getBoolean("video_land_frame");
			if (extras.containsKey("video_close_frame"))
				closeFrame = extras.getBoolean("video_close_frame");
			if (extras.containsKey("video_close_small_frame"))
				closeSmallFrame = extras.getBoolean("video_close_small_frame");
		}

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;

		// get height and width of device
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& screenOrientation != 1) {
			screenWidth = displayMetrics.heightPixels;
			screenHeight = displayMetrics.widthPixels;
		} else if (screenOrientation == 0 && screenOrientation != 1) {
			screenWidth = displayMetrics.heightPixels;
			screenHeight = displayMetrics.widthPixels;
		}

		// The layout is found by name, so a missing resource name yields id 0 and setContentView
		// fails.
		setContentView(getResources().getIdentifier(
				"cyleren_vast_bilboard_layout_frame", "layout",
				getPackageName()));

		videoView = (VastVideoViewFrame) findViewById(getResources()
				.getIdentifier("vv_vast_video", "id", getPackageName()));
		mediaController = new VastMediaControllerFrame(this);
		anchorView = (FrameLayout) findViewById(getResources().getIdentifier(
				"anchor_view", "id", getPackageName()));
		replayView = (ImageView) findViewById(getResources().getIdentifier(
				"iv_replay_video", "id", getPackageName()));
		videoView.setVisibility(View.VISIBLE);
		videoView.setMediaController(mediaController);
		loadingBar = (ProgressBar) findViewById(getResources().getIdentifier(
				"pb_video_loading", "id", getPackageName()));

		// Setting the Frame Page
		if (videoFrame) {
			frameImage = (ImageView) findViewById(getResources().getIdentifier(
					"iv_frame", "id", getPackageName()));
			frameImage.post(new FrameImageTask(this));
		}

		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		replayView.setOnClickListener(this);
		// Setting the anchor is what inflates and binds the controller's control layout.
		mediaController.setAnchorView(anchorView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call
	 * onCompletion. Back is unlocked so the user can leave.
	 */
	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		replayView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		backLocked = false;
		fireErrorEvent();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Error in Video");
		builder.setCancelable(true);
		builder.setPositiveButton("OK", new ErrorRetryClickListener());
		builder.setOnCancelListener(new ErrorCancelListener(this));
		builder.create().show();
		return true;
	}

	@Override
	protected void onPause() {
		// Position and state are saved before the platform pause runs.
		pausePlayback();
		super.onPause();
	}

	@Override
	public void onPrepared(final MediaPlayer mp) {
		// In frame mode, the frame is laid out for the real video size and the size is kept for
		// replays.
		if (videoFrame) {
			handlePositionOfFrame(mp.getVideoWidth(), mp.getVideoHeight());
			videoView.setBackgroundColor(Color.TRANSPARENT);
			if (videoView != null) {
				videoView.post(new PreparedFrameTask(this));
			}
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
		}
		videoView.setOnTouchListener(this);
		// First preparation of a play: binds the close button and skip text, locks back, starts
		// the skip countdown and begins progress tracking.
		if (!playCompleted) {
			closeButton = (ImageView) findViewById(getResources()
					.getIdentifier("iv_close_button", "id", getPackageName()));
			closeButton.post(new CloseButtonPostTask(this));
			skipText = (TextView) findViewById(getResources().getIdentifier(
					"tv_skip_text", "id", getPackageName()));
			closeButton.setOnClickListener(this);
			backLocked = true;
			if (closeDelay >= 0) {
				// closeDelay is in seconds, so 5 gives a 5000 ms countdown.
				skipTimer = new SkipCountdownTimer(this, closeDelay * 1000).start();
			} else {
				backLocked = true;
				skipText.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
			}
			// Any earlier tracking task is cancelled so only one runs at a time.
			if (trackingTask != null) {
				trackingTask.cancel(true);
			}
			trackingTask = new FramePlaybackTrackingTask();
			if (!resumed) {
				fireTrackingEvent("start");
			}
			trackingTask.execute(videoView);
		} else {
			// A prepare after completion only clears the flag, leaving the close button, timer and
			// tracking untouched.
			playCompleted = false;
		}

		if (firstPrepare) {
			firstPrepare = false;
			paused = false;
			mediaController.show();
		} else if (paused) {
			paused = false;
			mediaController.hide();
			videoView.setBackgroundColor(Color.BLACK);

		} else {
			paused = false;
			mediaController.show();
		}

		loadingBar.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumePlayback();
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Only an ACTION_DOWN on the video view counts as a click-through. Every touch is
		// consumed.
		if (v.getId() == getResources().getIdentifier("vv_vast_video", "id",
				getPackageName())
				&& event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			ConnectionManager manager = new ConnectionManager();
			try {
				manager.fireVastCLickTrack(VastAdController.getInstance()
						.getClickTrackingUrls());
			} catch (Exception e) {
				fireErrorEvent();
			}
			String url = null;
			try {
				url = VastAdController.getInstance().getClickVideoUrl();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The click-through URL opens in a browser only when one is available; tracking is
			// sent regardless.
			if (!TextUtils.isEmpty(url) && IntentUtils.isBrowserAvailable(this)) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		}

		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d("videoplay", "on focus changed " + hasFocus);
		// Gaining focus starts the video if resumePlayback allowed autoplay. Losing focus saves
		// the position and stops the player. Any other gain re-runs resumePlayback.
		if (playOnFocus && hasFocus) {
			Log.d("videoplay", "focus is there and start playing");
			startVideo();
		} else if (!hasFocus) {
			Log.d("videoplay", "handlePausevideo called " + hasFocus);
			pausePlayback();
			videoView.stopPlayback();
		} else if (hasFocus) {
			resumePlayback();
		}
		playOnFocus = false;
	}

}
