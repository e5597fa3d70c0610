/*
 * Shows the current user's saved albums in a six-column leanback grid under a title bar with a
 * clear button, and rebuilds the list from the local database each time the activity resumes.
 * D-pad presses are caught in dispatchKeyEvent and sent to one handler per direction. These
 * handlers wrap focus across row ends, move between the grid and the clear button, and play a
 * small bounce animation on the focused item at the grid's edges. The item listener keeps
 * focusedItem current, and the animator listener toggles isAnimationIdle so the handlers can tell
 * when an animation is running. Clearing asks for confirmation first. For a signed-in user the
 * server deletion must succeed before local rows are removed.
 */
package com.belrafen.client.tv.activity;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.adapter.CollectAlbumAdapter;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.service.dao.AlbumCollectionDao;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.parser.ErrorParser;
import com.belrafen.client.tv.util.AnalyticsUtils;
import com.belrafen.client.tv.util.DialogUtil;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.SystemUtils;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.entity.CollectionEntity;
import com.belrafen.client.tv.widget.CollectAlbumHorizonListItem;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.dialog.AlertDialogView;
import com.belrafen.client.tv.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户自主收藏的集合
 */

public class CollectionListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * GridView的列数
     */
    private static final int columnCount = 6;
    /**
     * 根布局，包括了标题和GridView
     */
    private RelativeLayout rootLayout;
    /**
     * 清空记录
     */
    private TextView clearButton;
    /**
     * 标题布局
     */
    private RelativeLayout topLayout;
    /**
     * 展示数据的GridView
     */
    private VerticalGridView gridView;

    /**
     * 收藏的集合列表
     */
    private List<CollectionEntity> collections;
    /**
     * 上一次按键的时间戳
     */
    private long lastKeyTime;
    /**
     * 收藏集合的GridView适配器
     */
    private CollectAlbumAdapter adapter;
    /**
     * 当前获取焦点的View
     */
    private CollectAlbumHorizonListItem focusedItem;
    /**
     * 加载数据时显示loading界面
     */
    private LoadingView loadingView;
    /**
     * 数据库访问类
     */
    private AlbumCollectionDao albumCollectionDao;
    /**
     * 在GridView为空时显示空数据界面
     */
    private ImageView emptyView;
    /**
     * 动画是否处于空闲状态
     */
    private boolean isAnimationIdle = true;

    /**
     * 监听adapter中view的事件
     */
    private ViewEventListener itemListener = new ViewEventListener() {
        @Override
        public void onViewIndexChanged(View itemView, int index) {
            // Only album item views are tracked; other views reported by the adapter are ignored,
            // so focusedItem only ever holds an album item.
            if (!(itemView instanceof CollectAlbumHorizonListItem)) {
                return;
            }
            // Remembers the item the adapter last reported as current. The down and right handlers
            // animate this view, and while it is still null they let the key pass through instead.
            focusedItem = (CollectAlbumHorizonListItem) itemView;
        }

        @Override
        public void onViewFocusChanged(View itemView, boolean hasFocus) {
            if (!(itemView instanceof CollectAlbumHorizonListItem)) {
                return;
            }
            CollectAlbumHorizonListItem item = (CollectAlbumHorizonListItem) itemView;
            // Passes the focus change to the item so it can update its own focused appearance.
            item.setOnFocusChanged(hasFocus);
        }

        @Override
        public void onViewAction(View itemView) {
            if (!(itemView instanceof CollectAlbumHorizonListItem)) {
                return;
            }
            // Guards against actions that arrive after the list has been emptied, when the tag
            // index would have no entry to look up.
            if (null == collections || collections.size() == 0) {
                return;
            }
            // The tag holds the item's position in collections; it is unboxed to int, so a view
            // without an Integer tag would throw here.
            int index = (int) itemView.getTag();
            AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P7_recommend_click");
            CollectionEntity entity = collections.get(index);
            // Opens the player for the clicked album's id; "K7" and -6 are passed through
            // unchanged.
            Navigator.navigateToPlayer(CollectionListActivity.this,
                    entity.getId(),
                    "K7",
                    -6);
        }
    };

    /**
     * 清空所有收藏前的确认对话框操作监听
     */
    private AlertDialogView.AlertDialogListener dialogListener = new AlertDialogView.AlertDialogListener() {
        @Override
        public void onAffirmClick() {
            // The dialog is closed before any work, so the toast or loading view that follows is
            // not hidden behind it.
            DialogUtil.dismissAll();
            if (hasUser()) {
                // Without a network nothing is deleted, not even locally, so the local list never
                // drops entries the server still holds.
                if (!SystemUtils.isNetworkAvailable(CollectionListActivity.this)) {
                    ToastUtils.showPlayerToast(CollectionListActivity.this, getString(R.string.plase_check_net));
                    return;
                }
                deleteServerCollections();
            } else {
                // With no user there is only local data, so the database rows are removed directly
                // without a request.
                clearLocalCollections();
            }
        }

        @Override
        public void onCancelClick() {
            DialogUtil.dismissAll();
        }
    };

    /**
     * 动画执行过程中，更新当前动画的状态
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            //播放动画后，当前不能接收焦点切换事件
            isAnimationIdle = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            //动画播放结束，可以接受焦点切换事件
            isAnimationIdle = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled animation must also free the flag, otherwise the key handlers would stay
            // blocked.
            isAnimationIdle = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // A repeating animation keeps the busy state set.
            isAnimationIdle = false;
        }
    };

    /**
     * 清空所有收藏列表的网络请求回调
     */
    private HttpUtils.HttpCallback requestCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int stateCode, String result) {
            // The loading view shown by deleteServerCollections is hidden on both success and
            // error.
            loadingView.hide();
            ErrorParser parser = new ErrorParser();
            try {
                // The parser throws ServiceRequestException when the reply reports a failure.
                // Local rows are cleared only if parsing returns normally, so a refusal from the
                // server leaves the list as it is and shows the message.
                parser.parse(result);
                clearLocalCollections();
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            // On a network error the local collections are left untouched.
            ToastUtils.showPlayerToast(CollectionListActivity.this, getErrorMessage(error));
        }
    };

    /*********************************************************************************************[Activity开放自定义方法实现区域]*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code. The root fills the screen and holds the title bar, grid,
        // loading view and empty image, added in that order, so later views draw on top.
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundResource(R.drawable.new_home_bg);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        setContentView(rootLayout);
        // Must run before onResume, which uses adapter, loadingView and topLayout.
        initViews();

        AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P7_favourite");
    }

    private void initViews() {
        // Turning off clipping lets focused items that grow or slide draw past their parent's
        // bounds; the grid does the same.
        rootLayout.setClipToPadding(false);
        rootLayout.setClipChildren(false);

        /**
         * 标题布局
         */
        topLayout = new RelativeLayout(this);
        // The id lets the grid be placed below this bar by a layout rule.
        topLayout.setId(R.id.collect_top_layout_id);
        // The screen helpers convert design sizes to pixels for the current display. The 90 side
        // insets match the grid's padding, so the title lines up with the first column.
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen.toPxByHeight(80));
        topLayoutParams.topMargin = screen.toPxByHeight(60);
        topLayoutParams.leftMargin = screen.toPxByWidth(90);
        topLayoutParams.rightMargin = screen.toPxByWidth(90);
        topLayout.setLayoutParams(topLayoutParams);
        rootLayout.addView(topLayout);

        /**
         * 标题文本
         */
        TextView topTextView = new TextView(this);
        topTextView.setFocusable(false);
        topTextView.setText(R.string.collection_title);
        topTextView.setTextColor(Color.WHITE);
        topTextView.setTextSize(screen.spToPx(50));
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topTextView.setLayoutParams(textLayoutParams);
        topLayout.addView(topTextView);

        /**
         * 清空历史记录
         * 需要获取焦点
         */
        clearButton = new TextView(this);
        // Focusable so the D-pad can reach it. loadCollections and clearLocalCollections switch
        // this together with visibility, so focus never lands on a hidden button.
        clearButton.setFocusable(true);
        // onClick identifies the button by this id.
        clearButton.setId(R.id.collect_top_clear_id);
        clearButton.setText(R.string.history_clear_title);
        clearButton.setTextColor(Color.WHITE);
        clearButton.setTextSize(screen.spToPx(35));
        clearButton.setGravity(Gravity.CENTER);
        clearButton.setBackgroundResource(R.drawable.history_clear_bg);
        RelativeLayout.LayoutParams clearLayoutParams = new RelativeLayout.LayoutParams(screen.toPxByWidth(180), screen.toPxByHeight(65));
        clearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        clearButton.setLayoutParams(clearLayoutParams);
        topLayout.addView(clearButton);


        gridView = new VerticalGridView(this);
        gridView.setClipToPadding(false);
        gridView.setClipChildren(false);
        gridView.setPadding(screen.toPxByWidth(90), 0, screen.toPxByWidth(90), 0);
        gridView.setVerticalMargin(screen.toPxByHeight(40));
        gridView.setHorizontalMargin(screen.toPxByWidth(50));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.collect_top_layout_id);
        layoutParams.topMargin = screen.toPxByHeight(30);
        gridView.setLayoutParams(layoutParams);
        rootLayout.addView(gridView);

        gridView.setNumColumns(columnCount);
        // Starts empty. onViewAction looks items up by index in this field, so it has to describe
        // the same items the adapter shows; loadCollections replaces it and the adapter's data
        // together.
        collections = new ArrayList<>();
        adapter = new CollectAlbumAdapter(this, collections);
        adapter.setListener(itemListener);
        gridView.setAdapter(adapter);

        clearButton.setOnClickListener(this);

        loadingView = new LoadingView(this);
        // Added after the grid so it covers the grid while visible.
        rootLayout.addView(loadingView);


        emptyView = new ImageView(this);
        emptyView.setBackgroundResource(R.drawable.icon_collection_empty);
        RelativeLayout.LayoutParams emptyLayoutParams = new RelativeLayout.LayoutParams(screen.toPxByWidth(1054), screen.toPxByHeight(660));
        emptyLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyView.setLayoutParams(emptyLayoutParams);
        rootLayout.addView(emptyView);
        // Stays hidden until a load or a clear finds no rows.
        emptyView.setVisibility(View.GONE);
    }

    /*********************************************************************************************[Activity生命周期实现区域]*/
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Each resume reloads from scratch, so changes made elsewhere show up. The title bar stays
        // hidden until the query decides whether the clear button should appear.
        adapter.clear();
        loadingView.show();
        topLayout.setVisibility(View.INVISIBLE);
        loadCollections();
    }

    private void loadCollections() {
        // The DAO is created on first use and reused afterwards.
        if (albumCollectionDao == null) {
            albumCollectionDao = new AlbumCollectionDao(this);
        }
        // Only the current user's rows are read, and sorting by _ID descending puts the newest
        // inserted first.
        String selection = "userId = ?";
        String[] selectionArgs = new String[]{String.valueOf(getUserId())};
        String sortOrder = BaseColumns._ID + " DESC";
        List<CollectionEntity> currentCollections = albumCollectionDao.query(null, selection, selectionArgs, sortOrder);
        // With no rows the clear button is hidden and made unfocusable, and the empty image is
        // shown instead of the grid.
        if (currentCollections == null || currentCollections.size() == 0) {
            topLayout.setVisibility(View.VISIBLE);
            clearButton.setFocusable(false);
            clearButton.setVisibility(View.INVISIBLE);
            loadingView.hide();
            showEmptyView();
        } else {
            // The field is replaced together with the adapter's data, so indices in onViewAction
            // match what is displayed.
            collections = currentCollections;
            adapter.setCollections(collections);
            clearButton.setFocusable(true);
            clearButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Focus starts in the grid rather than on the clear button.
            gridView.requestFocus();
            loadingView.hide();
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**********************************************************************************************[组件事件实现区域]*/
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Only the clear button uses this activity as its click listener.
        if (id == R.id.collect_top_clear_id) {
            // Nothing is deleted here; clearing happens only in the dialog's affirm callback.
            DialogUtil.showAlert(this, getString(R.string.net_state_title),
                    getString(R.string.clear_favorites_info), false, dialogListener);
        }
    }

    private void clearLocalCollections() {
        // The grid is emptied first, then only the current user's rows are deleted, using the same
        // filter as loadCollections.
        adapter.clear();
        if (albumCollectionDao == null) {
            albumCollectionDao = new AlbumCollectionDao(this);
        }
        String whereClause = "userId = ?";
        String[] whereArgs = new String[]{String.valueOf(getUserId())};
        albumCollectionDao.delete(whereClause, whereArgs);
        // With nothing left, the button is hidden and made unfocusable, matching the empty state
        // set by loadCollections.
        clearButton.setFocusable(false);
        clearButton.setVisibility(View.INVISIBLE);
        showEmptyView();
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /******************************************************************************************[系统、自定义事件实现区域]*/

    /**
     * 在这里分发系统事件，首先按照优先级把事件注入指定的事件分发方法
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are intercepted; all others go to default dispatch at the end.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back closes the activity directly.
                finish();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return handleRightKey();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return handleLeftKey();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Vertical presses inside the grid are throttled. A press within 150 ms of the
                // last accepted one is consumed and dropped, and the timestamp is not updated on a
                // drop. For example, presses at 1000, 1100 and 1160 ms: the press at 1100 is
                // dropped (100 < 150) and the one at 1160 is accepted (160 from 1000). Up and down
                // share lastKeyTime.
                if (gridView.hasFocus()) {
                    long current = System.currentTimeMillis();
                    if (current - lastKeyTime < 150) {
                        return true;
                    }
                    lastKeyTime = current;
                }
                return handleDownKey();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Same throttle as for down, using the same timestamp.
                if (gridView.hasFocus()) {
                    long current = System.currentTimeMillis();
                    if (current - lastKeyTime < 150) {
                        return true;
                    }
                    lastKeyTime = current;
                }
                return handleUpKey();
            }
        }

        // A handler that returns false ends up here, and default dispatch then moves focus
        // normally.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 按下左方向键时，如果位于首列，把焦点移到上一个元素
     */
    private boolean handleLeftKey() {
        // From the first column of any row but the first, Left selects the previous position,
        // which is the last item of the row above. With 6 columns, selected 12 becomes 11.
        // Position 0 is left to default handling.
        if (gridView.hasFocus()) {
            int selected = gridView.getSelectedPosition();
            if (selected == 0) {
                return false;
            }
            if (selected % columnCount == 0) {
                gridView.setSelectedPositionSmooth(selected - 1);
                return true;
            }
        }
        return false;
    }

    /**
     * 按下下方向键时候，判断应该播放动画还是处理焦点切换事件
     */
    private boolean handleDownKey() {
        // From the clear button, Down moves focus back into the grid.
        if (clearButton.hasFocus()) {
            gridView.requestFocus();
            return true;
        } else if (gridView.hasFocus()) {
            int selected = gridView.getSelectedPosition();
            int itemCount = gridView.getLayoutManager().getItemCount();
            /**
             * 当前获取焦点的图片是最后一行时，按下方向键后直接播放上浮动画
             */
            if (isAnimationIdle && rowsFor(selected + 1) >= rowsFor(itemCount)) {
                if (null == focusedItem) {
                    return false;
                }
                // Plays the upward bounce. animatorListener marks the screen busy until the
                // animation ends.
                ViewAnimUtil.slideUpSmall(this, focusedItem, animatorListener);
                return true;
            } else if (isAnimationIdle) {
                // The position directly below. With 14 items, selected 7 gives 13, which exists,
                // so default movement handles it. Selected 8 gives 14, which is past the end, so
                // the last item (13) is selected instead.
                int columnIndex = selected + columnCount;
                /**
                 * 当元素未超出最多索引时，正常切换焦点的位置处理
                 */
                if (columnIndex <= itemCount - 1) {
                    return false;
                }
                /**
                 * 当元素位置大于最大索引时，直接获取最后一个元素的焦点
                 */
                gridView.setSelectedPositionSmooth(itemCount - 1);
                return true;
            }
        }
        return false;
    }

    /**
     * 按下上方向键时，第一行向上直接跳转到清空按钮焦点，其余行则不拦截
     */
    private boolean handleUpKey() {
        if (gridView.hasFocus()) {
            int selected = gridView.getSelectedPosition();
            // Positions 0 to 5 make up the first row; from there Up goes to the clear button.
            if (selected < columnCount) {
                clearButton.requestFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * 按下右方向键时，判断播放右滑动画还是处理焦点切换事件
     */
    private boolean handleRightKey() {
        if (gridView.hasFocus()) {
            int selected = gridView.getSelectedPosition();
            int itemCount = gridView.getLayoutManager().getItemCount();
            // Unlike Down, Right is fully consumed while an animation runs.
            if (!isAnimationIdle) {
                return true;
            }
            // On the last item, Right plays a sideways bounce instead of moving.
            if (itemCount - 1 <= selected) {
                if (null == focusedItem) {
                    return false;
                }
                ViewAnimUtil.slideLeftSmall(this, focusedItem, animatorListener);
                return true;
            } else if ((selected + 1) % columnCount == 0) {
                if (itemCount == selected) {
                    return false;
                }
                gridView.setSelectedPositionSmooth(selected + 1);
                return true;
            }
        }
        return false;
    }

    /**
     * 获取所需展示的行数
     * @param count 元素个数
     */
    private int rowsFor(int count) {
        // A negative count yields zero rows.
        if (count < 0) {
            return 0;
        }
        // Rounds up: 13 items give 2 full rows plus a remainder of 1, so 3 rows; 12 items give
        // exactly 2.
        int rowCount = count / columnCount;
        if (count % columnCount > 0) {
            rowCount++;
        }
        return rowCount;
    }

    /**
     * 请求服务器清空当前用户的所有收藏
     */
    private void deleteServerCollections() {
        // Only a signed-in user has server-side favourites to delete.
        if (!hasUser()) {
            return;
        }
        // Hidden again by requestCallback on success or error.
        loadingView.show();
        String tvId = String.valueOf(getUserId());
        // Fills the URL template with the user id; the reply is handled by requestCallback, which
        // clears local rows only on success.
        String deleteAllFavoritesUrl = String.format(UrlConfig.deleteAllFavoritesUrl, tvId);
        deleteRequest(deleteAllFavoritesUrl, null, null, requestCallback);
    }
}
