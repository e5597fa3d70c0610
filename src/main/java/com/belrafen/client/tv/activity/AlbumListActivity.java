/*
 * Builds a TV list screen with a left column and a right grid. The left column holds a search
 * button, a VIP button that starts hidden, and a category grid. The right grid shows either albums
 * in 5 columns or subjects in 3 columns for the chosen category. After the first layout pass it
 * reads the launch extras and requests the categories. Each category selection or click is
 * debounced through a Handler message and then swaps the grid's adapter and loads data. Data comes
 * first from DAO rows keyed by the request URL and otherwise from the network, and network results
 * are written back to those DAOs. dispatchKeyEvent moves focus between the buttons, the category
 * list and the grid. The flags canScroll, loadingMore and hasLoaded, together with the paging
 * counters, decide when a key is swallowed, when an edge bounce plays and when the next server
 * page is fetched.
 */
package com.belrafen.client.tv.activity;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v17.leanback.widget.OnChildSelectedListener;
import android.support.v17.leanback.widget.VerticalGridView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belrafen.vclog.utils.Utils;

import com.android.volley.VolleyError;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.adapter.CategoryAdapter;
import com.belrafen.client.tv.adapter.HomeAlbumAdapter;
import com.belrafen.client.tv.adapter.HomeSubjectAdapter;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.dao.AlbumDao;
import com.belrafen.client.tv.service.dao.PageDao;
import com.belrafen.client.tv.service.dao.SubjectDao;
import com.belrafen.client.tv.service.entity.AlbumEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.CategoryEntity;
import com.belrafen.client.tv.service.entity.PageEntity;
import com.belrafen.client.tv.service.entity.SubjectEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.net.RequestManager;
import com.belrafen.client.tv.service.parser.AlbumPageParser;
import com.belrafen.client.tv.service.parser.CategoryParser;
import com.belrafen.client.tv.service.parser.SubjectParser;
import com.belrafen.client.tv.util.ActionLogUtil;
import com.belrafen.client.tv.util.AnalyticsUtils;
import com.belrafen.client.tv.util.CommonUtils;
import com.aliyun.pcdnsdk.Logger2;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.widget.AlbumCategoryListItem;
import com.belrafen.client.tv.widget.AlbumListEmptyView;
import com.belrafen.client.tv.widget.AlbumListVipTopButton;
import com.belrafen.client.tv.widget.HomeAlbumHorizonListItem;
import com.belrafen.client.tv.widget.HomeSubjectHorizonListItem;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专辑列表页对应的活动类
 * */
public class AlbumListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Tag passed to Logger2 for the row-count and column debug lines in handleDpadDown.
     */
    private static final String TAG = "AlbumListActivity";
    private BelrafenTvApplication app2;
    /**
     * Local caches: album rows and page info are looked up by the album request URL, and subject
     * rows by the subject request URL, so an identical request is served from disk.
     */
    private AlbumDao albumDao;
    private SubjectDao subjectDao;
    private PageDao pageDao;
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private VerticalGridView categoryGrid;
    /**
     * Right-hand grid; it hosts albumAdapter or subjectAdapter depending on the selected
     * category's type, and onCategorySelected swaps between them.
     */
    private VerticalGridView albumGrid;
    private CategoryAdapter categoryAdapter;   //分类适配器
    private HomeAlbumAdapter albumAdapter;     //电影列表适配器
    private HomeSubjectAdapter subjectAdapter; //专题适配器
    /**
     * Set to false by focusAnimatorListener while an edge bounce animation runs; while false, the
     * DPAD handlers in the album grid do not move the selection.
     */
    private boolean canScroll = true;    //控制滚动
    /**
     * Server page index sent in album requests. It is reset to 0 per category and incremented by
     * onAlbumIndexChanged; 0 means the result replaces albumList, anything higher is appended.
     */
    private int pageNum = 0;
    /**
     * Cleared when a category is selected and set once its data reaches the adapter; while false,
     * DPAD right from the category list is swallowed so focus cannot enter a stale grid.
     */
    private boolean hasLoaded = false;   //详细信息是否获取完毕


    private static final int DEFAULT_COLUMNS = 1;
    /**
     * Column count used by all row and column arithmetic; it is kept equal to the number passed to
     * albumGrid.setNumColumns whenever the adapter is swapped.
     */
    private int gridColumns= DEFAULT_COLUMNS;
    /**
     * Screen page (one grid screenful) of the focused item as last computed by
     * onAlbumIndexChanged; -1 until an item is focused.
     */
    private int currentPage = -1;    //当前页码
    /**
     * Highest screen page reached since the last reset; a new server page can only be triggered
     * when the focus passes beyond it.
     */
    private int maxPage = -1;
    /**
     * True from the moment a network album request is issued until its callback runs; while true,
     * and more pages exist, an edge key shows the loading view instead of bouncing.
     */
    private boolean loadingMore = false;   // 不在加载中
    private AlbumListEmptyView emptyView;
    private static final int SUBJECT_COLUMNS = 3;
    private static final int ALBUM_COLUMNS = 5;
    /**
     * Item view that most recently gained focus in the right grid; it is the view animated by the
     * edge bounce, and while it is null edge keys are left unhandled.
     */
    private View focusedView;

    private AlbumListVipTopButton vipTopBottomButton;
    private AlbumListVipTopButton searchButton;
    private UserInfoEntity userInfo2;
    private LoadingView loadingView;
    private List<AlbumEntity> albumList;
    private List<CategoryEntity> categoryList;
    private List<SubjectEntity> subjectList;
    /**
     * Time of the last accepted up or down key in the album grid, used for the 150 ms throttle.
     */
    private long lastKeyTime;
    private LinearLayout pageNumberLayout;
    // 电影列表当前所展示的页面的页码文本视图
    private TextView currentPageText;
    // 电影列表当前的总页码的文本视图
    private TextView totalPageText;

    /**
     * Category whose data is shown; both load methods do nothing while it is null.
     */
    private CategoryEntity currentCategory;
    private String oldPageCode;
    private String pageCode;
    private int categoryId;
    /**
     * Paging info from the latest album response or cached page row; isLastPage() on it stops
     * further page loads, and null (after resetPaging) also stops them.
     */
    private PageEntity pageEntity;
    /**
     * Category view last selected or clicked; delayed runnables restyle it as selected after focus
     * leaves the category list.
     */
    private AlbumCategoryListItem selectedCategoryItem;

    private static final int MSG_CATEGORY_SELECTED = 200;
    /**
     * Debounce in milliseconds between a category selection and its data load.
     */
    private static final int CATEGORY_LOAD_DELAY = 400;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread
     * constructing the activity, and delayed messages and runnables run there.
     */
    private Handler categoryHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CATEGORY_SELECTED){
                // Drops any other queued selection message so a single delivery triggers a single
                // load.
                removeMessages(MSG_CATEGORY_SELECTED);

                onCategorySelected((CategoryEntity)msg.obj);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app2 = ((BelrafenTvApplication)getApplication());
        rootLayout = new RelativeLayout(this);
        // Clipping is disabled on the root so enlarged or sliding children can draw beyond their
        // parents' bounds.
        rootLayout.setClipToPadding(false);
        rootLayout.setClipChildren(false);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        setContentView(rootLayout);
        initViews();
        onActivityAttached(this);
        // Records a page-view analytics event once per creation.
        AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(),"P4_list");  //列表页
    }

    // 初始化界面布局
    private void initViews() {
        //主界面的总的布局容器
        contentLayout = new LinearLayout(this);
        //设置是否应该考虑根视图内部（即布局边界内）的填充
        contentLayout.setClipToPadding(false);
        // 当前的子 View 的边界之外的子 View 是否进行绘制
        // 这里不需要进行
        contentLayout.setClipChildren(false);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setBackgroundResource(R.drawable.new_home_bg);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(linearParams);
        rootLayout.addView(contentLayout);
        // 第一个左侧导航栏父布局
        LinearLayout leftLayout = new LinearLayout(this);
        // Left column background is white at alpha 0x0a, a faint translucent overlay.
        leftLayout.setBackgroundColor(Color.argb(0x0a, 0xff, 0xff, 0xff));
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        // Sizes are given in design units and converted by screen.toPxByWidth/toPxByHeight, so the
        // layout scales with the display.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(screen.toPxByWidth(350), LinearLayout.LayoutParams.MATCH_PARENT);
        leftLayout.setLayoutParams(leftParams);
        contentLayout.addView(leftLayout);
        // 第二个右侧电影列表父布局
        RelativeLayout rightLayout = new RelativeLayout(this);
        rightLayout.setClipToPadding(false);
        rightLayout.setClipChildren(false);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rightParams.leftMargin = screen.toPxByWidth(20);
        rightParams.rightMargin = screen.toPxByWidth(20);
        rightLayout.setLayoutParams(rightParams);
        contentLayout.addView(rightLayout);
        pageNumberLayout = new LinearLayout(this);
        pageNumberLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams pageNumParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The page counter sits at the top right of the right-hand panel, above the grid.
        pageNumParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pageNumParams.rightMargin = screen.toPxByWidth(30);
        pageNumParams.topMargin = screen.toPxByHeight(45);
        pageNumberLayout.setLayoutParams(pageNumParams);
        rightLayout.addView(pageNumberLayout);
        // 默认隐藏该页码布局
        pageNumberLayout.setVisibility(View.INVISIBLE);
        currentPageText = new TextView(this);
        // Current index is drawn in red, and the total in translucent white next to it.
        currentPageText.setTextColor(Color.RED);
        currentPageText.setTextSize(screen.spToPx(30));
        LinearLayout.LayoutParams currentTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        currentPageText.setLayoutParams(currentTextParams);
        pageNumberLayout.addView(currentPageText);
        totalPageText = new TextView(this);
        totalPageText.setTextColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        totalPageText.setTextSize(screen.spToPx(30));
        LinearLayout.LayoutParams totalTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        totalPageText.setLayoutParams(totalTextParams);
        pageNumberLayout.addView(totalPageText);
        // 搜索按钮
        searchButton = new AlbumListVipTopButton(this);
        // The ids assigned here are what onClick switches on.
        searchButton.setId(R.id.album_list_search_button);
        // 设置按钮类型
        searchButton.setType(AlbumListVipTopButton.TYPE_SEARCH);
        // 设置标题文本信息
        searchButton.setTitle(getString(R.string.search_title));
        // 初始化布局的属性信息
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screen.toPxByHeight(60));
        searchParams.topMargin = screen.toPxByHeight(50);
        searchParams.leftMargin = screen.toPxByWidth(30);
        searchParams.rightMargin = screen.toPxByWidth(30);
        searchButton.setLayoutParams(searchParams);
        leftLayout.addView(searchButton);
        // 此按钮为 VIP 按钮
        vipTopBottomButton = new AlbumListVipTopButton(this);
        // 默认影藏
        vipTopBottomButton.setVisibility(View.GONE);
        // 设置 ID
        vipTopBottomButton.setId(R.id.album_list_vip_top_bottom);
        vipTopBottomButton.setType(AlbumListVipTopButton.TYPE_VIP);
        // 初始化布局的属性信息
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screen.toPxByHeight(60));
        buttonParams.topMargin = screen.toPxByHeight(20);
        buttonParams.leftMargin = screen.toPxByWidth(30);
        buttonParams.rightMargin = screen.toPxByWidth(30);
        vipTopBottomButton.setLayoutParams(buttonParams);
        leftLayout.addView(vipTopBottomButton);
        ImageView splitLine = new ImageView(this);
        splitLine.setBackgroundResource(R.drawable.icon_album_lines);
        LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(
                screen.toPxByWidth(383),screen.toPxByHeight(2));
        splitParams.gravity = Gravity.CENTER_HORIZONTAL;
        splitParams.topMargin = screen.toPxByHeight(20);
        splitLine.setLayoutParams(splitParams);
        // 将此分隔线布局添加到左侧导航栏中
        leftLayout.addView(splitLine);
        categoryGrid = new VerticalGridView(this);
        categoryGrid.setClipToPadding(false);
        categoryGrid.setClipChildren(false);
        // Bottom padding keeps the last category row from sitting flush against the edge.
        categoryGrid.setPadding(0, 0, 0, screen.toPxByHeight(20));
        // 设置上下间距
        categoryGrid.setVerticalMargin(screen.toPxByHeight(5));
        LinearLayout.LayoutParams categoryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        categoryParams.topMargin = screen.toPxByHeight(10);
        categoryGrid.setLayoutParams(categoryParams);
        leftLayout.addView(categoryGrid);
        categoryGrid.getLayoutManager().setAutoMeasureEnabled(true);
        // 初始化电影列表
        albumGrid = new VerticalGridView(this);
        albumGrid.setClipToPadding(false);
        albumGrid.setClipChildren(false);
        albumGrid.setPadding(screen.toPxByHeight(30), 0, 0, screen.toPxByHeight(30));
        // 设置上下间距
        albumGrid.setVerticalMargin(screen.toPxByHeight(40));
        RelativeLayout.LayoutParams albumParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        albumParams.topMargin = screen.toPxByHeight(50);
        albumGrid.setLayoutParams(albumParams);
        rightLayout.addView(albumGrid);
        albumGrid.getLayoutManager().setAutoMeasureEnabled(true);
        // Empty view is shown when a load returns no items and hidden again on the next category
        // change.
        emptyView = new AlbumListEmptyView(this);
        rightLayout.addView(emptyView);
        // The grid starts in album mode; gridColumns is set to match so row math is correct before
        // any category is chosen.
        albumGrid.setNumColumns(ALBUM_COLUMNS);
        gridColumns = ALBUM_COLUMNS;

        // Added to the root after the content, so it is drawn above everything else.
        loadingView = new LoadingView(this);
        // 在根布局中添加加载视图
        rootLayout.addView(loadingView);
        // Both selection and click on a category go through scheduleCategoryLoad, so moving focus
        // alone is enough to load a category.
        categoryGrid.setOnChildSelectedListener(categorySelectedListener);
        // This list object is replaced when categories arrive, which is why refreshCategoryList
        // hands the new list to the adapter.
        categoryList = new ArrayList<CategoryEntity>();
        categoryAdapter = new CategoryAdapter(this,categoryList);
        categoryGrid.setAdapter(categoryAdapter);
        categoryAdapter.setClickListener(categoryClickListener);
        albumList = new ArrayList<AlbumEntity>();
        albumAdapter = new HomeAlbumAdapter(this, albumList);
        albumGrid.setAdapter(albumAdapter);
        albumAdapter.setListener(albumItemListener);
        // The subject adapter is built up front but only attached to albumGrid when a type-3
        // category is selected.
        subjectList = new ArrayList<SubjectEntity>();
        subjectAdapter = new HomeSubjectAdapter(this, subjectList);
        subjectAdapter.setListener(subjectItemListener);
        vipTopBottomButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // Data loading waits for the first global layout, presumably so the grid can be sized and
        // selected; the listener removes itself after one call.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        albumDao = new AlbumDao(this);
        pageDao = new PageDao(this);
        subjectDao = new SubjectDao(this);
        // Each DAO's delete is called with null arguments before any load reads from it.
        albumDao.delete(null, null);
        pageDao.delete(null, null);
        subjectDao.delete(null, null);
    }

    @Override
    protected void onResume() {

        super.onResume();
        afterResume();
    }

    private void afterResume() {

    }

    // 全局视图布局改变监听器，用来标识视图的渲染工作是否已经完成
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            readLaunchParamsAndLoadCategories();
            // Removing the listener stops later layout passes from requesting categories again.
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    };

    // 读取启动参数并请求分类列表
    private void readLaunchParamsAndLoadCategories() {
        // -1 means no category was passed; findCategoryIndex then returns -1 without scanning.
        categoryId = getIntent().getIntExtra(
                "ALBUM_LIST_CATEGORY_ID", -1);
        oldPageCode = getIntent().getStringExtra("OLD_PAGE_CODE");
        // pageCode starts from the launch extra and is overwritten with the category's page code
        // when an item is opened.
        pageCode = getIntent().getStringExtra("PAGE_CODE");
        requestCategories();
    }
    // 刷新分类列表并选中当前分类
    private void refreshCategoryList() {
        // Passes the list that categoryCallback just assigned, since the adapter still holds the
        // earlier instance.
        categoryAdapter.setCategories(categoryList);
        //选中相应的分类
        int selectedIndex = findCategoryIndex();
        // Changing the selected position fires categorySelectedListener, which schedules the load
        // of that category's data.
        categoryGrid.setSelectedPositionSmooth(selectedIndex);
    }
    /**
     * Linear scan for the first category whose id equals categoryId; e.g. ids [5, 9, 12] with
     * categoryId 9 returns 1, and an id that is not present returns -1.
     */
    private int findCategoryIndex() { //查找当前分类的位置
        if (categoryId == -1)
            return categoryId;
        for (int i = 0; i < categoryList.size(); i++) {
            CategoryEntity item = categoryList.get(i);
            if (categoryId == item.getId()) {
                // The column choice here only applies while gridColumns still equals
                // DEFAULT_COLUMNS; type 3 means a subject category with 3 columns, anything else
                // uses 5.
                if (gridColumns == DEFAULT_COLUMNS) {
                    if (item.getType() != 3) {
                        gridColumns = ALBUM_COLUMNS;
                        albumGrid.setVerticalMargin(screen.toPxByHeight(5));
                    } else {
                        gridColumns = SUBJECT_COLUMNS;
                        albumGrid.setVerticalMargin(-screen.toPxByHeight(10));
                        // A 1280x672 screen gets a positive margin instead of the negative one.
                        if (screen.getWidth() == 1280 && screen.getHeight() == 672) {
                            albumGrid.setVerticalMargin(screen.toPxByHeight(10));
                        }
                    }
                }
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN events are examined; key-up events go straight to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP://键盘上
                    if (albumGrid.hasFocus()) {//专辑目录获取到焦点
                        // Up or down presses in the album grid within 150 ms of the last accepted
                        // one are swallowed. For example, a press at 1000 ms is accepted, one at
                        // 1100 ms is dropped, and one at 1160 ms is accepted because lastKeyTime
                        // only moves on accepted presses.
                        if (System.currentTimeMillis() - lastKeyTime < 150) {
                            return true;
                        }
                        lastKeyTime = System.currentTimeMillis();
                    }
                    // Up at the first category moves focus to the top buttons, preferring the VIP
                    // button when it is visible.
                    if (categoryGrid.hasFocus() && categoryGrid.getSelectedPosition() == 0) {
                        //分类列表位于顶部时，焦点移到顶部按钮
                        if (vipTopBottomButton.getVisibility() == View.VISIBLE) {
                            // The buttons are made focusable only here; handleDpadDown turns this
                            // off again so vertical focus search in the category list cannot land
                            // on them.
                            vipTopBottomButton.setFocusable(true);
                            searchButton.setFocusable(true);
                            vipTopBottomButton.requestFocus();
                        } else {
                            searchButton.setFocusable(true);
                            searchButton.requestFocus();
                        }
                        if (selectedCategoryItem == null) {
                            // Without a remembered category view, the key is reported unhandled
                            // and the default dispatch is skipped.
                            return false;
                        }
                        // The restyle runs after a 150 ms delay so the category item keeps its
                        // selected look once focus has moved to a button.
                        categoryHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                selectedCategoryItem.setSelectedStyle();
                            }
                        }, 150);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN://键盘下
                    if (albumGrid.hasFocus()) {//专辑目录获取到焦点
                        if (System.currentTimeMillis() - lastKeyTime < 150) {
                            return true;
                        }
                        lastKeyTime = System.currentTimeMillis();
                    }
                    // Down is decided entirely by handleDpadDown, so the default dispatch never
                    // runs for it.
                    return handleDpadDown();
                case KeyEvent.KEYCODE_DPAD_LEFT://键盘左
                    // Left only hides the page counter when needed and then continues to the
                    // default dispatch.
                    hidePageNumberAtRowStart();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT://键盘右
                    return handleDpadRight();
                case KeyEvent.KEYCODE_BACK://键盘返回
                    // Back finishes the activity, and the event still reaches the default
                    // dispatch.
                    finish();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Ceiling of index / gridColumns, so with a 1-based count it gives the row number. With 5
     * columns, 7 gives 1 remainder 2, which is 2 rows; 10 gives exactly 2; 0 and negatives give 0.
     */
    private int rowCountFor(int index) { //获取专辑目录行数
        if (index < 0) {
            return 0;
        }
        int base = index / gridColumns;
        if (index % gridColumns > 0) {
            base += 1;
        }
        return base;
    }

    private boolean handleDpadDown() {
        // From the search button (when VIP is hidden) or from the VIP button, down goes to the
        // category list and both buttons stop being focusable.
        if (vipTopBottomButton.getVisibility() != View.VISIBLE
                && searchButton.hasFocus()) {//开通VIP按钮不可见且搜索按钮获取到焦点
            //分类目录获取到焦点
            categoryGrid.requestFocus();
            searchButton.setFocusable(false);
            vipTopBottomButton.setFocusable(false);
            return true;
        } else if (vipTopBottomButton.hasFocus()) {//vipTopBottomButton获取焦点
            //分类目录获取到焦点
            categoryGrid.requestFocus();
            vipTopBottomButton.setFocusable(false);
            searchButton.setFocusable(false);
            return true;
        } else {
            if (albumGrid.hasFocus()) {//专辑目录View 获取到焦点
                int nextPosition = albumGrid.getSelectedPosition();
                int itemCount = albumGrid.getLayoutManager().getItemCount();
                Logger2.debug(TAG, "pageNum : selected rowsNum : " + rowCountFor(nextPosition + 1));//当前所在行数
                Logger2.debug(TAG, "pageNum : count rowsNum : " + rowCountFor(itemCount));//总行数
                // Last-row test with 1-based counts. With 23 items in 5 columns the total is 5
                // rows: selected 20 gives rowCountFor(21)=5, which is the last row, while selected
                // 17 gives 4 and is not.
                if (canScroll && rowCountFor(nextPosition + 1) >= rowCountFor(itemCount)) {
                    //已经位于最后一行
                    if (focusedView == null)
                        return false;
                    // While a page request is in flight and more pages exist, the loading view is
                    // shown instead of bouncing, and the key is consumed.
                    if (loadingMore && pageEntity != null && !pageEntity.isLastPage()) {
                        //正在加载更多且当前分页不是最后一页
                        loadingView.show();
                        return true;
                    }
                    //更改view的位置 携带专门的动画
                    ViewAnimUtil.slideUpSmall(this, focusedView,
                            focusAnimatorListener);
                    return true;
                }
                Logger2.debug(TAG, "grid_nums : " + gridColumns);
                // When the cell directly below would not exist, selection jumps to the last item.
                // With 23 items, selected 18 gives 18+5=23 > 22, so position 22 is selected.
                if (canScroll && nextPosition + gridColumns > itemCount - 1) {
                    albumGrid.setSelectedPositionSmooth(itemCount - 1);
                    return true;
                }
            }
        }
        return false;
    }

    //在行首按左键时隐藏页码布局
    private void hidePageNumberAtRowStart() {
        if (albumGrid.hasFocus()) {
            int selected = albumGrid.getSelectedPosition();
            // Index is in the leftmost column (0, 5, 10, ... with 5 columns), so the next left
            // press leaves the grid.
            if (selected == 0 || selected % gridColumns == 0) {
                pageNumberLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
    private boolean handleDpadRight() {
        // Right from either top button is consumed, so focus stays on the button.
        if (vipTopBottomButton.hasFocus() || searchButton.hasFocus()) { //开通VIP或搜索功能获取到焦点
            return true;
        } else if (categoryGrid.hasFocus()) {
            // Consumed until the selected category's data has been applied to the adapter.
            if (!hasLoaded)
                return true;
            if (selectedCategoryItem == null)
                return false;
            // Selected style is reapplied 150 ms later, after focus has moved into the grid;
            // returning false reports the key unhandled without the default dispatch.
            categoryHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    selectedCategoryItem.setSelectedStyle();
                    afterLeavingCategoryList();
                }
            }, 150);
            return false;
        } else if (albumGrid.hasFocus()) {
            int selected = albumGrid.getSelectedPosition();
            int itemCount = albumGrid.getLayoutManager().getItemCount();
            // Keys are swallowed during the bounce animation.
            if (!canScroll) {
                return true;
            }
            // On the last item, right shows the loading view if a next page is being fetched, or
            // otherwise plays a small left slide on the focused view.
            if (selected >= itemCount - 1) {
                if (focusedView == null)
                    return false;
                if (loadingMore && pageEntity != null && !pageEntity.isLastPage()) {
                    loadingView.show();
                    return true;
                }
                ViewAnimUtil.slideLeftSmall(this,
                        focusedView, focusAnimatorListener);
                return true;
            } else if ((selected + 1) % gridColumns == 0) {
                if (itemCount == selected) {
                    return false;
                }
                albumGrid.setSelectedPositionSmooth(selected + 1);
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    private void afterLeavingCategoryList() {

    }

    //根据选中位置计算页码，必要时加载下一页
    private void onAlbumIndexChanged(int selected) {
        // A screen page is 10 items (5 columns x 2 rows) for albums and 9 (3 x 3) for subjects.
        int spanCount = (albumGrid.getAdapter() instanceof HomeAlbumAdapter) ? 5 * 2
                : 3 * 3;
        // Ceiling of (selected + 1) / spanCount. For example, album index 24 gives 25/10 = 2 with
        // remainder 5, so screen page 3.
        int currentPageNum = (selected + 1) / spanCount;
        if ((selected + 1) % spanCount > 0)
            currentPageNum += 1;
        if (currentPage == currentPageNum) {//当前的目录页与获取到的目录页相同
            return;
        }
        Log.d("AlbumGridView", "currentPageNum : " + currentPageNum);
        // Only pages beyond the furthest one reached can trigger a fetch, so moving back never
        // reloads.
        if (currentPageNum > maxPage) {
            //需要对当前的数据进行更新
            int controlsNum = 3;
            // Fetches fire on screen pages 3, 8, 13, and so on (page minus 3 is 0 or divisible by
            // 5).
            if ((currentPageNum - controlsNum) == 0 || (currentPageNum - controlsNum) % 5 == 0) {
                Log.d("AlbumGridView", " pageLoading ... ");
                // Subject lists are never paged.
                if (albumGrid.getAdapter() instanceof HomeSubjectAdapter) {
                    return;
                }
                if (pageEntity != null && !pageEntity.isLastPage()) {
                    //重新获取数据
                    pageNum++;
                    loadAlbumPage(pageNum);
                }
            }
        }
        // The current page and maximum are updated even when no fetch fires, so the same page
        // never triggers twice.
        currentPage = currentPageNum;
        updateMaxPage(currentPageNum);
    }

    private void updateMaxPage(int currentPageNum) { //更新已浏览到的最大页码
        // maxPage only grows; resetPaging is the only place that lowers it.
        if (maxPage <= currentPageNum) {
            maxPage = currentPageNum;
        }
    }

    //重置分页状态
    private void resetPaging() {
        // Called on every category change so the new category starts at server page 0, replaces
        // the list, and can trigger paging again from the start.
        pageNum = 0;
        loadingMore = false;
        pageEntity = null;
        currentPage = -1;
        maxPage = -1;
    }

    // 保存专题列表信息
    private void saveSubjects(final List<SubjectEntity> subjectList, final String result_code) {
        // Empty keys and empty lists are not stored; rows are saved under result_code, the value
        // readCachedSubjects matches against subjectForPath.
        if (!TextUtils.isEmpty(result_code) && subjectList != null && subjectList.size() != 0) {
            if (subjectDao == null) {
                subjectDao = new SubjectDao(this);
            }
            subjectDao.insertListWithPath(subjectList, result_code);
        }
    }


    //将数据设置到当前使用的适配器
    private void applyDataToAdapter() {
        if (albumGrid.getAdapter() instanceof HomeAlbumAdapter) {
            // For albums only the first page replaces the adapter's data; later pages reach the
            // adapter through notifyItemRangeInserted instead.
            if (pageNum == 0)
                albumAdapter.setAlbums(albumList);
        } else {
            subjectAdapter.setSubjects(subjectList);
        }
        // Marks the category as loaded, which unblocks DPAD right from the category list.
        hasLoaded = true;
    }

    //分类点击后延迟加载对应数据
    private CategoryAdapter.CategoryClickListener categoryClickListener = new CategoryAdapter.CategoryClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            if (!(view instanceof AlbumCategoryListItem))
                return;

            // Remembered for the delayed restyle in the key handlers; the load itself is debounced
            // by scheduleCategoryLoad.
            selectedCategoryItem = (AlbumCategoryListItem) view;
            hasLoaded = false;
            scheduleCategoryLoad(position);
        }
    };
    private OnChildSelectedListener categorySelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(ViewGroup parent, View view, int position, long id) {
            if (!(view instanceof AlbumCategoryListItem))
                return;

            // Same path as a click: focusing a category schedules its load, so scrolling through
            // categories loads only the one it stops on.
            selectedCategoryItem = (AlbumCategoryListItem) view;
            hasLoaded = false;
            scheduleCategoryLoad(position);
        }
    };
    //请求分类列表
    private void requestCategories() {
        // The loading view stays up until categoryCallback runs on success or error.
        loadingView.show();
        String result_codeUrl = String.format(UrlConfig.categoryListByTvUrl, "4");
        // request and its callback dispatch belong to BaseActivity; the response is handled by
        // categoryCallback.
        request(result_codeUrl, categoryCallback);
    }

    private HttpUtils.HttpCallback categoryCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int id, String response) {
            loadingView.hide();
            try {
                ApiResult categoryResult = new CategoryParser().parse(
                        response);
                // With no categories the list and adapter are emptied and a toast is shown; no
                // selection happens, so the right grid stays empty.
                if (categoryResult.getDataList() == null
                        || categoryResult.getDataList().size() == 0) {
                    categoryList.clear();
                    categoryAdapter.setCategories(categoryList);
                    ToastUtils.showDefaultToast(AlbumListActivity.this, getString(R.string.get_data_error));
                    return;
                }
                //提取相应的分类信息
                categoryList = CommonUtils.toDataList(categoryResult,
                        new CategoryEntity());
                refreshCategoryList();
            } catch (ServiceRequestException e) {
                // Parse failures surface as a toast with the exception's message.
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            ToastUtils.showDefaultToast(AlbumListActivity.this, getErrorMessage(error));
        }
    };

    //切换分类并加载对应数据
    private void onCategorySelected(CategoryEntity categoryEntity) {
        // The order matters: old data is cleared from whichever adapter is attached before any
        // swap, and paging is reset before loading so the load runs as page 0.
        emptyView.hide();
        loadingView.show();
        currentCategory = categoryEntity;
        categoryId = categoryEntity.getId();
        // Selection goes back to the first cell so the new data starts at the top.
        albumGrid.setSelectedPosition(0);
        //清除数据的所有信息
        if (albumGrid.getAdapter() instanceof HomeAlbumAdapter) {
            albumAdapter.clear();
        } else {
            subjectAdapter.clear();
        }
        resetPaging();
        // Type 3 shows subjects in 3 columns; the adapter, setNumColumns and gridColumns are only
        // changed when the mode actually switches.
        if (categoryEntity.getType() == 3) {
            if (albumGrid.getAdapter() instanceof HomeAlbumAdapter) {
                albumGrid.setAdapter(subjectAdapter);
                albumGrid.setNumColumns(SUBJECT_COLUMNS);
                gridColumns = SUBJECT_COLUMNS;
                albumGrid.setVerticalMargin(-screen.toPxByHeight(10));
                if (screen.getWidth() == 1280
                        && screen.getHeight() == 672) {
                    albumGrid.setVerticalMargin(screen.toPxByHeight(10));
                }
            }
            loadSubjects();
        } else {
            if (albumGrid.getAdapter() instanceof HomeSubjectAdapter) {
                albumGrid.setAdapter(albumAdapter);
                albumGrid.setNumColumns(ALBUM_COLUMNS);
                gridColumns = ALBUM_COLUMNS;
                albumGrid.setVerticalMargin(screen.toPxByHeight(5));
            }
            // pageNum is 0 here because resetPaging just ran.
            loadAlbumPage(pageNum);
        }
    }

    //加载专题列表，优先读取缓存
    private void loadSubjects() {
        // No category means nothing to load, and the loading view shown by onCategorySelected is
        // left visible.
        if (currentCategory != null) {
            // Requests through RequestManager are cancelled before this category's subjects are
            // requested.
            RequestManager.getInstance(getApplicationContext()).cancelAll();
            // The formatted URL serves both as the request and as the cache key.
            String result_codeUrl = String.format(UrlConfig.categoryDepthUrl, String.valueOf("4"),
                    String.valueOf(currentCategory.getId()));
            // A cache hit skips the network entirely and fills the adapter at once.
            List<SubjectEntity> subjectEntities = readCachedSubjects(result_codeUrl);
            if (subjectEntities == null || subjectEntities.size() == 0) {
                request(result_codeUrl, subjectCallback);
            } else {
                loadingView.hide();
                subjectList = subjectEntities;
                applyDataToAdapter();
            }
        }
    }


    private List<SubjectEntity> readCachedSubjects(String result_codeUrl) { //从数据库读取缓存的专题列表
        if (TextUtils.isEmpty(result_codeUrl)) {
            return null;
        }
        if (subjectDao == null) {
            subjectDao = new SubjectDao(this);
        }
        // Rows are matched on subjectForPath equal to the URL and ordered by _id ascending so they
        // come back in stored order.
        List<SubjectEntity> subjectEntities = subjectDao.query(null, "subjectForPath"
                + " = ? ", new String[] { result_codeUrl }, "_id ASC");
        // An empty result is turned into null, so callers treat "no rows" and "no key" the same.
        if (subjectEntities == null || subjectEntities.size() == 0)
            return null;
        return subjectEntities;
    }

    private HttpUtils.HttpCallback subjectCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int id, String response) {
            loadingView.hide();
            try {
                ApiResult subjectResult = new SubjectParser().parse(
                        response);
                if (subjectResult.getDataList() == null
                        || subjectResult.getDataList() == null
                        || subjectResult.getDataList().size() == 0) {
                    // An empty response clears the grid and shows the empty view.
                    subjectList.clear();
                    subjectAdapter.setSubjects(subjectList);
                    if (emptyView != null) {
                        emptyView.show();
                    }
                    return;
                }
                subjectList = CommonUtils.toDataList(subjectResult, new SubjectEntity());
                // The parsed list is cached under requestUrl on the calling thread before being
                // shown.
                saveSubjects(subjectList, requestUrl);
                applyDataToAdapter();
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            ToastUtils.showDefaultToast(AlbumListActivity.this, getErrorMessage(error));
        }
    };


    /**
     * page is the server page index, 0 for the first load of a category.
     */
    private void loadAlbumPage(int page) {
        if (currentCategory != null) {
            RequestManager.getInstance(getApplicationContext()).cancelAll();

            String result_codeUrl = String.format(UrlConfig.movieListByCategoryUrl,
                    String.valueOf(getUserId()),
                    currentCategory.getId(), page, "50", "4");

            // A cache hit does not touch loadingMore, because no request is outstanding.
            List<AlbumEntity> albumEntities = readCachedAlbums(result_codeUrl);
            if (albumEntities == null || albumEntities.size() == 0) {
                // Set only for network fetches and cleared in albumCallback on both success and
                // error.
                loadingMore = true;
                request(result_codeUrl, albumCallback);
            } else {
                loadingView.hide();
                // Page 0 replaces the list; later pages are appended and inserted at the old size.
                // If the list held 20 items and 10 arrive, positions 20 to 29 are inserted.
                if (page == 0) {
                    albumList = albumEntities;
                    applyDataToAdapter();
                } else {
                    int size = albumList.size();
                    albumList.addAll(albumEntities);
                    albumAdapter.notifyItemRangeInserted(size, albumEntities.size());
                    hasLoaded = true;
                }
            }
        }
    }

    //从数据库读取缓存的专辑列表及分页信息
    private List<AlbumEntity> readCachedAlbums(String result_codeUrl) {
        if (TextUtils.isEmpty(result_codeUrl))
            return null;
        if (albumDao == null) { //初始化进行数据连接
            albumDao = new AlbumDao(this);
        }
        // Album rows and the page row are both matched against the same URL key.
        List<AlbumEntity> albumEntities = albumDao.query(null, "albumForPath = ? ",
                new String[] { result_codeUrl }, "_id ASC");
        if (albumEntities == null || albumEntities.size() == 0)
            return null;
        if (pageDao == null) { //对页面进行操作
            pageDao = new PageDao(this);
        }
        ArrayList<PageEntity> pageList = pageDao.query(null, "pageForPath = ? ",
                new String[] { result_codeUrl }, null);
        // pageEntity is refreshed from the cache so isLastPage works for cached pages too; without
        // a cached page row it keeps its earlier value.
        if (pageList != null && pageList.size() > 0) {
            pageEntity = pageList.get(0);
        }
        return albumEntities;
    }

    //加载专辑信息
    private HttpUtils.HttpCallback albumCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int id, String response) {
            loadingView.hide();
            // Cleared before parsing so a parse failure does not leave paging blocked.
            loadingMore = false;
            try {
                ApiResult albumResult = new AlbumPageParser().parse(response);
                // An empty response clears albumList and the adapter and shows the empty view.
                if (albumResult.getDataList() == null || albumResult.getDataList().size() == 0) {
                    albumList.clear();
                    albumAdapter.setAlbums(albumList);
                    if (emptyView != null) {
                        emptyView.show();
                    }
                    return;
                }
                final List<AlbumEntity> albumEntities = CommonUtils.toDataList(albumResult, new AlbumEntity());
                // Page info from this response decides whether onAlbumIndexChanged may fetch
                // again.
                pageEntity = albumResult.getPageEntity();
                // The page info and URL are copied into finals so the background save stores this
                // response's values even if the fields change later.
                final PageEntity savePage = pageEntity;
                final String savePath = requestUrl;
                // The database write is submitted to Utils.getPool() as a separate task rather
                // than run inline here.
                Utils.getPool().submit(new Runnable() {

                    @Override
                    public void run() {
                        saveAlbums(albumEntities, savePage, savePath);
                    }
                });
                // Same replace-or-append rule as a cache hit in loadAlbumPage.
                if (pageNum == 0) {
                    albumList = albumEntities;
                    applyDataToAdapter();
                } else {
                    int size = albumList.size();
                    albumList.addAll(albumEntities);
                    albumAdapter.notifyItemRangeInserted(size, albumEntities.size());
                    hasLoaded = true;
                }
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            loadingMore = false;
            ToastUtils.showDefaultToast(AlbumListActivity.this, getErrorMessage(error));
        }
    };

    //保存专辑信息
    private void saveAlbums(List<AlbumEntity> albumEntities,
                            PageEntity pageEntity, String result_codeUrl) {
        // Runs on the pool task; blank keys and empty lists are not stored.
        if (TextUtils.isEmpty(result_codeUrl) || albumEntities == null
                || albumEntities.size() == 0) {
            return;
        }
        if (albumDao == null) { //初始化对数据库的修改
            albumDao = new AlbumDao(this);
        }
        if (pageDao == null) {
            pageDao = new PageDao(this);
        }
        albumDao.insertAllWithPath(albumEntities, result_codeUrl);
        // The page row is stored under the same key as the albums so readCachedAlbums can restore
        // pageEntity.
        pageDao.insertWithPath(pageEntity, result_codeUrl);
    }

    /**
     * Analytics attributes: sort_name carries the category name and name carries the clicked
     * item's name.
     */
    private HashMap<String, String> buildSortMap(String sortName, String name){ //构建统计参数
        HashMap<String,String> map = new HashMap<>();
        map.put("sort_name",sortName);
        map.put("name",name);
        return map;
    }

    @Override
    //重写相应点击事件
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_list_vip_top_bottom://开通VIP按钮
                // With no user info or member info the action is reported with status 4; otherwise
                // the member's status is sent.
                if (userInfo2 == null || userInfo2.getMember() == null){ //开通VIP的个别操作
                    ActionLogUtil.reportActionLog(4, "V2");
                }else{
                    ActionLogUtil.reportActionLog(userInfo2.getMember().getStatus(), "V2");
                }
                Navigator.navigateToPay(this);
                break;
            case R.id.album_list_search_button://搜索按钮
                // The search button opens the search screen; any other view id is ignored.
                Navigator.navigateToSearch(this, "N", "V2");
                break;
        }
    }

    private void scheduleCategoryLoad(int position) {
        // Out-of-range or empty-list positions are ignored, so a selection arriving before
        // categories load does nothing.
        if (categoryList == null || categoryList.size() == 0 || position >= categoryList.size()){
            return;
        }
        CategoryEntity categoryEntity = categoryList.get(position);
        // Removing the pending message means only the last selection within 400 ms loads.
        // Selecting A at 0 ms and B at 200 ms drops A, and B loads at 600 ms.
        categoryHandler.removeMessages(MSG_CATEGORY_SELECTED);
        Message msg = categoryHandler.obtainMessage();
        msg.what = MSG_CATEGORY_SELECTED;
        msg.obj = categoryEntity;
        categoryHandler.sendMessageDelayed(msg, CATEGORY_LOAD_DELAY);
    }

    /**
     * canScroll is false from start (and on repeat) until end or cancel, so key handling pauses
     * for the whole bounce.
     */
    private Animator.AnimatorListener focusAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animator) {
            canScroll = true;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            canScroll = false;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            canScroll = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            canScroll = true;
        }
    };

    private ViewEventListener albumItemListener = new ViewEventListener() {
        @Override
        public void onViewAction(View view) {
            if (!(view instanceof HomeAlbumHorizonListItem))
                return;

            // The view's tag holds its index in albumList.
            int indexTag = (Integer)view.getTag();
            AlbumEntity album = albumList.get(indexTag);
            // pageCode is replaced by the current category's page code before it is passed to the
            // player.
            pageCode = currentCategory.getPage_code();
            AnalyticsUtils.trackEventWithAttributes(
                    BelrafenTvApplication.getInstance(),
                    "P4_list_click",
                    buildSortMap(currentCategory.getName(), album.getName()));
            Navigator.navigateToPlayer(AlbumListActivity.this, album.getId(), pageCode, categoryId);
        }

        @Override
        public void onViewFocusChanged(View view, boolean hasFocus) {
            // focusedView is recorded before the type check, so any view reporting focus becomes
            // the bounce target.
            if (hasFocus)
                focusedView = view;

            if (!(view instanceof HomeAlbumHorizonListItem))
                return;

            HomeAlbumHorizonListItem item = (HomeAlbumHorizonListItem)view;
            item.setOnFocusChanged(hasFocus);
        }

        @Override
        public void onViewIndexChanged(View view, int index) {
            if (!(view instanceof HomeAlbumHorizonListItem))
                return;

            // Recomputes the screen page (possibly fetching more) and shows the 1-based index of
            // the focused item.
            onAlbumIndexChanged(index);
            // 设置所示的索引为当前指向的焦点的索引
            currentPageText.setText(String.valueOf(index + 1));
        }
    };

    private ViewEventListener subjectItemListener = new ViewEventListener() {
        @Override
        public void onViewIndexChanged(View view, int index) {
            if (!(view instanceof HomeSubjectHorizonListItem))
                return;

            // Shares the paging logic with albums, but onAlbumIndexChanged returns before fetching
            // when subjects are shown.
            onAlbumIndexChanged(index);
            // 设置所示的索引为当前指向的焦点的索引
            currentPageText.setText(String.valueOf(index + 1));
        }

        @Override
        public void onViewFocusChanged(View view, boolean hasFocus) {
            if (hasFocus)
                focusedView = view;

            if (!(view instanceof HomeSubjectHorizonListItem))
                return;

            HomeSubjectHorizonListItem item = (HomeSubjectHorizonListItem)view;
            // Focused subject items are enlarged and restored when focus leaves.
            if (hasFocus){
                focusedView = item;
                item.enlarge();
            }else{
                item.restoreScale();
            }
        }

        @Override
        public void onViewAction(View view) {
            // The view's tag is the index into subjectList, read here and again as position.
            SubjectEntity subject = subjectList.get((int)view.getTag());
            int position= (int)view.getTag();
            pageCode = currentCategory.getPage_code();
            // Opens the subject screen with the subject's id, backdrop URL, parent id and page
            // code, and passes the category's page code in two arguments.
            Navigator.navigateToSubject(AlbumListActivity.this,
                    subject.getId(), subject.getBackdropImageUrl(),
                    4, subject.getParentId(),
                    subject.getPage_code(),
                    -1,
                    -1,
                    subject.getId(),
                    pageCode,
                    pageCode);

            // Records the click with the category and subject names after navigation has been
            // started.
            AnalyticsUtils.trackEventWithAttributes(
                    BelrafenTvApplication.getInstance(),
                    "P4_list_click",
                    buildSortMap(currentCategory.getName(), subject.getName()));
        }
    };
}
