package com.cyleren.android.ads.common.mraid.controller;

import android.os.Handler;
import android.os.Message;

import com.cyleren.android.ads.util.Constants;

final class ResponseHandlerCallback implements Handler.Callback {

	private MraidAdController controller;

	ResponseHandlerCallback(MraidAdController controller) {
		this.controller = controller;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // ad html downloaded
			controller.invokeParser(msg.getData().getString(Constants.BundleKeys.RESPONSE),
					controller.getHeaderWrapper().getAllHeaders());
			break;
		default:
			break;
		}
		return true;
	}
}
