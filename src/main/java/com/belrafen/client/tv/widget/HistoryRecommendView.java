/*
 * Shows the screen used when there is no playback history: two headings above a horizontal grid of
 * recommended albums fed through HotAlbumAdapter. The adapter reports item events to
 * itemClickListener. That listener tracks the selected card, forwards focus styling to it and
 * opens the player for a clicked album. dispatchKeyEvent uses the selected card and the idle flag
 * kept by animatorListener to play a small slide animation at either end of the grid. It also
 * turns the back key into Listener.onBackPressed.
 */
package com.belrafen.client.tv.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.adapter.HotAlbumAdapter;
import com.belrafen.client.tv.service.entity.HotAlbumEntity;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ViewAnimUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 无历史记录时显示的推荐列表
 */
public class HistoryRecommendView extends RelativeLayout {

    private ResolutionUtil scaler;
    private LinearLayout contentLayout;
    private HorizontalGridView gridView;

    /**
     * Backing list; setDataSources replaces it with the caller's list, and onViewAction indexes it
     * by the card's tag.
     */
    private List<HotAlbumEntity> dataList;
    private HotAlbumAdapter adapter;

    /**
     * False while an end-of-row animation is running, so repeated presses at an edge do not start
     * overlapping animations.
     */
    private boolean isAnimationIdle = true;

    private Listener listener;

    /**
     * Last card reported by onViewIndexChanged; it is null until the first report arrives.
     */
    private HomeAlbumHorizonListItem selectedItem;

    private Context context;

    public HistoryRecommendView(Context context) {
        super(context);
        // context is stored by every constructor and used by the adapter and by the Activity
        // cast in onViewAction.
        this.context = context;
        initViews();
    }

    public HistoryRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HistoryRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {

        scaler = new ResolutionUtil(getContext());

        contentLayout = new LinearLayout(getContext());
        // Clipping is turned off on the column and the grid so child views can draw outside their
        // bounds.
        contentLayout.setClipToPadding(false);
        contentLayout.setClipChildren(false);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundResource(R.drawable.new_home_bg);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentParams);
        addView(contentLayout);

        /**
         * 无历史记录
         */
        TextView emptyTitle = new TextView(getContext());
        emptyTitle.setTextColor(Color.parseColor("#dab741"));
        emptyTitle.setTextSize(scaler.spToPx(50f));
        emptyTitle.setText(R.string.history_empty_title);
        LinearLayout.LayoutParams emptyTitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emptyTitleParams.topMargin = scaler.toPxByHeight(60f);
        emptyTitleParams.leftMargin = scaler.toPxByWidth(90f);
        emptyTitle.setLayoutParams(emptyTitleParams);
        contentLayout.addView(emptyTitle);

        /**
         * 播放最新电影的提示
         */
        TextView playNewTitle = new TextView(getContext());
        playNewTitle.setTextColor(Color.WHITE);
        playNewTitle.setTextSize(scaler.spToPx(40f));
        playNewTitle.setText(R.string.history_play_new_title);
        LinearLayout.LayoutParams playNewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playNewParams.topMargin = scaler.toPxByHeight(120f);
        playNewParams.leftMargin = scaler.toPxByWidth(90f);
        playNewTitle.setLayoutParams(playNewParams);
        contentLayout.addView(playNewTitle);

        gridView = new HorizontalGridView(getContext());
        gridView.setClipToPadding(false);
        gridView.setClipChildren(false);
        // 90 width units of padding at each end of the grid and 50 between items.
        gridView.setPadding(scaler.toPxByWidth(90f), 0, scaler.toPxByWidth(90f), 0);
        gridView.setHorizontalMargin(scaler.toPxByWidth(50f));
        LinearLayout.LayoutParams gridViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gridViewParams.topMargin = scaler.toPxByHeight(40f);
        gridView.setLayoutParams(gridViewParams);
        contentLayout.addView(gridView);

        dataList = new ArrayList<>();
        // The adapter first gets the empty list; setDataSources later hands it the real one.
        adapter = new HotAlbumAdapter(context, dataList);
        adapter.setListener(itemClickListener);
        gridView.setAdapter(adapter);
    }

    /**
     * Null or empty input is ignored and the previous data stays. This view keeps the caller's
     * list by reference.
     */
    public void setDataSources(List<HotAlbumEntity> albums) {
        if (albums == null || albums.size() == 0) {
            return;
        }

        dataList = albums;
        adapter.setHotAlbums(dataList);
    }

    public void resetScrollPosition() {
        gridView.setSelectedPosition(0);
    }

    public boolean hasData() {
        return dataList != null && dataList.size() != 0 ;
    }

    /**
     * On key-down it reads the grid's selected position and item count first. Left at position 0
     * or right at the last position starts the slide on selectedItem and consumes the key, but
     * only when the grid has focus and no end animation is running; otherwise the key falls
     * through. With 5 albums, right at position 4 animates, while at position 3 it moves normally.
     * Back is always consumed, even with no listener set.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int position = gridView.getSelectedPosition();
            int count = gridView.getLayoutManager().getItemCount();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (gridView.hasFocus() && isAnimationIdle && position == 0) {
                        ViewAnimUtil.slideLeftSmall(getContext(), selectedItem, animatorListener);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (gridView.hasFocus() && isAnimationIdle && position == count - 1) {
                        ViewAnimUtil.slideRightSmall(getContext(), selectedItem, animatorListener);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    if (listener != null) {
                        listener.onBackPressed();
                    }
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private ViewEventListener itemClickListener = new ViewEventListener() {
        @Override
        public void onViewIndexChanged(View view, int selectedIndex) {
            if (!(view instanceof HomeAlbumHorizonListItem)) {
                return;
            }

            selectedItem = (HomeAlbumHorizonListItem) view;
        }

        @Override
        public void onViewFocusChanged(View view, boolean hasFocus) {
            if (!(view instanceof HomeAlbumHorizonListItem)) {
                return;
            }

            HomeAlbumHorizonListItem item = (HomeAlbumHorizonListItem) view;
            item.setOnFocusChanged(hasFocus);
        }

        @Override
        public void onViewAction(View view) {
            if (!(view instanceof HomeAlbumHorizonListItem)) {
                return;
            }

            // The card's tag is read as an int index into dataList.
            int index = (int) view.getTag();
            HotAlbumEntity hotAlbum = dataList.get(index);

            // context must be an Activity for this cast to succeed.
            Navigator.navigateToPlayer((Activity) context, hotAlbum.getMovieId(),
                    "J",
                    -3,
                    new boolean[0]);
        }
    };

    /**
     * Start and repeat mark the flag busy, while end and cancel mark it idle, so the flag resets
     * even when an animation is cancelled.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            isAnimationIdle = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimationIdle = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isAnimationIdle = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            isAnimationIdle = false;
        }
    };

    public void setHistoryRecommendListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Lets the owner handle the back key, which dispatchKeyEvent always consumes.
     */
    public interface Listener {
        void onBackPressed();
    }
}
