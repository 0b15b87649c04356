/*
 * Opens or hides the soft keyboard for one EditText through the input method manager.
 */
package edu.dorreria.utils.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class HHKeyBoardUtil {

	/** 打开软键盘 */
	public static void openKeybord(EditText editText) {
		// The field takes focus first, since the keyboard is shown for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 关闭软键盘 */
	public static void closeKeybord(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding is keyed to the window the field belongs to, not to whether the field has focus.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

}
