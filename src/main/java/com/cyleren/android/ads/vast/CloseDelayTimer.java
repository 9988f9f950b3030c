/*
 * Counts down the close delay on a VastBillBoardActivity, keeping the close button hidden behind a
 * skip text until the time runs out.
 */
package com.cyleren.android.ads.vast;

import android.os.CountDownTimer;
import android.view.View;

final class CloseDelayTimer extends CountDownTimer {
	
	private VastBillBoardActivity activity;

	CloseDelayTimer(VastBillBoardActivity activity, long milliSecondsInFuture) {
		super(milliSecondsInFuture, 1000);
        this.activity = activity;
	}

	@Override
	public final void onFinish() {
		// Unlocks back navigation only once the full delay has passed.
		activity.backLocked = false;
		activity.skipText.setVisibility(View.GONE);
		activity.closeButton.setVisibility(View.VISIBLE);

	}

	@Override
	public final void onTick(long millisUntilFinished) {
		activity.skipText.setVisibility(View.VISIBLE);
		// Whole seconds left, truncated: 4500 ms shows as "skip in 4s".
		activity.skipText.setText("skip in " + millisUntilFinished / 1000 + "s");
		activity.closeButton.setVisibility(View.GONE);
		activity.closeDelay--;

	}
}
