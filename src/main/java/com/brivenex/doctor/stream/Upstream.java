/*
 * Uploads a local PDF as a multipart POST to the "pdf/up" API, sending the file's MD5 as a form
 * value and retrying after errors. doUpstream checks that the file exists and pauses the calling
 * thread for 1.5 seconds. It then hashes the file and starts doUpstreamOne with a retry count of 3
 * and a listener. On success the listener deletes the local file and shows a toast. doUpstreamOne
 * calls itself from the xUtils error callback with the count reduced by one, until the listener's
 * onFailed receives the path.
 */
package com.brivenex.doctor.stream;

import android.content.Context;

import edu.dorreria.utils.data.Llog;
import edu.dorreria.utils.network.ApiParam;
import edu.dorreria.utils.network.base.HttpMethod;
import edu.dorreria.utils.ui.HHToast;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.x;

public final class Upstream {

    public static final void doUpstream(final File file, final Context context) {

        if (!file.exists()) return;
        // （删除）长度小于0的文件
        if (file.length() < 0) {
            file.delete();
            return;
        }

        try {
            // Blocks the calling thread for 1.5 seconds before hashing. An interrupt is swallowed
            // and the upload goes ahead.
            Thread.sleep(1500);
        } catch (Exception e) {
        }

        try {
            String md5 = MD5.md5(file);
            doUpstreamOne(file,  md5, 3, new UpstreamListener() {
                @Override
                public void onOK(String taskKey) {
                    // The task key is the absolute path handed over by doUpstreamOne, so this
                    // deletes the uploaded file. The toast is shown only when a context was given.
                    File file = new File(taskKey);
                    file.delete();
                    if (context != null) {
                        HHToast.toastHintTop(context, "PDF upload success: " + file.getName());
                    }
                }

                @Override
                public void onFailed(Object err) {
                    Llog.e("failed to upstream pdf: " + err);
                }
            });
        } catch (Exception e) {
            Llog.e(e);
        }
    }

    /**
     * Makes one upload attempt. retryCount is the number of further attempts allowed after this
     * one, e.g. 3 gives up to four posts (counts 3, 2, 1, 0) before onFailed gets the path.
     */
    private static void doUpstreamOne(final File file, final String md5,
                               final int retryCount, final UpstreamListener upListener) {

        // A null file, a null or empty MD5, or a negative count fails at once, with the file and
        // MD5 in the message.
        if (file == null || "".equals(file) || md5 == null || "".equals(md5) || retryCount < 0) {
            upListener.onFailed("file:" + file + ";md5:" + md5);
            return;
        }
        Llog.i("trying to upstream, retry: " + retryCount + ",file:" + file);

        // 设置请求参数对象
        ApiParam params = new ApiParam(
                HttpMethod.Post, "pdf/up"
                ,new String[] {"id", "57949520fc5f54366caad06d", "md5", md5}
        );

        // 使用multipart表单上传文件
        params.setMultipart(true);
        final String path = file.getAbsolutePath();
        // The form field name and the uploaded file name are both the last "/" segment of the
        // path, e.g. /a/b/x.pdf gives x.pdf.
        int index = path.lastIndexOf("/");
        String fileName = path.substring(index + 1);
        params.addBodyParameter(fileName, file, "application/zip", fileName);

        // 上传文件
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                upListener.onOK(path);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // When no retries are left, the path goes to onFailed. Otherwise the same file and
                // MD5 are posted again with one fewer retry.
                if (retryCount == 0) {
                    upListener.onFailed(path);
                    return;
                }
                doUpstreamOne(file, md5, retryCount - 1, upListener);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                // Cancellation only shows a toast on the application context and calls neither
                // listener method.
                HHToast.toastHint(x.app(), "cancell");
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
