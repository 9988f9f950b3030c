/*
 * Root of a parsed VAST document: it holds an optional top-level Error and the list of Ad
 * elements, and it chooses the video URL to play. getAdUrl walks to the first inline ad's first
 * linear creative and takes the highest-bitrate .mp4 file of video type. Depending on the network
 * state, it returns that file or the lowest-bitrate .mp4. Any failure along the way yields an
 * empty string.
 */
package com.cyleren.android.ads.common.vast.dto;

import android.content.Context;
import android.util.Log;

import com.cyleren.android.ads.util.Utility;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The Class VastDto.
 */
@Root(name = "VAST", strict = false)
public class VastDto {

	/**
	 * Defaults to empty so the controller's fallback check skips it when absent.
	 */
	@Element(name = "Error", required = false)
	public String errorUrl = "";

	/** The vast ads. */
	@ElementList(inline = true, required = false)
	public List<VastAd> vastAds;

	public String getAdUrl(Context context) {
		String adUrl = "";
		try {

			if (vastAds != null
					&& vastAds.get(0) != null
					&& vastAds.get(0).inline != null
					&& vastAds.get(0).inline.creatieves != null
					&& vastAds.get(0).inline.creatieves.get(0) != null
					&& vastAds.get(0).inline.creatieves.get(0).linear != null
					&& vastAds.get(0).inline.creatieves.get(0).linear.mediaFiles != null) {

				// The scan starts from the first file whether or not it is .mp4. Given files at
				// 500 (.webm), 300 (.mp4) and 800 (.mp4), it moves to 800. Had every .mp4 been
				// below 500, the first file would remain.
				MediaFiles tempFile = vastAds.get(0).inline.creatieves.get(0).linear.mediaFiles
						.get(0);
				for (MediaFiles mediaFile : vastAds.get(0).inline.creatieves.get(0).linear.mediaFiles) {
					if (mediaFile.url.contains(".mp4")) {
						if (Integer.parseInt(tempFile.bitrate) < Integer
								.parseInt(mediaFile.bitrate))
							tempFile = mediaFile;
					}
				}
				Log.d("FIRST", "" + tempFile.bitrate);
				// A chosen file whose type lacks "video" or "Video" is replaced with one that has
				// an empty URL, so getAdUrl ends up returning an empty string.
				if (tempFile.type.contains("video")
						|| tempFile.type.contains("Video")) {

				} else {
					tempFile = new MediaFiles();
					tempFile.url = "";
				}

				MediaFiles lowestBitrateFile = selectLowestBitrateFile(tempFile);

				Log.e("LOG VIDEO", "FIRST:"+ tempFile.bitrate + " Second:" + lowestBitrateFile.bitrate);

				final String netStatus= Utility.getNetworkState(context);
				// A network state of 1 returns the highest-bitrate pick. Any other value returns
				// the lowest-bitrate .mp4, and a non-numeric state throws and yields the empty
				// string.
				if(Integer.parseInt(netStatus)==1) {
					Log.e("Cyleren", "Connection:" + (Integer.parseInt(netStatus) == 1 ? "Wifi" : "2G") + " URL:" + tempFile.url);
					return tempFile.url;
				}else{
					Log.e("Cyleren", "Connection:" + (Integer.parseInt(netStatus) == 1 ? "Wifi" : "2G") + " URL:" + lowestBitrateFile.url);
					return lowestBitrateFile.url;
				}
			}
		} catch (Exception e) {

		}
		// Reached when the first ad has no inline linear media list, or when any step threw, such
		// as on an empty list or a non-numeric bitrate.
		return adUrl;
	}

	// replaces the given file with any .mp4 file of a lower bitrate
	private MediaFiles selectLowestBitrateFile(MediaFiles firstFile){
		// Each lower .mp4 replaces the current pick, so the scan ends on the minimum. Starting
		// from 800 with .mp4 files at 300 and 500, it moves to 300 and stays there. A non-.mp4
		// starting file is kept if no .mp4 exists.
		MediaFiles selectedMediaFiles=firstFile;
		for (MediaFiles mediaFile : vastAds.get(0).inline.creatieves.get(0).linear.mediaFiles) {
			if (mediaFile.url.contains(".mp4")) {
				if (Integer.parseInt(selectedMediaFiles.bitrate) > Integer
						.parseInt(mediaFile.bitrate))  {
					selectedMediaFiles = mediaFile;
				}
			}
		}
		Log.d("FIRST", "" + selectedMediaFiles.bitrate);
		return selectedMediaFiles;
	}
}
