/*
 * Hosts the libGDX game in a RelativeLayout with a banner ad over the bottom edge, and links it to
 * Play Games sign-in and leaderboards, analytics and two ad sources. The game reaches this
 * activity through PlatformBridge, which posts runnables that use its package-visible fields. A
 * score sent while signed out waits in scorePending and pendingScore until onSignInSucceeded
 * submits it. Lifecycle callbacks pass resume, pause and finish on to the ad views.
 */
package com.game.maxspeed;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.game.play.MainGame;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.speed.xk.carracing.R;
import com.cyleren.android.ads.api.CylerenAdView;

public class MainActivity extends AndroidApplication
	implements GameHelper.GameHelperListener {

	RelativeLayout layout;
	MainGame game;
	private static String bannerZoneId = "YOUR_BANNER_ZONE_ID";
	private static String unusedZoneId = "YOUR_ZONE_ID";

	GameHelper gamesHelper;
	PlatformBridge bridge;
	AlertDialog exitDialog;
	public boolean scorePending;
	public int pendingScore;
	WebView webView;

	private CylerenAdView overlayAd;
	public boolean exitDialogShowing = false;

	private boolean overlayShown = false;
	private boolean readyFlag = false;
	private boolean loginFlag = false;
	AdManager adManager;
	CylerenAdView bannerAd;
	/**
	 * Holds this same activity; helper runnables use it as the Context for dialogs and toasts.
	 */
	final MainActivity self = this;

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = true;
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

	    gamesHelper = new GameHelper(this, 1);
	    bridge = new PlatformBridge(this);

	    layout = new RelativeLayout(this);
	    game = new MainGame(bridge);
        // The game's render view is added first, so children added later, such as the banner, draw
        // above it.
        View gameView = initializeForView(game, config);

        layout.addView(gameView);

        adManager = new AdManager();
        adManager.initAds(this);

	    setContentView(layout);
	    gamesHelper.setup(this);

	    // Configure default layout parameters.
        RelativeLayout.LayoutParams adParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // Places the child at the bottom of window.
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL); // Places the child at the horizontal-center of parent.

	    // The banner is added last with bottom and horizontal-centre rules and auto-refresh
	    // switched on, at rate 30.
	    bannerAd = new CylerenAdView(this, "", CylerenAdView.UX_BANNER);
	    bannerAd.setAdListener(new BannerAdListener(this));

	    bannerAd.setZoneId(bannerZoneId);
	    bannerAd.setRefresh(true);
	    bannerAd.setRefreshRate(30);

	    layout.addView(bannerAd, adParams);
	}

	@Override
	public void onStart() {
	    super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
    public void onStop() {
        super.onStop();
		EasyTracker.getInstance(this).activityStop();
    }

	@Override
	public void onResume() {
		super.onResume();
		// The AdManager banner and both ad views are resumed after super.onResume; any of them may
		// be null.
		adManager.resumeBanner();
		if (bannerAd != null) {
			Log.i("cyleren", "onResume1");
			bannerAd.onResume();
		}
		if (overlayAd != null) {
			Log.i("cyleren", "onResume2");
			overlayAd.onResume();
		}
	}

	@Override
	public void onPause() {
		adManager.pauseBanner();
		super.onPause();
		if (bannerAd != null) {
			Log.i("cyleren", "onPause1");
			bannerAd.onPause();
		}
		if (overlayAd != null) {
			Log.i("cyleren", "onPause2");
			overlayAd.onPause();
		}

	}

	@Override
	public void onBackPressed() {

		Log.i("cyleren", "onBackPressed");
		// While an overlay ad is shown, back goes to the overlay and the flag is cleared, so only
		// the next press reaches the normal back handling.
		if (overlayAd != null && overlayShown) {
			overlayAd.onBackPressed();
			overlayShown = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		if (bannerAd != null) {
			bannerAd.finish();
		}
		if (overlayAd != null) {
			overlayAd.finish();
		}
		super.finish();
	}

	@Override
	public void onDestroy() {
		adManager.destroyBanner();
		super.onDestroy();
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passing results on lets GameHelper finish a sign-in started by beginUserInitiatedSignIn.
        gamesHelper.onActivityResult(requestCode, 
            resultCode);
    }
	public final void submitScore(int score){
		
		// When signed out, the score is dropped here; PlatformBridge.submitScore is what parks a
		// score for later.
		if (gamesHelper.isSignedIn()) {
        	Games.Leaderboards.submitScore(gamesHelper.getApiClient(),
        			getString(R.string.leaderboard_max_speed),
        			score);
        }

	};

    public final void showLeaderboard(){

    	if (gamesHelper.isSignedIn()) {
		       Intent playIntent = Games.Leaderboards.getLeaderboardIntent(gamesHelper.getApiClient(),
		    		   getString(R.string.leaderboard_max_speed));
		       // Request code 105 comes back through onActivityResult and on to GameHelper.
		       startActivityForResult(playIntent, 105);
    	} 

    };
    
	@Override
	public final void onSignInSucceeded(){


		// Finishes the flow that PlatformBridge.submitScore starts when signed out. It sends the
		// parked score and opens the leaderboard, then clears the flag so a later sign-in does not
		// send it again.
		if (scorePending){

			submitScore(pendingScore);
			showLeaderboard();
			scorePending = false;
		}

	}

	public final boolean isSignedIn() {

		return gamesHelper.isSignedIn();

	}

	public final void showToast(String text) {
		// Posting to the UI thread lets showToast be called from any thread, including the game
		// loop.
		runOnUiThread(new ToastRunnable(this, text));
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Returning true consumes the key, so super.onKeyDown and its default back handling are
	    // skipped.
	    if(keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
	        // Back key hides the web view instead of leaving the activity
	    	webView.setVisibility(View.GONE);
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	/**
	 * Hides the web view and opens each clicked link in an external viewer via ACTION_VIEW;
	 * returning true stops the WebView from loading the URL itself.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			webView.setVisibility(View.GONE);
			Intent i = new Intent(Intent.ACTION_VIEW, 
	                  Uri.parse(url));
				startActivity(i);
			return true;

		}
	}

}
