package com.cyleren.android.ads.vast;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

/**
 * SurfaceView that owns its MediaPlayer; start and seek requests made before preparation are kept
 * and carried out in onPrepared.
 */
public class VastVideoView extends SurfaceView implements MediaController.MediaPlayerControl, SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {

	MediaPlayer mediaPlayer;
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnErrorListener errorListener;
	/**
	 * Every MediaPlayer error goes here; VastVideoViewFrame replaces it with its own dialog host.
	 */
	MediaPlayer.OnErrorListener dialogHost = new VideoDialogHost(this);
	private MediaPlayer.OnPreparedListener preparedListener;
	private SurfaceHolder surfaceHolder;
	/**
	 * volatile because getCurrentPosition and getDuration read it from FramePlaybackTrackingTask's
	 * background thread.
	 */
	private volatile boolean prepared;
	private boolean startWhenPrepared;
	private int seekWhenPrepared;
	private int videoWidth, videoHeight, bufferPercentage;
	private float volume = 1.0f;

	public VastVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setMediaController(VastMediaController controller) {
		controller.setMediaPlayer(this);
	}

	// opens the media file at once; the picture goes to the surface as soon as it exists
	public void setVideoURI(Uri uri) {
		// Releases any previous player and clears a pending start, so each URI gets a fresh
		// MediaPlayer.
		stopPlayback();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnErrorListener(dialogHost);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setVolume(volume, volume);
		// surfaceHolder may still be null here; surfaceCreated attaches the display later.
		mediaPlayer.setDisplay(surfaceHolder);
		try {
			mediaPlayer.setDataSource(getContext(), uri);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// A failed setDataSource or prepareAsync is reported like a playback error, through
			// the same dialog host.
			dialogHost.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Set before the listener and the pending seek and start run, because start and seekTo
		// touch the player only once this is true.
		prepared = true;
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		requestLayout();
		if (preparedListener != null)
			preparedListener.onPrepared(mp);
		// 0 means no pending seek, so a seek to the very start requested before preparation is not
		// replayed.
		if (seekWhenPrepared != 0)
			seekTo(seekWhenPrepared);
		if (startWhenPrepared)
			start();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercentage = percent;
	}

	@Override
	public void start() {
		if (prepared)
			mediaPlayer.start();
		// Remembered even when playback starts now, so a start before preparation takes effect in
		// onPrepared.
		startWhenPrepared = true;
	}

	@Override
	public void pause() {
		if (isPlaying())
			mediaPlayer.pause();
		// Also cancels a start still waiting for preparation.
		startWhenPrepared = false;
	}

	@Override
	public void seekTo(int msec) {
		if (prepared) {
			mediaPlayer.seekTo(msec);
			seekWhenPrepared = 0;
		} else {
			seekWhenPrepared = msec;
		}
	}

	@Override
	public boolean isPlaying() {
		return prepared && mediaPlayer.isPlaying();
	}

	@Override
	public int getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		// -1 while unprepared; updateProgress checks for a duration above 0.
		return prepared ? mediaPlayer.getDuration() : -1;
	}

	@Override
	public int getBufferPercentage() {
		// Last percent from onBufferingUpdate, 0 to 100.
		return mediaPlayer != null ? bufferPercentage : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}

	/**
	 * prepared is cleared first so the getters stop using the player; with no player only the
	 * flags change.
	 */
	public void stopPlayback() {
		prepared = false;
		startWhenPrepared = false;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public boolean getisMuted() {
		// Muted means a volume of exactly 0; setVideoURI gives a new player this same volume.
		return volume == 0.0f;
	}

	public void setMute(boolean mute) {
		setVolume(mute ? 0.0f : 1.0f);
	}

	public void setVolume(float volume) {
		this.volume = volume;
		if (mediaPlayer != null)
			mediaPlayer.setVolume(volume, volume);
	}

	// keeps the video's aspect ratio inside the room the layout gives
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Until prepared the video size is 0 and the layout's size is used. For a 1280x720 video
		// in 1080x1080, the wider ratio cuts the height: 1080 * 720 / 1280 gives 1080x607.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			if (videoWidth * height > width * videoHeight)
				height = width * videoHeight / videoWidth;
			else
				width = height * videoWidth / videoHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Kept for players that setVideoURI creates later.
		surfaceHolder = holder;
		if (mediaPlayer != null)
			mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		// Detaches the player from the destroyed surface; the player itself stays.
		if (mediaPlayer != null)
			mediaPlayer.setDisplay(null);
	}
}
