/*
 * Pages a list of plain Views in a ViewPager, using each view itself as its page object.
 * instantiateItem adds the view to the pager and destroyItem removes it. getItemPosition always
 * returns POSITION_NONE, so clear or setItems makes the pager rebuild every page.
 */
package com.belrafen.client.tv.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {

    /**
     * 数据项内容
     */
    private List<View> items;

    /**
     * 构造方法
     * @param list
     */
    public ViewPageAdapter(List<View> list) {
        this.items = list;
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Unlike getCount, this does not check for null, and it empties the caller's own list.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置数据列表
     * @param items
     */
    public void setItems(List<View> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 按位置获取视图
     * @param position
     * @return
     */
    public View getViewAt(int position) {
        // This returns the list's view at that index whether or not the pager has added it yet; an
        // index outside the list throws IndexOutOfBoundsException.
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
        // A view can have only one parent, so a page must be removed by destroyItem before its
        // position is instantiated again.
        container.addView(items.get(position), 0);
        return items.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE marks every current page as gone on each notifyDataSetChanged,
        // so the pager destroys and re-instantiates them from the list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

}
