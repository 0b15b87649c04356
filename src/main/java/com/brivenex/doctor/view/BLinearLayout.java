/*
 * Compound row view that inflates a fixed layout into itself, with a left label, a right label and
 * two divider lines. When built from XML, the constructor reads the label texts and the divider
 * choice from styled attributes. Afterwards the right label can be set and read as a string.
 */
package com.brivenex.doctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenex.doctor.R;

public class BLinearLayout extends LinearLayout {

    private ViewHolder holder = new ViewHolder();

    public BLinearLayout(Context context) {
        // Inflates nothing, so the holder's views stay null. Only instances built from XML have
        // the labels that setRightText and getRightText use.
        super(context);
    }

    public BLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.linearlayout_b, this);
        holder.leftText = (TextView) findViewById(R.id.bl_left_text);
        holder.rightText = (TextView) findViewById(R.id.bl_right_text);

        holder.fullLine = findViewById(R.id.full_line);
        holder.NotFullLine = findViewById(R.id.not_full_line);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BLinearLayout);
        holder.leftText.setText(ta.getString(R.styleable.BLinearLayout_leftText));
        holder.rightText.setText(ta.getString(R.styleable.BLinearLayout_rightText));
        // showFullLine defaults to true. Only one of the two lines is made visible here; the other
        // keeps the visibility set in the layout.
        if (ta.getBoolean(R.styleable.BLinearLayout_showFullLine, true)) {
            holder.fullLine.setVisibility(VISIBLE);
        } else {
            holder.NotFullLine.setVisibility(VISIBLE);
        }
        // Recycling returns the attribute array after all values are read, so no reads may follow
        // this line.
        ta.recycle();
    }

    public void setRightText(String value) {
        holder.rightText.setText(value);
    }

    public String getRightText() {
        return holder.rightText.getText().toString();
    }

    class ViewHolder {
        TextView leftText; // 左侧文字
        View fullLine; // 右侧边框满格线条
        TextView rightText; // 右侧文字
        View NotFullLine; // 右侧边框不满格线条
    }


}
