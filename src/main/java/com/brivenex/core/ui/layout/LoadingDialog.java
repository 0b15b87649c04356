/*
 * A modal dialog showing a spinner beside the text 加载中..., built in code with 16dp padding.
 */
package com.brivenex.core.ui.layout;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中提示框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView below, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView tvMsg = new TextView(context);
        tvMsg.setText("加载中...");
        tvMsg.setPadding(padding, 0, 0, 0);
        layout.addView(tvMsg);
        setContentView(layout);
        // Touches outside do not dismiss it, though the back key still cancels it because the
        // dialog stays cancelable by default.
        setCanceledOnTouchOutside(false);
    }
}
