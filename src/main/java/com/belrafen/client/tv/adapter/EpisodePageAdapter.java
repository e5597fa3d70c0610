/*
 * Pages a list of SeriesElementsWidget views in a ViewPager, where each page object is the widget
 * itself. instantiateItem adds the widget to the pager and destroyItem removes it again.
 * getItemPosition always returns POSITION_NONE, so each notifyDataSetChanged from clear or
 * setItems makes the pager drop and rebuild all its pages.
 */
package com.belrafen.client.tv.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belrafen.client.tv.widget.episode.SeriesElementsWidget;

import java.util.List;

public class EpisodePageAdapter extends PagerAdapter {

    /**
     * 数据项内容
     */
    private List<SeriesElementsWidget> items;

    /**
     * 构造方法
     * @param list
     */
    public EpisodePageAdapter(List<SeriesElementsWidget> list) {
        this.items = list;
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Unlike getCount, this does not check for null, so it needs a non-null list; it also
        // empties the caller's own list.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置数据列表
     * @param items
     */
    public void setItems(List<SeriesElementsWidget> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 按位置获取视图
     * @param position
     * @return
     */
    public View getViewAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so a widget must have been removed by destroyItem
        // before the pager instantiates its position again.
        container.addView(items.get(position), 0);
        return items.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // A plain identity check is enough because instantiateItem returns the page view itself as
        // the key object.
        return view == o;
    }

}
