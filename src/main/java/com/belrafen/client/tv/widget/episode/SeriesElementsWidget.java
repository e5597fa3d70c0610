/*
 * Builds one page of an episode picker: a horizontal row of up to ten episode buttons, numbered
 * from the page index, and turns D-pad and click events on them into listener callbacks. The
 * constructor that takes the page data runs initView, which creates the buttons; the XML
 * constructors create none, so every public method first checks for a missing or empty item list.
 * Each button keeps its episode number as its plain tag and its zero-based index on the page under
 * series_tag, and the focus handler compares that index with defaultPosition to choose between
 * focused, selected and normal styles. At page edges, key handling leaves the row through the
 * listener and hands every other move to the default focus search.
 */
package com.belrafen.client.tv.widget.episode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.service.entity.EpisodeInfoEntity;

import java.util.ArrayList;
import java.util.List;

//选集页中一页剧集item的容器view

public class SeriesElementsWidget extends SeriesElementLinerLayout implements View.OnClickListener, View.OnFocusChangeListener{

    /**
     * Buttons in on-screen order; index i holds episode toEpisodeNumber(i + 1). Stays null when
     * itemCount is outside 1 to 10 or when an XML constructor is used.
     */
    private List<SeriesElementItemWidget> items;

    /**
     * 屏幕dp转像素工具类
     */
    private ResolutionUtil dimens;

    /**
     * 每个item距离右边的边距 dp
     */
    private static final int ITEM_RIGHT_MARGIN = 10;

    /**
     * 每一行展示多少个item
     */
    private static final int MAX_ITEMS_PER_ROW = 10;

    /**
     * 当前选集页面包含item的个数
     */
    private int itemCount;


    /**
     * 当前选集项的默认位置
     */
    private int defaultPosition = -1;

    /**
     * 这里是一个tag标识，用来标识当前的该控件是第几页的，1，2，3，4，5.。。
     */
    private int pageIndex;

    /**
     * 按键越界和点击的监听
     */
    private EpisodeSelectListener mListener;

    /**
     * Receives the episode numbers or key codes this row does not handle itself; each callback is
     * made only when a listener was passed in.
     */
    public interface EpisodeSelectListener {

        /**
         * 向上按键，传入当前焦点的集数
         */
        void onUpOverflow(int clickPosition);

        /**
         * 向下按键
         */
        void onDownOverflow(int clickPosition);

        /**
         * 向左越过本页第一个
         */
        void onLeftOverflow(int clickPosition);

        /**
         * 向右越过本页最后一个
         */
        void onRightOverflow(int clickPosition);

        /**
         * 点击某一集
         */
        void onItemClick(int clickPosition);

    }

    /**
     * 该列表中保存当前的剧集详情列表页
     */
    private List<EpisodeInfoEntity> episodes;

    /**
     * 当前剧集所选集总集数
     */
    private int totalEpisodes;


    public SeriesElementsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesElementsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * itemCount is the number of buttons on this page and totalEpisodes the last episode number of
     * the series; episodes is read by episode number minus one, so it is indexed over the whole
     * series, not this page.
     */
    public SeriesElementsWidget(Context context, int pageIndex, int itemCount, int totalEpisodes, List<EpisodeInfoEntity> episodes, EpisodeSelectListener listener) {
        super(context);
        this.itemCount = itemCount;
        this.pageIndex = pageIndex;
        this.totalEpisodes = totalEpisodes;
        this.episodes = episodes;

        mListener = listener;
        initView();
    }

    private void initView() {
        dimens = new ResolutionUtil(getContext());
        this.setOrientation(HORIZONTAL);
        addItems();
    }

    /**
     * Creates one button per episode on this page; a count below 1 or above the row width of 10
     * leaves the row empty and items null.
     */
    private void addItems() {
        //配置UI
        if (itemCount < 1 || itemCount > MAX_ITEMS_PER_ROW)
            return;

        items = new ArrayList<>();
        for (int i = 1; i <= itemCount; i++) {
            SeriesElementItemWidget item = new SeriesElementItemWidget(getContext());
            item.setTitle(String.valueOf(toEpisodeNumber(i)));
            //设置id
            item.setId(i + 0);
            // The plain tag holds the episode number, read by clicks, key handling and
            // getFocusPosition; the series_tag slot holds the zero-based index on this page, which
            // defaultPosition is compared with.
            item.setTag(toEpisodeNumber(i));
            item.setTag(R.id.series_tag, i - 1);
            // The episode type is set only when the list reaches this episode, so a null or short
            // list leaves the button with its default type.
            if (null != episodes && episodes.size() >= toEpisodeNumber(i)){
                item.setEpisodeType(episodes.get(toEpisodeNumber(i) - 1).getVip_movie());
            }
            item.setOnClickListener(this);
            item.setOnFocusChangeListener(this);
            addView(item);
            // Layout params are read after addView, which gives the child LinearLayout params when
            // it had none; the 10 dp margin is converted to pixels by screen width.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
            lp.rightMargin = dimens.toPxByWidth((float) ITEM_RIGHT_MARGIN);
            items.add(item);
        }

    }


    /**
     * Maps a 1-based slot on this page to a series episode number: page 3, slot 4 gives (3 - 1) *
     * 10 + 4 = 24. Every earlier page is counted as a full row of 10.
     */
    private int toEpisodeNumber(int position) {
        return ((pageIndex - 1) * MAX_ITEMS_PER_ROW + position);

    }

    /**
     * 第一个item获取焦点
     */
    public void focusFirstItem() {
        if (null == items || items.size() == 0){
            return;
        }
        // The focused style is applied again after 100 ms, but only if the first button still has
        // focus and getTitleTag() returns 3; if focus moves in between, the restyle is skipped.
        items.get(0).requestFocus();
        //延迟检查，仍有焦点且标题类型为3时刷新为焦点样式
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (items.get(0).hasFocus() && items.get(0).getTitleTag() == 3){
                    items.get(0).setFocusedState();
                }
            }
        },100);
    }

    /**
     * 最后一个item获取焦点
     */
    public void focusLastItem() {
        if (null == items || items.size() == 0){
            return;
        }
        // Same as focusFirstItem for the last button; the delayed check reads items.size() again
        // when it runs.
        items.get(items.size() - 1).requestFocus();
        //延迟检查，仍有焦点且标题类型为3时刷新为焦点样式
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (items.get(items.size() - 1).hasFocus() && items.get(items.size() - 1).getTitleTag() == 3){
                    items.get(items.size() - 1).setFocusedState();
                }
            }
        },100);
    }


    /**
     * 清除选集样式
     */
    public void clearDefaultPosition() {
        // With no selection there is nothing to restyle. Otherwise the selected button goes back
        // to normal and the selection is cleared; an index outside the list leaves both unchanged.
        if (defaultPosition == -1) {
            defaultPosition = -1;
            return;
        }
        if (null == items || items.size() == 0 ||
                defaultPosition < 0 || defaultPosition >= items.size()) return;

        items.get(defaultPosition).setNormalState();
        defaultPosition = -1;
    }


    /**
     * 刷新选集样式
     */
    public void refreshDefaultPosition(){
        // Reapplies the selected style to the button whose page index equals defaultPosition.
        // items is not null-checked here, but defaultPosition only leaves -1 through
        // setDefaultPosition, which requires a non-empty list.
        if (defaultPosition == -1)
            return;
        for (SeriesElementItemWidget item : items){
            int position = (int) item.getTag(R.id.series_tag);
            if (defaultPosition == position){
                item.setSelectedState();
                break;
            }
        }
    }


    /**
     * 设置默认选中的位置并获取焦点
     */
    public void setDefaultPosition(int position){
        if (null == items || items.size() == 0 ||
                position < 0 || position >= items.size())
            return;
        // defaultPosition is a zero-based index on this page, not an episode number. The selected
        // style shows once this button loses focus, through onFocusChange, or through
        // refreshDefaultPosition.
        defaultPosition = position;
        items.get(position).requestFocus();
    }



    /**
     * Moves focus to the button at a zero-based index on this page; out-of-range indexes are
     * ignored, and defaultPosition is left unchanged.
     */
    public void setItemFocus(int position) {
        if (null == items || items.size() == 0 ||
                position < 0 || position >= items.size()) return;

        items.get(position).requestFocus();

    }

    /**
     * 获取当前焦点item的集数，没有焦点时返回-1
     */
    public int getFocusPosition() {
        // findFocus returns null when nothing in this row has focus, and null fails the instanceof
        // test, giving -1. Otherwise the result is the episode number, such as 24, not the page
        // index.
        View itemView = findFocus();

        if (!(itemView instanceof SeriesElementItemWidget)) return -1;

        int position = (int) itemView.getTag();

        return position;
    }


    @Override
    public void onFocusChange(View view, boolean focus) {

        // Registered only on the buttons built in addItems, so the cast holds. Losing focus
        // restores the selected style for the button at defaultPosition and the normal style for
        // the rest; gaining focus always shows the focused style.
        SeriesElementItemWidget item = (SeriesElementItemWidget) view;
        int position = (int) item.getTag(R.id.series_tag);
        if (!focus) {
            if (defaultPosition == position) {
                item.setSelectedState();
            } else {
                item.setNormalState();
            }
        } else {
            item.setFocusedState();
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key presses are examined. Key releases, and every case that breaks out of the
        // switch, go to the default dispatch, which moves focus inside the row.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focusItemView = findFocus();
            int position ;
            switch (event.getKeyCode()) {
                /**
                 * 向上按
                 */
                case KeyEvent.KEYCODE_DPAD_UP:

                    // Up is consumed only when an episode button has focus and a listener exists;
                    // the listener gets that episode number.
                    if (!(focusItemView instanceof SeriesElementItemWidget))
                        return false;
                    position = (int) focusItemView.getTag();
                    if (null != mListener) {
                        mListener.onUpOverflow(position);
                        return true;
                    }
                    break;
                    /**
                     * 向下按
                     */
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down passes the DPAD_DOWN key code rather than an episode number. The key is
                    // not consumed, so the default dispatch still runs after the callback.
                    if (null != mListener) {
                        mListener.onDownOverflow(KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    break;
                    /**
                     * 向左按
                     */
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // An episode number ending in 1 (1, 11, 21...) is the first on its page. On
                    // later pages the key is consumed and the listener is asked for the previous
                    // page; for episode 1 on page 1 the key is consumed so focus stays put.
                    position = (int) focusItemView.getTag();
                    if (position % MAX_ITEMS_PER_ROW == 1 && pageIndex != 1) {
                        if (null != mListener) {
                            mListener.onLeftOverflow(KeyEvent.KEYCODE_DPAD_LEFT);
                        }
                        return true;
                    } else if (position == 1 && pageIndex == 1){
                        return true;
                    }
                    break;
                    /**
                     * 向右按
                     */
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The last episode of the series consumes Right, so focus never leaves it.
                    // Otherwise an episode number divisible by 10 is the last slot of a full page,
                    // and the listener is asked for the next page. Example: with 25 episodes, page
                    // 3 holds 21 to 25, and Right on 25 is swallowed.
                    position = (int) focusItemView.getTag();
                    if (position == totalEpisodes){
                        return true;
                    }
                    if (position % MAX_ITEMS_PER_ROW == 0){
                        if (null != mListener) {
                            mListener.onRightOverflow(KeyEvent.KEYCODE_DPAD_RIGHT);
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Clicks report the episode number from the plain tag, not the page index.
        int tag = (int) view.getTag();
        if (null != mListener){
            mListener.onItemClick(tag);
        }
    }
}
