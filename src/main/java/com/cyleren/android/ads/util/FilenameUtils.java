package com.cyleren.android.ads.util;

public class FilenameUtils {

	// the file name of a path or URL without its folders and extension
	public static String getBaseName(String path) {
		String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
		int dot = name.lastIndexOf('.');
		return dot == -1 ? name : name.substring(0, dot);
	}
}
