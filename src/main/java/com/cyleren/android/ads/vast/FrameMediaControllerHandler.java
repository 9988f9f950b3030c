/*
 * Runs the frame controller's timed work: message 1 hides it, and message 2 refreshes progress and
 * reschedules itself.
 */
package com.cyleren.android.ads.vast;

import android.os.Handler;
import android.os.Message;

final class FrameMediaControllerHandler extends Handler {
	
	 private VastMediaControllerFrame frame;
	 
     
     FrameMediaControllerHandler(VastMediaControllerFrame frame) {
    	 this.frame = frame;
     }
		@Override
		public final void handleMessage(Message msg) {
			int pos;
			switch (msg.what) {
			case 1: // hide the controller
				frame.hide();
				break;
			case 2: // refresh progress and schedule the next update
				pos = frame.updateProgress();
				// Rescheduling stops when the player is gone, the user seeks, the controller is
				// hidden or playback pauses.
				if (frame.player != null && !frame.seeking && frame.showing && frame.player.isPlaying()) {
					msg = obtainMessage(2);
					// Aligns the next update to a whole second: at 4100 ms the wait is 900 ms.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			}
		}
}
