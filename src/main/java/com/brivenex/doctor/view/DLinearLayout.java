/*
 * Compound view that, when built from XML, inflates a fixed layout into itself and keeps its
 * frame, two icons and left label in a private holder. The one-argument constructor inflates
 * nothing and leaves the holder empty.
 */
package com.brivenex.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenex.doctor.R;

public class DLinearLayout extends LinearLayout {

    private ViewHolder holder = new ViewHolder();

    public DLinearLayout(Context context) {
        super(context);
    }

    public DLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.linearlayout_d, this);

        holder.ld = (FrameLayout) findViewById(R.id.ld);
        holder.ldLeftIcon = (ImageView) findViewById(R.id.ld_left_icon);
        holder.ldRightIcon = (ImageView) findViewById(R.id.ld_right_icon);
        holder.ldLeftText = (TextView) findViewById(R.id.ld_left_text);
        context.obtainStyledAttributes(attrs, R.styleable.DLinearLayout).recycle();
    }

    /**
     * Holds the views found after inflation. They stay null when the one-argument constructor is
     * used, and no method exposes them.
     */
    class ViewHolder {
        FrameLayout ld; // 主画布

        ImageView ldLeftIcon; // 加号按钮
        ImageView ldRightIcon; // 作者列表右上角
        TextView ldLeftText; // 左侧文字
    }

}
