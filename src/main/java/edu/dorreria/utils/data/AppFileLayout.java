/*
 * Builds and names the app's folder layout under the external storage root plus "/bimt/". The
 * static getters only join APP_SD_ROOT with a relative folder and never touch the disk. The
 * constructor creates the cache and db folders, but not the document folder. cleanCache empties
 * the cache folder and reports the result as a text message.
 */
package edu.dorreria.utils.data;

import android.os.Environment;

import edu.dorreria.utils.math.Units;

import java.io.File;

/**
 * 应用对象, 负责目录结构的生成
 * 根目录中, 结构如下
 *    /bimt/cache/ (Cache)
 *    /bimt/db/ (数据对象)
 *    /bimt/document/ (文档)
 */

public final class AppFileLayout {
    public static final String RelativeDirCache = "cache/";
    public static final String RelativeDirDb = "db/";
    public static final String RelativeDirDocument = "document/";
	/**
	 * Read once when the class loads; it ends with "/", so each relative folder name is appended
	 * directly.
	 */
	public static final String APP_SD_ROOT = android.os.Environment.getExternalStorageDirectory().getPath() + "/bimt/";

    /**
     * Only cache and db are created; anything that writes under getPath4Document must create that
     * folder itself.
     */
    public AppFileLayout() {
        File tmp = new File(APP_SD_ROOT + RelativeDirCache);
        if (!tmp.exists()) {
            tmp.mkdirs();
        }

        tmp = new File(APP_SD_ROOT + RelativeDirDb);
        if (!tmp.exists()) {
            tmp.mkdirs();
        }
    }

    /**
     * 清理缓存文件
     */
    public String cleanCache() {
        int cleanFileCount = 0;
        long freeByteSize = 0;
        File root = new File(APP_SD_ROOT + RelativeDirCache);
        if (root != null && root.isDirectory()) {
            File[] cacheFiles = root.listFiles();
            // Only plain files add to the byte total, but every entry, file or folder, adds one to
            // the count.
            for (File cacheFile : cacheFiles) {
                if (cacheFile.isFile()) {
                    freeByteSize += cacheFile.length();
                }
                cacheFile.delete();
                ++cleanFileCount;
            }
            // The cache folder itself is removed and counted as well, so getPath4Cache names a
            // missing folder until a new AppFileLayout is constructed.
            root.delete();
            ++cleanFileCount;
        }

        // Integer division by Units.M, so a total smaller than Units.M reports 0.
        return "清理了" + cleanFileCount + "个文件," + "释放了" + (freeByteSize / Units.M) + "MB空间";
    }

    public static String getPath4Cache() {
        return APP_SD_ROOT + RelativeDirCache;
    }

    public static String getPath4Db() {
        return APP_SD_ROOT + RelativeDirDb;
    }

    public static String getPath4Document() {
        return APP_SD_ROOT + RelativeDirDocument;
    }
}
