/*
 * A custom navigation bar that inflates its own layout into this LinearLayout, then reads XML
 * attributes for the title and for whether the left and right image buttons start shown. Setters
 * change the title, texts, images and visibility of the child views after construction. The class
 * registers itself as click listener on the left and right container layouts, and onClick forwards
 * each click to whichever listener was stored by setLeftButton or setRightButton.
 */
package com.brivenex.core.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenex.core.R;

public class HHNavBarLayout extends LinearLayout implements View.OnClickListener {
    // 标题
    private TextView tvTitle;
    private ImageView imgLeft;
    private LinearLayout layLeft;
    private TextView tvLeft;
    private ImageView imgRight;
    private LinearLayout layRight;
    private TextView tvRight;
    /**图标**/
    private Drawable drawableRight;
    
    /**
     * Both start null, and onClick drops clicks on a side until its listener is set.
     */
    private OnLeftButtonClickListener mOnLeftButtonClickListener;
    private OnRightButtonClickListener mOnRightButtonClickListener;

    /**
     * 自定义导航条
     *
     * @param context
     * @param attrs
     */
    public HHNavBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children are added to this bar; every findViewById
        // below relies on this step running first.
        inflater.inflate(R.layout.layout_nav_bar, this, true);
        layLeft = (LinearLayout) findViewById(R.id.id_lay_left);
        layLeft.setOnClickListener(this);
        layRight = (LinearLayout) findViewById(R.id.id_lay_right);
        layRight.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);
        imgLeft = (ImageView) findViewById(R.id.id_iv_left);
        tvLeft = (TextView) findViewById(R.id.id_txt_left);
        imgRight = (ImageView) findViewById(R.id.id_iv_right);
        tvRight = (TextView) findViewById(R.id.id_txt_right);

        // Captures the drawable the inflated layout gives the right image, before any attribute or
        // setter changes it.
        drawableRight = imgRight.getDrawable();

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HHNavBarLayout);
        // getString yields null when navTitle is absent, yet setTitle still makes the title view
        // visible.
        String title = typedArray.getString(R.styleable.HHNavBarLayout_navTitle);
        setTitle(title);
        // The defaults differ: the left image shows unless hidenLeft is true, while the right
        // image stays GONE unless hidenRight is set to false.
        boolean hidenLeft = typedArray.getBoolean(R.styleable.HHNavBarLayout_hidenLeft, false);
        hidenLeftButton(hidenLeft ? View.GONE : View.VISIBLE);
        boolean hidenRight = typedArray.getBoolean(R.styleable.HHNavBarLayout_hidenRight, true);
        hidenRightButton(hidenRight ? View.GONE : View.VISIBLE);
        // The TypedArray must not be read after recycle, so every attribute is read above this
        // call.
        typedArray.recycle();
    }

    public HHNavBarLayout(Context context, AttributeSet attrs) {
        // A defStyle of 0 means no default style attribute is applied.
        this(context, attrs, 0);

    }

    public HHNavBarLayout(Context context) {
        this(context, null);
    }

    /*
     * 设置标题
     * @param	text
     */
    public void setTitle(String text) {
        // Forces the title visible again, undoing an earlier hidenButton call.
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(text);
    }

    /*
     * 设置标题
     * @param	stringID
     */
    public void setTitle(int stringID) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(stringID);
    }



    /**
     * 设置左边菜单按钮监听器
     *
     * @param listener
     */
    public void setLeftButton(OnLeftButtonClickListener listener) {
        // Clicks are registered on the container rather than the image, so the listener fires even
        // while the image itself is hidden.
        layLeft.setVisibility(View.VISIBLE);
        mOnLeftButtonClickListener = listener;
    }

    /**
     * 设置右边菜单按钮监听器
     *
     * @param listener
     */
    public void setRightButton(OnRightButtonClickListener listener) {
        layRight.setVisibility(View.VISIBLE);
        mOnRightButtonClickListener = listener;
    }

    /*
     * 隐藏左菜单按钮
     * @param	value
     */
    public void hidenLeftButton(int value) {
        // value is a View visibility constant, for example View.GONE; only the image changes, and
        // the surrounding container stays clickable.
        imgLeft.setVisibility(value);
    }

    public void hidenLeftTextButton(int value) {
        tvLeft.setVisibility(value);
    }

    public void setLeftTextbuttonText(String text) {
        // Shows the left text view before setting its text.
        hidenLeftTextButton(VISIBLE);
        tvLeft.setText(text);
    }

    // 隐藏标题，参数未使用
    public void hidenButton(int value) {
        tvTitle.setVisibility(View.GONE);
    }

    /*
     * 右边按钮隐藏或显示
     * @param	value
     */
    public void hidenRightButton(int value) {
        imgRight.setVisibility(value);
    }

    public void hidenRightTextButton(int value) {
        tvRight.setVisibility(value);
    }

    public void setRightTextbuttonText(String text) {
        // Unlike the left variant, this leaves tvRight's visibility as it is, so the text stays
        // unseen while that view is hidden.
        tvRight.setText(text);
    }

    /**
     * 设置左边按钮图片
     *
     * @param res
     */
    public void setLeftButtonResource(int res) {
        imgLeft.setImageResource(res);
    }

    /**
     * 设置右边按钮图片
     *
     * @param res
     */
    public void setRightButtonResource(int res) {
        imgRight.setImageResource(res);
    }

    /**
     * 暂不处理
     *
     * @param path
     */
    public void setRightButtonResource(String path) {
    }


    @Override
    public void onClick(View v) {
        // Only the two containers use this listener, so any other id falls through with no action.
        int id = v.getId();
        if (id == R.id.id_lay_left) {
            if (mOnLeftButtonClickListener != null)
                mOnLeftButtonClickListener.onClick(v);
        } else if (id == R.id.id_lay_right) {
            if (mOnRightButtonClickListener != null)
                mOnRightButtonClickListener.onClick(v);
        }

    }

    /**
     * 左边导航按钮单击监听器
     */
    public interface OnLeftButtonClickListener {
        /**
         * Receives the clicked left container view.
         */
        void onClick(View view);
    }

    /**
     * 右边导航按钮单击监听器
     */
    public interface OnRightButtonClickListener {
        void onClick(View view);
    }

}
