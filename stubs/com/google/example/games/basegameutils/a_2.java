// Stand-in for the Google Play Games sign-in helper (BaseGameUtils' GameHelper, a_2 in this build; it needs Play services).
// d() (user sign-in) opens the sign-in screen with startActivityForResult(…, 9001) as the real resolution does; its result,
// passed on through a(requestCode, resultCode), signs the player in (a new client) and tells the listener's a_().
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class a_2 {

	public interface a_3 {
		void a_();
	}

	static final int RC_RESOLVE = 9001;
	private final Activity activity;
	private a_3 listener;
	private GoogleApiClient client;

	public a_2(Activity activity, int clientsToUse) {
		this.activity = activity;
	}

	public void a(a_3 listener) {
		this.listener = listener;
	}

	public boolean b() {
		return client != null;
	}

	public GoogleApiClient a() {
		return client;
	}

	public void d() {
		if (b()) {
			listener.a_();
			return;
		}
		Log.i("GameHelper", "Starting user sign-in");
		activity.startActivityForResult(new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"), RC_RESOLVE);
	}

	public void a(int requestCode, int resultCode) {
		if (requestCode != RC_RESOLVE) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			client = new GoogleApiClient();
			Log.i("GameHelper", "Signed in");
			listener.a_();
		} else {
			Log.i("GameHelper", "Sign-in cancelled: " + resultCode);
		}
	}
}
