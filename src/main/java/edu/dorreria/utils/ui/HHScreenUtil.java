/*
 * Reads screen size, density and status bar height from the context's display metrics and
 * resources.
 */
package edu.dorreria.utils.ui;

import android.content.Context;

public class HHScreenUtil {

	/** 屏幕宽度（px） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（px） */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 屏幕密度 */
	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** 屏幕DPI */
	public static int getScreenDPI(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/** 状态栏高度（px） */
	public static int getStatusHeight(Context context) {
		// Looks up the system dimension by name in the android package; 0 is returned when the
		// platform has none.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/** dp 转 px */
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: at density 2.75, 10dp gives 27.5
		// + 0.5 = 28px.
		return (int) (dp * getScreenDensity(context) + 0.5f);
	}

}
