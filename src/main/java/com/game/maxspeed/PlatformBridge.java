/*
 * Implements the game's PlatformHandler on Android by passing each call to MainActivity. Ad,
 * toast, sign-in and dialog requests are posted to the UI thread as small runnables, and analytics
 * calls go straight to the AnalyticsTracker's tracker. Sharing and score submission first check
 * getConnectionType. The constructor stores itself in the static instance field, so the most
 * recently built bridge can be reached without a reference.
 */
package com.game.maxspeed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.google.analytics.tracking.android.MapBuilder;

import game.core.platform.api.PlatformHandler;

import java.io.File;
import java.util.Locale;

public final class PlatformBridge extends PlatformHandler {

	private MainActivity activity;
	public AnalyticsTracker tracker;
	public static PlatformBridge instance;

	public PlatformBridge (MainActivity activity) {
		this.activity = activity;
		instance = this;
		tracker = new AnalyticsTracker(activity);

	}
	
	
    /**
     * Wifi is checked first, so a device with both links up reports 1; a mobile type not in the
     * switch, such as LTE, falls to the default 8.
     */
    private int getConnectionType() {
    	// 0 no connection | 1 Wifi | 2..7 known mobile network types | 8 other mobile network
    	int connectionType=0;
    	ConnectivityManager cn = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo nf_wifi = cn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);        
        NetworkInfo nf_mobile = cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(nf_wifi != null && nf_wifi.isAvailable() && nf_wifi.isConnected()) connectionType=1; // Wifi
        else if(nf_mobile != null && nf_mobile.isAvailable() && (nf_mobile.isConnected())) {
        	TelephonyManager mTelephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        	switch(mTelephonyManager.getNetworkType()) {
        	    case TelephonyManager.NETWORK_TYPE_GPRS:
        	    	connectionType=2;
        	    	break;
        	    case TelephonyManager.NETWORK_TYPE_EDGE:
        	    	connectionType=3;
        	        break;
        	    case TelephonyManager.NETWORK_TYPE_UMTS:
        	    	connectionType=4;
        	        break;
        	    case TelephonyManager.NETWORK_TYPE_HSDPA:
        	    	connectionType=5;
        	        break;
        	    case TelephonyManager.NETWORK_TYPE_HSUPA:
        	    	connectionType=6;
        	        break;
        	    case TelephonyManager.NETWORK_TYPE_HSPA:
        	    	connectionType=7;
        	        break;
        	    default:
            		connectionType=8;
        	}
        }
    	
    	return connectionType;
    }

	@Override
	public  final void shareImage(String title, String desc) {
		if (getConnectionType() == 0) {

			activity.showToast("No network connection");

		} else {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");

			share.putExtra(Intent.EXTRA_SUBJECT, title);
			share.putExtra(Intent.EXTRA_TEXT, desc);
			// The image must already exist as share.png in the directory getStoragePath returns;
			// only its file URI is attached here.
			String path = Environment.getExternalStorageDirectory() + "/MaxSpeed/share.png";
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			activity.startActivity(Intent.createChooser(share, "Share Image"));
		}
	}

	@Override
	public  final void showBanner(boolean display) {

		activity.runOnUiThread(new ShowBannerRunnable(activity, display));
	
	}

	@Override
	public final void showInterstitial() {
		activity.runOnUiThread(new ShowInterstitialRunnable(activity));

	}

	@Override
	public  final void submitScore(int score) {


		// There are three outcomes. Offline, a toast is shown. Signed in, the score is submitted
		// and the leaderboard opens at once. Otherwise the score is parked on the activity and
		// sign-in starts, and onSignInSucceeded sends the score later.
		if (getConnectionType() == 0) {
			
			activity.showToast("No network connection");

		} else if (activity.isSignedIn()) {

			activity.submitScore(score);			
			activity.showLeaderboard();
			activity.scorePending = false;
			
		} else {
			
			// Only the latest score is kept; a second call before sign-in completes overwrites
			// pendingScore.
			activity.pendingScore = score;
			activity.scorePending = true;
			
			if (getConnectionType() == 0) {
				
				activity.showToast("No network connection");

			} else {
			
				if (! activity.isSignedIn()) {
				
					try {

						// The catch sees exceptions raised while posting the runnable, or from the
						// sign-in itself when this already runs on the UI thread.
						activity.runOnUiThread(new SignInRunnable(activity)	);	
						
					} catch (Exception e){
						
						activity.showToast("Login failed == " + e.toString());
					}


				}
		
			}
		
		}
	}

	@Override
	public  final void trackHighScore(long score) {		
		tracker.tracker.send(MapBuilder.createEvent("UserLog", "GameOver", "HighScore", score).build());
	}

	@Override
	public final void trackScreen(String screenName) {
		
		// Set on the tracker, "&cd" stays attached to this app view and to later hits until
		// another screen replaces it.
		tracker.screenName = screenName;
		
		// Set the screen name on the tracker
	    tracker.tracker.set("&cd", screenName);

	    // Send a screen view
	    tracker.tracker.send(MapBuilder.createAppView().build());
		
	}

	@Override
	public  final void trackTouch(String eventName) {
		
		tracker.tracker.send(MapBuilder.createEvent("UX", "Touch", eventName, null).build());		
	}

	@Override
	public  final void showExitDialog() {
		try {
			// Any exception while posting the dialog is swallowed, and the game keeps running with
			// no dialog.
			activity.runOnUiThread(new ExitDialogRunnable(activity));
		} catch (Exception ignore) {

		}			
	}

	@Override
	public final boolean isExitDialogShowing() {

		// ExitDialogRunnable and its listeners set and clear this flag on the UI thread.
		return this.activity.exitDialogShowing;
	}


	@Override
	public final String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	@Override
	public final String getStoragePath() {
		return Environment.getExternalStorageDirectory() + "/MaxSpeed";
	}


}
