/*
 * Pager adapter base whose pages are views built by newView. Each view is itself the key object:
 * it is added to the container on instantiate and removed on destroy.
 */
package com.brivenex.doctor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器基类：每页由newView生成。getItemPosition返回POSITION_NONE，
 * 调用方改动列表后notifyDataSetChanged即会重建所有页面。
 */
public abstract class AbstractViewPagerAdapter extends PagerAdapter {
    private List mDatas;

    public AbstractViewPagerAdapter(List datas) {
        mDatas = datas;
    }

    public Object getItem(int position) {
        return mDatas.get(position);
    }

    public abstract View newView(int position);

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is built on each instantiation and nothing is cached, so a page that scrolls
        // out and back is rebuilt.
        View view = newView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
