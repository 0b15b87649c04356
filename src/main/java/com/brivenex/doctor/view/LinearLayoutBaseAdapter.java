/*
 * Base for adapters that hold a context and a list of items, where subclasses build one View per
 * position through getView. getCount and getItem treat a null list as empty.
 */
package com.brivenex.doctor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public abstract class LinearLayoutBaseAdapter {
    protected Context context = null;
    protected List<? extends Object> mDatas = null;

    public LinearLayoutBaseAdapter(Context context, List<? extends Object> datas) {
        this.context = context;
        this.mDatas = datas;
    }

    /**
     * Returns null when no context was given, so callers must check the result before inflating.
     */
    public LayoutInflater getLayoutInflater() {
        LayoutInflater inflater = null;

        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        return inflater;
    }

    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    public Object getItem(int position) {
        // For a non-null list, position must lie within 0 to getCount() - 1, as List.get requires.
        return mDatas != null ? mDatas.get(position) : null;
    }

    /**
     * get view
     */
    protected abstract View getView(int position);
}
