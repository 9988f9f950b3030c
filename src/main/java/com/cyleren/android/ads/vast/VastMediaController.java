/*
 * Provides playback controls for a VastVideoView: a progress bar, time labels and a mute button,
 * shown by attaching this view to the bottom of an anchor ViewGroup and hidden by detaching it.
 * setAnchorView must run first, because it inflates and binds the control layout; without an
 * anchor, show() attaches nothing. A weakly-referenced Handler drives two messages. SHOW_PROGRESS
 * refreshes the bar and labels about once per playback second while shown, and FADE_OUT hides the
 * controls after the timeout. Position and duration come from the MediaPlayerControl passed to
 * setMediaPlayer.
 */
package com.cyleren.android.ads.vast;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.network.ConnectionManager;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class VastMediaController extends FrameLayout {
    private View controlsView;
    private ViewGroup anchorView;
    MediaController.MediaPlayerControl player;
    private Context context;
    private boolean ready;
    boolean initialized = false;

    private ProgressBar progressBar;
    TextView currentTimeView;
    TextView durationView;

    /**
     * Shared buffer behind formatter; formatTime resets it before each use.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;

    /**
     * True while this view is attached to the anchor; it also keeps the progress loop running.
     */
    boolean showing;

    /**
     * True while the user drags the seek bar. updateProgress then returns without overwriting the
     * dragged position.
     */
    boolean seeking;

    private View.OnClickListener prevListener, nextListener;

    /**
     * Used only by the mute toggle.
     */
    VastVideoView videoView;
    ImageView soundButton;
    public ImageButton mFullscreenButton;

    final static String KEY_STRING_ID="id";
    final static String KEY_LAYOUT_ID="layout";

    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * 36,000,000 ms is ten hours, so the default show timeout rarely fires.
     */
    private static final int sDefaultTimeout = 36000000;

    FullScreenToggleListener fullScreenListener;
    /**
     * Passing this class lets messages reach the controller while holding it only weakly.
     */
    Handler mhandler = new VastMediaController.ControllerHandler(this);
    public View.OnClickListener mFullscreenListener = new VastMediaController.FullscreenClickListener();

    /**
     * Callback run when the fullscreen button is clicked, if a player is set.
     */
    public interface FullScreenToggleListener{
        public void ToggleScreen();
    };


    public VastMediaController(Context context) {
        this(context, true);
        Log.i("MediaControllers","MediaControllers");
    }

    public VastMediaController(Context context, boolean useFastForward) {
        super(context);
        this.context=context;
        Log.i("MediaControllers","MediaControllers");
    }

    /**
     * Constructor used for layout inflation. Controls are bound later, by setAnchorView.
     */
    public VastMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        controlsView = null;
        this.context=context;
        ready = true;
        Log.i("MediaControllers","MediaControllers");
    }

    // Append time string to stringbuffer
    String formatTime(int timeMs) {
        // Truncates to whole seconds. For example, 3725000 ms gives 1:02:05 and 65000 ms gives
        // 01:05.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        // Formatter appends to the builder, so without this reset each result would contain every
        // earlier string. formatBuilder exists only after initControls.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private void checkPlayer() {
        if (player == null) {
        }
    }

    /**
     * Views are found by resource name. The sound button is used without a null check, so the
     * layout must contain iv_sound_button.
     */
    private void initControls(View root){
        mFullscreenButton =(ImageButton)root.findViewById(getResources().getIdentifier("fullscreen", KEY_STRING_ID, getContext().getPackageName()));
        soundButton = (ImageView)root.findViewById(getResources().getIdentifier("iv_sound_button",KEY_STRING_ID,getContext().getPackageName()));
        soundButton.setOnClickListener(new VastMediaController.SoundToggleListener());

        progressBar = (ProgressBar) root.findViewById(getResources().getIdentifier("mediacontroller_progress", KEY_STRING_ID, getContext().getPackageName()));
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekListener);

                progressBar.setOnTouchListener(new VastMediaController.ProgressTouchListener());
            }
            // The bar is scaled to 0..1000, thousandths of the duration, whatever the video
            // length.
            progressBar.setMax(1000);
        }
        currentTimeView = (TextView) root.findViewById(getResources().getIdentifier("time_current", KEY_STRING_ID, getContext().getPackageName()));
        durationView     = (TextView) root.findViewById(getResources().getIdentifier("time", KEY_STRING_ID, getContext().getPackageName()));
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    static void fireTrackingEvent(String eventName) {
        new ConnectionManager().fireVastTrackEvent(VastAdController.getInstance().getTrackingUrl(eventName));
    }

    private void toggleFullScreen() {
        // Toggling needs both a player and a registered listener; otherwise the click does
        // nothing.
        if (player != null && fullScreenListener != null) {
            fullScreenListener.ToggleScreen();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    // Show the controller on screen. Will show it for the defined timeout (in millisecs)
    public void show(int timeout) {
        // The view is attached only once. If addView throws, showing stays false and a later show
        // retries.
        if (!showing){
            if (anchorView!=null){
                updateProgress();
                checkPlayer();
                FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                try{
                    anchorView.addView(this, tlp);
                    showing = true;
                }catch (Exception e){}
            }
        }
        updatePausePlay();
        updateFullScreen();

        // Starts the progress loop. A nonzero timeout replaces any pending fade, while 0 leaves
        // the controls up until hidden.
        mhandler.sendEmptyMessage(SHOW_PROGRESS);
        Message msg = mhandler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            mhandler.removeMessages(FADE_OUT);
            mhandler.sendMessageDelayed(msg, timeout);
        }
    }

    // Remove Mediacontroller
    public void hide() {
        // Detaching also stops the progress loop. A view that is not attached leaves showing
        // false.
        if (anchorView != null) {
            try {
                anchorView.removeView(this);
                mhandler.removeMessages(SHOW_PROGRESS);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            showing = false;
        }
    }

    final int updateProgress(){
        // Returns the position in ms, or 0 when there is no player or the user is dragging.
        if (player == null || seeking) {
            return 0;
        }

        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (progressBar != null) {
            if (duration > 0) {
                // scale in 0... 1000
                long pos = 1000L * position / duration;
                progressBar.setProgress((int)pos);
            }
            int percent = player.getBufferPercentage();
            // Buffer percentage 0..100 maps onto the same 0..1000 scale.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (currentTimeView != null) currentTimeView.setText(formatTime(position));
        if (durationView!= null) durationView.setText(formatTime(duration));
        return position;
    }

    @Override
    public boolean onTrackballEvent(final MotionEvent ev) {
        show(sDefaultTimeout);
        return false;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        checkPlayer();
        super.setEnabled(enabled);
    }

    public void setScreenStatus(boolean status) {
    }

    public void updatePlayPauseStatus() {
    }

    @Override
    public void onFinishInflate() {
        // Binds controls only if a layout was already inflated; otherwise setAnchorView does it.
        if (controlsView != null) {
            initControls(controlsView);
        }
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        updatePausePlay();
        updateFullScreen();
    }

    public void setPrevNextListeners(View.OnClickListener prev, View.OnClickListener next) {
        prevListener = prev;
        nextListener = next;
    }

    public void setVideoView(VastVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * Set the view that acts as the anchor for the control view.
     * @param view The view to which to anchor the controller when it is visible.
     */
    public void setAnchorView(ViewGroup view) {
        // Each call discards the previous children and inflates a fresh control layout that fills
        // this view.
        anchorView = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );

        removeAllViews();
        controlsView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(getResources().getIdentifier("cyleren_media_controllers", KEY_LAYOUT_ID, getContext().getPackageName()), null);
        initControls(controlsView);
        addView(controlsView, frameParams);
    }

    /**
     * Show the controller on screen with the default timeout.
     */
    public void show() {
        show(sDefaultTimeout);
    }

    // Updates the time label while the user drags the seek bar.
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // Cancels the auto-hide and suppresses progress refreshes for the length of the drag.
            mhandler.removeMessages(FADE_OUT);
            seeking = true;
        }
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Only the time label follows the drag; nothing in this listener seeks the player. For
            // example, progress 250 of a 120000 ms video shows 00:30.
            long duration = player.getDuration();
            long newposition = (duration * progress) / 1000L;

            if (currentTimeView != null)
                currentTimeView.setText(formatTime((int) newposition));

            seeking = true;
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // Ending the drag restores updates, restarts the auto-hide and restarts the progress
            // loop.
            seeking = false;
            updateProgress();
            show(sDefaultTimeout);
            mhandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    public void setFullScreenToggleListener(VastMediaController.FullScreenToggleListener listener){
        fullScreenListener = listener;
    }

    private class FullscreenClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            toggleFullScreen();
            updateFullScreen();
        }
    }

    private class SoundToggleListener implements OnClickListener{

        @Override
        public void onClick(View v) {

            // Muting only works while playing. It mutes STREAM_MUSIC device-wide through
            // AudioManager and records the state on the video view.
            if(videoView != null && videoView.isPlaying())
            {
                AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
                if(videoView.getisMuted())
                {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    videoView.setMute(false);
                }else{
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    videoView.setMute(true);
                }
            }

        }
    }

    public void updateFullScreen() {
        if (controlsView == null || mFullscreenButton == null || player==null)
            return;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch on the controls re-shows them with the default timeout and is consumed.
        show(sDefaultTimeout);
        return true;
    }

    /**
     * Toggles between play and pause; it does nothing without a player.
     */
    public void doPauseResume() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePausePlay();
    }

    public void doPause() {
        if (player == null) {
            return;
        }

        if (player.isPlaying()) {
            player.pause();
        }
        updatePausePlay();
    }

    public void updatePausePlay() {
        if (controlsView == null)
            return;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Without a player, every key is consumed and ignored.
        if (player == null) {
            return true;
        }

        int keyCode = event.getKeyCode();
        // Only the first ACTION_DOWN counts, so held keys and key-ups do not toggle repeatedly.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode ==  KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                show(sDefaultTimeout);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        // Any other key keeps the controls up and is passed on.
        show(sDefaultTimeout);
        return super.dispatchKeyEvent(event);
    }

    private class ProgressTouchListener implements OnTouchListener {

        public ProgressTouchListener() {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the bar cancels the auto-hide. Returning false lets the seek bar still
            // handle the touch.
            mhandler.removeMessages(FADE_OUT);
            return false;
        }
    }

    /**
     * Holds the controller weakly so pending messages do not keep it alive; messages arriving
     * after collection are dropped.
     */
    private static class ControllerHandler extends Handler {
        private final WeakReference<VastMediaController> mediaControllerRef;

        private ControllerHandler(VastMediaController mediaController) {
            mediaControllerRef = new WeakReference<VastMediaController>(mediaController);
        }

        @Override
        public void handleMessage(Message msg) {
            final VastMediaController controller = mediaControllerRef.get();
            if (null == controller) return;

            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    controller.hide();
                    break;
                case SHOW_PROGRESS:
                    pos = controller.updateProgress();
                    if (!controller.seeking && controller.showing) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Times the next tick for the next whole playback second. At 12345 ms, the
                        // delay is 655 ms. The loop stops once hidden or while seeking.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }

        }
    }

}
