/*
 * Shows a subject page on a TV screen: a background image, a translucent mask, a horizontal
 * Leanback grid of albums and a loading indicator, all built in code. The first global layout pass
 * reads the intent extras, loads the background and, when a subject id is present, sends one
 * request whose callback parses the albums and hands them to the adapter. Grid callbacks record
 * the focused item and send clicks to the player or, for a "more" tile, by the intent's jump type.
 * At the first and last positions, D-pad keys play a slide animation on the focused item, and an
 * animator-driven flag keeps animations from overlapping.
 */
package com.belrafen.client.tv.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.adapter.AlbumAdapter;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.entity.AlbumEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.parser.AlbumPageParser;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.widget.HomeAlbumHorizonListItem;
import com.belrafen.client.tv.widget.ViewEventListener;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;
import com.belrafen.client.tv.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题页
 */

public class SubjectActivity extends BaseActivity {


    /**
     * Root container; children are drawn in the order initViews adds them, so the loading view,
     * added last, sits above the grid, the mask and the background.
     */
    private FrameLayout mRootLayout;

    private BelrafenTvApplication mApplication;

    /**
     * Read from the SUBJECT_ID extra; -1 means the extra was absent, and then no request is sent.
     */
    private int mSubjectId;



    /***当前获取到的视频列表**/
    private List<AlbumEntity> mVideoList;

    /**
     * Backs mGridView; it receives a new list through setAlbums whenever a response carries
     * albums.
     */
    private AlbumAdapter mAlbumAdapter;

    /**
     * 背景图片
     **/
    private String mBgImgUrl;

    /**
     * Full-screen image filled from the SUBJECT_IMG_BG extra at the screen's width and height.
     */
    private ImageLoadView mBgImageView;




    /***
     * 第几页
     ***/
    private int mPage = 0;

    private HorizontalGridView mGridView;

    /**
     * Last album item reported through onViewIndexChanged and the view slid by the edge animation
     * in dispatchKeyEvent; while it is null, edge keys return false.
     */
    private HomeAlbumHorizonListItem mFocusView;

    /**
     * 加载view
     **/
    private LoadingView mLoadingView;

    private int mParentId;

    /**
     * Together with mJumpTypeValue, decides where a "more" tile leads; see navigateByJumpType.
     */
    private int mJumpType;

    private int mJumpTypeValue;

    /**
     * Used only when the jump type is 3 and its value is 5.
     */
    private int mJumpRankingId;

    /**
     * Defaults to 0 when the extra is absent and is passed on to the player.
     */
    private int mCategoryId;

    /**
     * 上个页面传过来的Code
     **/
    private String mPageCode;

    private String mCategoryCode;

    private String mJumpPageCode;

    /**
     * 用于标记动画是否停止
     **/
    private boolean isAnimationStoped = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (BelrafenTvApplication) getApplication();
        /**
         * 实例化跟节点
         */
        mRootLayout = new FrameLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRootLayout.setLayoutParams(layoutParams);
        // The content view is this code-built root, not an XML layout, so initViews adds every
        // child in code.
        setContentView(mRootLayout);
        initViews();
        onActivityAttached(this);


    }

    /**
     * 初始化界面
     */
    private void initViews() {
        mBgImageView = new ImageLoadView(this);
        FrameLayout.LayoutParams lp_fill = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mBgImageView.setLayoutParams(lp_fill);
        mRootLayout.addView(mBgImageView);
        // Turning off clipping on the root and the grid lets an item that slides past its cell
        // edge stay visible.
        mRootLayout.setClipToPadding(false);
        mRootLayout.setClipChildren(false);
        /**
         * 增加蒙版
         */
        ImageView alphaBg = new ImageView(this);
        alphaBg.setBackgroundResource(R.drawable.bg_for_subject_alpha);
        alphaBg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mRootLayout.addView(alphaBg);


        mGridView = new HorizontalGridView(this);
        mGridView.setClipToPadding(false);
        mGridView.setClipChildren(false);
        // Side padding of 90 width-based units keeps the first and last items clear of the screen
        // edges.
        mGridView.setPadding(screen.toPxByWidth(90), 0, screen.toPxByWidth(90), 0);
        FrameLayout.LayoutParams GridParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        GridParams.topMargin = screen.toPxByHeight(550);
        mGridView.setLayoutParams(GridParams);
        mRootLayout.addView(mGridView);
        mGridView.setHorizontalMargin(screen.toPxByWidth(50));
        // Auto-measure lets the WRAP_CONTENT height of the grid follow the height of its items.
        mGridView.getLayoutManager().setAutoMeasureEnabled(true);
        mLoadingView = new LoadingView(this);
        mRootLayout.addView(mLoadingView);
        // The adapter starts with this empty list; later responses replace the reference and push
        // it through setAlbums.
        mVideoList = new ArrayList<AlbumEntity>();
        mAlbumAdapter = new AlbumAdapter(this, mVideoList);
        mAlbumAdapter.setListener(listener);
        mGridView.setAdapter(mAlbumAdapter);
        // Data is not requested here. The first global layout pass calls loadSubjectFromIntent,
        // which reads the intent and starts the request, so loading begins only after the views
        // have been laid out.
        mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * 请求专题数据
     */
    private void requestSubjectData() {
        // Shown before each request and hidden in both callbacks of mDataCallback, whether the
        // request succeeds or fails.
        mLoadingView.show();
        StringBuilder sb = new StringBuilder();
        // Fills the URL template in this order: user id, subject id, current page, then the fixed
        // strings "50" and "4"; the response goes to mDataCallback.
        sb.append(String.format(UrlConfig.movieListByCategoryUrl,
                String.valueOf(getUserId()), String.valueOf(mSubjectId), mPage, "50", "4"));
        request(sb.toString(), mDataCallback);
    }

    /**
     * 刷新列表数据
     */
    private void refreshAlbumList() {
        // With no list set, the adapter is left untouched.
        if (mVideoList == null) {
            return;
        }
        mAlbumAdapter.setAlbums(mVideoList);
    }

    /**
     * 读取传入参数并加载数据
     */
    public void loadSubjectFromIntent() {
        // Id extras default to -1 and CATEGORY_ID to 0 when absent; string extras are null when
        // absent.
        mSubjectId = getIntent().getIntExtra("SUBJECT_ID", -1);
        mBgImgUrl = getIntent().getStringExtra("SUBJECT_IMG_BG");
        // The background is requested before the subject id check, so it still loads when no data
        // request follows.
        mBgImageView.loadResized(this, mBgImgUrl, screen.getWidth(), screen.getHeight());
        mParentId = getIntent().getIntExtra("SUBJECT_PARENT_ID", -1);
        mJumpType = getIntent().getIntExtra("SUBJECT_JUMP_TYPE", -1);
        mJumpTypeValue = getIntent().getIntExtra("SUBJECT_JUMP_TYPE_VALUE", -1);
        mJumpRankingId = getIntent().getIntExtra("SUBJECT_JUMP_RANKING_ID", -1);
        mCategoryId = getIntent().getIntExtra("CATEGORY_ID", 0);
        mPageCode = getIntent().getStringExtra("PAGE_CODE");
        mCategoryCode = getIntent().getStringExtra("CATEGORY_CODE");
        mJumpPageCode = getIntent().getStringExtra("JUPM_PAGECODE");
        // Without a SUBJECT_ID extra the grid stays empty and no request is sent.
        if (mSubjectId == -1) {
            return;
        }
        requestSubjectData();

    }

    /***
     * 点击"更多"后按跳转类型跳转
     */
    private void navigateByJumpType() {
        // Type 3 opens another list: value 5 goes to the ranking screen with mJumpRankingId, any
        // other value to the album list for mParentId and mCategoryCode. Type 4 closes this page,
        // and any other type does nothing. Example: type 3 with value 2 calls
        // navigateToAlbumList(this, mParentId, mCategoryCode, mPageCode).
        if (mJumpType == 3) {
            if (mJumpTypeValue != 5) {
                Navigator.navigateToAlbumList(this, mParentId, mCategoryCode, mPageCode);
            } else {
                Navigator.navigateToRanking(this, mJumpRankingId, null, mPageCode);
            }
        } else if (mJumpType == 4) {
            finish();
        }

    }

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs once, because the listener removes itself after the first pass, so later layout
            // passes do not request the data again.
            loadSubjectFromIntent();
            mRootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
        }
    };

    /**
     * 列表点击
     **/
    private ViewEventListener listener = new ViewEventListener() {
        @Override
        public void onViewIndexChanged(View view, int index) {
            // Only album items are handled; any other view the adapter reports is ignored.
            if (!(view instanceof HomeAlbumHorizonListItem)) {
                return;
            }
            // Stored so the D-pad edge animation knows which view to slide.
            mFocusView = (HomeAlbumHorizonListItem) view;
            if (mVideoList != null && mVideoList.size() != 0) {
                return;
            }

        }

        @Override
        public void onViewFocusChanged(View view, boolean isFocus) {
            if (!(view instanceof HomeAlbumHorizonListItem)) {
                return;
            }

            HomeAlbumHorizonListItem item = (HomeAlbumHorizonListItem) view;
            // Passes the new focus state to the item so it can update itself.
            item.setOnFocusChanged(isFocus);
        }

        @Override
        public void onViewAction(View view) {
            if (!(view instanceof HomeAlbumHorizonListItem)) {
                return;
            }

            // The tag must hold the item's Integer position in mVideoList; a null tag would throw
            // when unboxed.
            int position = (Integer) view.getTag();
            AlbumEntity entity = mVideoList.get(position);
            // A getIsMore() value of 2 marks the "more" tile, which follows the jump type; any
            // other value opens the player with the album id, the page code and the category id.
            if (entity.getIsMore() == 2) {

                navigateByJumpType();
                return;
            } else {
                Navigator.navigateToPlayer(SubjectActivity.this, entity.getId(), mPageCode, mCategoryId);
            }


        }


    };

    private HttpUtils.HttpCallback mDataCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String data) {
            // Hidden first, so the indicator goes away even when parsing throws or the list is
            // empty.
            mLoadingView.hide();

            try {
                ApiResult result = new AlbumPageParser().parse(data);
                // A null or empty list leaves the current list and the adapter unchanged.
                if (result.getDataList() == null || result.getDataList().size() == 0) {
                    return;
                }
                // Replaces the list reference; the adapter sees the new albums only through
                // refreshAlbumList.
                mVideoList = CommonUtils.toDataList(result, new AlbumEntity());
                refreshAlbumList();
            } catch (ServiceRequestException e) {
                // A ServiceRequestException from parsing shows its message as a toast, and the
                // grid is not updated.
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            mLoadingView.hide();
            // Network errors are shown in the player toast style, with text from getErrorMessage.
            ToastUtils.showPlayerToast(SubjectActivity.this, SubjectActivity.this.getErrorMessage(error));
        }
    };

    /**
     * 动画监听事件
     **/
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Start and repeat mark an animation as running; end and cancel mark it stopped, which
            // lets dispatchKeyEvent start the next edge animation.
            isAnimationStoped = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimationStoped = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isAnimationStoped = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            isAnimationStoped = false;
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are examined; all other actions go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back finishes the activity and then still reaches super.dispatchKeyEvent
                    // below.
                    finish();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // While an edge animation runs, the key is passed on normally and no new
                    // animation starts.
                    if (!isAnimationStoped) {
                        return super.dispatchKeyEvent(event);
                    }
                    //如果当前是第一个则播放动画
                    if (mGridView.getSelectedPosition() == 0) {
                        // With no focused item recorded, the key is reported as unhandled and
                        // super is not called.
                        if (mFocusView == null) {
                            return false;
                        }
                        // slideRight plays on the focused first item, and the key still reaches
                        // super afterwards.
                        ViewAnimUtil.slideRight(this, mFocusView, animatorListener);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!isAnimationStoped) {
                        return super.dispatchKeyEvent(event);
                    }

                    //如果当前是最后一个则播放动画
                    if (mGridView.getSelectedPosition() == mGridView.getLayoutManager().getItemCount() - 1) {
                        // The last position is itemCount - 1, so with 10 albums the animation
                        // plays when position 9 is selected; with no recorded item the key is
                        // reported as unhandled.
                        if (mFocusView == null) {
                            return false;
                        }
                        ViewAnimUtil.slideLeft(this, mFocusView, animatorListener);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
