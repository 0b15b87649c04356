package edu.dorreria.utils.ui;

import android.graphics.Color;

public class HHColorUtil {

	public static int getColorByInt(int c) {

		// Shift and % 256 pick each 8-bit channel: 0x123456 gives 0x12, 0x34, 0x56.
		int red = (c >> 16) % 256;
		int green = (c >> 8) % 256;
		int blue = c % 256;
		return Color.rgb(red, green, blue);

	}

	public static int getIntByColor(int color) {

		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		// Alpha is dropped.
		return (red << 16) + (green << 8) + blue;

	}

	public static int[] getRGBByInt(int c) {
		int red = (c >> 16) % 256;
		int green = (c >> 8) % 256;
		int blue = c % 256;
		return new int[] { red, green, blue };
	}

}
