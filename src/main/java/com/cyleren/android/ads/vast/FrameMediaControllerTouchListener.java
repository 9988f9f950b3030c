/*
 * Shows the frame controller on any touch and returns true, so the event is consumed.
 */
package com.cyleren.android.ads.vast;

import android.view.MotionEvent;
import android.view.View;

final class FrameMediaControllerTouchListener implements View.OnTouchListener {
	
	private VastMediaControllerFrame frame;
     
	FrameMediaControllerTouchListener(VastMediaControllerFrame frame) {
   	 this.frame = frame;
    }

		@Override
		public final boolean onTouch(View view, MotionEvent event) {
			frame.show();
			return true;
		}

	}
