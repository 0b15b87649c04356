/*
 * ImageView that clips its drawing to a circle centered in the view, sized by the shorter side.
 */
package com.brivenex.core.ui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）
 */
public class RoundImageView extends ImageView {

    private Path clipPath = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 按较短边裁成圆形后再绘制图片
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The path is reused and reset on each draw, and save/restore keep the clip from affecting
        // later drawing. A 200x100 view gets radius 50 centered at (100, 50).
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
