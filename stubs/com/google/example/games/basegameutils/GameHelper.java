// Stand-in for the Google Play Games sign-in helper (BaseGameUtils' GameHelper; it needs Play services).
// beginUserInitiatedSignIn() opens the sign-in screen with startActivityForResult(…, 9001) as the real resolution does; its
// result, passed on through onActivityResult(requestCode, resultCode), signs the player in (a new client) and tells the
// listener's onSignInSucceeded().
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	public interface GameHelperListener {
		void onSignInSucceeded();
	}

	static final int RC_RESOLVE = 9001;
	private final Activity activity;
	private GameHelperListener listener;
	private GoogleApiClient client;

	public GameHelper(Activity activity, int clientsToUse) {
		this.activity = activity;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public boolean isSignedIn() {
		return client != null;
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	public void beginUserInitiatedSignIn() {
		if (isSignedIn()) {
			listener.onSignInSucceeded();
			return;
		}
		Log.i("GameHelper", "Starting user sign-in");
		activity.startActivityForResult(new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"), RC_RESOLVE);
	}

	public void onActivityResult(int requestCode, int resultCode) {
		if (requestCode != RC_RESOLVE) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			client = new GoogleApiClient();
			Log.i("GameHelper", "Signed in");
			listener.onSignInSucceeded();
		} else {
			// The listener is not told; BaseGameUtils' GameHelper calls onSignInFailed after a
			// cancelled sign-in.
			Log.i("GameHelper", "Sign-in cancelled: " + resultCode);
		}
	}
}
