package com.cyleren.android.ads.mediation.partners;

/**
 * Reports the user's virtual-currency balance.
 */
public interface CylerenCustomIncentListener {

	public void onUpdateVirtualCurrency(long balance);

	public void onUpdateFailedVirtualCurrency(String message);
}
