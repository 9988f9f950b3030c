package com.cyleren.android.ads.common.mraid.controller;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;

final class StorePictureCallback implements Response.Listener<Bitmap> {

	private MraidAdController controller;
	private final String fileName;

	StorePictureCallback(MraidAdController controller, String fileName) {
		this.controller = controller;
		this.fileName = fileName;
	}

	@Override
	public final void onResponse(Bitmap picture) {
		try {
			File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			folder.mkdirs();
			File file = new File(folder, fileName + ".png");
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// make it visible in the gallery
			MediaScannerConnection.scanFile(controller.cylerenAdView.getContext(),
					new String[] { file.getAbsolutePath() }, null, null);
		} catch (Exception e) {
			Log.i("cyleren", "storePicture failed : " + e);
			controller.fireErrorEvent("storePicture failed", "storePicture");
		}
	}
}
