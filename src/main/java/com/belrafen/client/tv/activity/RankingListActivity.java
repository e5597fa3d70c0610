/*
 * Shows one page of a ranking list on a TV screen. The layout is built in code (title, vertical
 * grid, loading view), and the intent extras are read only after the first global layout pass.
 * That step requests one page of rankings and hands the parsed list to the adapter. Selecting a
 * row records its position in IntValueStore, and only that row shows its episode count. Up and
 * down presses within 150 ms are swallowed, and pressing down on the last row calls
 * ViewAnimUtil.slideUp, with the animator listener's flag keeping two slides from overlapping.
 */
package com.belrafen.client.tv.activity;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v17.leanback.widget.OnChildSelectedListener;
import android.support.v17.leanback.widget.VerticalGridView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.adapter.RankingAdapter;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.RankingEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.parser.RankingParser;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.IntValueStore;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.widget.RankingHorticalListItem;
import com.belrafen.client.tv.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜列表
 */
public class RankingListActivity extends BaseActivity {

    /** 根布局 */
    private RelativeLayout rootLayout;

    /** 标题栏标题 */
    private TextView titleView;

    /** 垂直列表 */
    private VerticalGridView gridView;

    /** loading框 */
    private LoadingView loadingView;

    /** 数据源 */
    private List<RankingEntity> rankingList;

    /** 当前选中的item */
    private RankingHorticalListItem selectedItem;

    /** 页码 */
    private int pageIndex = 0;

    /** 适配器 */
    private RankingAdapter adapter;

    /** 上一次按键的时间 */
    private long lastKeyTime;

    /** 是否允许动画 */
    private boolean isAnimationIdle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundResource(R.drawable.new_home_bg);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        setContentView(rootLayout);
        initViews();
        onActivityAttached(this);
    }

    /** 初始化视图 */
    private void initViews() {
        titleView = new TextView(this);
        titleView.setFocusable(false);
        titleView.setTextColor(Color.argb(120, 255, 255, 255));
        titleView.setTextSize(screen.spToPx(45.0F));
        titleView.setSingleLine();
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = screen.toPxByWidth(78.0F);
        titleParams.topMargin = screen.toPxByHeight(30.0F);
        titleView.setLayoutParams(titleParams);
        rootLayout.addView(titleView);

        gridView = new VerticalGridView(this);
        gridView.setClipToPadding(false);
        // The negative vertical margin makes neighbouring rows overlap by 10 height-scaled pixels.
        gridView.setVerticalMargin(-screen.toPxByHeight(10.0F));
        // With clipToPadding off, rows still draw inside this 80-unit bottom padding, which leaves
        // space below the last row when it scrolls into view.
        gridView.setPadding(0, 0, 0, screen.toPxByHeight(80.0F));
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gridParams.topMargin = screen.toPxByHeight(110.0F);
        // Together with MATCH_PARENT and the top margin, the grid fills the screen from 110
        // height-scaled units down to the bottom edge.
        gridParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        gridView.setLayoutParams(gridParams);
        rootLayout.addView(gridView);
        gridView.getLayoutManager().setAutoMeasureEnabled(true);

        loadingView = new LoadingView(this);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(screen.toPxByWidth(500.0F), screen.toPxByHeight(200.0F));
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadingParams);
        rootLayout.addView(loadingView);

        // The adapter starts with this empty list; results arrive later through setRankings.
        rankingList = new ArrayList<>();
        adapter = new RankingAdapter(this, rankingList);
        gridView.setAdapter(adapter);
        gridView.setOnChildSelectedListener(childSelectedListener);
        // Intent handling waits for the first layout pass, so the request starts after the views
        // are laid out.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /** 界面初始化完成，开始处理intent中的参数 */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            handleIntent();
            // The listener is removed after its first run; otherwise every later layout pass would
            // send the request again.
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    };

    /** 处理intent中的参数 */
    private void handleIntent() {
        int id = getIntent().getIntExtra("ALBUM_ID", -1);
        String rankingTitle = getIntent().getStringExtra("RANKING_TITLE");
        if (!TextUtils.isEmpty(rankingTitle)) {
            titleView.setText(rankingTitle);
        }

        // A missing ALBUM_ID gives the default -1, so no request is sent and the grid stays empty.
        if (id == -1) { // 如果id为空，直接返回
            return;
        }
        requestRanking(id);
    }

    /** 请求排行榜 */
    private void requestRanking(int id) {
        loadingView.show();
        // Format arguments for id 12 are "4", "12", the current pageIndex (starting at 0) and a
        // page size of "50".
        String url = String.format(UrlConfig.tvRankingUrl, "4", String.valueOf(id), String.valueOf(pageIndex), "50");
        request(url, rankingCallback);
    }

    /** 排行榜数据回调 */
    private HttpUtils.HttpCallback rankingCallback = new HttpUtils.HttpCallback() {

        @Override
        public void onSuccess(int code, String result) {
            // The loading view is hidden before parsing, so it also goes away when the result is
            // empty or fails to parse.
            loadingView.hide();
            try {
                ApiResult apiResult = new RankingParser().parse(result);
                // An empty or null page returns early and leaves the rows already shown in place.
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    return;
                }
                // The field is replaced with a new list rather than filled in place, so
                // updateAdapter must pass it on to the adapter.
                rankingList = CommonUtils.toDataList(apiResult, new RankingEntity());
                updateAdapter();
            } catch (ServiceRequestException e) {
                // A parse failure is reported through its message only; the list is left as it
                // was.
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            String message = getErrorMessage(error);
            // Network errors use the player-style toast, while parse errors above use showToast.
            ToastUtils.showPlayerToast(RankingListActivity.this, message);
        }
    };

    /** 选中item */
    private OnChildSelectedListener childSelectedListener = new OnChildSelectedListener() {

        @Override
        public void onChildSelected(ViewGroup parent, View child, int position, long id) {
            // Children of any other view type are ignored, and the previous selection stays in
            // place.
            if (!(child instanceof RankingHorticalListItem)) {
                return;
            }
            selectedItem = (RankingHorticalListItem) child;
            // The selected adapter position is kept in IntValueStore until onDestroy clears it.
            IntValueStore.setCurrentKey(position);
            selectedItem.restoreFocus();
            // Every count is hidden first, then the selected one is shown, so exactly one visible
            // row shows its count.
            hideAllEpisodeCounts();
            selectedItem.showEpisodeCount();
        }
    };

    /** 更新排行榜适配器 */
    private void updateAdapter() {
        adapter.setRankings(rankingList);
    }

    /** 隐藏所有的集次文本 */
    public void hideAllEpisodeCounts() {
        // Only child views currently attached to the grid are visited, and recycled rows are not
        // among them.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            if (child instanceof RankingHorticalListItem) {
                ((RankingHorticalListItem)child).hideEpisodeCount();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is filtered; key-up and other actions go straight to the default
        // dispatch.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        // 上下键按键间隔小于150ms时拦截
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // The row's tag is compared with the last adapter index; with 20 items, a tag of
                // 19 triggers the slide, and isAnimationIdle blocks a second slide while one is
                // running.
                if (isAnimationIdle && selectedItem != null
                        && (int)selectedItem.getTag() == gridView.getLayoutManager().getItemCount() - 1) {
                    ViewAnimUtil.slideUp(RankingListActivity.this, gridView, animatorListener);
                }
                // The slide check runs before this throttle, so even a swallowed press can start
                // it. lastKeyTime moves only on presses that pass: presses at 1000, 1100 and 1200
                // ms give gaps of 100 (swallowed) and 200 (passed).
                if (System.currentTimeMillis() - lastKeyTime < 150) {
                    return true;
                }
                lastKeyTime = System.currentTimeMillis();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (System.currentTimeMillis() - lastKeyTime < 150) {
                    return true;
                }
                lastKeyTime = System.currentTimeMillis();
                break;
            case KeyEvent.KEYCODE_BACK:
                // After finish() the event still goes to the default dispatch below.
                finish();
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the position stored by the selection listener, so it does not outlive this
        // screen.
        IntValueStore.clear();
    }

    /**
     * Start and repeat mark an animation as running, and end or cancel clear the mark, so a
     * cancelled slide does not block later ones.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            isAnimationIdle = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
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
    };
}
