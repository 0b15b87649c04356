/*
 * Installs a process-wide uncaught exception handler. It writes the stack trace to a file on
 * external storage when that storage is present, then passes the crash to whatever handler was the
 * default before installation.
 */
package edu.dorreria.utils;

import android.content.Context;
import android.os.Environment;

import com.brivenex.core.base.HHApplication;
import com.socks.library.KLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public  class HHExceptionUtil {
    public static void setUEH(final Context context) {
        Thread.UncaughtExceptionHandler dueh = Thread
                .getDefaultUncaughtExceptionHandler();
        // The previous default handler is captured before it is replaced, so calling setUEH twice
        // chains one UEH behind another.
        UEH ueh = new UEH(context, dueh);
        Thread.setDefaultUncaughtExceptionHandler(ueh);
    }

    static final class UEH implements Thread.UncaughtExceptionHandler {
        private Context context;
        private Thread.UncaughtExceptionHandler dueh;
        public UEH(final Context context,
                   Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler) {
            this.context = context;
            dueh = defaultUncaughtExceptionHandler;
        }

        @Override
        public void uncaughtException(final Thread thread, final Throwable throwable) {
            if (throwable != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                // Holds the full stack text, including causes, as produced by printStackTrace.
                String stack = sw.toString();

                {
                    if (HHStorageUtil.externalStorageExist()) {
                        KLog.file("bimt", Environment.getExternalStorageDirectory(),
                                "bimt-log.txt", stack);
                    }
                }

                // Wraps the hand-off so it can run inline or on a new thread. If there was no
                // previous handler, the crash is only logged.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        if (dueh != null) {
                            dueh.uncaughtException(thread, throwable);
                        }
                    }
                };

                // on the main thread, hand over to the default handler from a new thread
                if (Thread.currentThread().getId() == HHApplication.gHandler
                        .getLooper().getThread().getId()) {
                    new Thread(task) {
                    }.start();
                }
                else {
                    // Off the main thread, the previous handler runs directly on the crashing
                    // thread. The main-thread check reads HHApplication.gHandler, so that handler
                    // must be set before any crash reaches this code.
                    task.run();
                }
            }
        }

    }
}
