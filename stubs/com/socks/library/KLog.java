// Stand-in for KLog (com.socks.library): error logging through android.util.Log and writing a
// message to a file.
package com.socks.library;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class KLog {
    private static final String TAG = "KLog";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Writes msg to dir/fileName, replacing what the file held.
     */
    public static void file(String tag, File dir, String fileName, Object msg) {
        File file = new File(dir, fileName);
        dir.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(String.valueOf(msg));
            Log.d(tag, "saved to " + file.getAbsolutePath());
        } catch (IOException e) {
            Log.e(tag, "save failed: " + file.getAbsolutePath(), e);
        }
    }
}
