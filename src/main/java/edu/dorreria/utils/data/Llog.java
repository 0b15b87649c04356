/*
 * Static wrappers over android.util.Log that write every message under one fixed tag, so callers
 * pass only the text.
 */
package edu.dorreria.utils.data;

import android.util.Log;

/**
 * 日志定义规范,可使用不同的日志输出方法实现，如控制台、文件等
 */
public final class Llog {
	private static final String Tag = "acme";

	public static final void d(String msg) {
		Log.d(Tag, msg);
	}

	public static final void i(String msg) {
		Log.i(Tag, msg);
	}

	public static final void w(String msg) {
		Log.e(Tag, msg);
	}

	public static final void e(String errmsg) {
		Log.e(Tag, errmsg);
	}

	public static final void e(Exception e) {
		// Writes the message, a newline, then toString(), which includes the message again. A null
		// message prints as "null".
		Log.e(Tag, e.getMessage() + "\n" + e.toString());
	}

}
