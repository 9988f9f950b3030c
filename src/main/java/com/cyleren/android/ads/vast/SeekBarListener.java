/*
 * Ties the media controller's seek bar to playback: a drag start keeps the controller shown and
 * pauses progress messages, user moves seek the player, and release resumes the updates.
 */
package com.cyleren.android.ads.vast;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private VastMediaController controller;
     
     SeekBarListener(VastMediaController controller) {
    	 this.controller = controller;
     }
		@Override
		public final void onStartTrackingTouch(SeekBar bar) {
		
				controller.show(3600000);
				// Setting seeking also makes ControllerHandler skip rescheduling, and removing
				// message 2 clears any update already queued.
				controller.seeking = true;
			if (controller.seeking) {
				// stop progress updates while the user drags
				controller.mhandler.removeMessages(2);
			}
		}

		@Override
		public final void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Changes made by updateProgress arrive with fromuser false, so they never cause a
			// seek.
			if (controller.player == null || !fromuser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}

			long duration =  controller.player.getDuration();
			// Maps 0 to 1000 onto the duration: progress 500 of a 30000 ms clip seeks to 15000 ms.
			long newposition = (duration * progress) / 1000L;
			controller.player.seekTo( (int) newposition);
			if (controller.currentTimeView != null) {
				controller.currentTimeView.setText(controller.formatTime((int) newposition));
				controller.updateProgress();
			}
		}

		@Override
		public final void onStopTrackingTouch(SeekBar bar) {
			controller.seeking = false;
			controller.updateProgress();
			controller.updatePausePlay();
			controller.show(36000000);
			// Clears seeking first so the handler keeps rescheduling message 2 after this restart.
			controller.mhandler.sendEmptyMessage(2);
		
		}
}
