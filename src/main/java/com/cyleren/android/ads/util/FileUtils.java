/*
 * Reads and writes text in two places: a fixed CylerenUniversal.txt file in a Cyleren folder on
 * external storage, and named files in the app's private internal storage. A helper also picks a
 * cache directory and stores an HTML string in a DiskLruCache there. The external-storage read and
 * write both call getSdCardState first and give up unless storage is mounted read-write. Failed
 * reads return an empty string, a failed external store returns false, and internal writes report
 * nothing to the caller.
 */
package com.cyleren.android.ads.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {
    public static final int NO_SD_CARD = 0;
    public static final int SD_CARD_READ_ONLY = 1;
    public static final int SD_CARD_READ_WRITE = 2;

    /**
     * Maps the platform state string to one of the three constants; any state other than "mounted"
     * or "mounted_ro", such as an unmounted or removed card, counts as NO_SD_CARD.
     */
    private static int getSdCardState() {
        String state = Environment.getExternalStorageState();
        if ("mounted".equals(state)) {
            return SD_CARD_READ_WRITE;
        }
        if ("mounted_ro".equals(state)) {
            return SD_CARD_READ_ONLY;
        }
        return NO_SD_CARD;
    }

    /**
     * If opening the file throws, the stack trace is printed and null is returned, so callers must
     * check the result before reading.
     */
    private static InputStream openUniversalFile() {
        String storageDirectory = Environment.getExternalStorageDirectory().getPath();
        String dirPath = new StringBuilder(String.valueOf(storageDirectory)).append("/Cyleren/").toString();
        FileInputStream istream = null;
        try {
            istream = new FileInputStream(new File(new StringBuilder(String.valueOf(dirPath)).append("/CylerenUniversal.txt").toString()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return istream;
    }

    /**
     * The folder is under the external files directory only when storage is mounted and that
     * directory is available, otherwise under the internal cache directory; it is not created
     * here. For example, uniqueName "cache" gives <files dir>/cache.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir;
        if ("mounted".equals(Environment.getExternalStorageState()) && context.getExternalFilesDir(null) != null) {
            String path = context.getExternalFilesDir(null).getAbsolutePath();
            cacheDir = new File(new StringBuilder(String.valueOf(path)).append(File.separator).append(uniqueName).toString());
        } else {
            String path = context.getCacheDir().getPath();
            cacheDir = new File(new StringBuilder(String.valueOf(path)).append(File.separator).append(uniqueName).toString());
        }
        return cacheDir;
    }

    /**
     * A line separator is appended after every line, including the last, so a file holding "a\nb"
     * comes back as "a", separator, "b", separator. Any exception, such as a missing file, yields
     * an empty string, and finally closes the reader either way.
     */
    public static String readFileFromInternalStorage(Context context, String fileName) {
        String linesep = System.getProperty("line.separator");
        BufferedReader input = null;
        StringBuffer contents = new StringBuffer();
        try {
            input = new BufferedReader(new InputStreamReader(context.openFileInput(fileName)));
            while (true) {
                String line = input.readLine();
                if (line == null) {
                    return contents.toString();
                }
                contents.append(new StringBuilder(String.valueOf(line)).append(linesep).toString());
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Lines are joined with no separator, so a file holding "a\nb" is returned as "ab". Without
     * read-write storage, with a null stream or on a read error, the result is empty.
     */
    public static String readFromFile(Context context) {
        int state = getSdCardState();
        if (state == NO_SD_CARD || state == SD_CARD_READ_ONLY) {
            return "";
        }
        try {
            InputStream istream = openUniversalFile();
            if (istream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(istream));
                StringBuilder builder = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        istream.close();
                        return builder.toString();
                    }
                    builder.append(line);
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return "";
    }

    /**
     * Opens a cache in the "cache" subdirectory on each call with a size argument of 5242880 (5 ×
     * 1024 × 1024, or 5 MiB), stores content under name, and returns the cache so the caller can
     * reuse it.
     */
    public static DiskLruCache saveFileInCache(String content, String name, Context con) {
        DiskLruCache mDiskLruCache = DiskLruCache.openCache(con, getDiskCacheDir(con, "cache"), 5242880L);
        mDiskLruCache.putHTML(name, content);
        return mDiskLruCache;
    }

    /**
     * Writes to the same file that readFromFile reads, and returns true only after the write and
     * close both finish without an exception.
     */
    public static boolean storeFile(Context con, String data) {
        File root = null;
        FileOutputStream ostream = null;
        int state = getSdCardState();
        if (state == NO_SD_CARD || state == SD_CARD_READ_ONLY) {
            return false;
        }
        try {
            File dataDir = Environment.getExternalStorageDirectory();
            if (dataDir != null) {
                String universalPath = String.valueOf(dataDir.getPath());
                root = new File(new StringBuilder(universalPath).append("/Cyleren/").toString());
                if (!root.exists()) {
                    root.mkdirs();
                }
            }
            File file = new File(new StringBuilder(String.valueOf(root.getPath())).append("/CylerenUniversal.txt").toString());
            if (!file.exists()) {
                file.createNewFile();
            }
            // The stream is opened without the append flag, so each call replaces the earlier
            // contents; getBytes uses the platform default charset.
            ostream = new FileOutputStream(file);
            ostream.write(data.getBytes());
            ostream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return false;
        } catch (IOException e3) {
            e3.printStackTrace();
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * MODE_PRIVATE replaces any earlier contents of the file, which readFileFromInternalStorage
     * can read back. The close in finally flushes the buffered text, and any exception is
     * swallowed, so callers cannot tell whether the write succeeded.
     */
    public static void writeFileToInternalStorage(Context context, String fileName, String body) {
        BufferedWriter output = null;
        try {
            output = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE)));
            output.write(body);
        } catch (Exception e) {
            // write failures are silently ignored
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
