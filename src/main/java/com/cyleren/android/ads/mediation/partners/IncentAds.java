/*
 * Keeps a virtual-currency wallet balance in SharedPreferences as an AES-encrypted, Base64-encoded
 * string, with the AES key generated once and stored in the same preferences file. Award and spend
 * calls decrypt the current balance, change it, re-encrypt it and report the result to the
 * listener. The total query either asks CylerenMediationSelector for the currency of each app id
 * kept in a second preferences file, or falls back to the local balance. Every outcome reaches the
 * caller only through the listener, which getInstance replaces on each call.
 */
package com.cyleren.android.ads.mediation.partners;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.cyleren.android.ads.mediation.CylerenMediationSelector;
import com.cyleren.android.ads.util.Constants;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class IncentAds implements Constants.DebugTags{

	private Context context;
	CylerenCustomIncentListener listener;
	/**
	 * Shared by getInstance; the context from the first call stays in use for the life of the
	 * process.
	 */
	private static IncentAds instance = null;
	private SharedPreferences tapjoyPreferences;
	SharedPreferences preferences;
	private String incentPrefsName = "cyleren_incent";
	String currencyKey = "cyleren_currency";
	private String secretKeyPrefKey = "key";
	private String secretKey = "value";
	private String tapjoyPrefsName = "cyleren_tapjoy";
	public IncentAds(Context context, CylerenCustomIncentListener listener) {
		this.context = context;
		this.listener = listener;
		// Multi-process mode is requested on API 11 and later, private mode before that;
		// getTotalVirtualCurrency makes the same choice for its own preferences file.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			preferences = this.context.getSharedPreferences(incentPrefsName, Context.MODE_MULTI_PROCESS);
		}
		else {
			preferences = this.context.getSharedPreferences(incentPrefsName, Context.MODE_PRIVATE);
		}
	}
	/**
	 * Later calls ignore the new context and only swap in the new listener, so earlier listeners
	 * stop getting results.
	 */
	public static IncentAds getInstance(Context context, CylerenCustomIncentListener listener) {
		if (instance == null) {
			instance = new IncentAds(context, listener);
		}
		instance.listener = listener;
		return instance;
	}

	public long spendVirtualCurrency;
	/**
	 * Example: a stored balance of 100 and a spend of 30 stores and reports 70, while a spend of
	 * 150 reports "Insufficient Balance" and leaves the balance as it was. Any exception is
	 * swallowed and the listener gets no callback.
	 */
	public void setSpendVirtualCurrency(long spendCurrencyParam) {
		
		try {
			spendVirtualCurrency = spendCurrencyParam;
			if (preferences.contains(currencyKey)) {
				long userBalance = decryptBalance(preferences.getString(currencyKey, "0"));
				if (userBalance >= spendVirtualCurrency) {
					long spendLeft = userBalance - spendVirtualCurrency;
					storeBalance(spendLeft);
					listener.onUpdateVirtualCurrency(spendLeft);
				}
				else {
					listener.onUpdateFailedVirtualCurrency("Insufficient Balance");
				}
			}
			else {
				listener.onUpdateFailedVirtualCurrency("Wallet is Empty.");
			}
		} catch(Exception ex) {
		}  
	}

	/**
	 * Counts responses from the per-app-id requests and is reset at the start of each total query.
	 */
	int callbackCount = 0;
	public void getTotalVirtualCurrency() {
		callbackCount = 0;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				tapjoyPreferences = context.getSharedPreferences(tapjoyPrefsName, Context.MODE_MULTI_PROCESS);
			}
			else {
				tapjoyPreferences = context.getSharedPreferences(tapjoyPrefsName, Context.MODE_PRIVATE);
			}
			if (tapjoyPreferences.contains("appid")) {
				String appIdStr = tapjoyPreferences.getString("appid", null);
				String secretStr = tapjoyPreferences.getString("secretkey", null);

				CylerenMediationSelector selector = new CylerenMediationSelector(context, null, null, null);
				// App ids and secrets are comma-separated lists paired by index, so the secret
				// list needs at least as many entries as the id list. With "a,b" and "s1,s2", two
				// requests are sent.
				if (appIdStr.indexOf(',') != -1) {
					final String[] appIds = appIdStr.split(",");
					String[] secrets = secretStr.split(",");
					for (int x = 0; x < appIds.length; x++) {
						selector.getCurrency(new CylerenCustomIncentListener() {
							
							@Override
							public void onUpdateVirtualCurrency(long currencyEarned) {
								callbackCount++;
								// Only the response that brings the count up to the number of ids
								// is passed on, carrying that response's own amount.
								if (callbackCount==appIds.length) {
									listener.onUpdateVirtualCurrency(currencyEarned);
								}
							}
							
							@Override
							public void onUpdateFailedVirtualCurrency(String message) {
								callbackCount++;
								if (callbackCount==appIds.length) {
									// When the last response is a failure, the local balance is
									// used instead, and a balance of 0 is reported as the failure.
									String returnStr = preferences.getString(currencyKey, "0");
									long balance = decryptBalance(returnStr);
									if (balance==0) {
										listener.onUpdateFailedVirtualCurrency(message);
									}
									else {
										listener.onUpdateVirtualCurrency(balance);
									}
								}
							}
						}, appIds[x], secrets[x]);
					}
				}
				else {
					// A single id passes the caller's listener straight through, so the count is
					// not used.
					if (listener != null)
					selector.getCurrency(listener, appIdStr, secretStr);
				}
			}
			else {
				// No remote app id is configured, so the locally stored balance is the only
				// source.
				if (preferences.contains(currencyKey)) {
					long userBalance = decryptBalance(preferences.getString(currencyKey, "0"));
					listener.onUpdateVirtualCurrency(userBalance);
				}
				else {
					listener.onUpdateFailedVirtualCurrency("Wallet is Empty.");
				}
			}
		} catch(Exception ex) {
			// Exceptions, including a null listener on the local path, become a failure message
			// when a listener exists.
			if (listener != null)
				listener.onUpdateFailedVirtualCurrency(ex.toString());
		}   
	}

	/**
	 * Encrypts the decimal text of the balance. Without a stored key, nothing is written. commit
	 * writes synchronously before the caller reports the new value.
	 */
	private void storeBalance(long balanceToStore) {
		ensureSecretKey();
		try {
			// Plain "AES" uses the provider's default mode and padding, and decryptBalance asks
			// for the same transformation.
			Cipher cipher = Cipher.getInstance("AES");
			if (preferences.contains(secretKeyPrefKey)) {
				secretKey = preferences.getString(secretKeyPrefKey, "");

				byte[] secretKeyBytes = Base64.decode(secretKey, Base64.DEFAULT);
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKeyBytes, 0, secretKeyBytes.length, "AES"));
				String encrypted = Base64.encodeToString(cipher.doFinal(String.valueOf(balanceToStore).getBytes("UTF-8")),Base64.DEFAULT);

				preferences.edit().putString(currencyKey, encrypted).commit();
			}
		} catch (Exception e) {
			Log.i("cyleren", "AES encryption error");
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 on any decryption or parse failure, and also when no key is stored, so callers
	 * cannot tell an empty wallet from an error.
	 */
	private long decryptBalance(String encryptedString) {
		long balance = 0;
		ensureSecretKey();
		try {

			if (preferences.contains(secretKeyPrefKey)) {
				secretKey = preferences.getString(secretKeyPrefKey, "");

				Cipher cipher = Cipher.getInstance("AES");
				byte[] secretKeyBytes = Base64.decode(secretKey, Base64.DEFAULT);
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKeyBytes, 0, secretKeyBytes.length, "AES"));
				byte[] balanceBytes = cipher.doFinal(Base64.decode(encryptedString, Base64.DEFAULT));

				String balanceStr = new String(balanceBytes,"UTF-8");
				if(!balanceStr.equals("")){
					balance = Long.parseLong(balanceStr);
				}
			}
		} catch (Exception e) {
			Log.e("cyleren", "AES decryption error");
			e.printStackTrace();
		}
		return balance;
	}

	/**
	 * Generates a 128-bit AES key only when none is stored and saves it Base64-encoded. If
	 * generation fails, it returns "" and saves nothing.
	 */
	private String ensureSecretKey() {
		if (preferences.contains(secretKeyPrefKey)) {
			secretKey = preferences.getString(secretKeyPrefKey, "");
			return secretKey;
		}
		else {
			try {
				SecureRandom r = SecureRandom.getInstance("SHA1PRNG");
				KeyGenerator kgen = KeyGenerator.getInstance("AES");
				kgen.init(128, r);
				String encodedKey = Base64.encodeToString(new SecretKeySpec(kgen.generateKey().getEncoded(), "AES")
						.getEncoded(), Base64.DEFAULT);
				preferences.edit().putString(secretKeyPrefKey, encodedKey).commit();

				return encodedKey;
			} catch (Exception e1) {
				Log.e("cyleren", "AES secret key spec error");
				e1.printStackTrace();
			}
		}
		return "";
	}

	public long awardVirtualCurrency;

	/**
	 * Example: a balance of 50 plus an award of 20 stores and reports 70. If the sum is not
	 * positive, as with 10 and -20 or a sum that overflows to a negative value, the old balance is
	 * reported and not changed. An empty wallet stores the award as it is.
	 */
	public void awardVirtualCurrency(long currencyParam) {
		try {
			awardVirtualCurrency = currencyParam;
			if (preferences.contains(currencyKey)) {
				long userBalance = decryptBalance(preferences.getString(currencyKey, "0"));
				if (userBalance < Long.MAX_VALUE && userBalance + awardVirtualCurrency > 0) {				
					long newBalance = userBalance + awardVirtualCurrency;
					storeBalance(newBalance);
					listener.onUpdateVirtualCurrency(newBalance);
				}
				else {
					listener.onUpdateVirtualCurrency(userBalance);
				}
			}
			else {
				storeBalance(awardVirtualCurrency);
				listener.onUpdateVirtualCurrency(awardVirtualCurrency);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
