/*
 * Converts between Android color ints and plain 0xRRGGBB ints, and splits such an int into its
 * red, green and blue parts.
 */
package edu.dorreria.utils.ui;

import android.graphics.Color;

public class HHColorUtil {

	public static int getColorByInt(int c) {

		// For c = 0x123456: red is 0x12 (18), green is 0x34 (52) and blue is 0x56 (86).
		int red = (c >> 16) % 256;
		int green = (c >> 8) % 256;
		int blue = c % 256;
		return Color.rgb(red, green, blue);

	}

	public static int getIntByColor(int color) {

		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		return (red << 16) + (green << 8) + blue;

	}

	public static int[] getRGBByInt(int c) {
		int red = (c >> 16) % 256;
		int green = (c >> 8) % 256;
		int blue = c % 256;
		return new int[] { red, green, blue };
	}

}
