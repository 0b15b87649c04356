/*
 * Lays out children left to right and wraps to a new row when the next child would overflow the
 * content width, using the same spacing between tags and between rows. setTags appends one styled
 * TextView per string. onMeasure and onLayout apply the same wrap test, so the measured height
 * matches the laid-out rows.
 */
package com.brivenex.core.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 标签流式布局：一行放不下时换行
 */
public class DynamicTagFlowLayout extends ViewGroup {

    /**
     * 标签间距
     */
    private int spacing;

    public DynamicTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spacing is 8dp in pixels, e.g. 16 px at density 2. The tag padding and corner radius are
        // derived from it, giving 24/8 px padding and a 32 px radius at that density.
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /**
     * 每个字符串添加一个标签（不会清除已有标签）
     *
     * @param tags
     */
    public void setTags(List<String> tags) {
        int padH = spacing * 3 / 2;
        int padV = spacing / 2;
        for (String tag : tags) {
            TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(Color.rgb(51, 51, 51));
            tv.setPadding(padH, padV, padH, padV);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(spacing * 2);
            bg.setStroke(1, Color.rgb(204, 204, 204));
            tv.setBackgroundDrawable(bg);
            addView(tv);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every child fits on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The lineWidth > 0 test keeps a child wider than the row on its own row instead of
            // wrapping before it. Example: content width 300, spacing 16, widths 120, 120, 100 and
            // height 40. The first row holds 120+16+120=256, then 100 wraps, giving height
            // 40+16+40=96 and used width 256.
            if (lineWidth > 0 && lineWidth + spacing + cw > maxWidth) {
                // 换行
                height += lineHeight + spacing;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? spacing : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        height += lineHeight;

        // EXACTLY takes the given width; AT_MOST shrinks to the widest row plus padding, capped at
        // the limit; UNSPECIFIED uses the widest row plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width,
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Same wrap rule as onMeasure: x already includes the trailing spacing, so x + cw >
            // maxRight is the same test as lineWidth + spacing + cw exceeding the content width.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + spacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
