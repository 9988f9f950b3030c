package com.cyleren.android.ads.vast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.network.ConnectionManager;

import java.util.Formatter;
import java.util.Locale;

/**
 * Bottom control bar for a VastVideoViewFrame: play/pause, rewind, forward, mute and a seek bar,
 * added to the anchor view on show and removed on hide.
 */
public class VastMediaControllerFrame extends FrameLayout {
	private ViewGroup anchorView;
	MediaController.MediaPlayerControl player;
	VastVideoViewFrame videoView;
	boolean seeking, showing, muted;
	FrameMediaControllerHandler handler = new FrameMediaControllerHandler(this);
	TextView durationView;
	TextView currentTimeView;
	private SeekBar progressBar;
	ImageView soundButton;
	private ImageButton pauseButton;
	/**
	 * Shared by every formatTime call, which empties the builder before formatting.
	 */
	private StringBuilder formatBuilder = new StringBuilder();
	private Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

	private static final int sDefaultTimeout = 3000;

	public VastMediaControllerFrame(Context context) {
		super(context);
	}

	/**
	 * Milliseconds to clock text, dropping fractions of a second: 3725000 gives "1:02:05", 65000
	 * gives "01:05".
	 */
	static String formatTime(VastMediaControllerFrame frame, int timeMs) {
		int totalSeconds = timeMs / 1000;
		frame.formatBuilder.setLength(0);
		if (totalSeconds >= 3600) {
			return frame.formatter.format("%d:%02d:%02d", totalSeconds / 3600, (totalSeconds / 60) % 60, totalSeconds % 60).toString();
		}
		return frame.formatter.format("%02d:%02d", (totalSeconds / 60) % 60, totalSeconds % 60).toString();
	}

	// fires the VAST tracking event of a user action on the controls
	static void trackUserActivity(String event) {
		new ConnectionManager().fireVastTrackEvent(VastAdController.getInstance().getTrackingUrl(event));
	}

	private View findControl(View root, String name) {
		// Controls are found by resource name at run time, so the layout must keep these id names;
		// an unknown name gives a null view.
		return root.findViewById(getResources().getIdentifier(name, "id", getContext().getPackageName()));
	}

	public void setAnchorView(ViewGroup view) {
		anchorView = view;
		// Drops controls from an earlier call so repeated calls do not stack them.
		removeAllViews();
		View controls = LayoutInflater.from(getContext()).inflate(
				getResources().getIdentifier("cyleren_vast_media_controllers_frame", "layout", getContext().getPackageName()), null);
		controls.setOnTouchListener(new FrameMediaControllerTouchListener(this));
		findControl(controls, "rew").setOnClickListener(new RewindClickListener(this));
		findControl(controls, "ffwd").setOnClickListener(new ForwardClickListener(this));
		pauseButton = (ImageButton) findControl(controls, "pause");
		pauseButton.setOnClickListener(new ShowControlsClickListener(this));
		soundButton = (ImageView) findControl(controls, "iv_sound_button");
		soundButton.setOnClickListener(new MuteClickListener(this));
		progressBar = (SeekBar) findControl(controls, "mediacontroller_progress");
		progressBar.setOnSeekBarChangeListener(new FrameMediaControllerSeekListener(this));
		// Progress is in thousandths of the duration, the same scale updateProgress uses.
		progressBar.setMax(1000);
		currentTimeView = (TextView) findControl(controls, "time_current");
		durationView = (TextView) findControl(controls, "time");
		addView(controls, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setVideoView(VastVideoViewFrame videoView) {
		this.videoView = videoView;
	}

	public void show() {
		show(sDefaultTimeout);
	}

	// shows the controls on the anchor view, hiding them after the timeout (ms; 0 keeps them)
	public void show(int timeout) {
		// The flag keeps a second show from adding the view again, which ViewGroup.addView rejects
		// for a view that already has a parent.
		if (!showing && anchorView != null) {
			updateProgress();
			anchorView.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			showing = true;
		}
		updatePausePlay();
		// Message 2 goes out on every call; hide cancels any still pending.
		handler.sendEmptyMessage(2);
		if (timeout != 0) {
			// An earlier pending message 1 is dropped so only the latest timeout counts; a timeout
			// of 0 leaves any pending one in place.
			handler.removeMessages(1);
			handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
		}
	}

	public void hide() {
		if (anchorView != null) {
			anchorView.removeView(this);
			handler.removeMessages(2);
			showing = false;
		}
	}

	/**
	 * Returns the position in ms, or 0 with no player or while seeking is set, leaving the bar
	 * alone during a drag.
	 */
	final int updateProgress() {
		if (player == null || seeking) {
			return 0;
		}
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		if (progressBar != null) {
			if (duration > 0) {
				// 1000L keeps the product in long, since 1000 * position overflows int past about
				// 35 minutes; 15000 of 60000 ms gives 250. The duration check skips the -1 of an
				// unprepared view.
				progressBar.setProgress((int) (1000L * position / duration));
			}
			// Buffer percent, 0 to 100, scaled to the bar's 0 to 1000.
			progressBar.setSecondaryProgress(player.getBufferPercentage() * 10);
		}
		if (currentTimeView != null) currentTimeView.setText(formatTime(this, position));
		if (durationView != null) durationView.setText(formatTime(this, duration));
		return position;
	}

	public void updatePausePlay() {
		if (pauseButton == null || player == null)
			return;
		pauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	// the play/pause button: resumes a paused video, pauses a playing one
	void handleStartPlayback() {
		if (player == null)
			return;
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
		updatePausePlay();
	}
}
