package com.cyleren.android.ads.vast;

import android.content.Context;
import android.util.AttributeSet;

public class VastVideoViewFrame extends VastVideoView {

	public VastVideoViewFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Replaces the base class's dialog host; players made afterwards by setVideoURI report to
		// it.
		dialogHost = new ErrorDialogHost(this);
	}

	public void setMediaController(VastMediaControllerFrame controller) {
		controller.player = this;
	}
}
