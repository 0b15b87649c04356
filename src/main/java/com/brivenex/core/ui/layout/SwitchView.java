/*
 * Draws a pill-shaped on/off switch from isOn. A click never changes isOn itself: it calls
 * toggleToOff or toggleToOn on the listener based on the current state, and the listener must call
 * toggleSwitch to change what is shown.
 */
package com.brivenex.core.ui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击只通知监听器，状态由toggleSwitch设置
 */
public class SwitchView extends View {

    private boolean isOn = false;

    private OnStateChangedListener mOnStateChangedListener;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF rect = new RectF();

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a click does nothing.
                if (mOnStateChangedListener == null) {
                    return;
                }
                if (isOn) {
                    mOnStateChangedListener.toggleToOff();
                } else {
                    mOnStateChangedListener.toggleToOn();
                }
            }
        });
    }

    /**
     * 设置开关状态，不通知监听器
     *
     * @param on
     */
    public void toggleSwitch(boolean on) {
        isOn = on;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 50x30dp, adjusted by resolveSize to the parent's constraints.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height makes the track ends semicircles and sizes the knob. For
        // example, a 100x60 px view draws the knob at x=30 when off or x=70 when on, with radius
        // 28.
        float radius = h / 2f;
        // 底色
        paint.setColor(isOn ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 圆钮
        paint.setColor(Color.WHITE);
        float cx = isOn ? w - radius : radius;
        // The 2 px inset leaves a rim of track color around the knob.
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }

    public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }
}
