package com.cyleren.android.ads.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class IntentUtils {

	private static boolean canHandle(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static boolean isSmsAvailable(Context context) {
		return canHandle(context, new Intent(Intent.ACTION_VIEW, Uri.parse("sms:")));
	}

	public static boolean isTelAvailable(Context context) {
		return canHandle(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")));
	}

	public static boolean isBrowserAvailable(Context context) {
		return canHandle(context, new Intent(Intent.ACTION_VIEW, Uri.parse("http://")));
	}

	public static boolean isCalendarAvailable(Context context) {
		return canHandle(context, new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event"));
	}

	public static boolean isStorePictureSupported(Context context) {
		return context.checkCallingOrSelfPermission(Constants.Permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
}
