/*
 * Builds a file Uri for an existing file. Relative dirs are resolved against BimtStore.root, and
 * null is returned for an empty name or a missing file.
 */
package edu.dorreria.utils.data;

import android.net.Uri;

import com.brivenex.core.constants.BimtStore;

import java.io.File;

/**
 * 返回Uri的工具类
 */
public final class UriUtil {

	/**
	 * 如果文件存在，创建文件对应的Uri对象，否则返回null
	 * 
	 * @param fileName
	 *            文件名（不带路径）
	 * @param dir
	 *            所在路径。 如果是多级，每层路径以"/"分隔，如果为null或为空串，所在路径为BimtStore.root
	 *            如果路径以"/"为开头，则表示它是完整路径，不需要在前面补上BimtStore.root；否则补上BimtStore.root
	 * @return 文件对应的Uri
	 */
	public static Uri createUri4FileName(String fileName, String dir) {
		Uri uri = null;
		
		if (fileName != null && !fileName.equals("")) {

			if (dir == null) {
				dir = BimtStore.root;
			}

			// The root is joined without adding a separator. An empty dir resolves to the root
			// itself, and "img" becomes BimtStore.root + "img".
			String s = !dir.startsWith("/") ? (BimtStore.root + dir) : dir;

			File file = new File(s, fileName);
			if (file.exists()) {
				uri =  Uri.fromFile(file);
			}
		}

		return uri;
	}

}
