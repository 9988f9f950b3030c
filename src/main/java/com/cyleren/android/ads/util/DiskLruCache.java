/*
 * Caches HTML strings as files in one directory, keyed by URL, and keeps an in-memory map from URL
 * to file path. openCache returns an instance only for a writable directory. putHTML writes a file
 * and records it. containsKey and getHTMLFilePath check the map first and then the disk, so files
 * left by an earlier run are still found. Every cached file name starts with story_, and clearing
 * deletes only files with that prefix.
 */
package com.cyleren.android.ads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskLruCache {

    private final static String TAG = "DiskLruCache";

    private final File cacheDir;
    private int currentSize = 0;
    /**
     * The third argument, true, keeps the map in access order, so each get moves that URL to the
     * end.
     */
    private final Map<String, String> pathIndex = Collections.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));
    private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private static final FilenameFilter storyFileFilter = new FilenameFilter() {

        @Override
        public boolean accept(final File dir, final String filename) {
            return filename.startsWith("story_");
        }
    };

    private DiskLruCache(final File cacheDir) {

        this.cacheDir = cacheDir;
    }

    private void addToIndex(final String url, final String path) {

        pathIndex.put(url, path);
        currentSize += new File(path).length();
    }

    private static void deleteDir(final File dir) {

        // listFiles returns null for a missing directory, and then nothing is deleted; the
        // directory delete succeeds only if no non-story files remain.
        final File[] files = dir.listFiles(storyFileFilter);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
            dir.delete();
        }
    }

    public static void clearCache(final Context context,final String uniqueName) {

        deleteDir(FileUtils.getDiskCacheDir(context, uniqueName));
    }

    public static String createFilePath(final File cacheDir, final String url) {

        String filename = null;
        try {
            // URLEncoder leaves "*" unchanged, so it is stripped first; e.g. "a/b c*" becomes
            // story_a%2Fb+c, which keeps slashes out of the name.
            filename = new StringBuilder(cacheDir.getAbsolutePath()).append(File.separator).append("story_")
                    .append(URLEncoder.encode(url.replace("*", ""), "UTF-8")).toString();
        } catch (final UnsupportedEncodingException e) {
            Log.e(TAG, "createFilePath - " + e);
        }
        return filename;
    }

    private static boolean writeStringToFile(String value, String savePath) throws IOException, FileNotFoundException {

        Writer output = null;
        try {

            // use buffer for better performance
            output = new BufferedWriter(new FileWriter(savePath));

            // write string to file
            output.write(value);
        } finally {
            // close stream
            if (output != null) {
                output.close();
            }
        }

        return true;

    }

    public static DiskLruCache openCache(final Context context, final File cacheDir, final long maxByteSize) {

        if (!cacheDir.exists()) {
            // mkdir creates only the last path level, so the parent must already exist.
            cacheDir.mkdir();
        }
        if (cacheDir.isDirectory() && cacheDir.canWrite()) {
            return new DiskLruCache(cacheDir);
        }
        return null;
    }

    public void clearCache() {

        deleteDir(cacheDir);
        pathIndex.clear();
        currentSize = 0;
        // Recreates the directory that deleteDir removed, so later writes have somewhere to go.
        cacheDir.mkdir();
    }

    public boolean containsKey(final String url) {

        boolean contained = pathIndex.containsKey(url);
        if (!contained) {
            final String path = createFilePath(cacheDir, url);
            final File file = new File(path);
            // The assignment sits inside the test: a file found on disk is adopted into the index,
            // and its size is added.
            if (contained = file.exists()) {
                addToIndex(url, path);
            }
        }
        return contained;
    }

    public String createFilePath(final String url) {

        return createFilePath(cacheDir, url);
    }


    public String getHTMLFilePath(final String url) {

        String filePath = pathIndex.get(url);
        // An index hit is returned without checking that the file still exists, and a disk hit is
        // not indexed, unlike in containsKey.
        if (filePath != null) {
            Log.d(TAG, "Disk cache hit");
        } else {
            filePath = createFilePath(cacheDir, url);
            final File file = new File(filePath);
            if (!file.exists()) {
                filePath = null;
            }
        }
        return filePath;
    }

    public void putHTML(String url, String html) {

        // An unindexed URL whose file already exists on disk gets that file overwritten.
        if (pathIndex.get(url) == null) {
            try {
                final String path = createFilePath(cacheDir, url);
                writeStringToFile(html, path);
                addToIndex(url, path);
            } catch (final FileNotFoundException fnfe) {
                // FileNotFoundException is caught first, so the delete below runs only for other
                // I/O errors, such as a failed write.
                Log.e(TAG, "Error in put: " + fnfe.getMessage());
            } catch (final IOException ioe) {
                Log.e(TAG, "Error in put: " + ioe.getMessage());
                new File(createFilePath(cacheDir, url)).delete();
            }
        }
    }
}
