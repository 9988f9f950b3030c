/*
 * Scales the frame image against the given offsets, then sizes its view to imageWidth and
 * imageHeight, centres it and shows it.
 */
package com.cyleren.android.ads.vast;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;

import com.cyleren.android.ads.util.Utility;

 final class FrameLayoutTask implements Runnable {
	
	 private VastBillBoardFrameActivity activity;
	 private final int leftoffset;
	 private final int topOffset;
   
	 FrameLayoutTask(VastBillBoardFrameActivity activity, int leftoffset, int topOffset) {
		 this.activity = activity;
		 this.leftoffset = leftoffset;
		 this.topOffset = topOffset;
		
	}
	 
	@Override
	public final void run() {
	
		// Each offset gains two frame paddings, converted from dp to pixels, before scaling.
		VastBillBoardFrameActivity.scaleImage(activity, activity.frameImage, leftoffset+Utility.convertDpToPixel(activity.framePadding+activity.framePadding),
				topOffset+Utility.convertDpToPixel(activity.framePadding+activity.framePadding));
		// Built only after scaleImage runs, so it reads the image size as it stands after scaling.
		LayoutParams paramsClose = new LayoutParams(activity.imageWidth, activity.imageHeight);
		paramsClose.gravity = Gravity.CENTER;
		activity.frameImage.setLayoutParams(paramsClose);
		activity.frameImage.setVisibility(View.VISIBLE);
		
		
	}
}
