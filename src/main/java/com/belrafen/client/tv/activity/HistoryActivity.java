/*
 * Shows the current user's locally stored play records in a six-column leanback grid, and falls
 * back to a full-screen recommendation popup when there are none. Each onResume clears the grid,
 * queries AlbumPlayRecordDao for the user's rows newest first, and then either shows them or shows
 * hot albums (cached, or requested over the network) in the popup. The top clear button asks for
 * confirmation, checks the network, deletes the local album and episode records, and sends a
 * delete request for server records when a user exists. D-pad keys are intercepted to move focus
 * between the clear button and the grid edges, and to bounce the focused item at the end of the
 * grid. hasContent decides whether closing the popup also finishes the activity.
 */
package com.belrafen.client.tv.activity;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.adapter.PlayRecordAdapter;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.dao.AlbumPlayRecordDao;
import com.belrafen.client.tv.service.dao.EpisodeRecordDao;
import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.HotAlbumEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.parser.HotAlbumParser;
import com.belrafen.client.tv.util.AnalyticsUtils;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.DialogUtil;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.SystemUtils;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.widget.HistoryRecommendView;
import com.belrafen.client.tv.widget.HomeAlbumHorizonListItem;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.dialog.AlertDialogView;
import com.belrafen.client.tv.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描 述 : 播放记录页面
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by setNumColumns and all row and column arithmetic in the key handlers, so changing
     * it changes both the layout and the navigation math together.
     */
    private static final int columnCount = 6;

    private RelativeLayout rootLayout, topLayout;
    private TextView clearButton;
    private VerticalGridView gridView;
    private PlayRecordAdapter adapter;
    private PopupWindow recommendPopup;
    private HistoryRecommendView recommendView;
    private LoadingView loadingView;

    private AlbumPlayRecordDao playRecordDao;
    private EpisodeRecordDao userDataDao;
    /**
     * Backs the adapter. showRecords replaces it with the DAO result, and itemListener indexes
     * into it by the item's tag.
     */
    private List<AlbumPlayRecordEntity> records;

    /**
     * Kept across resumes, so hot albums are requested only while this list is null or empty.
     */
    private List<HotAlbumEntity> recommendAlbums;
    /**
     * Time of the last accepted up or down key while the grid has focus. One value is shared by
     * both keys.
     */
    private long lastKeyTime;
    /**
     * Set false by animationListener while a bounce runs. Meanwhile the right key is swallowed and
     * the down key skips its edge handling.
     */
    private boolean animationFinished = true; // 动画是否结束
    /**
     * Last item reported through onViewIndexChanged and the target of the bounce animations. It
     * stays null until an item reports, and then the edge keys fall back to default handling.
     */
    private HomeAlbumHorizonListItem focusedItem;
    /**
     * Reset to true on each resume. Set false when no records load or the popup is shown, and
     * handleRecommendClosed finishes the activity when it is false.
     */
    private boolean hasContent = true;

    // 清除播放记录的对话框监听
    private AlertDialogView.AlertDialogListener clearDialogListener = new AlertDialogView.AlertDialogListener() {
        @Override
        public void onAffirmClick() {
            DialogUtil.dismissAll();
            // The network check runs before any deletion, so with no network neither local nor
            // server records are removed.
            if (!SystemUtils.isNetworkAvailable(HistoryActivity.this)) {
                ToastUtils.showPlayerToast(HistoryActivity.this, getString(R.string.plase_check_net));
                return;
            }
            // Local records are cleared first and unconditionally. The server delete follows only
            // when hasUser() is true.
            clearRecordsAndShowRecommendations();
            if (hasUser()) {
                deleteServerRecords();
            }
        }

        @Override
        public void onCancelClick() {
            DialogUtil.dismissAll();
        }
    };

    // 删除服务端播放记录的回调
    private HttpUtils.HttpCallback silentCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int what, String result) {
        }

        @Override
        public void onError(VolleyError error) {
        }
    };

    // 获取推荐专辑的回调监听
    private HttpUtils.HttpCallback dataCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int what, String result) {
            // Hidden before parsing so it does not stay visible when parsing throws.
            loadingView.hide();
            try {
                HotAlbumParser parser = new HotAlbumParser();
                ApiResult apiResult = parser.parse(result);
                // With no albums there is nothing to show in place of the empty history, so the
                // activity closes.
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    ToastUtils.showPlayerToast(HistoryActivity.this, getString(R.string.get_data_error));
                    finish();
                    return;
                }
                // Cached so later resumes and clears reuse it without a request.
                recommendAlbums = CommonUtils.toDataList(apiResult, new HotAlbumEntity());
                showRecommendPopup();
            } catch (ServiceRequestException e) {
                // On a parse failure only a toast is shown, and the activity stays open with its
                // grid empty.
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            // On a network error the activity also stays open, with the grid empty and the loading
            // view hidden.
            ToastUtils.showPlayerToast(HistoryActivity.this, getErrorMessage(error));

        }
    };

    // 推荐页面关闭监听
    private HistoryRecommendView.Listener recommendCloseListener = new HistoryRecommendView.Listener() {
        // Back inside the recommendation view and dismissing the popup both end in
        // handleRecommendClosed.
        @Override
        public void onBackPressed() {
            handleRecommendClosed();
        }
    };

    // 弹窗关闭监听
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Calling dismissRecommendPopup from here does not recurse, because the popup is no
            // longer showing at this point.
            handleRecommendClosed();
        }
    };

    // 动画监听
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {

        // Start and repeat mark the animation busy. End and cancel clear the flag, so cancel must
        // reset it too or the keys would stay blocked.
        @Override
        public void onAnimationStart(Animator animation) {
            animationFinished = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            animationFinished = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animationFinished = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animationFinished = true;
        }
    };

    // item 事件监听
    private ViewEventListener itemListener = new ViewEventListener() {
        @Override
        public void onViewAction(View action) {
            if (!(action instanceof HomeAlbumHorizonListItem))
                return;
            // No-op when no records are loaded.
            if (records == null || records.size() == 0)
                return;
            // The item's tag is cast to Integer and used as the index into records.
            int index = (Integer) action.getTag();
            AlbumPlayRecordEntity videoItem = records.get(index);
            AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P6_recommend_click");
            Navigator.navigateToPlayer(HistoryActivity.this, videoItem.getId(), "J", -5);
        }

        @Override
        public void onViewFocusChanged(View action, boolean focused) {
            if (!(action instanceof HomeAlbumHorizonListItem))
                return;
            HomeAlbumHorizonListItem videoItem = (HomeAlbumHorizonListItem) action;
            // Forwards the focus state to the item itself.
            videoItem.setOnFocusChanged(focused);
        }

        @Override
        public void onViewIndexChanged(View action, int index) {
            if (!(action instanceof HomeAlbumHorizonListItem))
                return;
            // Remembered so the edge keys know which view to animate.
            focusedItem = (HomeAlbumHorizonListItem) action;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole screen is built in code on a full-screen root layout, with no XML layout.
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundResource(R.drawable.new_home_bg);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        setContentView(rootLayout);
        initViews();
        onActivityAttached(this);
        AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P7_history");
    }

    private void initViews() {
        // Disabling clipping on the root and the grid lets animated or enlarged items draw past
        // their parents' bounds.
        rootLayout.setClipToPadding(false);
        rootLayout.setClipChildren(false);

        // 顶部栏
        topLayout = new RelativeLayout(this);
        // The grid below refers to this id through RelativeLayout.BELOW, so it must be set before
        // the grid is laid out.
        topLayout.setId(R.id.history_top_layout_id);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screen.toPxByHeight(70.0F));
        topParams.topMargin = screen.toPxByHeight(60.0F);
        topParams.leftMargin = screen.toPxByWidth(90.0F);
        topParams.rightMargin = screen.toPxByWidth(90.0F);
        topLayout.setLayoutParams(topParams);
        rootLayout.addView(topLayout);

        // 播放记录
        TextView title = new TextView(this);
        title.setFocusable(false);
        title.setText(R.string.history_title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(screen.spToPx(50.0F));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(titleParams);
        topLayout.addView(title);

        // 清除观看历史
        clearButton = new TextView(this);
        clearButton.setFocusable(true);
        // onClick identifies the button by this id.
        clearButton.setId(R.id.history_clear_title);
        clearButton.setText(R.string.history_clear_title);
        clearButton.setTextColor(Color.WHITE);
        clearButton.setTextSize(screen.spToPx(35.0F));
        clearButton.setGravity(Gravity.CENTER);
        clearButton.setBackgroundResource(R.drawable.history_clear_bg);
        RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(screen.toPxByWidth(180.0F), screen.toPxByHeight(65.0F));
        clearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        clearButton.setLayoutParams(clearParams);
        topLayout.addView(clearButton);

        // 所有播放记录
        gridView = new VerticalGridView(this);
        gridView.setClipToPadding(false);
        gridView.setClipChildren(false);
        gridView.setPadding(screen.toPxByWidth(90.0F), 0, screen.toPxByWidth(90.0F), 0);
        gridView.setVerticalMargin(screen.toPxByHeight(40.0F));
        gridView.setHorizontalMargin(screen.toPxByWidth(50.0F));
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gridParams.addRule(RelativeLayout.BELOW, R.id.history_top_layout_id);
        gridParams.topMargin = screen.toPxByHeight(30.0F);
        gridView.setLayoutParams(gridParams);
        rootLayout.addView(gridView);
        gridView.setNumColumns(columnCount);
        // Starts empty. Real data arrives in showRecords after onResume queries the database.
        records = new ArrayList<AlbumPlayRecordEntity>();
        adapter = new PlayRecordAdapter(this, records);
        adapter.setListener(itemListener);
        gridView.setAdapter(adapter);
        clearButton.setOnClickListener(this);

        // 加载框
        loadingView = new LoadingView(this);
        rootLayout.addView(loadingView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Every resume rebuilds the screen from scratch. It resets the flag, closes any leftover
        // popup, empties the grid, shows loading and hides the top bar, so the list reflects plays
        // made elsewhere.
        hasContent = true;
        dismissRecommendPopup();
        adapter.clear();
        loadingView.show();
        topLayout.setVisibility(View.INVISIBLE);
        loadPlayRecords();
    }

    private void loadPlayRecords() {
        if (playRecordDao == null) {
            playRecordDao = new AlbumPlayRecordDao(this);
        }
        // Matches rows whose userId equals getUserId() as a string, ordered by _id descending so
        // the latest inserted record comes first.
        List<AlbumPlayRecordEntity> localRecords = playRecordDao.query(null, "userId = ?", new String[] {
                String.valueOf(getUserId()) }, "_id DESC");
        if (localRecords != null && localRecords.size() != 0) {
            showRecords(localRecords);
            return;
        }
        hasContent = false;
        // Cached recommendations are shown without a new request.
        if (recommendAlbums != null && recommendAlbums.size() != 0) {
            showRecommendPopup();
            return;
        }
        requestRecommendAlbums();
    }

    /**
     * Focusing the grid lets the D-pad work at once. The top bar, and with it the clear button, is
     * revealed only when there are records.
     */
    private void showRecords(List<AlbumPlayRecordEntity> localRecords) {
        records = localRecords;
        adapter.setRecords(records);
        gridView.requestFocus();
        topLayout.setVisibility(View.VISIBLE);
        loadingView.hide();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here. Key-up events pass through to the default
        // dispatch.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return handleRightKey();
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return handleLeftKey();
            case KeyEvent.KEYCODE_DPAD_UP:
                if (gridView.hasFocus()) {
                    // Throttles up and down presses to one per 150 ms. For example, a press at
                    // 1000 ms is accepted, one at 1100 ms is consumed and dropped, and one at 1160
                    // ms is accepted.
                    if (System.currentTimeMillis() - lastKeyTime < 150) {
                        return true;
                    }
                    lastKeyTime = System.currentTimeMillis();
                }
                return handleUpKey();
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (gridView.hasFocus()) {
                    if (System.currentTimeMillis() - lastKeyTime < 150) {
                        return true;
                    }
                    lastKeyTime = System.currentTimeMillis();
                }
                return handleDownKey();
            case KeyEvent.KEYCODE_BACK:
                // Back closes the page directly, whether or not the popup's own back listener also
                // ran.
                finish();
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 向下移动
     */
    private boolean handleDownKey() {
        // From the clear button, down always returns focus to the grid.
        if (clearButton.hasFocus()) {
            gridView.requestFocus();
            return true;
        }
        if (gridView.hasFocus()) {
            int position = gridView.getSelectedPosition();
            int adapterSize = gridView.getLayoutManager().getItemCount();
            // Example with 14 items: getRowCount(14) is 3. At position 12, getRowCount(13) is 3,
            // so this is the last row and the item bounces. At position 8, getRowCount(9) is 2, so
            // the code goes on below.
            int newRowCount = getRowCount(position + 1);
            if (animationFinished && newRowCount >= getRowCount(adapterSize)) {
                if (focusedItem == null)
                    return false;
                ViewAnimUtil.slideUpSmall(HistoryActivity.this, focusedItem, animationListener);
                return true;
            }
            if (animationFinished) {
                // Continuing the example, position 8 gives next position 14, which is past index
                // 13, so selection moves to the last item. Position 5 gives 11, which is in range,
                // and the key returns false so the grid moves down itself.
                int nextPosition = position + columnCount;
                if (nextPosition > adapterSize - 1) {
                    gridView.setSelectedPositionSmooth(adapterSize - 1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 向上移动
     */
    private boolean handleUpKey() {
        if (!gridView.hasFocus())
            return false;
        int position = gridView.getSelectedPosition();
        // Positions 0 to 5 form the first row, so up leaves the grid for the clear button. Other
        // rows use default grid movement.
        if (position < columnCount) {
            clearButton.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Returns how many rows hold the given number of items, rounding up: 13 gives 3, 12 gives 2, 0
     * gives 0, and negatives give 0.
     */
    private int getRowCount(int position) {
        if (position < 0)
            return 0;
        int remainder = position % columnCount;
        if (remainder == 0)
            return position / columnCount;
        else
            return position / columnCount + 1;
    }

    /**
     * 向右移动
     */
    private boolean handleRightKey() {
        if (gridView.hasFocus()) {
            int position = gridView.getSelectedPosition();
            int adapterSize = gridView.getLayoutManager().getItemCount();
            // Right presses are swallowed while a bounce is running.
            if (!animationFinished)
                return true;
            // On the last item there is nowhere to go, so the item bounces left as feedback.
            if (adapterSize - 1 <= position) {
                if (focusedItem == null)
                    return false;
                ViewAnimUtil.slideLeftSmall(HistoryActivity.this, focusedItem, animationListener);
                return true;
            }
            int nextPosition = position + 1;
            int columnPosition = nextPosition % columnCount;
            // Wraps at the end of a row. At position 5 the next position is 6, which is a multiple
            // of columnCount, so selection moves to the first item of the next row.
            if (columnPosition == 0) {
                if (adapterSize == position)
                    return false;
                gridView.setSelectedPositionSmooth(nextPosition);
                return true;
            }
        }
        return false;
    }

    /**
     * 向左移动
     */
    private boolean handleLeftKey() {
        if (!gridView.hasFocus())
            return false;
        int position = gridView.getSelectedPosition();
        // Position 0 has no previous item, so the key falls through to the default handling.
        if (position == 0)
            return false;
        int columnPosition = position % columnCount;
        // Wraps at the start of a row. For example, position 6 selects 5, the last item of the
        // previous row. Other columns use default movement.
        if (columnPosition == 0) {
            gridView.setSelectedPositionSmooth(position - 1);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.history_clear_title) {
            // The records are cleared only after confirmation, in
            // clearDialogListener.onAffirmClick.
            DialogUtil.showAlert(this, getString(R.string.net_state_title),
                    getString(R.string.clear_history_info), false, clearDialogListener);
        }
    }

    /**
     * 显示推荐弹窗，没有推荐数据时关闭页面
     */
    private void showRecommendPopup() {
        // Guards asynchronous callers, such as dataCallback, from showing a window on a finishing
        // activity.
        if (isFinishing()) {
            return;
        }
        if (recommendAlbums == null || recommendAlbums.size() == 0) {
            finish();
            return;
        }
        // The view and the popup are created lazily once and reused on later shows.
        if (recommendView == null) {
            recommendView = new HistoryRecommendView(this);
            recommendView.setHistoryRecommendListener(recommendCloseListener);
        }
        if (recommendPopup == null) {
            // The last argument makes the popup focusable, so it receives key input while shown.
            recommendPopup = new PopupWindow(recommendView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
            recommendPopup.setOnDismissListener(dismissListener);
        }
        // Data is set only once on the reused view. The scroll position is reset on every show.
        if (!recommendView.hasData()) {
            recommendView.setDataSources(recommendAlbums);
        }
        recommendView.resetScrollPosition();
        recommendPopup.showAtLocation(getWindow().getDecorView(), Gravity.FILL, -1, -1);
        // Marks the page as empty, so closing the popup finishes the activity.
        hasContent = false;
    }

    /**
     * 关闭推荐弹窗
     */
    private void dismissRecommendPopup() {
        // The isShowing check keeps the calls from onResume, onDestroy and the dismiss listener
        // from dismissing twice.
        if (recommendPopup != null && recommendPopup.isShowing()) {
            recommendPopup.dismiss();
        }
    }

    /**
     * 清除播放记录后显示推荐内容
     */
    private void clearRecordsAndShowRecommendations() {
        // Clears the grid and deletes the records before showing recommendations, so nothing stale
        // remains behind the popup.
        adapter.clear();
        deleteLocalRecords();
        topLayout.setVisibility(View.INVISIBLE);
        if (recommendAlbums == null || recommendAlbums.size() == 0) {
            requestRecommendAlbums();
            return;
        }
        showRecommendPopup();
    }

    /**
     * 删除当前用户的本地播放记录
     */
    private void deleteLocalRecords() {
        // The DAOs are created lazily and shared with loadPlayRecords.
        if (playRecordDao == null) {
            playRecordDao = new AlbumPlayRecordDao(this);
        }
        playRecordDao.delete("userId = ?", new String[] {
                String.valueOf(getUserId()) });
        if (userDataDao == null) {
            userDataDao = new EpisodeRecordDao(this);
        }
        // Episode records for the same user are removed along with the album records.
        userDataDao.delete("userId = ?", new String[] {
                String.valueOf(getUserId()) });
    }

    /**
     * 加载推荐专辑
     */
    private void requestRecommendAlbums() {
        // The loading view is hidden again in both branches of dataCallback.
        loadingView.show();
        String url = String.format(UrlConfig.hotSearchUrl, "4");
        request(url, dataCallback);
    }

    /**
     * 删除服务端的播放记录
     */
    private void deleteServerRecords() {
        // The user id is formatted into the delete URL. No body or extra parameters are sent.
        deleteRequest(String.format(UrlConfig.deletePlayRecordUrl, String.valueOf(getUserId())),
                null, null, silentCallback);
    }

    /**
     * 关闭推荐弹窗，没有播放记录时关闭页面
     */
    private void handleRecommendClosed() {
        dismissRecommendPopup();
        // The isFinishing check avoids a second finish. Without it, back in the popup would run
        // both this handler and the dismiss listener.
        if (!this.isFinishing() && !hasContent) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup from remaining attached to a destroyed activity's
        // window.
        dismissRecommendPopup();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }

}
