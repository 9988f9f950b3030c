/*
 * Loads the landscape frame drawable when landFrame is set, otherwise the portrait one when
 * portFrame is set.
 */
package com.cyleren.android.ads.vast;

final class FrameImageTask implements Runnable {
  
	 private VastBillBoardFrameActivity activity;

     FrameImageTask(VastBillBoardFrameActivity activity) {
	  this.activity = activity;
     }
     @Override
	public final void run() {
    	 // Landscape wins when both flags are set, and with neither set the image is left
    	 // unchanged.
    	 if(activity.landFrame){
    		 activity.frameImage.setImageResource(activity.getResources().getIdentifier("cyleren_frame_land", "drawable",activity.getPackageName()));
    		 
    	 }else if(activity.portFrame){
    		 activity.frameImage.setImageResource(activity.getResources().getIdentifier("cyleren_frame_port", "drawable", activity.getPackageName()));
    		 
    	 }
	   	
	}

}
