/*
 * Builds a TV episode picker. A ViewPager shows pages of ten episode cells, and below it a
 * horizontal row of range titles has one title per page. Choosing or clicking a title moves the
 * pager to the same index. A page change smooth-selects the matching title and recolors the row.
 * setTvCount rebuilds both lists, and D-pad keys plus the page listeners report clicks, focus
 * hand-offs and first layout through EpisodeListCallback. Only the callback constructor builds the
 * child views.
 */
package com.belrafen.client.tv.widget.episode;

import android.content.Context;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.OnChildSelectedListener;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.adapter.EpisodePageAdapter;
import com.belrafen.client.tv.adapter.GroupAdapter;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.service.entity.EpisodeInfoEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 选集的view
 * 系列（页，SeriesElementsWidget）：该层包含一页中的所有剧集
 * 组合（GroupElementItemWidget）：页的标题，用于选择页
 *
 */

public class AlbumEpisodeListWidget extends RelativeLayout {

    private GroupAdapter groupAdapter;
    private HorizontalGridView groupGrid;
    /**
     * Holds one range title per page, in page order, so title position and page index always
     * match.
     */
    private List<String> groupTitles;

    private EpisodePageAdapter pageAdapter;
    private ViewPager pager;

    private GroupElementItemWidget lastGroupItem;
    private GroupElementItemWidget currentGroupItem;

    /**
     * The last episode number passed to selectEpisode, counted from 1. DPAD_UP from the title row
     * reapplies it.
     */
    private int selectedEpisode;

    private ResolutionUtil sizeHelper;

    private int tvCount;
    /**
     * Example: tvCount 23 gives pageCount 3 and lastPageItems 3. tvCount 30 gives pageCount 3 and
     * lastPageItems 0, which marks the last page as full.
     */
    private int pageCount;
    private int lastPageItems;

    private RelativeLayout pagerContainer;

    private EpisodeListCallback callback;

    public static final int ITEMS_PER_PAGE = 10;//每页选集个数为10

    private List<SeriesElementsWidget> seriesWidgets;

    /**
     * Reaching the left or right edge of a page moves to the neighbouring page. Leaving upward is
     * passed to the callback, and leaving downward is ignored.
     */
    private SeriesElementsWidget.EpisodeSelectListener seriesListener = new SeriesElementsWidget.EpisodeSelectListener() {
        @Override
        public void onItemClick(int episodeIndex) {
            if (null != callback) {
                callback.onEpisodeClicked(episodeIndex);
            }
        }

        @Override
        public void onLeftOverflow(int episodeIndex) {
            scrollToPrevPage();
        }

        @Override
        public void onRightOverflow(int episodeIndex) {
            scrollToNextPage();
        }

        @Override
        public void onUpOverflow(int episodeIndex) {
            if (null != callback) {
                callback.onEpisodeFocusRequest(episodeIndex);
            }
        }

        @Override
        public void onDownOverflow(int episodeIndex) {

        }
    };

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            onPageChanged(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Grid position is used directly as the page index, because each title belongs to exactly one
     * page.
     */
    private OnChildSelectedListener childListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(ViewGroup parent, View view, int position, long id) {
            if (!(view instanceof GroupElementItemWidget)) {
                return;
            }
            currentGroupItem = (GroupElementItemWidget) view;
            pager.setCurrentItem(position);
        }
    };

    /**
     * Removes itself after the first global layout, so onLayoutReady fires once for each
     * setTvCount that registers it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (null != callback) {
                callback.onLayoutReady();
            }
            pagerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    };

    private List<EpisodeInfoEntity> episodeInfos;

    private GroupAdapter.GroupClickListener groupClickListener = new GroupAdapter.GroupClickListener() {
        @Override
        public void onItemClick(View clickedView, int position) {
            if (!(clickedView instanceof GroupElementItemWidget)) {
                return;
            }
            currentGroupItem = (GroupElementItemWidget) clickedView;
            pager.setCurrentItem(position);
        }
    };

    public AlbumEpisodeListWidget(Context context, EpisodeListCallback callback) {
        super(context);
        this.callback = callback;
        initViews();
    }

    /**
     * This constructor and the next one do not call initViews, so the pager, grid and adapters
     * stay null and the other methods cannot be used.
     */
    public AlbumEpisodeListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumEpisodeListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {

        sizeHelper = new ResolutionUtil(getContext());

        pagerContainer = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams pagerContainerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        pagerContainer.setLayoutParams(pagerContainerParams);

        addView(pagerContainer);

        pager = new ViewPager(getContext());
        // The id lets the title row be placed below the pager with RelativeLayout.BELOW.
        pager.setId(R.id.episode_list_pager);

        // The pager and the title row both get 87 units of height, scaled for the screen. The row
        // sits 20 units below the pager.
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, sizeHelper.toPxByHeight(87F));

        pager.setLayoutParams(pagerParams);

        pagerContainer.addView(pager);

        groupGrid = new HorizontalGridView(getContext());
        groupGrid.setClipToPadding(false);
        groupGrid.setHorizontalMargin(sizeHelper.toPxByWidth(10F));

        RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, sizeHelper.toPxByHeight(87F));

        groupParams.topMargin = sizeHelper.toPxByHeight(20F);
        groupParams.addRule(RelativeLayout.BELOW, R.id.episode_list_pager);

        groupGrid.setLayoutParams(groupParams);

        pagerContainer.addView(groupGrid);

        groupGrid.getLayoutManager().setAutoMeasureEnabled(true);

        groupTitles = new ArrayList<String>();
        groupAdapter = new GroupAdapter(getContext(), groupTitles);

        groupGrid.setAdapter(groupAdapter);

        seriesWidgets = new ArrayList<SeriesElementsWidget>();

        pageAdapter = new EpisodePageAdapter(seriesWidgets);
        pager.setAdapter(pageAdapter);

        //处理翻页速度
        setupScroller();

        groupGrid.setOnChildSelectedListener(childListener);
        groupAdapter.setClickListener(groupClickListener);
        pager.addOnPageChangeListener(pageListener);
    }

    public void clearSeriesFocus() {
        if (null == seriesWidgets || seriesWidgets.size() == 0) {
            return;
        }
        for (SeriesElementsWidget widget : seriesWidgets) {
            widget.clearDefaultPosition();
        }
    }

    /**
     * Clears every page's remembered default cell first, so only the newly selected episode keeps
     * one.
     */
    public void setUseCurrentPosition(int selected) {
        clearSeriesFocus();
        selectEpisode(selected, true);
    }

    /**
     * Maps the 1-based episode to a page and a 0-based cell. For 23: 23/10=2 and 23%10=3, giving
     * page 2, cell 2. For 20 the remainder is 0, so it becomes page 1, cell 9. Focus is set only
     * if the pager already shows that page.
     */
    public void focusEpisodeAt(int selected) {

        if (tvCount == 0 || selected < 1) {
            return;
        }

        int pageIndex = selected / ITEMS_PER_PAGE;
        int position = selected % ITEMS_PER_PAGE;

        if (position > 0) {
            position -= 1;
        } else {
            pageIndex -= 1;
            position = ITEMS_PER_PAGE - 1;
        }

        if (seriesWidgets == null || seriesWidgets.size() <= pageIndex) {
            return;
        }

        if (pager.getCurrentItem() == pageIndex) {
            seriesWidgets.get(pageIndex).setItemFocus(position);
        }

    }

    /**
     * 选择并聚焦组合和系列中的元素为selected中的序号，selected不能小于1
     */
    public void selectEpisode(int selected, boolean requestsFocus) {

        if (tvCount == 0 || selected < 1) {
            return;
        }

        // Stored before the bounds check below, so a number beyond the built pages is still
        // remembered.
        selectedEpisode = selected;

        int pageIndex = selected / ITEMS_PER_PAGE;
        int position = selected % ITEMS_PER_PAGE;

        if (position > 0) {
            position -= 1;
        } else {
            pageIndex -= 1;
            position = ITEMS_PER_PAGE - 1;
        }

        if (seriesWidgets == null || seriesWidgets.size() <= pageIndex) {
            return;
        }

        // With requestsFocus, the pager switches to the page and the cell becomes that page's
        // default. Without it, the default is set only when the page is already showing; otherwise
        // focus goes to the first cell of the current page.
        if (requestsFocus) {
            if (pager.getCurrentItem() != pageIndex) {
                pager.setCurrentItem(pageIndex);
            }
            seriesWidgets.get(pageIndex).setDefaultPosition(position);
            // When the first title is selected in the grid, it is colored here directly: white if
            // it has focus, highlighted if not. If it is not laid out yet, nothing is recolored.
            if (groupGrid.getSelectedPosition() == 0) {
                GroupElementItemWidget widget = (GroupElementItemWidget) groupGrid.getLayoutManager().findViewByPosition(0);
                if (null == widget) {
                    return;
                }
                if (widget.hasFocus()) {
                    widget.setFocusedColor();
                } else {
                    widget.setHighlighted();
                }
            }
        } else if (pager.getCurrentItem() == pageIndex) {
            seriesWidgets.get(pageIndex).setDefaultPosition(position);
        } else {
            focusCurrentSeries();
        }

    }

    public void restoreFocus() {
        // lastGroupItem is set only when DPAD_DOWN leaves the title row, so this does nothing
        // until that has happened.
        if (null == lastGroupItem) {
            return;
        }
        lastGroupItem.requestFocus();
    }



    /**
     * 设置数据
     */
    public void setEpisodeinfoLists(List<EpisodeInfoEntity> episodeinfoLists){
        // The list reaches the pages only when setTvCount constructs them, so it must be set
        // before setTvCount for new pages to use it.
        this.episodeInfos = episodeinfoLists;
    }

    /**
     * 设置总集数
     */
    public void setTvCount(int tvCount) {

        // Empties the adapters and backing lists so that repeated calls rebuild the pages rather
        // than adding more.
        if (null != pageAdapter && pageAdapter.getCount() > 0) {
            pageAdapter.clear();
            seriesWidgets.clear();
        }

        if (null != groupAdapter && groupAdapter.getItemCount() > 0) {
            groupAdapter.clear();
            groupTitles.clear();
        }

        // Stored even when below 1, so the select and focus methods return early for an empty or
        // negative count.
        this.tvCount = tvCount;

        if (tvCount < 1) {
            return;
        }

        // Integer division plus one extra page for a remainder. Example: 23 episodes gives 2 full
        // pages plus a 3-episode last page, 3 pages in all.
        pageCount = tvCount / ITEMS_PER_PAGE;
        lastPageItems = tvCount % ITEMS_PER_PAGE;

        if (lastPageItems > 0) {
            pageCount += 1;
        }

        if (null == groupTitles) {
            groupTitles = new ArrayList<String>();
        }

        if (null == seriesWidgets) {
            seriesWidgets = new ArrayList<SeriesElementsWidget>();
        }

        // Pages are numbered from 1 here to match groupTitle and pageItemCount.
        for (int i = 1; i <= pageCount; i++) {
            groupTitles.add(groupTitle(i));

            SeriesElementsWidget widget = new SeriesElementsWidget(getContext(), i, pageItemCount(i), tvCount, episodeInfos, seriesListener);

            seriesWidgets.add(widget);

        }

        groupAdapter.setGroups(groupTitles);

        pageAdapter.setItems(seriesWidgets);

        // Registered again on each rebuild, so the callback hears about the layout of the new
        // pages.
        pagerContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // The offscreen limit equals the page count, so the pager keeps every page alive and the
        // page list stays usable by index.
        pager.setOffscreenPageLimit(seriesWidgets.size());

    }

    private void onPageChanged(int index) {

        //scroll the current selected group item
        if (groupGrid.getSelectedPosition() != index) {
            groupGrid.setSelectedPositionSmooth(index);
        }

        // Titles that are not laid out return null. Then the other titles are reset but none is
        // colored.
        GroupElementItemWidget item = (GroupElementItemWidget) groupGrid.getLayoutManager().findViewByPosition(index);

        resetGroupColors();
        if (null != item && item.hasFocus()) {
            item.setFocusedColor();
        } else if (null != item) {
            item.setHighlighted();
        }

        // Assumes index is a valid page, which holds because grid and pager positions come from
        // the same page count.
        seriesWidgets.get(index).refreshDefaultPosition();

    }

    private String groupTitle(int index) {
        // Only a partial last page gets a shortened range. With 23 episodes, title 3 is "21 - 23"
        // and title 1 is "1 - 10". With 30 episodes, title 3 is "21 - 30".
        if (index >= pageCount && lastPageItems != 0) {
            int prevCount = (index - 1) * ITEMS_PER_PAGE;
            return (prevCount + 1) + " - " + (prevCount + lastPageItems);
        } else {
            return ((index - 1) * ITEMS_PER_PAGE + 1) + " - " + (index * ITEMS_PER_PAGE);
        }
    }

    /**
     * The prevCount terms cancel, so this returns lastPageItems for a partial last page and
     * ITEMS_PER_PAGE for every other page.
     */
    private int pageItemCount(int index) {
        if (index >= pageCount && lastPageItems != 0) {
            int prevCount = (index - 1) * ITEMS_PER_PAGE;
            return prevCount + lastPageItems - prevCount;
        } else {
            int p = index * ITEMS_PER_PAGE;
            int pp = (index - 1) * ITEMS_PER_PAGE;
            return p - pp;
        }
    }

    /**
     * Replaces the ViewPager's private mScroller field through reflection. If the field cannot be
     * found or set, the stack trace is printed and the pager keeps its own scroller.
     */
    private void setupScroller() {
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            PageScroller pageScroller = new PageScroller( getContext(), new AccelerateDecelerateInterpolator());
            scroller.set(pager, pageScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scrollToNextPage() {

        int startIndex = pager.getCurrentItem();

        if (startIndex + 1 >= seriesWidgets.size()) {
            return;
        }

        // The first cell of the next page is focused before switching, so D-pad focus lands at its
        // left edge. On the last page nothing happens.
        seriesWidgets.get(startIndex + 1).focusFirstItem();

        pager.setCurrentItem(startIndex + 1);

    }

    private void scrollToPrevPage() {

        int startIndex = pager.getCurrentItem();

        if (startIndex - 1 < 0) {
            return;
        }

        // Mirrors scrollToNextPage by focusing the last cell of the previous page. On the first
        // page nothing happens.
        seriesWidgets.get(startIndex - 1).focusLastItem();

        pager.setCurrentItem(startIndex - 1);

    }

    private void resetGroupColors() {

        // Only titles currently attached to the grid are reset. Recycled titles outside the
        // visible range keep their old color.
        int count = groupGrid.getChildCount();

        for (int i = 0; i < count; i++) {
            View v = groupGrid.getChildAt(i);
            if (v instanceof GroupElementItemWidget) {
                ((GroupElementItemWidget) v).setNormal();
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are intercepted. Every other event, and other keys, go to normal
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_DPAD_DOWN:

                    View v = findFocus();
                    // Leaving the title row downward is consumed after the focused title is
                    // remembered for restoreFocus. Default focus search never runs.
                    if(v instanceof GroupElementItemWidget){

                        lastGroupItem = (GroupElementItemWidget) v;

                        if(null != callback) {
                            callback.onDownFromGroup();
                        }
                        return true;

                    }

                    break;

                case KeyEvent.KEYCODE_DPAD_UP:

                    if (findFocus() instanceof GroupElementItemWidget) {
                        // Reapplies the stored episode without requesting focus, then highlights
                        // the current title 100 ms later.
                        selectEpisode(selectedEpisode, false);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                currentGroupItem.setHighlighted();
                            }
                        }, 100L);
                    } else {
                        // From an episode cell, the page's focus position is passed to the
                        // callback, and -1 means no cell is focused. In both branches DPAD_UP is
                        // consumed and never reaches the superclass.
                        int pos = seriesWidgets.get(pager.getCurrentItem()).getFocusPosition();
                        if (pos == -1) {
                            return true;
                        }
                        if(null != callback) {
                            callback.onEpisodeFocusRequest(pos);
                        }
                    }

                    return true;

            }

        }

        return super.dispatchKeyEvent(event);

    }

    /**
     * Only recolors the current title; it does not request focus.
     */
    public void focusCurrentGroup() {
        if (currentGroupItem == null) {
            return;
        }
        currentGroupItem.setHighlighted();
    }

    private void focusCurrentSeries() {

        if (null == seriesWidgets || seriesWidgets.size() == 0) {
            return;
        }

        // Focuses the first cell of whichever page the pager currently shows.
        seriesWidgets.get(pager.getCurrentItem()).focusFirstItem();

    }

    public interface EpisodeListCallback {

        //当选集的widget布局完成时执行
        void onLayoutReady();

        //当某一集被点击时执行
        void onEpisodeClicked(int index);

        //当从组合（顶部）到元素（选择剧集）时执行
        void onDownFromGroup();

        //当从元素（选集时）到其他区域时执行（应该是向上）
        void onEpisodeFocusRequest(int index);

    }

    /**
     * Swapped into the pager by setupScroller. Both startScroll overloads ignore the requested
     * duration and use the stored one, which starts at 0 until setScrollDuration changes it.
     */
    class PageScroller extends Scroller {

        //滑动一页的时长
        private int duration = 0;

        public PageScroller(Context context) {
            super(context);
        }

        public PageScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);

        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);

        }

        public void setScrollDuration(int duration) {
            this.duration = duration;
        }

        public int getScrollDuration() {
            return duration;
        }
    }

}
