/*
 * Click handler that asks the controller frame to start playback, then shows its controls with the
 * timeout 36000000.
 */
package com.cyleren.android.ads.vast;

import android.view.View;

final class ShowControlsClickListener implements View.OnClickListener {
	
	private VastMediaControllerFrame controllerFrame;

	ShowControlsClickListener(VastMediaControllerFrame controllerFrame)
	{
		this.controllerFrame = controllerFrame;
	}
	
	
	@Override
	public void onClick(View v) {
		
		controllerFrame.handleStartPlayback();
		controllerFrame.show(36000000);

	}
	
}
