/*
 * Adapter base that keeps the caller's list and delegates each getView to getCustomView, leaving
 * view recycling to the subclass.
 */
package com.brivenex.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器基类：子类只需实现getCustomView。mDatas是调用方传入的同一个列表，子类可直接增删。
 */
public abstract class AbstractListViewAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<Map> mDatas;

    public AbstractListViewAdapter(Context context, List datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem has no such guard, but the list widget only asks
        // for positions below getCount.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not stay with its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public abstract View getCustomView(int position, View convertView, ViewGroup parent);
}
