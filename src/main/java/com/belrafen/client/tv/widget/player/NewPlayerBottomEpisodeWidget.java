/*
 * Builds a player overlay with two tabs, one for picture quality and one for episodes, above a
 * ViewPager whose pages are a definition list and, for albums of type 2 only, an episode grid.
 * D-pad down moves focus from the focused tab into the matching page list, and each list's up
 * callback makes the tabs focusable again and returns focus to them. Choices and an inactivity
 * timeout go to one PlayerActionListener. Callers should pass the episode list before
 * setAlbumDetail, and must call startAutoHide before the five-second timeout can fire.
 */
package com.belrafen.client.tv.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.adapter.ViewPageAdapter;
import com.belrafen.client.tv.util.FixedDurationScroller;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.service.entity.AlbumDetailEntity;
import com.belrafen.client.tv.service.entity.DefinitionsEntity;
import com.belrafen.client.tv.service.entity.EpisodeInfoEntity;
import com.belrafen.client.tv.widget.DefinitionListWidget;
import com.belrafen.client.tv.widget.episode.PlayerEpisodeView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放页底部清晰度与集数列表
 */
public class NewPlayerBottomEpisodeWidget extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private ViewPager viewPager;
    private TextView definitionTab;
    private TextView episodeTab;
    private RelativeLayout contentLayout;
    private ViewPageAdapter pageAdapter;
    private DefinitionListWidget definitionList;

    /**
     * Converts design-size measurements into pixels for the current screen; every size and text
     * size below goes through it.
     */
    private ResolutionUtil screenAdapter;
    private PlayerEpisodeView episodeView;

    /**
     * Receives definition and episode choices and the timeout; each use checks for null, so events
     * are dropped until setDownClickAction sets it.
     */
    private PlayerActionListener actionListener;

    private List<View> pageViews;
    private AlbumDetailEntity albumDetail;

    private int lastTab = -1;
    /**
     * Last episode index chosen or set by the caller; -1 means none, and restoreEpisodePosition
     * and setEpisodePosition do nothing while it is -1.
     */
    private int episodePosition = -1;
    /**
     * Copied from the album's is_type in setAlbumDetail; the value 2 makes focusCurrentPage open
     * the episode page, and the default 0 opens definitions.
     */
    private int albumType;
    private boolean keepFocus = true;

    private List<EpisodeInfoEntity> episodeInfoList;

    public NewPlayerBottomEpisodeWidget(Context context) {
        super(context);
        initViews();
    }

    public NewPlayerBottomEpisodeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewPlayerBottomEpisodeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        //适配器
        screenAdapter = new ResolutionUtil(getContext());
        //整个主内容的布局
        contentLayout = new RelativeLayout(getContext());
        contentLayout.setBackgroundResource(R.drawable.player_bottom_episode_bg);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, screenAdapter.toPxByHeight(355.0F));
        contentLayout.setLayoutParams(contentParams);
        addView(contentLayout);

        //标签栏的布局
        LinearLayout labelLayout = new LinearLayout(getContext());
        labelLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, screenAdapter.toPxByHeight(87.0F));
        labelParams.topMargin = screenAdapter.toPxByHeight(20.0F);
        labelParams.leftMargin = screenAdapter.toPxByWidth(38.0F);
        labelLayout.setLayoutParams(labelParams);
        contentLayout.addView(labelLayout);

        //清晰度标签
        definitionTab = new TextView(getContext());
        definitionTab.setId(R.id.episode_definition_group_id);
        // Alpha 102 of 255, about 40%, marks a tab that is neither focused nor active;
        // onFocusChange switches to full white on focus and back on blur, and gold marks the tab
        // whose page holds focus.
        definitionTab.setTextColor(Color.argb(102, 255, 255, 255));
        definitionTab.setTextSize(screenAdapter.spToPx(32.0F));
        definitionTab.setText(R.string.definition_title);
        definitionTab.setGravity(Gravity.CENTER);
        //清晰度选项能够获取焦点
        definitionTab.setFocusable(true);
        definitionTab.setBackgroundResource(R.drawable.new_album_detail_description_bg);
        LinearLayout.LayoutParams definitionTabParams = new LinearLayout.LayoutParams(screenAdapter.toPxByWidth(368.0F), LayoutParams.MATCH_PARENT);
        definitionTab.setLayoutParams(definitionTabParams);
        labelLayout.addView(definitionTab);

        //集数标签
        episodeTab = new TextView(getContext());
        episodeTab.setId(R.id.episode_group_id);
        episodeTab.setTextColor(Color.argb(102, 255, 255, 255));
        episodeTab.setTextSize(screenAdapter.spToPx(32.0F));
        episodeTab.setText(R.string.episode_lalyout_title);
        episodeTab.setGravity(Gravity.CENTER);
        episodeTab.setFocusable(true);
        episodeTab.setBackgroundResource(R.drawable.new_album_detail_description_bg);
        LinearLayout.LayoutParams episodeTabParams = new LinearLayout.LayoutParams(screenAdapter.toPxByWidth(368.0F), LayoutParams.MATCH_PARENT);
        episodeTabParams.leftMargin = screenAdapter.toPxByWidth(10.0F);
        episodeTab.setLayoutParams(episodeTabParams);
        labelLayout.addView(episodeTab);


        viewPager = new ViewPager(getContext());
        LayoutParams viewPagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, screenAdapter.toPxByHeight(275.0F));
        viewPagerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewPager.setLayoutParams(viewPagerParams);
        contentLayout.addView(viewPager);

        pageViews = new ArrayList<>();
        definitionList = new DefinitionListWidget(getContext());
        episodeView = new PlayerEpisodeView(getContext(), episodeCallback);

        // Only the definition page exists at first, so page index 0 is always definitions;
        // setAlbumDetail appends the episode grid as index 1 for type-2 albums.
        pageViews.add(definitionList);

        pageAdapter = new ViewPageAdapter(pageViews);
        viewPager.setAdapter(pageAdapter);

        //获取焦点变更事件
        definitionTab.setOnFocusChangeListener(this);
        episodeTab.setOnFocusChangeListener(this);
        //点击事件
        definitionTab.setOnClickListener(this);
        episodeTab.setOnClickListener(this);
        viewPager.setCurrentItem(0);

        //动画加速器
        setupScroller();
        //关联点击事件
        definitionList.setCallback(definitionCallback);

        // Hidden until setAlbumDetail sees a type-2 album; while it is hidden, dispatchKeyEvent
        // swallows right presses on the definition tab so focus cannot leave the tab row.
        episodeTab.setVisibility(GONE);
    }

    /**
     * 设置集数列表
     */
    public void setEpisodeInfoListData(List<EpisodeInfoEntity> episodeList) {
        // Only stores the list; it reaches the episode grid inside setAlbumDetail, so this must be
        // called first or the grid receives whatever list was held then, null by default.
        this.episodeInfoList = episodeList;
    }

    /**
     * 设置影片详情
     */
    public void setAlbumDetail(AlbumDetailEntity albumDetail) {
        this.albumDetail = albumDetail;
        //获取影片类型
        albumType = this.albumDetail.getIs_type();
        // Type 2 is the only album type that gets the episode tab and page; any other type keeps
        // the definition page alone.
        if (this.albumDetail.getIs_type() == 2) {
            episodeTab.setVisibility(VISIBLE);
            pageViews.add(episodeView);
            // Handing the same list instance back to the adapter is what makes it report the
            // appended second page.
            pageAdapter.setItems(pageViews);
            episodeView.setEpisodeInfoList(episodeInfoList);
            episodeView.setTvCount(this.albumDetail.getUpdateTvsetsnumber());
        }
    }


    /**
     * 刷新当前清晰度
     */
    public void refreshDefinitions() {
        definitionList.focusCurrentDefinition();
    }

    /**
     * 设置当前用户选择的集数
     */
    public void setEpisodeUserPosition(int episodePosition) {
        // Passed to the grid as its current episode and kept here so restoreEpisodePosition and
        // the grid's layout callback can apply it later.
        episodeView.setUseCurrentPosition(episodePosition);
        this.episodePosition = episodePosition;
    }

    /**
     * 聚焦当前内容页：剧集类型聚焦集数列表，否则聚焦清晰度列表
     */
    public void focusCurrentPage() {
        // Tabs become unfocusable while a page list owns focus, so focus leaves the lists only
        // through their up callbacks, which re-enable the tabs.
        disableTabFocus();
        if (albumType == 2) {
            viewPager.setCurrentItem(1);
            episodeTab.setTextColor(Color.parseColor("#dab741"));
            definitionTab.setTextColor(Color.argb(102, 255, 255, 255));
            episodeView.reselectCurrent();
        } else {
            viewPager.setCurrentItem(0);
            definitionTab.setTextColor(Color.parseColor("#dab741"));
            definitionList.focusCurrentDefinition();
        }
    }

    /**
     * handle down key
     */
    private boolean handleDownKey(KeyEvent event) {
        // Any down press restarts the five-second hide countdown, whichever branch handles it.
        resetHideTimer();
        // From a tab, down opens the matching page and focuses its current item itself instead of
        // letting the framework search for the next focus target.
        if (definitionTab.hasFocus()) {
            disableTabFocus();
            viewPager.setCurrentItem(0);
            definitionTab.setTextColor(Color.parseColor("#dab741"));
            definitionList.focusCurrentDefinition();
            return true;
        } else if (episodeTab.hasFocus()) {
            disableTabFocus();
            viewPager.setCurrentItem(1);
            episodeTab.setTextColor(Color.parseColor("#dab741"));
            episodeView.reselectCurrent();
            return true;
        } else {
            // Inside a page the key goes straight to that page view; index 1 exists only for
            // type-2 albums, and any other index returns false so the event is not consumed.
            switch (viewPager.getCurrentItem()) {
                case 0:
                    return definitionList.dispatchKeyEvent(event);
                case 1:
                    return episodeView.dispatchKeyEvent(event);
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * restore episode position
     */
    public void restoreEpisodePosition() {
        if (episodePosition != -1) {
            setEpisodePosition(episodePosition);
        }
    }


    /**
     * set focused episode position
     */
    private void setEpisodePosition(int position) {
        // Tests the stored field rather than the argument, so nothing happens until an episode
        // position has been recorded.
        if (episodePosition == -1) {
            return;
        }

        // Selects the episode in the grid, then moves focus to the definition tab.
        episodeView.selectEpisode(position, true);
        definitionTab.requestFocus();
    }

    /**
     * set up view pager scroller
     */
    private void setupScroller() {
        // Uses reflection on ViewPager's private mScroller field; if the lookup or assignment
        // throws, the exception is only printed and the pager keeps its own scroller.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedDurationScroller scroller =
                    new FixedDurationScroller(getContext(), new AccelerateDecelerateInterpolator(), 0);
            mField.set(viewPager, scroller);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * set down click action
     */
    public void setDownClickAction(PlayerActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Bound to the looper of the thread that creates the view, the UI thread for a view, so
     * onTimeout runs on that thread.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hide messages are still queued while suspended because key presses keep rescheduling
            // them; hideSuspended decides whether a delivered one reaches the listener.
            if (msg.what == MSG_HIDE_WHAT) {
                removeMessages(MSG_HIDE_WHAT);
                if (hideSuspended) {
                    return;
                }

                if (actionListener != null) {
                    actionListener.onTimeout();
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Starts true, so no timeout is reported until startAutoHide runs; cancelAutoHide sets it
     * again and clears the queue.
     */
    private boolean hideSuspended = true;

    public void cancelAutoHide() {
        hideSuspended = true;
        // A null token removes every pending message and callback on this handler.
        hideHandler.removeCallbacksAndMessages(null);
    }

    public void startAutoHide() {
        hideSuspended = false;
        resetHideTimer();
    }


    private static final int MSG_HIDE_WHAT = 500;

    private static final int HIDE_DELAY_MILLIS = 5000;

    /**
     * Keeps at most one pending hide message, so the timeout comes 5000 ms after the latest call;
     * presses at 0 s and 3 s give a timeout at 8 s.
     */
    private void resetHideTimer() {
        //移除现有消息
        hideHandler.removeMessages(MSG_HIDE_WHAT);
        //设置多少毫秒之后发送消息
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE_WHAT, HIDE_DELAY_MILLIS);
    }

    @Override
    public void onClick(View v) {
        // Clicking a tab only switches the visible page; focus stays on the tab.
        switch (v.getId()) {
            case R.id.episode_group_id:
                viewPager.setCurrentItem(1);
                break;
            case R.id.episode_definition_group_id:
                viewPager.setCurrentItem(0);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof TextView) {
            TextView text = (TextView) v;
            if (hasFocus) {
                text.setTextColor(Color.WHITE);
                // Only the two tabs register this listener, so focus that is not on the definition
                // tab is on the episode tab, which shows page 1.
                if (definitionTab.hasFocus()) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
            } else {
                text.setTextColor(Color.argb(102, 255, 255, 255));
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();

        // Only key-down events are filtered; key-up events and unlisted keys take the normal
        // dispatch path.
        if (action == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right is swallowed at the right end of the tab row: on the episode tab, or
                    // on the definition tab when the episode tab is hidden.
                    if ((definitionTab.hasFocus() && episodeTab.getVisibility() != View.VISIBLE)
                            || episodeTab.hasFocus()) {
                        return true;
                    }
                    resetHideTimer();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (definitionTab.hasFocus()) {
                        return true;
                    }
                    resetHideTimer();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down never reaches the default dispatch; handleDownKey either moves focus
                    // into a page or forwards the event to the page view.
                    return handleDownKey(event);
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up on a tab is swallowed so focus cannot leave the row upward; inside a list
                    // it restarts the timer and continues through normal dispatch.
                    if (!definitionTab.hasFocus() && !episodeTab.hasFocus()) {
                        resetHideTimer();
                    } else {
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void disableTabFocus() {
        definitionTab.setFocusable(false);
        episodeTab.setFocusable(false);
    }

    private void enableTabFocus() {
        definitionTab.setFocusable(true);
        episodeTab.setFocusable(true);
    }

    private PlayerEpisodeView.OnEpisodeListener episodeCallback = new PlayerEpisodeView.OnEpisodeListener() {
        @Override
        public void onLayoutReady() {
            // Called once the grid has laid out, so a position stored before the grid existed can
            // now be selected.
            setEpisodePosition(episodePosition);
        }

        @Override
        public void onDownFromGrid() {
        }

        @Override
        public void onUpFromEpisode(int position) {
            // Restores the tab focusability removed on entering the page, then hands focus back to
            // the episode tab.
            enableTabFocus();
            keepFocus = false;
            episodeTab.requestFocus();
        }

        @Override
        public void onEpisodeSelected(int position) {
            // Choosing the episode that is already current hides this whole widget without
            // notifying the listener; a new choice updates the grid, the stored index and the
            // listener.
            if (episodePosition == position) {
                setVisibility(GONE);
            } else {
                episodeView.setUseCurrentPosition(position);
                episodePosition = position;
                if (actionListener != null) {
                    actionListener.onEpisodeSelected(position);
                }
            }
        }
    };

    private DefinitionListWidget.Callback definitionCallback = new DefinitionListWidget.Callback() {
        @Override
        public void onUpPressed() {
            // Mirrors the episode up callback: tabs become focusable, then focus and white text go
            // to the definition tab.
            enableTabFocus();
            definitionTab.requestFocus();
            definitionTab.setTextColor(Color.WHITE);
        }

        @Override
        public void onDefinitionSelected(DefinitionsEntity entity, String url) {
            // Forwards the chosen definition and its url unchanged; nothing else changes here.
            if (actionListener != null) {
                actionListener.onDefinitionSelected(entity, url);
            }
        }
    };

    /**
     * Implemented by the player screen; onTimeout is called only while auto-hide is running and no
     * key has restarted the timer for five seconds.
     */
    public interface PlayerActionListener {
        void onDefinitionSelected(DefinitionsEntity bean, String videoUrl);

        void onEpisodeSelected(int position);

        void onTimeout();
    }
}
