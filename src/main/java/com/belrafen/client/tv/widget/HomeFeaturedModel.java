/*
 * Builds one home-page module: a title and an "index / total" counter above a horizontal grid of
 * selection entries, all anchored to the bottom of a fixed-height block. The grid's items come
 * from HomeFeaturedAdapter. bindData swaps the list into the adapter and sets the total, and grid
 * selection updates the current index. Left and right key presses are throttled, and at either end
 * of the list the focused item plays a slide animation, which canNavigate gates while it runs.
 * Item clicks and tag actions are posted on EventBus under TAG. Click positions are also stored in
 * IntValueStore, which selectItem and restorePosition read back.
 */
package com.belrafen.client.tv.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.OnChildSelectedListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.adapter.HomeFeaturedAdapter;
import com.belrafen.client.tv.service.entity.EventMessage;
import com.belrafen.client.tv.service.entity.HomeTvDailySelectionEntity;
import com.belrafen.client.tv.service.entity.NewHomeEntity;
import com.belrafen.client.tv.util.IntValueStore;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ViewAnimUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页模块推荐内容布局
 */
public class HomeFeaturedModel extends RelativeLayout {

    /**
     * Sent as the sender field of every EventMessage this module posts, so subscribers can tell
     * these events apart from other senders.
     */
    public static final String TAG = "com.belrafen.client.tv.widget.HomeFeaturedModel";
    private TextView title;     //模块标题
    private ResolutionUtil scaler;
    private RelativeLayout headerLayout;

    private LinearLayout indexLayout;
    private TextView indexText;
    private TextView totalText;

    private HorizontalGridView gridView;
    private List<HomeTvDailySelectionEntity> selections;
    private HomeFeaturedAdapter adapter;

    public static final int EVENT_CLICK = 1;    //点击事件标记
    public static final int EVENT_TAG_CLICK = 2;    //小类点击事件标记

    /**
     * Time of the last accepted left or right press. Both directions share it, so any two presses
     * less than 20 ms apart count as a repeat.
     */
    private long lastKeyTime;
    /**
     * Set by the one-argument constructor before initViews runs, because initViews passes it to
     * the adapter.
     */
    private Context context;
    private int typeValue = -1;             //模块的类型标识
    /**
     * The last item that gained focus. It is not cleared when focus is lost, and it is the target
     * of the edge slide animation.
     */
    private HomeFeaturedHorizonListItem focusedItem;
    private NewHomeEntity homeEntity;
    private int index;              //当前模块的坐标

    /**
     * Only this constructor builds the child views. The context field is assigned first because
     * the adapter is created from it.
     */
    public HomeFeaturedModel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HomeFeaturedModel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFeaturedModel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化布局View
     */
    private void initViews () {

        // Converts design-unit sizes into pixels for the current screen, using separate width and
        // height scales.
        scaler = ResolutionUtil.getInstance(getContext());

        setClipChildren(false);
        setClipToPadding(false);

        // The module is always 890 height units tall and fills its parent's width. The content
        // below is pinned to its bottom.
        RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaler.toPxByHeight(890));
        setLayoutParams(params);

        // Vertical stack of header then grid, aligned to the parent bottom. Clipping is off here
        // and on the module so scaled-up items can draw past their bounds.
        LinearLayout container = new LinearLayout(getContext());
        container.setClipToPadding(false);
        container.setClipChildren(false);
        container.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(ALIGN_PARENT_BOTTOM);
        container.setLayoutParams(params1);
        addView(container);

        headerLayout = new RelativeLayout(getContext());
        headerLayout.setId(R.id.subject_top_layout);
        RelativeLayout.LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(params2);
        container.addView(headerLayout);

        //模块大标题
        title = new TextView(getContext());
        // The title starts at alpha 102 and 40 sp. setTitleState(false) later uses alpha 160 at
        // the same size.
        title.setTextColor(Color.argb(102, 255, 255, 255));
        title.setTextSize(scaler.spToPx(40));
        RelativeLayout.LayoutParams params3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.addRule(ALIGN_PARENT_TOP);
        params3.leftMargin = scaler.toPxByWidth(65);
        title.setLayoutParams(params3);
        headerLayout.addView(title);


        //右侧坐标显示
        indexLayout = new LinearLayout(getContext());
        indexLayout.setVisibility(GONE);
        indexLayout.setOrientation(LinearLayout.HORIZONTAL);
        indexLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params6 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params6.addRule(ALIGN_PARENT_RIGHT);
        params6.topMargin = scaler.toPxByHeight(5);
        params6.rightMargin = scaler.toPxByWidth(65);
        indexLayout.setLayoutParams(params6);
        headerLayout.addView(indexLayout);
        // The indicator ends up INVISIBLE rather than GONE, so it keeps its space and showing it
        // does not shift the header.
        indexLayout.setVisibility(INVISIBLE);

        //当前坐标
        indexText = new TextView(getContext());
        // Shows the 1-based position of the selected grid item, written by childSelectedListener.
        indexText.setTextColor(Color.RED);
        indexText.setTextSize(scaler.spToPx(25));
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params7.gravity = Gravity.CENTER_VERTICAL;
        indexText.setLayoutParams(params7);
        indexLayout.addView(indexText);

        //坐标分隔符
        TextView divider = new TextView(getContext());
        divider.setTextColor(Color.argb(102, 255, 255, 255));
        divider.setTextSize(scaler.spToPx(25));
        divider.setText(" / ");
        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params8.gravity = Gravity.CENTER_VERTICAL;
        params8.leftMargin = scaler.toPxByWidth(5);
        divider.setLayoutParams(params8);
        indexLayout.addView(divider);

        //当前列表总数
        totalText = new TextView(getContext());
        totalText.setTextColor(Color.argb(102, 255, 255, 255));
        totalText.setTextSize(scaler.spToPx(25));
        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params9.leftMargin = scaler.toPxByWidth(5);
        totalText.setLayoutParams(params9);
        indexLayout.addView(totalText);

        // The 65-unit side padding matches the title and index margins, so the first and last
        // items line up with the header text.
        gridView = new HorizontalGridView(getContext());
        gridView.setClipToPadding(false);
        gridView.setClipChildren(false);
        gridView.setPadding(scaler.toPxByWidth(65), 0, scaler.toPxByWidth(65), scaler.toPxByHeight(40));
        RelativeLayout.LayoutParams params2g = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2g.addRule(RelativeLayout.BELOW, R.id.subject_top_layout);
        gridView.setLayoutParams(params2g);
        container.addView(gridView);
        // With auto-measure and a WRAP_CONTENT row height, the grid's height follows the height of
        // its items.
        gridView.getLayoutManager().setAutoMeasureEnabled(true);
        gridView.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        gridView.setHorizontalMargin(scaler.toPxByWidth(50));
        gridView.setOnChildSelectedListener(childSelectedListener);

        // Starts empty. bindData later replaces the list and hands the new one to the adapter.
        selections = new ArrayList<HomeTvDailySelectionEntity>();
        adapter = new HomeFeaturedAdapter(context, selections);
        gridView.setAdapter(adapter);
        adapter.setItemListener(itemListener);
    }

    /**
     * 滑动到那一项，坐标就跟着滑动到那一项
     * 横移，跟着移动
     */
    private OnChildSelectedListener childSelectedListener = new OnChildSelectedListener() {
        // Selection positions are zero-based but the counter is 1-based. Position 0 shows "1", and
        // position 4 of 5 shows "5" next to "/ 5".
        @Override
        public void onChildSelected(ViewGroup parent, View view, int position, long id) {
            indexText.setText(String.valueOf(position + 1));
        }
    };

    /**
     * 获取标题View布局
     */
    public TextView getTitle () {
        return title;
    }

    /**
     * 设置该项目为被选中状态
     */
    public void setTitleState (boolean enlarge) {
        // true gives a white 50 sp title for the active module. false gives 40 sp at alpha 160.
        if (enlarge) {
            title.setTextColor(Color.WHITE);
            title.setTextSize(scaler.spToPx(50));
        } else {
            title.setTextColor(Color.argb(160, 255, 255, 255));
            title.setTextSize(scaler.spToPx(40));
        }
    }

    /**
     * 列表已在两端时按左右键，播放边界动画
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events for left and right are examined. Every other event goes straight to
        // the normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    //控制左右滑动时，停顿一小会，不至于乱滑动
                    if ((System.currentTimeMillis() - lastKeyTime) < 20) {
                        return true;
                    }
                    lastKeyTime = System.currentTimeMillis();

                    // Normal dispatch handles the press unless the grid sits at position 0 and no
                    // slide is running.
                    if (!canNavigate || gridView.getSelectedPosition() != 0) {
                        break;
                    }

                    if (focusedItem == null) {
                        // With no focused item, the press is reported as unhandled and super is
                        // not called.
                        return false;
                    }

                    ViewAnimUtil.slideRight(getContext(), focusedItem, animatorListener);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    //控制左右滑动时，停顿一小会，不至于乱滑动
                    if ((System.currentTimeMillis() - lastKeyTime) < 20) {
                        return true;
                    }
                    lastKeyTime = System.currentTimeMillis();
                    // Last-item case: with 5 items the selected position must be 4 before
                    // slideLeft runs. The key still passes to super afterwards.
                    if (!canNavigate || gridView.getSelectedPosition() != (gridView.getLayoutManager().getItemCount() - 1)) {
                        break;
                    }

                    if (focusedItem == null) {
                        return false;
                    }

                    ViewAnimUtil.slideLeft(getContext(), focusedItem, animatorListener);
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 动画监听器，用于在执行动画时控制是否可以继续滚动动画
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        // Keeps canNavigate false from animation start until it ends or is cancelled, so repeated
        // edge presses cannot stack slides.
        @Override
        public void onAnimationStart(Animator animation) {
            canNavigate = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            canNavigate = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            canNavigate = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            canNavigate = false;
        }
    };

    /**
     * 是否可以滚动动画
     * 在执行动画时设置为false，动画结束后为true
     */
    private boolean canNavigate = true;


    /**
     * 绑定数据
     */
    public void bindData (List<HomeTvDailySelectionEntity> data, NewHomeEntity home, int index) {
        // data must be non-null because its size is read. The current index is not reset here; it
        // changes only when the grid reports a new selection.
        selections = data;
        homeEntity = home;
        this.index = index;

        adapter.setEntries(selections);
        // An empty list shows a total of "0".
        totalText.setText(String.valueOf(selections.size()));
    }


    /**
     * 设置模块的类型标识
     */
    public void setTypeValue (int value) {
        typeValue = value;
    }

    /**
     * HorizonGridView内容点击事件及焦点状态监听
     */
    private ViewEventListener itemListener = new ViewEventListener() {

        // Installed on the adapter at the end of initViews.
        @Override
        public void onViewIndexChanged(View view, int position) {
            // Records the position in IntValueStore before posting EVENT_CLICK with the same
            // position.
            IntValueStore.put(position);
            EventBus.getDefault().post(new EventMessage(TAG, EVENT_CLICK, position));
        }

        @Override
        public void onViewFocusChanged(View v, boolean focused) {
            // Only HomeFeaturedHorizonListItem views react. Gaining focus records the view and
            // scales it up, and losing focus scales it down.
            if (!(v instanceof HomeFeaturedHorizonListItem)) {
                return;
            }
            HomeFeaturedHorizonListItem view = (HomeFeaturedHorizonListItem)v;
            if (focused) {
                focusedItem = view;
                view.scaleUp();
            } else {
                view.scaleDown();
            }
        }

        @Override
        public void onViewAction(View v) {
            // The view's tag must hold an Integer position. The cast unboxes it, so a null or
            // non-Integer tag throws.
            int position = (int)v.getTag();
            EventBus.getDefault().post(new EventMessage(TAG, EVENT_TAG_CLICK, position));
        }
    };

    /**
     * 隐藏右侧坐标指示
     */
    public void hideIndex () {
        // Returns early when already hidden. Hiding uses INVISIBLE so the header layout stays the
        // same.
        if (indexLayout.getVisibility() == View.INVISIBLE) {
            return;
        }
        indexLayout.setVisibility(INVISIBLE);
    }

    /**
     * 显示右侧坐标指示器
     */
    public void showIndex () {
        // Returns early when already shown.
        if (indexLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        indexLayout.setVisibility(VISIBLE);
    }

    /**
     * 选中该位置的项目
     */
    public void selectItem (int position) {
        // Selects the index IntValueStore.get returns for position, not position itself.
        gridView.setSelectedPosition(IntValueStore.get(position));
    }

    /**
     * 回到该模块上一次坐标的位置
     */
    public void restorePosition () {
        // Selects the index held by IntValueStore.getCurrent(), not a value stored on this instance.
        gridView.setSelectedPosition(IntValueStore.getCurrent());
    }

}
