/*
 * Custom dialog whose custom_dialog layout supplies a title view and cancel and submit buttons.
 * Callers attach text and click listeners once the layout is inflated.
 */
package com.brivenex.doctor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivenex.doctor.R;

public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
    }

    /**
     * The cd_ views exist only after onCreate has set custom_dialog as the content. Dialog runs
     * onCreate on show() or create(), so call these setters after one of those.
     */
    public void setCancleListener(View.OnClickListener listener) {
        TextView cancle = (TextView) this.findViewById(R.id.cd_cancle);
        cancle.setOnClickListener(listener);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        TextView submit = (TextView) this.findViewById(R.id.cd_submit);
        submit.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
    }

    public void setAlertTitle(String title) {
        TextView cdTitle = (TextView) this.findViewById(R.id.cd_title);
        cdTitle.setText(title);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }
}
