// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads): a banner view that only notes its lifecycle.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public void resume() {
		Log.i("Ads", "Banner resumed");
	}

	public void pause() {
		Log.i("Ads", "Banner paused");
	}

	public void destroy() {
		Log.i("Ads", "Banner destroyed");
	}
}
