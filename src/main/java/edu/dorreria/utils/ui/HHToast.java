/*
 * Shows SuperToast messages in a blue style, centered or at the top of the screen, with a very
 * short, short or long duration. Each method does nothing unless HHProfile.isTestServer is true
 * and the context is non-null, so with the flag off no toast appears at all. Each method also
 * replaces missing text with a fixed fallback message before building the toast.
 */
package edu.dorreria.utils.ui;

import android.content.Context;
import android.view.Gravity;

import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.Style;

import edu.dorreria.utils.data.HHProfile;

public class HHToast {

	/** toast 显示在中间 */
	public static void toastHint(Context context, final String hint) {
		// Both conditions are checked first, so a null context skips the toast and never reaches
		// SuperToast.create.
		if (HHProfile.isTestServer && context != null) {
			String hintStr = hint;
			// Null or empty text is replaced by a fixed unknown-error message, so the toast text
			// is never empty.
			if (hintStr == null || hintStr.equals(""))
				hintStr = "未知错误";
			final SuperToast st = SuperToast.create(context, hintStr, SuperToast.Duration.VERY_SHORT, Style.getStyle(Style.BLUE));
			// Gravity.CENTER with zero offsets puts the toast in the middle; the Top variants use
			// Gravity.TOP instead.
			st.setGravity(Gravity.CENTER, 0, 0);
			st.show();
		}
	}

	/** toast 显示在上方 */
	public static void toastHintTop(Context context, final String hint) {
		if (HHProfile.isTestServer && context != null) {
			String hintStr = hint;
			if (hintStr == null || hintStr.equals(""))
				hintStr = "未知错误";
			final SuperToast st = SuperToast.create(context, hintStr, SuperToast.Duration.VERY_SHORT, Style.getStyle(Style.BLUE));
			st.setGravity(Gravity.TOP, 0, 0);
			st.show();
		}
	}

	/** toast 显示在中间 */
	public static void toastError(Context context, final String error) {
		if (HHProfile.isTestServer && context != null) {
			String errorStr = error;
			if (errorStr == null || errorStr.equals(""))
				errorStr = "未知错误";
			// Error toasts differ from hint toasts only in using SHORT instead of VERY_SHORT; the
			// style is the same blue.
			final SuperToast st = SuperToast.create(context, errorStr, SuperToast.Duration.SHORT, Style.getStyle(Style.BLUE));
			st.setGravity(Gravity.CENTER, 0, 0);
			st.show();
		}
	}

	/** toast 显示在上方 */
	public static void toastErrorTop(Context context, final String error) {
		if (HHProfile.isTestServer && context != null) {
			String errorStr = error;
			if (errorStr == null || errorStr.equals(""))
				errorStr = "未知错误";
			final SuperToast st = SuperToast.create(context, errorStr, SuperToast.Duration.SHORT, Style.getStyle(Style.BLUE));
			st.setGravity(Gravity.TOP, 0, 0);
			st.show();

		}
	}

	/** toast 显示在中间 */
	public static void toastLong(Context context, final String hint) {
		if (HHProfile.isTestServer && context != null) {
			String hintStr = hint;
			if (hintStr == null || hintStr.equals(""))
				hintStr = "未知错误";
			// The same centered hint toast, but with LONG duration.
			final SuperToast st = SuperToast.create(context, hintStr, SuperToast.Duration.LONG, Style.getStyle(Style.BLUE));
			st.setGravity(Gravity.CENTER, 0, 0);
			st.show();

		}
	}

}
