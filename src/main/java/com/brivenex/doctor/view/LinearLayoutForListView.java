/*
 * Shows an adapter's rows as ordinary children of a LinearLayout, so every row view is built at
 * once and none is recycled.
 */
package com.brivenex.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可放进ScrollView的"列表"：setAdapter时清空原有子View，再为每一项添加adapter.getView生成的View。
 */
public class LinearLayoutForListView extends LinearLayout {

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(LinearLayoutBaseAdapter adapter) {
        // Without clearing, a second setAdapter would append its rows after the old ones.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
    }
}
