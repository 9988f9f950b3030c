package com.cyleren.android.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.cyleren.android.ads.mediation.partners.CylerenCustomIncentListener;
import com.cyleren.android.ads.mediation.partners.IncentAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IncentAdsTest {

	/**
	 * Balances and failure messages land here in call order, so one string comparison checks the
	 * whole sequence.
	 */
	private final List<String> reports = new ArrayList<String>();

	private final CylerenCustomIncentListener listener = new CylerenCustomIncentListener() {
		@Override
		public void onUpdateVirtualCurrency(long balance) {
			reports.add(String.valueOf(balance));
		}

		@Override
		public void onUpdateFailedVirtualCurrency(String message) {
			reports.add(message);
		}
	};

	@Test
	public void walletKeepsAndReportsBalance() {
		Context context = RuntimeEnvironment.getApplication();
		IncentAds wallet = new IncentAds(context, listener);
		wallet.getTotalVirtualCurrency();
		wallet.setSpendVirtualCurrency(5);
		wallet.awardVirtualCurrency(100);
		wallet.awardVirtualCurrency(50);
		wallet.setSpendVirtualCurrency(30);
		wallet.setSpendVirtualCurrency(500);
		// a new wallet on the same app reads the stored balance, which is kept encrypted
		new IncentAds(context, listener).getTotalVirtualCurrency();
		// A new wallet reports empty for both the total and a spend of 5. It then goes 0 + 100 =
		// 100, + 50 = 150, - 30 = 120. The spend of 500 is refused and leaves 120, which the
		// second wallet reads back.
		assertEquals("[Wallet is Empty., Wallet is Empty., 100, 150, 120, Insufficient Balance, 120]", reports.toString());
		// The stored value must not hold the balance as plain text.
		assertFalse(context.getSharedPreferences("cyleren_incent", 0).getString("cyleren_currency", "").contains("120"));
	}

	@Test
	public void sharedWalletReportsToItsLatestCaller() {
		Context context = RuntimeEnvironment.getApplication();
		// The first caller registers no listener. The shared wallet reports to the listener passed
		// by the latest call.
		IncentAds.getInstance(context, null);
		IncentAds.getInstance(context, listener).awardVirtualCurrency(7);
		assertEquals("[7]", reports.toString());
	}
}
