/*
 * Builds a two-row episode picker for a TV player: a ViewPager whose pages each hold up to
 * PAGE_SIZE episode buttons, and below it a horizontal grid of range titles such as "1 - 10", one
 * title per page. setTvCount fills both lists in the same loop, so a title's index and its page's
 * index refer to the same range of episodes. Selecting or clicking a title turns the pager, and a
 * page change scrolls and marks the matching title, which keeps the two rows in step. D-pad edges
 * inside a page come back here to flip pages or move focus to the titles. The owner hears about
 * episode clicks, focus leaving upward or downward, and the first layout through
 * OnEpisodeListener.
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
import com.belrafen.client.tv.adapter.GroupAdapter;
import com.belrafen.client.tv.adapter.ViewPageAdapter;
import com.belrafen.client.tv.service.entity.EpisodeInfoEntity;
import com.belrafen.client.tv.util.ResolutionUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PlayerEpisodeView extends RelativeLayout {

    /**
     * Episodes per page. selectEpisode hard-codes 9 as the last slot, and the page widgets number
     * episodes with their own 10, so all three values must change together.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Set only by the Context-and-listener constructor, and null-checked before every use.
     */
    private OnEpisodeListener listener;

    private RelativeLayout container;
    private HorizontalGridView episodeGrid;
    private ViewPager viewPager;

    private GroupAdapter titleAdapter;
    private ViewPageAdapter pageAdapter;

    private List<String> titles;
    private List<View> pageViews;

    /**
     * Handed to each page widget when setTvCount creates it, so setEpisodeInfoList must run first;
     * widgets built earlier keep the older value, and with null they show no type icons.
     */
    private List<EpisodeInfoEntity> episodeInfos;

    private ResolutionUtil scaler;

    /** 影片集数 */
    private int tvCount;
    /** 总页数 */
    private int pageCount;
    /** 最后一页剧集 */
    private int lastPageCount;

    /** 当前焦点 */
    private GroupElementItemWidget focusedWidget;
    /** 当前选中集数 */
    private int currentEpisode;

    /**
     * Time in ms of the last accepted left or right press while a title has focus. Presses within
     * 200 ms of it are swallowed, so the title row moves at most one step per 200 ms.
     */
    private long lastKeyTime;

    /**
     * Receives navigation from every page widget. A right or left edge flips to the neighbour
     * page, down moves focus to the title row, and clicks and up presses go to the owner.
     */
    private PlayerSeriesElementsWidget.OnSeriesNavigationListener seriesListener = new PlayerSeriesElementsWidget.OnSeriesNavigationListener() {

        @Override
        public void onEpisodeClick(int index) {
            if (listener != null) {
                listener.onEpisodeSelected(index);
            }
        }

        @Override
        public void onRightEdge(int keyCode) {
            showNextPage();
        }

        @Override
        public void onLeftEdge(int keyCode) {
            showPreviousPage();
        }

        @Override
        public void onDownEdge(int keyCode) {
            episodeGrid.requestFocus();
        }

        @Override
        public void onUpEdge(int keyCode) {
            if (listener != null) {
                // The value received here is the focused item's episode number, which the page
                // widget sends on UP.
                listener.onUpFromEpisode(keyCode);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // do nothing
        }

        @Override
        public void onPageSelected(int position) {
            // Runs after a swipe, after setCurrentItem, or after a page flip; showPage then brings
            // the title row back in line with this page.
            showPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // do nothing
        }
    };

    private OnChildSelectedListener childSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(ViewGroup parent, View view, int position, long id) {

            // Other child types are ignored, so the cast below cannot fail.
            if (!(view instanceof GroupElementItemWidget)) {
                return;
            }

            // Remembered so the UP-key handler can restore this title's highlight after focus
            // moves into the page.
            focusedWidget = (GroupElementItemWidget) view;
            // Grid positions and pager pages share indices, so the selected title picks its page
            // directly.
            viewPager.setCurrentItem(position);
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            if (listener != null) {
                listener.onLayoutReady();
            }

            // Removed after the first callback, so onLayoutReady is delivered once for each
            // registration made in setTvCount.
            container.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    };

    private GroupAdapter.GroupClickListener titleClickListener = new GroupAdapter.GroupClickListener() {
        @Override
        public void onItemClick(View view, int index) {

            if (!(view instanceof GroupElementItemWidget)) {
                return;
            }

            focusedWidget = (GroupElementItemWidget) view;
            // Same effect as a grid selection, for a click on a title.
            viewPager.setCurrentItem(index);
        }
    };

    public PlayerEpisodeView(Context context, OnEpisodeListener listener) {
        super(context);
        this.listener = listener;
        // Only this constructor runs initViews, so only views made through it have the pager, grid
        // and adapters.
        initViews();
    }

    public PlayerEpisodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerEpisodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化布局
     */
    private void initViews() {

        scaler = new ResolutionUtil(getContext());

        // 容器
        container = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.leftMargin = scaler.toPxByWidth(35);
        params.rightMargin = scaler.toPxByWidth(35);
        container.setLayoutParams(params);
        addView(container);

        // 设置 ViewPager
        viewPager = new ViewPager(getContext());
        // The grid below is placed with a BELOW rule that points at this id.
        viewPager.setId(R.id.episode_list_pager);
        RelativeLayout.LayoutParams pagerParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaler.toPxByHeight(87));
        viewPager.setLayoutParams(pagerParams);
        container.addView(viewPager);

        // 设置 GridView
        episodeGrid = new HorizontalGridView(getContext());
        episodeGrid.setClipToPadding(false);
        episodeGrid.setHorizontalMargin(scaler.toPxByWidth(10));
        RelativeLayout.LayoutParams gridParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaler.toPxByHeight(87));
        gridParams.topMargin = scaler.toPxByHeight(15);
        gridParams.addRule(RelativeLayout.BELOW, R.id.episode_list_pager);
        episodeGrid.setLayoutParams(gridParams);
        container.addView(episodeGrid);
        // 设置自动大小
        episodeGrid.getLayoutManager().setAutoMeasureEnabled(true);

        // 设置 title adapter 和 page adapter
        titles = new ArrayList<>();
        // Both adapters start on empty lists; setTvCount fills them.
        titleAdapter = new GroupAdapter(getContext(), titles);
        episodeGrid.setAdapter(titleAdapter);

        pageViews = new ArrayList<>();
        pageAdapter = new ViewPageAdapter(pageViews);
        viewPager.setAdapter(pageAdapter);

        // 替换成自定义滚动时长的 scroller
        replaceScroller();

        // listener
        episodeGrid.setOnChildSelectedListener(childSelectedListener);
        titleAdapter.setClickListener(titleClickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * 清除所有选中
     */
    public void clearSeriesSelection() {

        // Resets the marked episode on every page, so that a later selection shows on one page
        // only.
        if (pageViews == null || pageViews.size() == 0) {
            return;
        }

        for (View view : pageViews) {
            if (view instanceof PlayerSeriesElementsWidget) {
                ((PlayerSeriesElementsWidget) view).clearSelection();
            }
        }
    }

    public void setUseCurrentPosition(int positionIndex) {
        // Clears the old marks on all pages first, then marks the new episode and forces focus
        // onto it.
        clearSeriesSelection();
        selectEpisode(positionIndex, true);
    }

    /**
     * 重新选中当前集剧集
     */
    public void reselectCurrent() {
        // Without forced focus, the episode is marked again only if its page is showing; otherwise
        // focus goes to the current page's first item.
        selectEpisode(currentEpisode, false);
    }

    /**
     * 设置播放剧集
     *
     * @param episodeCode 正在播放的集数
     * @param forceFocus 是否强制将焦点切换至选中项
     */
    public void selectEpisode(int episodeCode, boolean forceFocus) {

        // tvCount stays 0 until setTvCount runs, and episode numbers start at 1.
        if (tvCount == 0 || episodeCode < 1) {
            return;
        }

        currentEpisode = episodeCode;

        // Maps a 1-based episode to a 0-based page and slot. For 23: 23 / 10 = 2 and 23 % 10 = 3,
        // giving page 2, slot 2. For 20 the remainder is 0, so the else branch gives page 1, slot
        // 9, the last slot of the second page.
        int pageIndex = episodeCode / PAGE_SIZE;
        int childIndex = episodeCode % PAGE_SIZE;
        if (childIndex > 0) {
            // 不是 PAGE_SIZE 的整数倍
            childIndex -= 1;
        } else {
            pageIndex -= 1;
            childIndex = 9;
        }
        // child 从 0 开始

        if (pageViews == null || pageViews.size() <= pageIndex) {
            return;
        }

        // An episode beyond the built pages has already returned above, after currentEpisode was
        // updated. With forceFocus the pager turns first, so the target page is the one shown when
        // setDefaultPosition asks its item for focus.
        if (forceFocus) {

            // 先切换分页
            if (viewPager.getCurrentItem() != pageIndex) {
                viewPager.setCurrentItem(pageIndex);
            }
            ((PlayerSeriesElementsWidget) pageViews.get(pageIndex)).setDefaultPosition(childIndex);

            // 当前选中项
            GroupElementItemWidget targetWidget =
                    (GroupElementItemWidget) episodeGrid.getLayoutManager().findViewByPosition(episodeGrid.getSelectedPosition());
            // The grid may have no view for the selected title; then only the title highlight is
            // skipped.
            if (targetWidget == null) {
                return;
            }

            // A focused title keeps the focus colour; otherwise it is marked as the current page's
            // title.
            if (targetWidget.hasFocus()) {
                targetWidget.setFocusedColor();
            } else {
                targetWidget.setHighlighted();
            }

        } else {

            // The item is marked and focused only if its page is already shown. Otherwise focus
            // goes to the current page's first item, and no episode mark is set.
            if (viewPager.getCurrentItem() == pageIndex) {
                ((PlayerSeriesElementsWidget) pageViews.get(pageIndex)).setDefaultPosition(childIndex);
            } else {
                focusCurrentPage();
            }
        }
    }

    /**
     * Only stored here; page widgets read it when setTvCount creates them.
     */
    public void setEpisodeInfoList(List<EpisodeInfoEntity> infoList) {
        this.episodeInfos = infoList;
    }

    /**
     * 设置影片集数
     */
    public void setTvCount(int count) {

        tvCount = count;

        // A count below 1 is stored but builds no pages.
        if (tvCount < 1) {
            return;
        }

        // Example: 23 episodes give 2 full pages and 3 left over, so pageCount becomes 3. 20
        // episodes give 2 pages, with lastPageCount 0.
        pageCount = tvCount / PAGE_SIZE;
        lastPageCount = tvCount % PAGE_SIZE;

        if (lastPageCount > 0) {
            // 存在最后一页
            pageCount++;
        }

        if (titles == null) {
            titles = new ArrayList<>();
        }

        if (pageViews == null) {
            pageViews = new ArrayList<>();
        }

        // 添加全部集数选项
        for (int i = 1; i <= pageCount; i++) {
            // 添加 title
            titles.add(getPageTitle(i));
            // 添加 view
            PlayerSeriesElementsWidget itemsWidget =
                    new PlayerSeriesElementsWidget(getContext(), i, getPageSize(i), count, episodeInfos, seriesListener);
            // Page numbers are 1-based in this loop, so widget i sits at list index i - 1, next to
            // the title added in the same pass.
            pageViews.add(itemsWidget);
        }

        // 更新两个 adapter
        titleAdapter.setGroups(titles);
        pageAdapter.setItems(pageViews);
        // 设置预加载数量
        viewPager.setOffscreenPageLimit(pageViews.size());

        // Registered after the pages are added, so onLayoutReady reports a layout that already
        // includes them.
        container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 根据分页获取 item widget 并设置焦点 item
     *
     * @param position 位置
     */
    private void showPage(int position) {

        // 滚动 title
        if (episodeGrid.getSelectedPosition() != position) {
            // The grid moves only when its position differs. When the change came from the grid
            // itself, the positions already match and no second scroll starts.
            episodeGrid.setSelectedPositionSmooth(position);
        }

        // 设置 title 当前焦点状态
        GroupElementItemWidget matchWidget =
                (GroupElementItemWidget) episodeGrid.getLayoutManager().findViewByPosition(position);

        // All titles that have a view are reset before the matching one is marked, so at most one
        // title stays highlighted.
        clearGridSelection();

        // matchWidget is null when the grid has no view for that position yet.
        if (matchWidget != null) {
            if (matchWidget.hasFocus()) {
                matchWidget.setFocusedColor();
            } else {
                matchWidget.setHighlighted();
            }
        }

        // 刷新当前分页的选中项
        PlayerSeriesElementsWidget elementsWidget = (PlayerSeriesElementsWidget) pageViews.get(position);
        // Restores the selected colour on this page's marked episode, if it has one.
        elementsWidget.refreshSelection();
    }

    /**
     * 获取分页标题
     *
     * @param position 位置
     * @return 分页标题
     */
    private String getPageTitle(int position) {

        // Example with 23 episodes: position 3 gives start 20 and "21 - 23", and position 2 takes
        // the plain branch, giving "11 - 20". Evaluation runs left to right, so start + 1 is added
        // as numbers before the strings are joined.
        if (position >= pageCount && lastPageCount != 0) {
            // 是最后一页
            int start = (position - 1) * PAGE_SIZE;
            return start + 1 + " - " + (start + lastPageCount);
        }

        return (position - 1) * PAGE_SIZE + 1 + " - " + position * PAGE_SIZE;
    }

    private int getPageSize(int position) {

        // Gives lastPageCount for a short last page and PAGE_SIZE for every other page; with 23
        // episodes, page 3 gives 3.
        if (position >= pageCount && lastPageCount != 0) {
            // 是最后一页
            int start = (position - 1) * PAGE_SIZE;
            int end = start + lastPageCount;
            return end - start;
        }

        return position * PAGE_SIZE - (position - 1) * PAGE_SIZE;
    }

    /**
     * 用自定义滚动时长的 scroller 替换 view pager 自带的 scroller
     */
    private void replaceScroller() {
        // Sets ViewPager's private mScroller field by reflection. If the field cannot be found or
        // set, the stack trace is printed and the pager keeps its own scroller.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            // Only the pager holds this instance, and its duration starts at 0, so every page
            // scroll is asked to finish in 0 ms.
            PagerScroller scroller = new PagerScroller(getContext(), new AccelerateDecelerateInterpolator());
            mScroller.set(viewPager, scroller);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示下一页(也即下一组集数显示)
     */
    private void showNextPage() {

        // Focus goes to the new page's first item before the pager turns, so the user lands on the
        // next episode in order, e.g. from 20 to 21.
        int position = viewPager.getCurrentItem() + 1;
        if (position >= pageViews.size()) {
            return;
        }

        // 设置第一个为当前焦点
        PlayerSeriesElementsWidget elementsWidget = (PlayerSeriesElementsWidget) pageViews.get(position);
        elementsWidget.focusFirstItem();
        // 切换分页
        viewPager.setCurrentItem(position);
    }

    /**
     * 显示上一页(也即上一组集数显示)
     */
    private void showPreviousPage() {

        int position = viewPager.getCurrentItem() - 1;
        if (position < 0) {
            return;
        }

        // Focuses the previous page's last item, e.g. moving from 11 back to 10.
        PlayerSeriesElementsWidget elementsWidget = (PlayerSeriesElementsWidget) pageViews.get(position);
        elementsWidget.focusLastItem();
        viewPager.setCurrentItem(position);
    }

    /**
     * 重设 title 的状态
     * <p>
     * 将所有 title 重置为普通状态.
     */
    private void clearGridSelection() {

        // Only the grid's current child views are reset; titles without a view are left as they
        // are.
        int childCount = episodeGrid.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = episodeGrid.getChildAt(i);
            if (child instanceof GroupElementItemWidget) {
                ((GroupElementItemWidget) child).setNormal();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key presses are handled; every other action goes straight to the normal dispatch.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:

                // The throttle and edge checks apply only while a title has focus; moves inside a
                // page go straight to super.
                if (findFocus() instanceof GroupElementItemWidget) {

                    // A press within 200 ms of the last accepted one is consumed, and lastKeyTime
                    // keeps its old value.
                    if (System.currentTimeMillis() - lastKeyTime < 200) {
                        // 距上次按键间隔过短
                        return true;
                    } else {
                        lastKeyTime = System.currentTimeMillis();
                    }

                    // The title's tag is read as its index, so 0 marks the first title, where LEFT
                    // is consumed.
                    if ((int) findFocus().getTag() == 0) {
                        // 第一项不用处理
                        return true;
                    }
                }

                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                if (findFocus() instanceof GroupElementItemWidget) {

                    if (System.currentTimeMillis() - lastKeyTime < 200) {
                        // 距上次按键间隔过短
                        return true;
                    } else {
                        lastKeyTime = System.currentTimeMillis();
                    }

                    // titles.size() - 1 marks the last title, where RIGHT is consumed.
                    if ((int) findFocus().getTag() == titles.size() - 1) {
                        // 最后一项不用处理
                        return true;
                    }
                }

                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:

                // DOWN on a title goes to the owner and is consumed. From a page it reaches super
                // and then the page widget, which moves focus to the title row.
                if (findFocus() instanceof GroupElementItemWidget) {

                    if (listener != null) {
                        listener.onDownFromGrid();
                    }

                    return true;
                }

                break;
            case KeyEvent.KEYCODE_DPAD_UP:

                // UP on a title moves focus into the page through selectEpisode without forced
                // focus. 100 ms later the last selected or clicked title is marked, after the
                // focus move has been processed.
                if (findFocus() instanceof GroupElementItemWidget) {

                    selectEpisode(currentEpisode, false);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            focusedWidget.setHighlighted();
                        }
                    }, 100);

                } else {

                    // From a page, the focused item's episode number goes to the owner. -1 means
                    // no episode item has focus, and the key is consumed.
                    int position =
                            ((PlayerSeriesElementsWidget) pageViews.get(viewPager.getCurrentItem())).getFocusPosition();
                    if (position == -1) {
                        return true;
                    }

                    if (listener != null) {
                        listener.onUpFromEpisode(position);
                    }
                }

                // UP is consumed in every case, so it never reaches the page widget's own UP
                // handling.
                return true;
            default:
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 聚焦当前分页的第一项
     */
    private void focusCurrentPage() {

        if (pageViews == null || pageViews.size() == 0) {
            return;
        }

        // 焦点到当前页面第一项
        PlayerSeriesElementsWidget elementsWidget = (PlayerSeriesElementsWidget) pageViews.get(viewPager.getCurrentItem());
        // Used when the wanted episode is on a page that is not shown.
        elementsWidget.focusFirstItem();
    }

    /**
     * 自定义的 ViewPager scroller, 使用固定的滚动时长
     */
    class PagerScroller extends Scroller {

        /** 滚动时长. 单位: ms */
        private int scrollDuration = 0;

        public PagerScroller(Context context) {
            super(context);
        }

        public PagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * Both startScroll overloads ignore the requested duration and use scrollDuration instead.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        /**
         * 设置滚动时长
         *
         * @param time 滚动时长, 单位: ms
         */
        public void setScrollDuration(int time) {
            // Takes effect from the next startScroll.
            this.scrollDuration = time;
        }

        public int getScrollDuration() {
            return scrollDuration;
        }
    }

    /**
     * Callbacks to the owner. onEpisodeSelected and onUpFromEpisode both receive an episode number
     * counted from 1, and onLayoutReady fires once after the first layout that follows setTvCount.
     */
    public interface OnEpisodeListener {

        void onEpisodeSelected(int episodeCode);

        void onUpFromEpisode(int keyCode);

        void onDownFromGrid();

        void onLayoutReady();
    }
}
