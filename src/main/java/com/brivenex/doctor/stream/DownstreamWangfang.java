/*
 * Downloads a URL asynchronously with xUtils into a temporary file whose name is the URL's MD5
 * plus ".pdf", checks that the file starts with a PDF header, then copies it to a PDF location
 * obtained from BimtStore. The progress callback drives the flow. The waiting, start, loading,
 * cancel and finish hooks only log. A successful, header-checked copy calls the caller's
 * DownloadCallback.loadSuccess. A bad header, an exception while checking or copying, or a network
 * error calls loadFailed.
 */
package com.brivenex.doctor.stream;

import com.brivenex.core.constants.BimtStore;

import edu.dorreria.utils.LemonException;
import edu.dorreria.utils.data.Llog;
import edu.dorreria.utils.network.file.DownloadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.xutils.common.Callback;
import org.xutils.common.util.IOUtil;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownstreamWangfang {

    public static void donwload(String url, final DownloadCallback callback) {
        Llog.i("loading \n" + url + "\n\n");
        RequestParams params = new RequestParams(url);
        // 自定义保存路径
        final String fileName = MD5.md5(url) + ".pdf";
        String tmpDstFilePath = BimtStore.createTmpFilePath(fileName);
        params.setSaveFilePath(tmpDstFilePath);
        params.addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.59 Safari/537.36");
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {
                Llog.i("waiting download to start");
            }

            @Override
            public void onStarted() {
                Llog.i("start downloading");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Llog.i("onLoading");
            }

            @Override
            public void onSuccess(File file) {
                FileInputStream fis = null;
                FileOutputStream out = null;
                try {
                    // 验证是否为PDF文件
                    fis = new FileInputStream(file);
                    byte[] buf = new byte[4];
                    fis.read(buf, 0, 4);
                    // Skips byte 0 and keeps bytes 1 to 3, so a file beginning with "%PDF" yields
                    // "PDF" and passes the case-insensitive check below.
                    String fileType = new String(buf, 1, 3);

                    if (!"PDF".equalsIgnoreCase(fileType)) {
                        String errmsg = "不是合法的pdf文件: " + fileType;
                        Llog.e(errmsg);
                        callback.loadFailed(new LemonException(errmsg));
                        return;
                    }
                    // The stream is closed and reopened so that the copy starts at byte 0 rather
                    // than after the four header bytes already read.
                    fis.close();

                    // 移动临时文件
                    fis = new FileInputStream(file);
                    final File toFile = BimtStore.createPdfupFile(fileName);
                    out = new FileOutputStream(toFile);
                    IOUtil.copy(fis, out);
                    // The callback receives the downloaded temporary file, while the copy has been
                    // written to toFile.
                    callback.loadSuccess(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    Llog.e("下载过程中发生异常");
                    callback.loadFailed(e);
                } finally {
                        // The finally block closes both streams on every path, including the early
                        // return after a failed header check.
                        IOUtil.closeQuietly(fis);
                        IOUtil.closeQuietly(out);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                callback.loadFailed(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation only logs, so the caller's callback gets neither loadSuccess nor
                // loadFailed.
                Llog.i("download cancelled");
            }

            @Override
            public void onFinished() {
                Llog.i("download finished");
            }
        });
    }

}
