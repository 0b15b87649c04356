/*
 * Thin helpers between files and streams; copying is handed to HHFileUtil.
 */
package edu.dorreria.utils.webview;

import edu.dorreria.utils.data.HHFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class YUtils {

    /**
     * 把输入流写入文件
     */
    public static void InputStreamToFile(File file, InputStream inputStream) {
        HHFileUtil.inputstreamToFile(inputStream, file);
    }

    /**
     * 打开文件输入流，文件不存在时返回null
     */
    public static InputStream FileToInputStream(File file) {
        try {
            // The caller owns the stream and must close it. A missing file, or one that cannot be
            // opened, yields null instead of an exception.
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
