/*
 * Builds and at once shows an AlertDialog with a title, a message, and a positive and a negative
 * button, each with its own label and click listener.
 */
package edu.dorreria.utils.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class HHUIFactory {

	public static void createDialog(Context context, String title,
			String content, String positiveTitle,
			String negativeTitle, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setPositiveButton(positiveTitle, positiveListener).setNegativeButton(negativeTitle, negativeListener).show();
	}
}
