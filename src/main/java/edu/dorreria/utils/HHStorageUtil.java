/*
 * Gives the external storage root path and whether that storage is mounted for reading and
 * writing.
 */
package edu.dorreria.utils;

import android.os.Environment;

public class HHStorageUtil {

    /**
     * 获取SD卡根目录，以 "/" 结尾
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * SD卡是否已挂载
     */
    public static boolean externalStorageExist() {
        // Storage mounted read-only reports a different state, so it counts as absent here.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
