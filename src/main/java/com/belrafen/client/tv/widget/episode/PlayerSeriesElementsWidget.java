/*
 * Builds one page of the episode picker: a horizontal row of up to ten buttons, starting at
 * episode (pageIndex - 1) * 10 + 1. Each button carries two tags: its overall episode number as
 * the plain tag, and its 0-based slot on the page under R.id.series_tag. selectedIndex refers to
 * the slot. Focus changes recolour the buttons, and the marked slot keeps its selected colour.
 * Page-edge D-pad presses, DOWN, UP and clicks are reported through OnSeriesNavigationListener, so
 * the parent can turn pages or move focus.
 */
package com.belrafen.client.tv.widget.episode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.service.entity.EpisodeInfoEntity;
import com.belrafen.client.tv.util.ResolutionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 集数 item
 * <p>装载单页集数
 */
public class PlayerSeriesElementsWidget extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Must equal PlayerEpisodeView.PAGE_SIZE; getEpisodeNumber and the key handler also use a
     * literal 10.
     */
    private static final int PAGE_SIZE = 10;

    private RelativeLayout rowContainer;
    private SeriesElementLinerLayout row;
    /** widget 包括全部集数选项 */
    private List<SeriesElementItemWidget> itemWidgets;

    private OnSeriesNavigationListener listener;
    /**
     * Indexed by episode number minus one to pick each button's type icon.
     */
    private List<EpisodeInfoEntity> episodeInfos;

    /** 选中位置. 从 0 开始 */
    private int selectedIndex = -1;

    /** 分页剧集个数 */
    private int itemCount;
    /** 分页序号, 从 1 开始 */
    private int pageIndex;
    /** 剧集个数 */
    private int totalCount;

    private ResolutionUtil scaler;

    /**
     * @param context    Context
     * @param position   分页序号 第几页
     * @param itemCount  当前页的集数个数
     * @param totalCount 剧集总数
     * @param infoList   集数信息列表
     * @param listener   点击回调
     */
    public PlayerSeriesElementsWidget(Context context, int position, int itemCount, int totalCount,
                                      List<EpisodeInfoEntity> infoList, OnSeriesNavigationListener listener) {

        super(context);
        this.itemCount = itemCount;
        this.pageIndex = position;
        this.totalCount = totalCount;
        this.episodeInfos = infoList;
        this.listener = listener;
        // Buttons are built at once, so infoList must already hold the icon data.
        initLayout();
    }

    public PlayerSeriesElementsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerSeriesElementsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化布局
     */
    private void initLayout() {

        scaler = new ResolutionUtil(getContext());

        rowContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowContainer.setLayoutParams(params);
        addView(rowContainer);

        // Buttons are added to this row one at a time in createItems.
        row = new SeriesElementLinerLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams rowParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(rowParams);
        rowContainer.addView(row);

        // 添加集数选项
        createItems();
    }

    /**
     * 创建集数 widget
     */
    private void createItems() {

        // Outside 1..PAGE_SIZE no buttons are made and itemWidgets stays null; the focus and
        // selection methods check for that.
        if (itemCount < 1 || itemCount > PAGE_SIZE) {
            return;
        }

        itemWidgets = new ArrayList<>();

        for (int i = 1; i <= itemCount; i++) {
            SeriesElementItemWidget itemWidget = new SeriesElementItemWidget(getContext());
            itemWidget.setTitle(getEpisodeNumber(i) + "");

            itemWidget.setId(0 + i);
            // The plain tag is the episode number, read by onClick, getFocusPosition and the key
            // handler. series_tag holds the 0-based slot, which is compared with selectedIndex.
            itemWidget.setTag(getEpisodeNumber(i));
            itemWidget.setTag(R.id.series_tag, i - 1);

            // 设置观看类型图标
            if (episodeInfos != null && episodeInfos.size() >= getEpisodeNumber(i)) {
                itemWidget.setEpisodeType(episodeInfos.get(getEpisodeNumber(i) - 1).getVip_movie());
            }

            itemWidget.setOnClickListener(this);

            itemWidget.setOnFocusChangeListener(this);
            row.addView(itemWidget);
            itemWidgets.add(itemWidget);
            // The cast relies on the row having given the button LinearLayout params when it was
            // added, so this must stay after addView.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemWidget.getLayoutParams();
            lp.rightMargin = scaler.toPxByWidth(10);
        }
    }

    /**
     * 获取当前项代表第几集
     *
     * @param index 焦点项 index
     * @return 第几集
     */
    private int getEpisodeNumber(int index) {
        // Example: page 3, index 4 gives 24.
        return (pageIndex - 1) * 10 + index;
    }

    /**
     * 将焦点设置在第一项
     */
    public void focusFirstItem() {

        if (itemWidgets == null || itemWidgets.size() == 0) {
            return;
        }

        SeriesElementItemWidget itemWidget = itemWidgets.get(0);

        itemWidget.requestFocus();
    }

    /**
     * 将焦点设置在最后一项
     */
    public void focusLastItem() {

        if (itemWidgets == null || itemWidgets.size() == 0) {
            return;
        }

        SeriesElementItemWidget itemWidget = itemWidgets.get(itemWidgets.size() - 1);

        itemWidget.requestFocus();
    }

    /**
     * 清除所有选中
     */
    public void clearSelection() {

        // -1 means nothing is marked on this page.
        if (selectedIndex == -1) {
            return;
        }

        // 关于 index 运算参见 setDefaultPosition 方法
        if (itemWidgets == null || itemWidgets.size() == 0 || selectedIndex < 0 || selectedIndex >= itemWidgets.size()) {
            return;
        }

        itemWidgets.get(selectedIndex).setNormalState();

        selectedIndex = -1;
    }

    /**
     * 刷新状态
     */
    public void refreshSelection() {

        // selectedIndex is set only by setDefaultPosition, which requires buttons, so itemWidgets
        // exists whenever the loop runs.
        if (selectedIndex == -1) {
            return;
        }

        for (SeriesElementItemWidget itemWidget : itemWidgets) {

            int position = (int) itemWidget.getTag(R.id.series_tag);
            if (selectedIndex == position) {
                itemWidget.setSelectedState();
                break;
            }
        }
    }

    /**
     * 设置默认选中项, 并获取焦点
     *
     * @param defChildPosition 默认选中项
     */
    public void setDefaultPosition(int defChildPosition) {

        if (itemWidgets == null || itemWidgets.size() == 0 || defChildPosition < 0 || defChildPosition >= itemWidgets.size()) {
            return;
        }

        // The slot is stored before focus is requested. When focus later leaves, onFocusChange
        // already sees it and applies the selected colour.
        selectedIndex = defChildPosition;
        itemWidgets.get(defChildPosition).requestFocus();
    }

    /**
     * 获取焦点当前焦点项
     *
     * @param index 当前项 index
     */
    public void setItemFocus(int index) {

        if (itemWidgets == null || itemWidgets.size() == 0 || index < 0 || index >= itemWidgets.size()) {
            return;
        }

        // Focuses the button without marking it.
        itemWidgets.get(index).requestFocus();
    }

    public int getFocusPosition() {

        View currentWidget = findFocus();

        // -1 when focus is not on one of this page's buttons, including when nothing here has
        // focus.
        if (!(currentWidget instanceof SeriesElementItemWidget)) {
            return -1;
        }

        return (int) currentWidget.getTag();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        SeriesElementItemWidget itemWidget = (SeriesElementItemWidget) v;
        int position = (int) itemWidget.getTag(R.id.series_tag);

        // On focus loss, the marked slot shows the selected colour and any other button the normal
        // one; gaining focus always shows the focus colour.
        if (!hasFocus) {
            if (selectedIndex == position) {
                itemWidget.setSelectedState();
            } else {
                itemWidget.setNormalState();
            }
        } else {
            itemWidget.setFocusedState();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        View focused = findFocus();

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (!(focused instanceof SeriesElementItemWidget)) {
                    return false;
                }

                // The episode number, not a key code, goes to onUpEdge.
                int position = (int) focused.getTag();
                if (listener != null) {
                    listener.onUpEdge(position);
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN:

                // DOWN is reported whichever child has focus.
                if (listener != null) {
                    listener.onDownEdge(KeyEvent.KEYCODE_DPAD_DOWN);
                    return true;
                }

                break;
            case KeyEvent.KEYCODE_DPAD_LEFT: {

                int position = (int) focused.getTag();

                // A number ending in 1 is the first slot of its page, e.g. 21 on page 3, so LEFT
                // asks for the previous page. On page 1 that slot is episode 1, and it is consumed
                // below so focus stays in the row.
                if (position % 10 == 1 && pageIndex != 1) {

                    // 上一页
                    if (listener != null) {
                        listener.onLeftEdge(KeyEvent.KEYCODE_DPAD_LEFT);
                    }
                    return true;
                }

                if (position == 1 && pageIndex == 1) {
                    return true;
                }

                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {

                int position = (int) focused.getTag();

                // The last episode overall consumes RIGHT, e.g. 23 of 23 on a short last page.
                // This check comes before the % 10 test, so 30 of 30 does not ask for a page that
                // does not exist.
                if (position == totalCount) {
                    // 已到最右端
                    return true;
                }

                // A number ending in 0 fills the last slot of a full page, e.g. 20, so RIGHT asks
                // for the next page.
                if (position % 10 == 0) {

                    // 下一页
                    if (listener != null) {
                        listener.onRightEdge(KeyEvent.KEYCODE_DPAD_RIGHT);
                    }
                    return true;
                }
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The clicked button's overall episode number, counted from 1.
        int episodeCode = (int) v.getTag();
        if (listener != null) {
            listener.onEpisodeClick(episodeCode);
        }
    }

    public interface OnSeriesNavigationListener {
        /** right 键到达边界 */
        void onRightEdge(int keyCode);

        /** left 键到达边界 */
        void onLeftEdge(int keyCode);

        /** down 键到达边界 */
        void onDownEdge(int keyCode);

        /**
         * up 键到达边界
         *
         * @param position 当前焦点项的集数
         */
        void onUpEdge(int position);

        /**
         * 点击集数
         *
         * @param episodeCode 集数, 从 1 开始
         */
        void onEpisodeClick(int episodeCode);
    }
}
