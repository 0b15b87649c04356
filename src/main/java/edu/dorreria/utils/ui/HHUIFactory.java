package edu.dorreria.utils.ui;

import android.content.Context;
import android.content.DialogInterface;

public class HHUIFactory {

	public static void createDialog(Context context, String title,
			String content, String positiveTitle,
			String negativeTitle, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
	}
}
