/*
 * Links the frame controller's seek bar to playback: a drag start pauses the periodic updates,
 * each user move seeks the player, and release resumes the updates.
 */
package com.cyleren.android.ads.vast;

import android.widget.SeekBar;

final class FrameMediaControllerSeekListener implements SeekBar.OnSeekBarChangeListener {
 
	private VastMediaControllerFrame frame;
     
     FrameMediaControllerSeekListener(VastMediaControllerFrame frame) {
    	 this.frame = frame;
     }
		@Override
		public final void onStartTrackingTouch(SeekBar bar) {
		
				// Marks the drag in progress and drops queued message 2, so the handler stops
				// moving the bar under the user's finger.
				frame.show(3600000);
				frame.seeking = true;
			if (frame.seeking) {
				// stop progress updates while the user drags
				frame.handler.removeMessages(2);
			}
			
		}

		@Override
		public final void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (frame.player == null || !fromuser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}

			long duration =  frame.player.getDuration();
			// Progress runs on a 0 to 1000 scale: with a 90000 ms video, progress 250 seeks to
			// 22500 ms.
			long newposition = (duration * progress) / 1000L;
			frame.player.seekTo( (int) newposition);
			if (frame.currentTimeView != null) {
				frame.currentTimeView.setText(VastMediaControllerFrame.formatTime(frame, (int) newposition));
				frame.updateProgress();
			}
		

		}

		@Override
		public final void onStopTrackingTouch(SeekBar bar) {
			frame.seeking = false;
			frame.updateProgress();
			frame.updatePausePlay();
			frame.show(36000000);
			// Restarts the progress chain that the handler left off while seeking was true.
			frame.handler.sendEmptyMessage(2);
		}
}
