/*
 * Shows the media controller on any touch and returns true, so the event is consumed.
 */
package com.cyleren.android.ads.vast;

import android.view.MotionEvent;
import android.view.View;

final class ProgressTouchListener implements View.OnTouchListener {
	
	private VastMediaController controller;
    
    ProgressTouchListener(VastMediaController controller) {
   	 this.controller = controller;
    }

		@Override
		public final boolean onTouch(View view, MotionEvent event) {
			controller.show();
			return true;
		}

	}
