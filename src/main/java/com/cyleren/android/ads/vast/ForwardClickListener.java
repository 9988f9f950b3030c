/*
 * Click handler that jumps playback 15 seconds ahead, then refreshes the frame's progress and
 * shows its controls; it does nothing without a player.
 */
package com.cyleren.android.ads.vast;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
	
	private VastMediaControllerFrame controllerFrame;

	ForwardClickListener(VastMediaControllerFrame controllerFrame)
	{
		this.controllerFrame = controllerFrame;
	}
	
	@Override
	public void onClick(View v) {
		if(controllerFrame.player != null)
		{
			int time = controllerFrame.player.getCurrentPosition();

			// E.g. 42000 ms becomes 57000 ms.
			time += 15000;
			controllerFrame.player.seekTo(time);
			controllerFrame.updateProgress();
			controllerFrame.show(36000000);
		}
	}
	
}
