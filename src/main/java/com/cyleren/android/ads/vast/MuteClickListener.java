/*
 * Toggles the player between silent and full volume on each click, swapping the sound button's
 * drawable, flipping the frame's shared muted flag and firing a mute or unmute activity event.
 */
package com.cyleren.android.ads.vast;

import android.util.Log;
import android.view.View;

final class MuteClickListener implements View.OnClickListener {

	private VastMediaControllerFrame frame;

	MuteClickListener(VastMediaControllerFrame frame)
	{
		this.frame = frame;
	}
	
	@Override
	public void onClick(View v) {

		if(!frame.muted)
		{
			// Drawables are resolved by name at runtime in the host app's package.
			frame.soundButton.setImageResource(frame.getResources().getIdentifier("cyleren_mute", "drawable", frame.getContext().getPackageName()));
			frame.videoView.setVolume(0.0F);
			frame.muted = true;
			VastMediaControllerFrame.trackUserActivity("mute");
			Log.e("CYLEREN", "MUTE EVENT FIRED");
		}				
		else
		{
			frame.soundButton.setImageResource(frame.getResources().getIdentifier("cyleren_unmute", "drawable", frame.getContext().getPackageName()));
			frame.videoView.setVolume(1.0F);
			VastMediaControllerFrame.trackUserActivity("unmute");
			Log.e("CYLEREN", "UNMUTE EVENT FIRED");
			frame.muted=false;
			
		}				
	}
	

}
