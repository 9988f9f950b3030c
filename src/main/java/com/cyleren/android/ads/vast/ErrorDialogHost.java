package com.cyleren.android.ads.vast;

import android.app.AlertDialog;
import android.media.MediaPlayer;

// the frame video view's own "can't play this video" dialog, when its error listener does not handle a MediaPlayer error
final class ErrorDialogHost implements MediaPlayer.OnErrorListener {

	VastVideoViewFrame videoView;

	ErrorDialogHost(VastVideoViewFrame videoView) {
		this.videoView = videoView;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The frame's own error listener is asked first; the dialog appears only when it returns
		// false or is not set.
		if (videoView.errorListener != null && videoView.errorListener.onError(mp, what, extra))
			return true;
		new AlertDialog.Builder(videoView.getContext()).setMessage("Can't play this video.")
				.setPositiveButton("OK", new ErrorDialogDismissListener(this)).setCancelable(false).show();
		// Always true, so MediaPlayer treats the error as handled and does not also call the
		// completion listener.
		return true;
	}
}
