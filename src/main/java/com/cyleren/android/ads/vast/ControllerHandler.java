/*
 * Runs the VastMediaController's timed work: message 1 hides the controller, and message 2
 * refreshes progress and reschedules itself.
 */
package com.cyleren.android.ads.vast;

import android.os.Handler;
import android.os.Message;

final class ControllerHandler extends Handler {
	
	 private VastMediaController controller;
	 
     
     ControllerHandler(VastMediaController controller) {
    	 this.controller = controller;
     }
		@Override
		public final void handleMessage(Message msg) {
			int pos;
			switch (msg.what) {
			case 1: // hide the controller
				controller.hide();
				break;
			case 2: // refresh progress and schedule the next update
				pos = controller.updateProgress();
				// The chain stops once the player is gone, the user seeks, the controller hides or
				// playback pauses; SeekBarListener restarts it after a drag.
				if (controller.player != null && !controller.seeking && controller.showing && controller.player.isPlaying()) {
					msg = obtainMessage(2);
					// The delay lands the next update on a whole second of playback: at position
					// 2300 ms it waits 700 ms.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			}
		}
}
