/*
 * Full-screen activity that plays one VAST video ad from the URL in its intent extras and reports
 * tracking events through the shared ad controller. Playback begins only when the window gains
 * focus with playOnFocus set. Losing focus saves the position, rounded down to a second, into
 * extras and stops the view; regaining it resumes from there or waits for a tap. onPrepared arms
 * the close timer and tracking task, onCompletion unlocks back and shows close and replay, and
 * backLocked gates closing through onBackPressed.
 */
package com.cyleren.android.ads.vast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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

public class VastBillBoardActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener, Constants.MraidJsonKeys,
		Constants.VideoAdParameters {

	private VastVideoView videoView;

	private FrameLayout anchorView;
	private VastMediaController mediaController;
	private ProgressBar loadingProgress;

	/**
	 * Started in onPrepared with closeDelay seconds; cancelled whenever playback pauses.
	 */
	private CountDownTimer closeTimer;
	private PlaybackTrackingTask videoTask;
	private Bundle extras;
	/**
	 * Set once the back path has run, so a later pause skips the pause tracking event.
	 */
	private boolean closing;
	ImageView closeButton;
	TextView skipText;

	/**
	 * Set by restoreState when no paused state is saved; the next focus gain then starts playback
	 * and clears it.
	 */
	private boolean playOnFocus = false;
	private ImageView replayButton;
	/**
	 * True after playback ends; keeps complete from firing twice, and when set, onPrepared only
	 * clears it instead of rearming the timer and tracking.
	 */
	private boolean videoCompleted = false;
	/**
	 * While true, onBackPressed does nothing; set in onPrepared and cleared on completion or
	 * error.
	 */
	boolean backLocked = false;
	/**
	 * Keeps onPrepared from firing start again after resuming from a saved position.
	 */
	private boolean resumedFromPause = false;
	/**
	 * Seconds before close is offered, from the close_delay extra; a negative value hides the
	 * close controls.
	 */
	int closeDelay;

	/**
	 * Set when replaying from zero so a second completion does not fire complete.
	 */
	private boolean replaying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the ad show over the lock screen, wake the display and keep it on during playback.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Utility.isKitkatandAbove()) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}

		// Falls back to an empty bundle, since extras is read throughout and also holds the saved
		// pause state.
		extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		closeDelay = 0;
		int currentOrientation;
		if (extras != null) {
			// getInt yields 0 when the key is absent, so the default delay is zero seconds.
			closeDelay = extras.getInt("close_delay");
			currentOrientation = extras.getInt("screen_orientation", -1);

			// -1, the default when unset, leaves the orientation unchanged.
			if (currentOrientation != -1) {
				setRequestedOrientation(currentOrientation);
			}

		}
		// Layout and view ids are looked up by name at runtime in the host app's package rather
		// than through generated constants.
		setContentView(getResources().getIdentifier("cyleren_vast_bilboard_layout", "layout", getPackageName()));
		videoView = (VastVideoView) findViewById(getResources().getIdentifier("vv_vast_video", "id", getPackageName()));

		mediaController = new VastMediaController(this);
		anchorView = (FrameLayout) findViewById(getResources().getIdentifier("anchor_view", "id", getPackageName()));
		replayButton = (ImageView) findViewById(getResources().getIdentifier("iv_replay_video", "id", getPackageName()));
		videoView.setVisibility(View.VISIBLE);
		videoView.setMediaController(mediaController);
		loadingProgress = (ProgressBar) findViewById(getResources().getIdentifier("pb_video_loading", "id", getPackageName()));
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		replayButton.setOnClickListener(this);
		// Playback is not started here; it waits for onWindowFocusChanged.
		mediaController.setAnchorView(anchorView);

	}

	/**
	 * Sets the URI and starts the view, seeking first to a pending pause position; with no URL it
	 * reports a load failure and an error, then finishes.
	 */
	private void startPlayback() {
		if (!TextUtils.isEmpty(extras.getString("video_url"))) {

			String videoUrl = extras.getString("video_url");
			Log.e("Billboard", videoUrl);

			videoView.setVideoURI(Uri.parse(videoUrl.trim()));
			Log.d("VIDEO", videoUrl);

			Log.d("Cyleren", "VideoPaused: " + extras.getBoolean("do_video_paused"));
			// A pending pause is consumed once: the flag is cleared so the next start is not a
			// resume. E.g. a pause at 12345 ms saved 12000, so playback resumes at 12000.
			if (extras.getBoolean("do_video_paused")) {

				int pausePosition = extras.getInt("video_paused_position");
				// No resume event once the video has already finished.
				if (!videoCompleted) {
					fireTrackingEvent("resume");
					resumedFromPause = true;
				}

				extras.putBoolean("do_video_paused", false);
				videoView.seekTo(pausePosition);
			}

			mediaController.setVideoView(videoView);
			videoView.start();
		} else {
			VastAdController.getInstance().didFailedToLoadAd();
			VastAdController.getInstance().willDismissOverlay();
			fireErrorEvent();
			releaseAdTask();
			finish();
		}
	}

	/**
	 * Fires the tracking URL for eventName; start also fires the impression URLs. Any exception is
	 * reported as a VAST error instead of propagating.
	 */
	private static void fireTrackingEvent(String eventName) {
		ConnectionManager connectionManager = new ConnectionManager();
		try {
			connectionManager.fireVastTrackEvent(VastAdController.getInstance().getTrackingUrl(eventName));
			if (eventName.equals("start")) {
				connectionManager.fireVastImpression(VastAdController.getInstance().getImpressionUrls());

			}
		} catch (Exception e) {
			fireErrorEvent();
		}
	}

	/**
	 * Cancels the progress tracking task and clears the controller's ad state; called before each
	 * finish in this class.
	 */
	final void releaseAdTask() {
		if (videoTask != null)
			videoTask.cancel(true);
		videoTask = null;
		VastAdController.getInstance().cleanUp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		restoreState();

	}

	/**
	 * Saves the current position into extras and pauses; startPlayback and restoreState later read
	 * this saved state.
	 */
	private void pausePlayback() {

		if (videoView != null) {

			if (closeTimer != null)
				closeTimer.cancel();

			mediaController.hide();

			int position = videoView.getCurrentPosition();

			// Rounds down to a whole second, e.g. 12345 ms to 12000 ms.
			position -= position % 1000;

			extras.putInt("video_paused_position", position);
			extras.putBoolean("do_video_paused", true);

			if (videoTask != null) {
				videoTask.cancel(true);

				// Completion is recorded only if a tracking task exists, that is, after a prepare.
				extras.putBoolean("video_play_completed", videoCompleted);
			}

			if (videoView.isPlaying()) {
				videoView.pause();
				try {
					// No pause event once the ad is closing.
					if (!closing) {
						fireTrackingEvent("pause");
					}
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Decides what the next focus gain does: resume automatically, or wait for the replay button.
	 */
	private void restoreState() {
		// A from_webview extra closes the ad straight away.
		if (extras.getBoolean("from_webview")) {
			VastAdController.getInstance().willDismissOverlay();
			releaseAdTask();
			finish();
		}
		if (extras.getBoolean("do_video_paused")) {
			// A finished video only gets the replay icon; an unfinished one shows the button as a
			// play arrow and waits for a tap instead of autoplaying.
			if (extras.getBoolean("video_play_completed")) {
				replayButton.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("cyleren_replay", "drawable", getPackageName())));
			} else {
				replayButton.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("cyleren_browser_rightarrow", "drawable", getPackageName())));
				replayButton.setVisibility(View.VISIBLE);
				playOnFocus = false;
				loadingProgress.setVisibility(View.GONE);
			}
		} else {
			Log.d("videoplay", "handle Resume called ");
			// Nothing saved, so autostart on the next focus gain.
			playOnFocus = true;
		}
	}

	/**
	 * Fires the error URLs only when the controller holds an ad.
	 */
	private static void fireErrorEvent() {
		ConnectionManager connectionManager = new ConnectionManager();
		VastDto vastDto = (VastDto) VastAdController.getInstance().getAd();
		if (vastDto != null) {
			connectionManager.fireVastErrorEvent(VastAdController.getInstance().getErrorUrls());
		}
	}

	@Override
	protected void onPause() {
		pausePlayback();
		super.onPause();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		// complete fires once per ad: not again after a finish or during a replay.
		if (!videoCompleted && !replaying) {
			fireTrackingEvent("complete");
			Log.d("cyleren", "VIDEO COMPLETED NOTIFIED ");
		}
		videoCompleted = true;
		backLocked = false;
		// closeButton is found in onPrepared, so this relies on a prepare having happened first.
		closeButton.setVisibility(View.VISIBLE);
		replayButton.setVisibility(View.VISIBLE);

		mediaController.hide();

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Unlocks back so the user can leave, reports the VAST error and shows a dialog; returning
		// true marks the error as handled for the player.
		replayButton.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);

		backLocked = false;
		fireErrorEvent();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Error in Video");

		builder.setCancelable(true);

		builder.setPositiveButton("OK", new ErrorRetryClickListener());
		// Cancelling the dialog goes to DialogCancelListener, which receives this activity.
		builder.setOnCancelListener(new DialogCancelListener(this));
		builder.create().show();
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		videoView.setOnTouchListener(this);

		// Timer, back lock and tracking are armed only for a fresh play; a prepare after
		// completion just clears the flag.
		if (!videoCompleted) {

			closeButton = (ImageView) findViewById(getResources().getIdentifier("iv_close_button", "id", getPackageName()));
			skipText = (TextView) findViewById(getResources().getIdentifier("tv_skip_text", "id", getPackageName()));
			closeButton.setOnClickListener(this);

			backLocked = true;
			if (closeDelay >= 0) {

				Log.d("Cyleren", "Close Delay is greater than 0");

				// closeDelay is in seconds, e.g. 5 gives a 5000 ms timer; 0 still starts a timer.
				closeTimer = new CloseDelayTimer(this, closeDelay * 1000);
				closeTimer.start();

			} else {
				// With a negative delay the close controls stay hidden and back stays locked until
				// completion or error.
				backLocked = true;
				Log.d("Cyleren", "Close Delay is less than 0");
				skipText.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);

			}

			// Any earlier task is cancelled so only one tracks progress.
			if (videoTask != null)
				videoTask.cancel(true);
			videoTask = new PlaybackTrackingTask();

			// A resume from a saved position does not count as a new start.
			if (!resumedFromPause) {
				fireTrackingEvent("start");
			}
			videoTask.execute(videoView);

		} else {
			videoCompleted = false;
		}
		mediaController.show();
		this.loadingProgress.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {

		// Close goes through onBackPressed, so it has no effect while back is locked.
		if (v.getId() == getResources().getIdentifier("iv_close_button", "id", getPackageName())) {
			mediaController.hide();
			onBackPressed();
		} else if (v.getId() == getResources().getIdentifier("iv_replay_video", "id", getPackageName())) {
			replayButton.setVisibility(View.GONE);
			replayButton.setImageDrawable(getResources().getDrawable(
					getResources().getIdentifier("cyleren_replay", "drawable", getPackageName())));
			mediaController.show();
			// Paused mid-video: reload the URL and resume at the saved position. Otherwise replay
			// from zero, with replaying set so complete is not fired again.
			if (extras.getBoolean("do_video_paused") && !extras.getBoolean("video_play_completed")) {
				loadingProgress.setVisibility(View.VISIBLE);
				startPlayback();
			} else {
				if (videoCompleted) {
					videoCompleted = false;

				}
				replaying = true;
				videoView.seekTo(0);
				videoView.start();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 9999 closes the ad through the back path.
		if(requestCode == 9999){
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Fires close, releases the ad and finishes; closing is set afterwards so the pause that
		// follows skips its pause event.
		if (!backLocked) {
			fireTrackingEvent("close");
			VastAdController.getInstance().dismissDummyPopup();
			VastAdController.getInstance().willDismissOverlay();
			releaseAdTask();
			super.onBackPressed();
			closing = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		String clickUrl = null;
		Log.i("cyleren", "onTouch");
		// A press on the video fires click tracking, then opens the click URL when one exists and
		// a browser is available. Every touch returns true and is consumed.
		if (v.getId() == getResources().getIdentifier("vv_vast_video", "id", getPackageName())
				&& event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Redirect User;
			ConnectionManager connectionManager = new ConnectionManager();
			try {
				connectionManager.fireVastCLickTrack(VastAdController.getInstance().getClickTrackingUrls());
			} catch (Exception e) {
				fireErrorEvent();
			}
			try {
				clickUrl = VastAdController.getInstance().getClickVideoUrl();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(clickUrl) && IntentUtils.isBrowserAvailable(this)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(clickUrl));
				startActivity(intent);
			}
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d("videoplay", "on focus changed " + hasFocus);
		// Focus gain with playOnFocus starts playback; focus loss saves state and stops the view;
		// any other gain reruns restoreState.
		if (playOnFocus && hasFocus) {
			Log.d("videoplay", "focus is there and start playing");
			startPlayback();
		} else if (!hasFocus) {
			Log.d("videoplay", "handlePausevideo called " + hasFocus);
			pausePlayback();
			videoView.stopPlayback();
		} else {
			restoreState();

		}
		// Cleared on every call, so an automatic start happens at most once per restore.
		playOnFocus = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
