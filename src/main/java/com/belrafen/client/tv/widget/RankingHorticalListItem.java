/*
 * Shows one ranking row: a title, a "current / total" counter and a leanback HorizontalGridView of
 * RankingHorListItem tiles filled by RankingHorAlbumAdapter. The adapter reports tile events to
 * itemListener. A click opens the player for that album, a focus change is passed to the tile, and
 * an index change updates the counter, stores the position in IntValueStore and remembers the tile
 * as selectedItem. dispatchKeyEvent plays a slide animation on selectedItem when left is pressed
 * on the first tile or right on the last. animatorListener clears animationIdle while an animation
 * runs, which blocks a second edge animation.
 */
package com.belrafen.client.tv.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.adapter.RankingHorAlbumAdapter;
import com.belrafen.client.tv.service.entity.AlbumEntity;
import com.belrafen.client.tv.util.IntValueStore;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ViewAnimUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜ITEM
 */
public class RankingHorticalListItem extends RelativeLayout {
    private ResolutionUtil scaler;
    private RelativeLayout container;
    private TextView title;
    private TextView currentIndexText;
    private TextView totalCountText;
    /**
     * The list the adapter shows and itemListener indexes by tag position; setAlbums replaces this
     * reference and hands the same list to the adapter.
     */
    private List<AlbumEntity> albums;
    private RankingHorAlbumAdapter adapter;
    private HorizontalGridView gridView;
    private LinearLayout countLayout;

    // 焦点变化的条目
    private RankingHorListItem focusedItem;
    /**
     * The tile that last reported an index change; the edge animations in dispatchKeyEvent act on
     * it.
     */
    private RankingHorListItem selectedItem;
    private int initialPosition;
    // 列表动画执行过程中, 禁止再次响应边界动画
    private boolean animationIdle = true;
    private Activity activity;

    public RankingHorticalListItem(Context context) {
        super(context);
        // The context must be an Activity, otherwise this cast throws; the Activity is handed to
        // the adapter.
        activity = (Activity) context;
        initViews();
    }

    public RankingHorticalListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingHorticalListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        scaler = new ResolutionUtil(getContext());
        container = new RelativeLayout(getContext());
        // The row's fixed height of 560 scaled units holds the title strip and the 493-high grid
        // row.
        LayoutParams containerParam = new LayoutParams(LayoutParams.MATCH_PARENT, scaler.toPxByHeight(560));
        container.setLayoutParams(containerParam);
        addView(container);

        // 标题
        title = new TextView(getContext());
        title.setId(R.id.ranking_vertical_list_title);
        title.setTextColor(Color.rgb(123, 123, 123));
        title.setTextSize(scaler.spToPx(33));
        title.setSingleLine();
        LayoutParams titleParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = scaler.toPxByHeight(30);
        titleParams.leftMargin = scaler.toPxByWidth(78);
        title.setLayoutParams(titleParams);
        container.addView(title);

        // 添加聚焦时展示的集数信息
        countLayout = new LinearLayout(getContext());
        countLayout.setOrientation(LinearLayout.HORIZONTAL);
        countLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams countLayoutParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countLayoutParam.addRule(ALIGN_PARENT_RIGHT);
        countLayoutParam.rightMargin = scaler.toPxByWidth(90);
        countLayoutParam.topMargin = scaler.toPxByHeight(40);
        countLayout.setLayoutParams(countLayoutParam);
        container.addView(countLayout);
        // The counter stays hidden until showEpisodeCount is called.
        countLayout.setVisibility(View.INVISIBLE);

        currentIndexText = new TextView(getContext());
        currentIndexText.setTextColor(Color.RED);
        currentIndexText.setTextSize(scaler.spToPx(26));
        LinearLayout.LayoutParams numParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        currentIndexText.setLayoutParams(numParam);
        countLayout.addView(currentIndexText);

        TextView separateView = new TextView(getContext());
        separateView.setTextSize(scaler.spToPx(26));
        separateView.setTextColor(Color.WHITE);
        separateView.setText("/");
        LinearLayout.LayoutParams separateViewParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        separateViewParams.leftMargin = scaler.toPxByWidth(5);
        separateView.setLayoutParams(separateViewParams);
        countLayout.addView(separateView);

        totalCountText = new TextView(getContext());
        totalCountText.setTextColor(Color.WHITE);
        totalCountText.setTextSize(scaler.spToPx(26));
        LinearLayout.LayoutParams totalViewParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        totalViewParam.leftMargin = scaler.toPxByWidth(5);
        totalCountText.setLayoutParams(totalViewParam);
        countLayout.addView(totalCountText);

        gridView = new HorizontalGridView(getContext());
        gridView.setClipToPadding(false);
        // A negative margin of 30 scaled units makes neighbouring tiles overlap. With
        // clipToPadding off, the 45 and 65 side paddings leave room for a tile scaled on focus to
        // draw past the edges.
        gridView.setHorizontalMargin(-scaler.toPxByWidth(30));
        gridView.setPadding(scaler.toPxByWidth(45), 0, scaler.toPxByWidth(65), 0);
        LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridParams.addRule(RelativeLayout.BELOW, R.id.ranking_vertical_list_title);
        // The "=-" assigns minus 10 scaled units, pulling the grid up beneath the title.
        gridParams.topMargin =- scaler.toPxByHeight(10);
        gridView.setLayoutParams(gridParams);
        container.addView(gridView);
        gridView.setRowHeight(scaler.toPxByHeight(493));
        gridView.getLayoutManager().setAutoMeasureEnabled(true);
        // 为GridView设置视频列表数据
        albums = new ArrayList<>();
        adapter = new RankingHorAlbumAdapter(activity, albums);
        // itemListener is a field initializer, so it is already assigned when the constructor body
        // runs initViews and reaches this line.
        adapter.setListener(itemListener);
        // 设置adapter
        gridView.setAdapter(adapter);
    }

    /**
     * 设置专辑信息
     *
     * @param albums          对应的专辑数据
     */
    public void setAlbums(List<AlbumEntity> albums, int initialPosition) {
        this.albums = albums;
        this.initialPosition = initialPosition;
        adapter.setAlbums(this.albums);
        // Resets the counter: for a list of 12 albums it reads 1 / 12, and for a null list 0 / 0.
        if (null == albums) {
            currentIndexText.setText(String.valueOf(0));
            totalCountText.setText(String.valueOf(0));
        } else {
            currentIndexText.setText(String.valueOf(1));
            totalCountText.setText(String.valueOf(this.albums.size()));
        }
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * Adapter 子Item监听器，此监听器对应Item是否聚焦、选中、点击事件
     */
    private ViewEventListener itemListener = new ViewEventListener() {

        @Override
        public void onViewAction(View v) {
            // The tag must hold the tile's adapter position as an Integer; a tag of another type
            // would fail this cast.
            int position = (int) v.getTag();
            AlbumEntity album = albums.get(position);
            if (album == null) return;
            // Opens the player with the album's id and parent id; "T" is passed as it stands.
            Navigator.navigateToPlayer((Activity) getContext(), album.getId(), "T", album.getParentId());
        }

        @Override
        public void onViewFocusChanged(View v, boolean hasFocus) {
            // Events from views other than ranking tiles are ignored; otherwise the focus change
            // is passed on to the tile's own focused or unfocused state.
            if (!(v instanceof RankingHorListItem)) return;
            focusedItem = (RankingHorListItem) v;
            focusedItem.setOnFocusChanged(hasFocus);
        }

        @Override
        public void onViewIndexChanged(final View v, final int position) {
            if (!(v instanceof RankingHorListItem)) return;
            // The position is zero-based while the counter is one-based, so position 4 shows as 5.
            // The lines below remember the tile for edge animations and record the position in
            // IntValueStore.
            currentIndexText.setText(String.valueOf(position + 1));
            selectedItem = (RankingHorListItem) v;
            // 设置当前选中的索引记录值
            IntValueStore.put(position);
        }
    };

    public void showEpisodeCount() {
        // The early return skips work when the counter is already shown; the title turns white
        // together with the counter.
        if (countLayout.getVisibility() == VISIBLE) return;
        countLayout.setVisibility(VISIBLE);
        title.setTextColor(Color.WHITE);
    }

    public void hideEpisodeCount() {
        if (countLayout.getVisibility() == INVISIBLE) return;
        countLayout.setVisibility(INVISIBLE);
        // Restores the title's grey together with hiding the counter.
        title.setTextColor(Color.rgb(123, 123, 123));
    }

    /**
     * 恢复到记录的选中位置
     */
    public void restoreFocus() {
        // Selects the position most recently recorded in IntValueStore.
        gridView.setSelectedPosition(IntValueStore.getCurrent());
    }

    /**
     * @param position 需要选中的位置
     */
    public void selectPosition(int position) {
        try {
            // The position is mapped through IntValueStore.get before selecting; if that throws,
            // the trace is printed and the selection stays where it was.
            gridView.setSelectedPosition(IntValueStore.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在列表首尾继续左右按键时播放边界动画
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // Only key-down events can start an edge animation, so a single press triggers at most
        // one.
        if (action == KeyEvent.ACTION_DOWN) {
            int currentPosition = gridView.getSelectedPosition();
            int itemCount = gridView.getLayoutManager().getItemCount();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Pressing left on tile 0 plays slideRight on the selected tile, provided no
                    // edge animation is running.
                    if (animationIdle && currentPosition == 0)
                        ViewAnimUtil.slideRight(getContext(), selectedItem, animatorListener);
                    // 当前处于第一个时, 向左滑动
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // With 8 tiles, pressing right while tile 7 is selected plays slideLeft.
                    if (animationIdle && currentPosition == (itemCount - 1))
                        ViewAnimUtil.slideLeft(getContext(), selectedItem, animatorListener);
                    break;
            }
        }
        // The event is always passed to super, so the grid still handles the key and an edge
        // animation never consumes it.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 动画效果执行时禁止响应边界动画
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Blocks further edge animations until this animation ends or is cancelled.
            animationIdle = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animationIdle = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled animation frees the edge animation again, just as onAnimationEnd does.
            animationIdle = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            animationIdle = false;
        }
    };

}
