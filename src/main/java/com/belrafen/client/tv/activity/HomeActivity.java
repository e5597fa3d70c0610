/*
 * Builds the TV home screen in code and keeps it in sync with the server. The screen has a
 * full-screen banner with album text, a top bar of six navigation buttons and a vertical grid of
 * content rows. The home rows come from the application's memory, from a cached raw response or
 * from the network, chosen by the HOME_DATA_STATE intent extra, and setHomeData hands them to the
 * adapter. Network work runs as a chain in which each callback starts the next request on both
 * success and failure: home list, user login, play records, collections, splash image, membership
 * purchase image, then version check; the extra picks where the chain is entered. Grid selection
 * events arrive over EventBus and are debounced through a weak-reference handler before the album
 * detail request fills the banner, while dispatchKeyEvent handles back-to-exit, key throttling and
 * edge bounce animations.
 */
package com.belrafen.client.tv.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v17.leanback.widget.OnChildSelectedListener;
import android.support.v17.leanback.widget.VerticalGridView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.adapter.HomeMultiTypeAdapter;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.util.AnalyticsUtils;
import com.belrafen.client.tv.util.ActivityStack;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.DialogUtil;
import com.belrafen.client.tv.util.FileUtil;
import com.aliyun.pcdnsdk.Logger2;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.SystemUtils;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.util.VipWarnPrefs;
import com.belrafen.client.tv.util.WeakHandler;
import com.belrafen.client.tv.util.prefs.UserPrefs;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.UserInfoUpdateService;
import com.belrafen.client.tv.service.dao.AlbumPlayRecordDao;
import com.belrafen.client.tv.service.dao.SplashDao;
import com.belrafen.client.tv.service.dao.UserInfoDao;
import com.belrafen.client.tv.service.dao.VipBuyBgDao;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.parser.AlbumDetailParser;
import com.belrafen.client.tv.service.parser.AlbumPlayRecordParser;
import com.belrafen.client.tv.service.parser.CollectionParser;
import com.belrafen.client.tv.service.parser.NewHomeParser;
import com.belrafen.client.tv.service.parser.SplashParser;
import com.belrafen.client.tv.service.parser.UserInfoParser;
import com.belrafen.client.tv.service.parser.VersionParser;
import com.belrafen.client.tv.service.entity.AlbumDetailEntity;
import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.CollectionEntity;
import com.belrafen.client.tv.service.entity.EventMessage;
import com.belrafen.client.tv.service.entity.HomeCacheEntity;
import com.belrafen.client.tv.service.entity.HomeTvDailySelectionEntity;
import com.belrafen.client.tv.service.entity.NewHomeAlbumEntity;
import com.belrafen.client.tv.service.entity.NewHomeEntity;
import com.belrafen.client.tv.service.entity.SplashEntity;
import com.belrafen.client.tv.service.entity.SubjectEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.entity.VersionEntity;
import com.belrafen.client.tv.widget.HomeAlbumWidget;
import com.belrafen.client.tv.widget.HomeFeaturedModel;
import com.belrafen.client.tv.widget.HomeSubjectWidget;
import com.belrafen.client.tv.widget.HomeTopButton;
import com.belrafen.client.tv.widget.ImgSwitchView;
import com.belrafen.client.tv.widget.dialog.AlertDialogView;
import com.belrafen.client.tv.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that owns every home view and acts as the click listener for the six top-bar buttons;
 * it must stay registered on EventBus from onCreate to onDestroy to receive grid item events.
 */
@TargetApi(14)
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "HomeActivity";
    // 退出app
    private final static int MSG_EXIT_APP = 0xCB;
    private final static int ITEM_LIMIT = 65;
    private final static int PAGE_LIMIT = 60;
    // 首页跟视频对应的handler消息
    private static final int MSG_REQUEST_ALBUM = 0x01;
    /**
     * Rows of the home screen, replaced wholesale by parseHomeCache, by the live home response or
     * by the application's in-memory list, and pushed to the adapter by setHomeData. Row 0 is read
     * as the daily selection row by requestAlbumDetail, buildSortStats and the featured click
     * handler.
     */
    private List<NewHomeEntity> homeEntities;
    /**
     * Latest version data, set by versionCallback or by the VERSION extra in state 7, and read by
     * checkForceUpdate on every resume while an install is flagged.
     */
    private VersionEntity versionInfo;
    /**
     * Created lazily by clearUserInfo or updateUserInfo on first use.
     */
    private UserInfoDao userInfoDao;
    /**
     * User as of the last updateUserState; null makes the my button open the login screen instead
     * of the user center.
     */
    private UserInfoEntity currentUser;

    private TextView nameText, subtitleText, ratingText, directorText, actorText;

    /**
     * Detail of the last album returned by albumCallback; until one arrives, clicks on featured
     * items are ignored.
     */
    private AlbumDetailEntity currentAlbum;
    /**
     * Full-screen image switcher behind all other views, fed with the selected album's drama
     * images.
     */
    private ImgSwitchView bannerView;
    /**
     * bottomLine is shown under the top bar whenever the banner is hidden; maskView darkens the
     * banner and is shown and hidden together with it.
     */
    private ImageView bottomLine, maskView;
    private HomeTopButton searchButton, historyButton, collectionButton, myButton, settingButton, vipButton;

    private BelrafenTvApplication app;
    private FrameLayout rootLayout;
    private RelativeLayout topBar;
    private LinearLayout titleLayout;
    private FrameLayout.LayoutParams gridLayoutParams;
    private VerticalGridView categoryGrid;
    private HomeMultiTypeAdapter homeAdapter;

    /**
     * 上一次键盘事件的时间戳
     */
    private long lastKeyTime;

    /**
     * False while an edge bounce animation runs, so repeated key presses at a list edge do not
     * start overlapping animations; toggled only by animatorListener.
     */
    private boolean animationIdle = true;

    /**
     * Shown by requestHomeData only when no cached list exists; every callback in the request
     * chain hides it again.
     */
    private LoadingView loadingView;

    /**
     * Splash record store; it must exist before initData runs because requestSplash and saveSplash
     * query it.
     */
    private SplashDao splashDao;

    /**
     * Store for the membership purchase image record, created lazily by requestVipBuyBg or
     * saveVipBuyBg.
     */
    private VipBuyBgDao splashCacheDao;

    private boolean hasLoaded = false;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast.
     */
    private long lastBackTime;

    /**
     * 专辑选择焦点Item位置
     */
    private int selectedIndex = -1;

    /**
     * Carries the 300 ms delayed album detail request and the 2000 ms delayed version check; it
     * holds the activity weakly and is emptied in onDestroy.
     */
    private HomeHandler handler = new HomeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; onEventMainThread receives grid item events only
        // while registered.
        EventBus.getDefault().register(this);
        app = (BelrafenTvApplication) getApplication();
        // The whole screen is built in code on a full-size FrameLayout; later children draw above
        // earlier ones, so the banner added first ends up at the back.
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundResource(R.drawable.new_home_bg);
        FrameLayout.LayoutParams rootLayoutParmams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParmams);
        setContentView(rootLayout);
        // initView ends by calling initData, so the first data load already happens inside
        // onCreate.
        initView();
        // Clears the first-run flag each time the home screen is created.
        UserPrefs.getInstance(HomeActivity.this).setIsNew(false);
        AnalyticsUtils.trackEventWithAttributes(BelrafenTvApplication.getInstance(), "P1_homepage", getSourceParams());
        startPushService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // apkInstalling is inherited; while it is set, returning to this screen with a forced
        // update still not installed closes the app.
        if (apkInstalling) {
            checkForceUpdate();
        }
        // The stored user is re-read on every resume so the my and vip titles reflect logins or
        // logouts done in other screens.
        updateUserState();
        // Starts the user info update service with the current user id each time the screen comes
        // back.
        startService(new Intent(this, UserInfoUpdateService.class).putExtra("userId", getUserId()));
        // Paired with the onPause call to mark this screen's session for analytics.
        MobclickAgent.onResume(this);
    }

    /**
     * 是否强制更新，强制更新的处理方式
     */
    private void checkForceUpdate() {
        // Nothing to enforce until version data has been stored by versionCallback or the VERSION
        // extra.
        if (versionInfo == null) {
            return;
        }
        if (versionInfo.getIsForceUpdate() != 1)
            return;
        int localVersionCode = SystemUtils.getVersionCode(HomeActivity.this);
        // Example: forced flag 1, server species 120, installed version code 118, so the activity
        // finishes and the app exits; with 120 or higher installed nothing happens.
        if (localVersionCode < versionInfo.getSpecies()) {
            finish();
            SystemUtils.exitApp(this);
        }
    }

    @TargetApi(14)
    private void initView() {
        // Layers are added back to front: banner, dark mask, content grid, album text block, top
        // bar, then the loading view on top.
        bannerView = new ImgSwitchView(this);
        FrameLayout.LayoutParams bannerViewParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        bannerView.setLayoutParams(bannerViewParam);
        rootLayout.addView(bannerView);
        maskView = new ImageView(this);
        maskView.setBackgroundResource(R.drawable.bg_for_home_alpha);
        FrameLayout.LayoutParams maskViewParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(maskViewParam);
        rootLayout.addView(maskView);
        splashDao = new SplashDao(this);
        categoryGrid = new VerticalGridView(this);
        categoryGrid.setClipChildren(false);
        // FOCUS_SCROLL_ALIGNED scrolls so the focused row stays at the grid's alignment position
        // instead of scrolling only when focus reaches the edge.
        categoryGrid.setFocusScrollStrategy(VerticalGridView.FOCUS_SCROLL_ALIGNED);
        gridLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin equals the top bar height of 140 design units, so the grid starts right
        // below the bar.
        gridLayoutParams.topMargin = screen.toPxByHeight(140);
        gridLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        categoryGrid.setLayoutParams(gridLayoutParams);
        rootLayout.addView(categoryGrid);
        categoryGrid.getLayoutManager().setAutoMeasureEnabled(true);

        titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams titleLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The album text block sits low over the banner; it is visible only while row 0 is
        // selected, see updateHeaderVisibility.
        titleLayoutParam.topMargin = screen.toPxByHeight(489);
        titleLayoutParam.leftMargin = screen.toPxByHeight(100);
        titleLayout.setLayoutParams(titleLayoutParam);
        rootLayout.addView(titleLayout);
        nameText = new TextView(this);
        TextPaint nameTextPaint = nameText.getPaint();
        nameTextPaint.setFakeBoldText(true);
        nameText.setTextSize(screen.spToPx(50));
        nameText.setTextColor(Color.WHITE);
        nameText.setMaxEms(12);
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams nameTextParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nameText.setLayoutParams(nameTextParam);
        titleLayout.addView(nameText);
        // Subtitle
        subtitleText = new TextView(this);
        subtitleText.setTextSize(screen.spToPx(28));
        subtitleText.setTextColor(Color.WHITE);
        subtitleText.setSingleLine();
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams subtitleTextParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleTextParam.topMargin = screen.toPxByHeight(15);
        subtitleText.setLayoutParams(subtitleTextParam);
        titleLayout.addView(subtitleText);
        // Rating
        LinearLayout terrorIndexLayout = new LinearLayout(this);
        // Horizontal row holding a fixed label from R.string.horrible followed by ratingText,
        // which showAlbumDetail fills with the album's terrorism index value.
        terrorIndexLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams terrorIndexParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        terrorIndexParam.topMargin = screen.toPxByHeight(15);
        terrorIndexLayout.setLayoutParams(terrorIndexParam);
        titleLayout.addView(terrorIndexLayout);
        TextView terrorIndex = new TextView(this);
        terrorIndex.setTextColor(Color.parseColor("#f2bf42"));
        terrorIndex.setTextSize(screen.spToPx(28));
        terrorIndex.setText(R.string.horrible);
        terrorIndex.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        terrorIndexLayout.addView(terrorIndex);

        ratingText = new TextView(this);
        ratingText.setTextColor(Color.parseColor("#f2bf42"));
        ratingText.setSingleLine();
        ratingText.setTextSize(screen.spToPx(35));
        LinearLayout.LayoutParams ratingTextParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ratingTextParam.leftMargin = screen.toPxByWidth(15);
        ratingText.setLayoutParams(ratingTextParam);
        terrorIndexLayout.addView(ratingText);

        // 演员信息
        actorText = new TextView(this);
        actorText.setTextColor(Color.parseColor("#999999"));
        actorText.setTextSize(screen.spToPx(28));
        actorText.setSingleLine();
        actorText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams actorTextParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        actorTextParam.topMargin = screen.toPxByHeight(15);
        actorText.setLayoutParams(actorTextParam);
        titleLayout.addView(actorText);
        // The director line is filled by showAlbumDetail but starts GONE and is not shown anywhere
        // in this class, so only the actor line appears.
        directorText = new TextView(this);
        directorText.setVisibility(View.GONE);
        directorText.setTextColor(Color.argb(0x99, 0xff, 0xff, 0xff));
        directorText.setTextSize(screen.spToPx(32));
        directorText.setSingleLine();
        directorText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams directorTextParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        directorTextParam.topMargin = screen.toPxByHeight(5);
        directorText.setLayoutParams(directorTextParam);
        titleLayout.addView(directorText);

        // Bar height is 140 design units, matching the grid's top margin.
        topBar = new RelativeLayout(this);
        FrameLayout.LayoutParams topBarParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                screen.toPxByHeight(140));
        topBar.setLayoutParams(topBarParam);
        rootLayout.addView(topBar);
        // 横向的分割线
        bottomLine = new ImageView(this);
        // Divider starts hidden while the banner is shown, and appears whenever
        // updateHeaderVisibility hides the banner.
        bottomLine.setVisibility(View.GONE);
        bottomLine.setBackgroundColor(Color.parseColor("#999999"));
        RelativeLayout.LayoutParams bottomLineParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                screen.toPxByHeight(2));
        bottomLineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLine.setLayoutParams(bottomLineParam);
        topBar.addView(bottomLine);
        // 右侧LOGO
        ImageView logoImg = new ImageView(this);
        logoImg.setBackgroundResource(R.drawable.new_home_logo);
        RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(screen.toPxByWidth(336), screen.toPxByHeight(80));
        imgParam.addRule(RelativeLayout.CENTER_VERTICAL);
        imgParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The negative margin pushes the right logo 5 units past the bar's right edge.
        imgParam.rightMargin = screen.toPxByWidth(-5);
        logoImg.setLayoutParams(imgParam);
        topBar.addView(logoImg);

        // 左侧TV LOGO
        ImageView tvImg = new ImageView(this);
        tvImg.setBackgroundResource(R.drawable.new_tv_logo);
        RelativeLayout.LayoutParams tvImgParam = new RelativeLayout.LayoutParams(screen.toPxByWidth(121), screen.toPxByHeight(80));
        tvImgParam.addRule(RelativeLayout.CENTER_VERTICAL);
        tvImgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvImgParam.leftMargin = screen.toPxByWidth(65);
        tvImg.setLayoutParams(tvImgParam);
        topBar.addView(tvImg);

        // The button row starts 250 units from the left, past the TV logo, which ends at 65 + 121
        // = 186 units.
        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams buttonLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonLayout.setLayoutParams(buttonLayoutParam);
        topBar.addView(buttonLayout);

        // Each button starts as a 60 by 60 unit square; setFinalWidth gives each one its own width
        // (173, 212 or 200 units), and updateUserState later changes the vip button's width along
        // with its title.
        searchButton = new HomeTopButton(this);
        searchButton.setId(R.id.new_home_search);
        searchButton.setSelectedIcon(R.drawable.home_search_selected);
        searchButton.setNormalIcon(R.drawable.home_search_normal);
        searchButton.setTitle(getString(R.string.search_title));
        LinearLayout.LayoutParams searchButtonParam = new LinearLayout.LayoutParams(screen.toPxByWidth(60), screen.toPxByWidth(60));
        searchButtonParam.leftMargin = screen.toPxByWidth(250);
        searchButton.setLayoutParams(searchButtonParam);
        buttonLayout.addView(searchButton);
        searchButton.setFinalWidth(screen.toPxByWidth(173));
        historyButton = new HomeTopButton(this);
        historyButton.setId(R.id.new_home_history);
        historyButton.setSelectedIcon(R.drawable.home_history_selected);
        historyButton.setNormalIcon(R.drawable.home_history_normal);
        historyButton.setTitle(getString(R.string.history_title));
        LinearLayout.LayoutParams historyButtonParam = new LinearLayout.LayoutParams(screen.toPxByWidth(60), screen.toPxByWidth(60));
        historyButtonParam.leftMargin = screen.toPxByWidth(20);
        historyButton.setLayoutParams(historyButtonParam);
        buttonLayout.addView(historyButton);
        historyButton.setFinalWidth(screen.toPxByWidth(212));

        collectionButton = new HomeTopButton(this);
        collectionButton.setId(R.id.new_home_collection);
        collectionButton.setSelectedIcon(R.drawable.home_collection_selected);
        collectionButton.setNormalIcon(R.drawable.home_collection_normal);
        collectionButton.setTitle(getString(R.string.collection_title));
        LinearLayout.LayoutParams collectionButtonParam = new LinearLayout.LayoutParams(screen.toPxByWidth(60), screen.toPxByWidth(60));
        collectionButtonParam.leftMargin = screen.toPxByWidth(20);
        collectionButton.setLayoutParams(collectionButtonParam);
        buttonLayout.addView(collectionButton);
        collectionButton.setFinalWidth(screen.toPxByWidth(212));

        myButton = new HomeTopButton(this);
        myButton.setId(R.id.new_home_my);
        myButton.setSelectedIcon(R.drawable.home_my_selected);
        myButton.setNormalIcon(R.drawable.home_my_normal);
        myButton.setTitle(getString(R.string.my_title));
        LinearLayout.LayoutParams myButtonParam = new LinearLayout.LayoutParams(screen.toPxByWidth(60), screen.toPxByWidth(60));
        myButtonParam.leftMargin = screen.toPxByWidth(20);
        myButton.setLayoutParams(myButtonParam);
        buttonLayout.addView(myButton);
        myButton.setFinalWidth(screen.toPxByWidth(173));

        settingButton = new HomeTopButton(this);
        settingButton.setId(R.id.new_home_setting);
        settingButton.setSelectedIcon(R.drawable.home_setting_selected);
        settingButton.setNormalIcon(R.drawable.home_setting_normal);
        settingButton.setTitle(getString(R.string.home_setting_title));
        LinearLayout.LayoutParams settingButtonParam = new LinearLayout.LayoutParams(screen.toPxByWidth(60), screen.toPxByWidth(60));
        settingButtonParam.leftMargin = screen.toPxByWidth(20);
        settingButton.setLayoutParams(settingButtonParam);
        buttonLayout.addView(settingButton);
        settingButton.setFinalWidth(screen.toPxByWidth(173));

        // The vip button is added GONE, yet updateUserState still keeps its title and width
        // current.
        vipButton = new HomeTopButton(this);
        vipButton.setVisibility(View.GONE);
        vipButton.setId(R.id.new_home_vip);
        vipButton.setSelectedIcon(R.drawable.home_vip_selected);
        vipButton.setNormalIcon(R.drawable.home_vip_normal);
        vipButton.setVip(true);
        vipButton.getTitle().setTextColor(Color.argb(0x66, 0xb3, 0x8e, 0x5f));
        vipButton.setTitle(getString(R.string.home_vip_title));
        LinearLayout.LayoutParams vipButtonParam = new LinearLayout.LayoutParams(screen.toPxByWidth(60), screen.toPxByWidth(60));
        vipButtonParam.leftMargin = screen.toPxByWidth(21);
        vipButton.setLayoutParams(vipButtonParam);
        buttonLayout.addView(vipButton);
        vipButton.setFinalWidth(screen.toPxByWidth(200));

        // The adapter starts on an empty list; setHomeData later replaces it through setEntries.
        homeEntities = new ArrayList<NewHomeEntity>();
        homeAdapter = new HomeMultiTypeAdapter(this, homeEntities);
        homeAdapter.setPositionListener(rowSelectListener);
        categoryGrid.setAdapter(homeAdapter);
        // childSelectedListener cancels a pending album detail request when focus moves onto an
        // album or subject row.
        categoryGrid.setOnChildSelectedListener(childSelectedListener);

        searchButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        myButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        vipButton.setOnClickListener(this);
        // Added last so it covers the whole screen while shown.
        loadingView = new LoadingView(this);
        rootLayout.addView(loadingView);

        // initData needs splashDao, homeAdapter and the views created above, so it must stay at
        // the end of initView.
        initData();
    }

    private void initData() {
        // 获取传递过来的参数
        int videoId = getIntent().getIntExtra("VIDEO_ID", 0);
        // A VIDEO_ID extra opens the player and a SUBJECT_ID extra opens the subject banner page
        // on top of home; 0 means absent, and the video wins if both are set.
        int subjectId = getIntent().getIntExtra("SUBJECT_ID", 0);
        String subjectBgUrl = getIntent().getStringExtra("SUBJECT_BG_URL");
        if (videoId != 0) {
            Navigator.navigateToPlayer(this, videoId, "0", 0);
            AnalyticsUtils.trackEventWithAttributes(BelrafenTvApplication.getInstance(), "P2_outOpen", getResourceParams(videoId, 1));
        } else if (subjectId != 0) {
            Navigator.navigateToSubjectBanner(this, subjectId, subjectBgUrl);
            AnalyticsUtils.trackEventWithAttributes(BelrafenTvApplication.getInstance(), "P2_outOpen", getResourceParams(subjectId, 2));
        }
        // HOME_DATA_STATE picks the entry point into the request chain; a missing extra defaults
        // to 0, and values outside 0 to 7 load nothing.
        int homeDataState = getIntent().getIntExtra("HOME_DATA_STATE", 0);
        String homeInfo = loadHomeCache();
        switch (homeDataState) {
            // State 0: any cached list is shown at once, then fresh data is always fetched, which
            // starts the whole chain from the top.
            case 0:
                if (!TextUtils.isEmpty(homeInfo)) {
                    parseHomeCache(homeInfo);
                    // 设置首页数据
                    setHomeData();
                }
                requestHomeData(homeInfo);
                break;
            // State 1: the application's list is used, falling back to the cache. With neither, it
            // fetches the home list instead; otherwise it skips the home request and starts at the
            // login step.
            case 1:
                // 使用存在内存里面的数据
                homeEntities = app.getNewHomeList();
                if (homeEntities == null || homeEntities.size() == 0) {
                    // 判断缓存中，有没有列表数据，如果没有，则同步获取列表数据
                    if (TextUtils.isEmpty(homeInfo)) {
                        requestHomeData(homeInfo);
                        break;
                    } else {
                        // 加载首页缓存数据
                        parseHomeCache(homeInfo);
                    }
                }
                setHomeData();
                requestUserInfo();
                break;
            // States 2 to 6 make sure a list is on screen and enter the chain at play records,
            // collections, splash, membership image or version respectively.
            case 2:
                ensureHomeData();
                requestPlayRecords();
                break;
            case 3:
                ensureHomeData();
                requestCollections();
                break;
            case 4:
                ensureHomeData();
                requestSplash();
                break;
            case 5:
                ensureHomeData();
                requestVipBuyBg();
                break;
            case 6:
                ensureHomeData();
                requestVersion();
                break;
            // State 7 sends no requests; it shows the list and checks the VERSION extra 2000 ms
            // later.
            case 7:
                homeEntities = app.getNewHomeList();
                if (homeEntities == null || homeEntities.size() == 0) {
                    // 加载首页缓存数据
                    if (!TextUtils.isEmpty(homeInfo)) {
                        parseHomeCache(homeInfo);
                    }
                    setHomeData();
                } else {
                    setHomeData();
                }
                // 获取版本号
                versionInfo = (VersionEntity) getIntent().getSerializableExtra("VERSION");
                // The runnable is posted on the weak handler, and onDestroy removes it, so it
                // never runs after the screen is destroyed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (HomeActivity.this.versionInfo != null) {
                            checkVersion(versionInfo);
                        }
                    }
                }, 2000);
                break;
            default:
                break;
        }
    }

    /**
     * 判断产品首页是否存在
     */
    private void ensureHomeData() {
        // Returns at once when rows already exist; otherwise the application's list wins over the
        // cache. With neither, homeEntities stays whatever the application returned, so
        // setHomeData binds an empty list or does nothing for null.
        if (homeEntities != null && homeEntities.size() > 0)
            return;
        String homeCache = loadHomeCache();
        homeEntities = app.getNewHomeList();
        if (homeEntities == null || homeEntities.size() == 0) {
            // 加载首页缓存数据
            if (!TextUtils.isEmpty(homeCache)) {
                parseHomeCache(homeCache);
            }
            setHomeData();
        } else {
            setHomeData();
        }
    }

    private void onVersionResult(VersionEntity entity) {
        // Null means no usable version data; checkVersion, which is inherited, is called only with
        // a real entity.
        if (entity == null) {
            return;
        }
        checkVersion(entity);
    }

    /**
     * 解析页面缓存
     *
     * @param homeCache 页面缓存
     */
    private void parseHomeCache(String homeCache) {
        // The cache holds raw response text, so it is parsed again with the same parser as the
        // live response, and the result replaces homeEntities.
        NewHomeParser mNewHomeParser = new NewHomeParser();
        ApiResult mApiResult = mNewHomeParser.parse(homeCache);
        homeEntities = CommonUtils.toDataList(mApiResult, new NewHomeEntity());
    }

    /**
     * 绘制首页数据
     */
    private void setHomeData() {
        // Before binding, types 1 and 11 get a non-null movie list and type 3 a non-null category
        // list. Example: a type 3 row that arrived without a category list gets an empty one, so
        // the adapter receives an empty list instead of null.
        if (homeEntities == null)
            return;

        for (int i = 0, size = homeEntities.size(); i < size; i++) {
            NewHomeEntity item = homeEntities.get(i);
            int viewType = item.getType();
            switch (viewType) {
                case 1:
                case 11:
                    // 处理列表
                    List<NewHomeAlbumEntity> albumEntities = item.getProductmovieList();
                    if (albumEntities == null) {
                        albumEntities = new ArrayList<NewHomeAlbumEntity>();
                    }
                    item.setProductmovieList(albumEntities);
                    break;
                case 3:
                    // 专辑列表
                    List<SubjectEntity> subjectEntities = item.getProductcategoryList();
                    if (subjectEntities == null) {
                        subjectEntities = new ArrayList<SubjectEntity>();
                    }
                    item.setProductcategoryList(subjectEntities);
                    break;
            }
        }

        homeAdapter.setEntries(homeEntities);
    }

    /**
     * Makes all six top-bar buttons focusable; dispatchKeyEvent calls this before moving focus up
     * from row 0 to the search button.
     */
    private void enableTopButtonsFocus() {
        searchButton.setFocusable(true);
        historyButton.setFocusable(true);
        myButton.setFocusable(true);
        vipButton.setFocusable(true);
        settingButton.setFocusable(true);
        collectionButton.setFocusable(true);
    }

    /**
     * 更新“我的”标题、“会员”标题
     */
    private void updateUserState() {
        // getUserInfo is inherited; null means no stored user, which turns the my button into a
        // login entry and resets the vip title and width.
        currentUser = getUserInfo();
        if (currentUser == null) {
            myButton.setTitle(getString(R.string.user_login_title));
            vipButton.setTitle(getString(R.string.home_vip_title));
            vipButton.setFinalWidth(screen.toPxByWidth(200));
        } else {
            myButton.setTitle(getString(R.string.my_title));
            if (currentUser.getMember() != null) {
                // Member status 2 gets the renew title at 173 units, status 3 the expire title at
                // 200, and any other value the default title at 200.
                switch (currentUser.getMember().getStatus()) {
                    case 2:
                        vipButton.setTitle(getString(R.string.home_vip_renew));
                        vipButton.setFinalWidth(screen.toPxByWidth(173));
                        break;
                    case 3:
                        vipButton.setTitle(getString(R.string.home_vip_expire));
                        vipButton.setFinalWidth(screen.toPxByWidth(200));
                        break;
                    default:
                        vipButton.setTitle(getString(R.string.home_vip_title));
                        vipButton.setFinalWidth(screen.toPxByWidth(200));
                        break;
                }
                // The expiry dialog needs status 2 and isWarn 1, and shows only once: VipWarnPrefs
                // records that it was shown and is reset when the server stops asking. Example:
                // status 2, isWarn 1 and the pref false, so the pref is set and the dialog shows;
                // the next resume stops at the pref check.
                if (currentUser.getMember().getStatus() != 2) {
                    return;
                } else if (currentUser.getMember().getIsWarn() != 1) {
                    VipWarnPrefs.getInstance(this).setWarn(false);
                    return;
                } else if (VipWarnPrefs.getInstance(this).isWarn()) {
                    return;
                }
                VipWarnPrefs.getInstance(this).setWarn(true);
                DialogUtil.showAlertDismissible(this, getString(R.string.net_state_title),
                        getString(R.string.expire_tip), true, expireDialogListener);
            }
        }
    }

    /**
     * 用来拦截返回键和方向键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up events and anything not consumed fall
        // through to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back first jumps the grid to row 0 if another row is selected; only from row
                    // 0, or with focus outside the grid, does it start the exit gesture.
                    if (categoryGrid.hasFocus()) {
                        if (categoryGrid.getSelectedPosition() != 0) {
                            categoryGrid.setSelectedPositionSmooth(0);
                            return true;
                        } else {
                            // Two back presses within 2000 ms exit. A press at t=10000 shows the
                            // toast and records the time; a press at t=11500 (1500 ms later)
                            // exits, while one at t=12500 would show the toast again.
                            if ((System.currentTimeMillis() - lastBackTime) > 2000) {
                                ToastUtils.showPlayerToast(this, getString(R.string.app_exit_title));
                                lastBackTime = System.currentTimeMillis();
                                return true;
                            } else {
                                finish();
                                // finishAll closes every activity in the app's stack before the
                                // process exit call.
                                ActivityStack.getInstance().finishAll();
                                SystemUtils.exitApp(HomeActivity.this);
                                return true;
                            }
                        }
                    } else {
                        if ((System.currentTimeMillis() - lastBackTime) > 2000) {
                            ToastUtils.showPlayerToast(this, getString(R.string.app_exit_title));
                            lastBackTime = System.currentTimeMillis();
                            return true;
                        } else {
                            finish();
                            ActivityStack.getInstance().finishAll();
                            SystemUtils.exitApp(HomeActivity.this);
                            return true;
                        }
                    }
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up presses less than 300 ms after the last handled up or down press are
                    // swallowed. Example: last press at 1000, next at 1200, so the press is
                    // consumed.
                    if ((System.currentTimeMillis() - lastKeyTime) < 300) {
                        return true;
                    }
                    // From row 0, the bar is made focusable and focus goes to search; from row 1
                    // the header state is refreshed from the selection at the time of the key
                    // press.
                    if (categoryGrid.getSelectedPosition() == 0) {
                        enableTopButtonsFocus();
                        searchButton.requestFocus();
                    } else if (categoryGrid.getSelectedPosition() == 1) {
                        updateHeaderVisibility(View.VISIBLE);
                    }
                    lastKeyTime = System.currentTimeMillis();
                    // When a top-bar button other than search holds focus, Up is consumed so focus
                    // cannot move further up from the bar.
                    if (historyButton.hasFocus() || myButton.hasFocus() || collectionButton.hasFocus()
                            || settingButton.hasFocus() || vipButton.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // On the last row, Down plays a small upward bounce on that row's view;
                    // animationIdle stops a second bounce from starting while one runs.
                    if (animationIdle && categoryGrid.getSelectedPosition() == categoryGrid.getLayoutManager().getItemCount() - 1) {
                        ViewAnimUtil.slideUpSmall(this, categoryGrid.getLayoutManager().findViewByPosition(categoryGrid.getSelectedPosition()), animatorListener);
                    }
                    // Leaving row 0 downward hides the banner and album text. This and the bounce
                    // run before the 300 ms throttle, so they also happen on throttled presses.
                    if (categoryGrid.getSelectedPosition() == 0) {
                        updateHeaderVisibility(View.INVISIBLE);
                    }
                    if ((System.currentTimeMillis() - lastKeyTime) < 300) {
                        return true;
                    }

                    lastKeyTime = System.currentTimeMillis();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right on the vip button and Left on the search button are the two ends of
                    // the bar and get a sideways bounce.
                    if (animationIdle && vipButton.hasFocus()) {
                        ViewAnimUtil.slideLeftSmall(this, vipButton, animatorListener);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (animationIdle && searchButton.hasFocus()) {
                        ViewAnimUtil.slideRightSmall(this, searchButton, animatorListener);
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 用户点击观看历史
     */
    private void openHistory() {
        // Offline, the history screen opens only if local play records exist for the current user
        // (queried newest first by _id); otherwise a check-network toast is shown. Online it
        // always opens.
        if (!SystemUtils.isNetworkAvailable(this)) {
            List<AlbumPlayRecordEntity> playRecordEntities = new AlbumPlayRecordDao(this).query(null, "userId = ?",
                    new String[]{String.valueOf(getUserId())}, "_id DESC");
            if (playRecordEntities == null || playRecordEntities.size() == 0) {
                ToastUtils.showPlayerToast(this, getString(R.string.plase_check_net));
            } else {
                Navigator.navigateToHistory(this);
            }
        } else {
            Navigator.navigateToHistory(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the ids assigned in initView; every branch except vip also logs an
        // analytics event.
        switch (v.getId()) {
            case R.id.new_home_search:
                // 跳转到搜索界面
                Navigator.navigateToSearch(this, "N", "A1");
                AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P1_search_click");
                break;
            case R.id.new_home_my:
                // 跳转到个人中心或登录页面
                if (currentUser != null) {
                    Navigator.navigateToUserCenter(this);
                } else {
                    Navigator.navigateToLogin(this);
                }
                AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P1_login_click");
                break;
            case R.id.new_home_vip:
                // 跳转到订单页面
                Navigator.navigateToPay(this);
                break;
            case R.id.new_home_history:
                // 判断当前是否有网络
                openHistory();
                AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P1_history_click");
                break;
            case R.id.new_home_setting:
                Navigator.navigateToSettings(this);
                AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P1_set_click");
                break;
            case R.id.new_home_collection:
                // 跳转到我的收藏
                Navigator.navigateToCollection(this);
                AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P1_favourite_click");
                break;
        }
    }

    /**
     * 首页无缓存时显示网络错误提示
     */
    private void showNetErrorDialog() {
        // The dialog appears only when there is no cached list; with a cache, the old rows stay on
        // screen and no error is shown. Its retry calls requestHomeData(null).
        String homeCache = loadHomeCache();
        if (TextUtils.isEmpty(homeCache)) {
            DialogUtil.showAlertFullWidth(this, getString(R.string.net_state_title),
                    getString(R.string.home_net_error), netErrorDialogListener);
        }
    }

    /**
     * 删除保存的用户信息，并更新右上角账户状态
     */
    private void clearUserInfo() {
        if (userInfoDao == null) {
            userInfoDao = new UserInfoDao(this);
        }
        // The null selection deletes every stored user row; then the in-memory user is cleared so
        // updateUserState shows the login title.
        userInfoDao.delete(null, null);
        setUserInfo(null);
        // 删除用户信息后，更新右上角状态
        updateUserState();
    }

    /**
     * 向首页，更新用户信息
     */
    private void updateUserInfo(UserInfoEntity userInfoEntity) {
        // A null entity leaves the stored and in-memory user unchanged.
        if (userInfoEntity == null) {
            return;
        }
        // 保存用户信息
        if (userInfoDao == null) {
            userInfoDao = new UserInfoDao(this);
        }
        // The row is stored before the in-memory user is set and the titles are refreshed.
        userInfoDao.insert(userInfoEntity);
        // setUserInfo also keeps the user id for this screen.
        this.setUserInfo(userInfoEntity);

        updateUserState();
    }

    /**
     * 保存启动页对象，并且更新底层数据
     *
     * @param splashEntity 启动页对象
     */
    private void saveSplash(SplashEntity splashEntity) {
        // Only the first stored row is compared. When the table is empty or the MD5 differs, the
        // record is replaced, the file at SystemUtils.getApkPath(this, false) is deleted and the
        // new image is downloaded from img_path; the same MD5 keeps everything.
        ArrayList<SplashEntity> splashs = splashDao.query(null, null, null, null);
        if (splashs == null || splashs.size() == 0) {
            splashDao.insert(splashEntity);
            SystemUtils.deleteFile(SystemUtils.getApkPath(this, false));
            downloadSplashPic(splashEntity.getImg_path());
        } else {
            SplashEntity entity = splashs.get(0);
            // 判断当前的MD5，是否和记录的MD5不同
            if (!splashEntity.getMd5().equals(entity.getMd5())) {
                // 直接删除原MD5对应的数据对象，删除文件
                splashDao.delete(null, null);
                // 插入新的对象数据
                splashDao.insert(splashEntity);
                SystemUtils.deleteFile(SystemUtils.getApkPath(this, false));
                downloadSplashPic(splashEntity.getImg_path());
            }
        }
        // The chain always continues with the membership image request, whether or not anything
        // changed.
        requestVipBuyBg();
    }

    /**
     * 保存会员购买的引导图
     */
    private void saveVipBuyBg(SplashEntity splashEntity) {
        if (splashCacheDao == null) {
            splashCacheDao = new VipBuyBgDao(this);
        }
        // Same replace-on-new-MD5 rule as saveSplash, applied to the membership purchase image
        // record and its file.
        ArrayList<SplashEntity> splashs = splashCacheDao.query(null, null, null, null);
        if (splashs == null || splashs.size() == 0) {
            splashCacheDao.insert(splashEntity);
            SystemUtils.deleteFile(SystemUtils.getVipBuyImagePath(this));
            downloadVipBuyPic(splashEntity.getImg_path());
        } else {
            SplashEntity entity = splashs.get(0);
            // 判断当前的MD5，是否和记录的MD5不同
            if (!splashEntity.getMd5().equals(entity.getMd5())) {
                // 直接删除原MD5对应的数据对象，删除文件
                splashCacheDao.delete(null, null);
                // 插入新的对象数据
                splashCacheDao.insert(splashEntity);
                SystemUtils.deleteFile(SystemUtils.getVipBuyImagePath(this));
                downloadVipBuyPic(splashEntity.getImg_path());
            }
        }
        // The chain always continues with the version request.
        requestVersion();
    }

    /**
     * 根据上次缓存数据，重新获取最新数据
     *
     * @param homeCache 上次缓存的数据
     */
    private void requestHomeData(String homeCache) {
        // The loading view covers the screen only when there is nothing cached to show; with a
        // cache, the request runs behind the current rows.
        if (TextUtils.isEmpty(homeCache)) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
        // homeCallback receives the result and continues the chain.
        request(String.format(UrlConfig.homeTvNewResourceUrl, "4", 0, "50", UrlConfig.channels,
                SystemUtils.getVersionName(this)), homeCallback);
    }

    /**
     * 如果有用户，那此处就需要调用登录接口了
     */
    private void requestUserInfo() {
        // 如果存在用户，则需要取出用户电话标识，登录
        if (hasUser()) {
            // Logs in again with the phone number stored in the database, and userInfoCallback
            // handles the reply. Without a user, the chain jumps straight to the splash step and
            // skips play records and collections.
            String phoneNum = queryPhoneFromDb();
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phoneNum);
            postRequest(String.format(UrlConfig.registerOrLoginUrl, phoneNum), params, null, userInfoCallback);
        } else {
            // 请求启动页
            requestSplash();
        }
    }

    /**
     * 获取播放记录
     */
    private void requestPlayRecords() {
        // Without a user, play records and collections are skipped and the chain moves on to the
        // splash step.
        if (hasUser()) {
            request(String.format(UrlConfig.playRecordsUrl, String.valueOf(getUserId()), String.valueOf(0),
                    "50"), historyCallback);
        } else {
            // 获取启动页
            requestSplash();
        }
    }

    /**
     * 获取收藏
     */
    private void requestCollections() {
        // collectionCallback handles the reply and moves on to the splash step on every path.
        if (hasUser()) {
            request(String.format(UrlConfig.favoritesUrl, String.valueOf(getUserInfo().getId()),
                    String.valueOf(0), "198"), collectionCallback);
        } else {
            requestSplash();
        }
    }

    /**
     * 更新启动页
     */
    private void requestSplash() {
        // Sends the MD5 of the stored splash record, or "-1" when none is stored; saveSplash later
        // compares the returned MD5 with the stored one.
        String md5 = null;
        // 先需要取出数据库中最新的MD5值
        ArrayList<SplashEntity> splashs = splashDao.query(null, null, null, null);
        if (splashs == null || splashs.size() == 0) {
            md5 = String.valueOf(-1);
        } else {
            md5 = splashs.get(0).getMd5();
        }
        request(String.format(UrlConfig.splashUrl, UrlConfig.channels, md5), splashCallback);
    }

    /**
     * 更新会员购买引导图
     */
    private void requestVipBuyBg() {
        String md5 = null;
        if (splashCacheDao == null) {
            splashCacheDao = new VipBuyBgDao(this);
        }
        ArrayList<SplashEntity> splashs = splashCacheDao.query(null, null, null, null);
        if (splashs == null || splashs.size() == 0) {
            md5 = String.valueOf(-1);
        } else {
            // A stored record whose image file is missing is deleted and "-1" is sent, so
            // saveVipBuyBg finds an empty table, inserts the response and downloads the image
            // again.
            if (!FileUtil.fileExists(SystemUtils.getVipBuyImagePath(this))) {
                // 删除数据
                splashCacheDao.delete(null, null);
                md5 = String.valueOf(-1);
            } else {
                md5 = splashs.get(0).getMd5();
            }
        }
        request(String.format(UrlConfig.vipBackgroundUrl, UrlConfig.channels, md5), cachedSplashCallback);
    }

    /**
     * 查询版本
     */
    private void requestVersion() {
        // The phone is sent only for a logged-in user with a stored record; otherwise an empty
        // string is passed.
        String phoneNum = "";
        if (hasUser()) {
            UserInfoEntity userInfoEntity = getUserInfo();
            if (userInfoEntity != null) {
                phoneNum = userInfoEntity.getPhone();
            }
        }
        requestWithPhone(String.format(UrlConfig.newAppSoftUrl, UrlConfig.channels, String.valueOf(SystemUtils
                .getVersionCode(this)), "4"), phoneNum, versionCallback);
    }

    /**
     * 当我们需要显示专辑详情的时候，想请求此接口
     */
    private void requestAlbumDetail() {
        // The album id comes from row 0's daily selection list at selectedIndex, which
        // onEventMainThread set before posting the delayed message.
        if (homeEntities == null) {
            return;
        }
        updateHeaderVisibility(View.VISIBLE);
        NewHomeEntity albumEntity = homeEntities.get(0);
        int albumId = albumEntity.getHomeTvDailySelectionList().get(selectedIndex).getGlId();
        // albumCallback fills the banner and the text block when the response arrives.
        request(String.format(UrlConfig.movieByIdUrl, String.valueOf(getUserId()), String.valueOf(albumId), "4"), albumCallback);
    }

    /**
     * 显示专辑详情
     *
     * @param albumDetailEntity 对应专辑详情对象
     */
    private void showAlbumDetail(AlbumDetailEntity albumDetailEntity) {
        // The director and actor lines are built as the localized label, a space, then the value.
        directorText.setText(getString(R.string.director_actor) + " " + albumDetailEntity.getDirector());
        actorText.setText(getString(R.string.album_actor) + " " + albumDetailEntity.getActor());
        nameText.setText(albumDetailEntity.getName());
        ratingText.setText(albumDetailEntity.getTerrorismIndex());
        String subtitleStr = albumDetailEntity.getLfadvert();
        subtitleText.setText(subtitleStr);
    }

    /**
     * 更新Header显示或隐藏
     *
     * @param visibility 可视化标记
     */
    private void updateHeaderVisibility(int visibility) {
        // The banner, mask and album text show only when VISIBLE is requested and row 0 is
        // selected; every other case hides them and shows the divider. Example: VISIBLE with
        // selection 2 still hides the banner.
        if (visibility == View.VISIBLE) {
            if (categoryGrid.getSelectedPosition() > 0) {
                titleLayout.setVisibility(View.INVISIBLE);
                bannerView.setVisibility(View.INVISIBLE);
                maskView.setVisibility(View.INVISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.GONE);
            }
        } else {
            titleLayout.setVisibility(View.INVISIBLE);
            bannerView.setVisibility(View.INVISIBLE);
            maskView.setVisibility(View.INVISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 列表中Item选中或点击事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Only events whose view is HomeFeaturedModel.TAG, compared by reference, are handled;
        // operate 1 is treated as a selection and operate 2 as a click.
        if (eventMessage.getView() == HomeFeaturedModel.TAG) {
            if (eventMessage.getOperate() == 1) {
                // 这里需要请求专辑详情,如果上次记录的数据和当前不符合
                if (selectedIndex == eventMessage.getIndex()) {
                    updateHeaderVisibility(View.VISIBLE);
                    return;
                }
                selectedIndex = eventMessage.getIndex();
                // 延迟300毫秒后请求专辑详情
                handler.sendEmptyMessageDelayed(MSG_REQUEST_ALBUM, 300);
            } else if (eventMessage.getOperate() == 2) {
                // A click before any album detail has loaded does nothing.
                if (currentAlbum == null || homeEntities == null) {
                    return;
                }
                AnalyticsUtils.trackEventWithAttributes(BelrafenTvApplication.getInstance(), "P1_sort_click", buildSortStats());
                // Opens the player with the selected daily item's id, the source tag "A2" and row
                // 0's category id.
                Navigator.navigateToPlayer(this, homeEntities.get(0).getHomeTvDailySelectionList().get(selectedIndex).getGlId(),
                        "A2", homeEntities.get(0).getCategoryId(), false);
            }
        }
    }

    /**
     * Analytics attributes for a featured click: row 0's category name and the selected item's
     * name.
     */
    private HashMap<String, String> buildSortStats() {
        HashMap<String, String> mStats = new HashMap<>();
        mStats.put("sort_name", homeEntities.get(0).getCategoryzdName());
        mStats.put("movie_name", homeEntities.get(0).getHomeTvDailySelectionList().get(selectedIndex).getName());
        return mStats;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler drops pending album requests and the delayed version check, so none
        // of them runs on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Static handler that holds the activity through WeakHandler, so queued messages do not keep a
     * finished activity alive; once the reference is cleared, messages do nothing.
     */
    private static class HomeHandler extends WeakHandler<HomeActivity> {
        public HomeHandler(HomeActivity homeActivity) {
            super(homeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeActivity homeActivity = getReference();
            if (homeActivity != null) {
                switch (msg.what) {
                    case MSG_REQUEST_ALBUM:
                        // 需要获取专辑数据
                        removeMessages(MSG_REQUEST_ALBUM);
                        homeActivity.requestAlbumDetail();

                        break;
                    case MSG_EXIT_APP:
                        removeMessages(MSG_EXIT_APP);
                        homeActivity.exitApp();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    private void exitApp() {
        SystemUtils.exitApp(this);
    }

    /**
     * Confirm dismisses all dialogs and opens the payment screen; cancel only dismisses them.
     */
    private AlertDialogView.AlertDialogListener expireDialogListener = new AlertDialogView.AlertDialogListener() {

        @Override
        public void onAffirmClick() {
            DialogUtil.dismissAll();
            Navigator.navigateToPay(HomeActivity.this);
        }

        @Override
        public void onCancelClick() {
            DialogUtil.dismissAll();
        }
    };

    /**
     * 列表位置切换的回调，切换到专辑或专题行时取消待请求的专辑详情
     */
    private OnChildSelectedListener childSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(ViewGroup parent, View view, int position, long id) {
            Logger2.debug(TAG, "首页垂直方向position : " + position);
            // Moving onto an album or subject row cancels any detail request still waiting out its
            // 300 ms delay.
            if (view instanceof HomeAlbumWidget || view instanceof HomeSubjectWidget) {
                if (handler.hasMessages(MSG_REQUEST_ALBUM)) {
                    handler.removeMessages(MSG_REQUEST_ALBUM);
                }
            }
        }
    };

    /**
     * Tracks whether an edge bounce is running; a cancelled animation counts as finished, so it
     * does not block later bounces.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            animationIdle = false;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            animationIdle = true;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            animationIdle = true;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            animationIdle = false;
        }
    };

    // 网络错误提示
    private AlertDialogView.AlertDialogListener netErrorDialogListener = new AlertDialogView.AlertDialogListener() {
        @Override
        public void onAffirmClick() {
            DialogUtil.dismissAll();
            // Retry passes null as the cache, so the loading view is shown during the new attempt.
            requestHomeData(null);
        }

        @Override
        public void onCancelClick() {
            DialogUtil.dismissAll();
        }
    };

    private HttpUtils.HttpCallback homeCallback = new HttpUtils.HttpCallback() {

        @Override
        public void onSuccess(int i, String result) {
            try {
                loadingView.hide();
                NewHomeParser mNewHomeParser = new NewHomeParser();
                ApiResult mApiResult = mNewHomeParser.parse(result);
                // An empty list shows the error dialog and returns before requestUserInfo, so the
                // rest of the chain is not started.
                if (mApiResult.getDataList() == null || mApiResult.getDataList().size() == 0) {
                    showNetErrorDialog();
                    return;
                }
                // 有数据返回
                homeEntities = CommonUtils.toDataList(mApiResult, new NewHomeEntity());
                // 缓存数据
                HomeCacheEntity homeCacheEntity = new HomeCacheEntity();
                // The raw response text is cached, so parseHomeCache can rebuild the rows later
                // with the same parser.
                homeCacheEntity.setContent(result);
                saveHomeCache(homeCacheEntity);
                // 设置首页数据
                setHomeData();
            } catch (ServiceRequestException e) {
                // A parse failure shows its message, but execution still reaches the login step
                // below.
                Log.i("GET", " e = " + e.getMessage());
                showToast(e.getMessage());
            }
            // 获取用户信息
            requestUserInfo();
        }

        @Override
        public void onError(VolleyError volleyError) {
            loadingView.hide();
            Log.i("GET", " e == " + getErrorMessage(volleyError));
            ToastUtils.showPlayerToast(HomeActivity.this, getErrorMessage(volleyError));
            // A network failure skips every step up to the version check.
            requestVersion();
        }
    };

    private HttpUtils.HttpCallback userInfoCallback = new HttpUtils.HttpCallback() {

        @Override
        public void onSuccess(int i, String result) {
            try {
                loadingView.hide();
                UserInfoParser mUserInfoParser = new UserInfoParser();
                ApiResult mApiResult = mUserInfoParser.parse(result);
                // A response without a user clears the stored account; every path, including
                // errors, continues with the play record request.
                if (mApiResult.getDataList() == null || mApiResult.getDataList().size() == 0) {
                    // 无用户数据时删除用户信息
                    clearUserInfo();
                    requestPlayRecords();
                    return;
                }
                List<UserInfoEntity> userInfoEntities = CommonUtils.toDataList(mApiResult, new UserInfoEntity());
                // Only the first returned user is used.
                UserInfoEntity userInfoEntity = userInfoEntities.get(0);
                updateUserInfo(userInfoEntity);
                // 获取播放记录
                requestPlayRecords();
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
                requestPlayRecords();
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            loadingView.hide();
            requestPlayRecords();
        }
    };
    private HttpUtils.HttpCallback collectionCallback = new HttpUtils.HttpCallback() {

        @Override
        public void onSuccess(int i, String result) {
            // The next step starts before parsing, so the chain moves on whatever the parse result
            // is; an empty result is saved as null through the inherited saveCollections.
            requestSplash();
            try {
                CollectionParser mCollectionParser = new CollectionParser();
                ApiResult mApiResult = mCollectionParser.parse(result);
                if (mApiResult.getDataList() == null || mApiResult.getDataList().size() == 0) {
                    saveCollections(null);
                    return;
                }
                List<CollectionEntity> collectionEntities = CommonUtils.toDataList(mApiResult, new CollectionEntity());
                saveCollections(collectionEntities);
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            loadingView.hide();
            requestSplash();
            ToastUtils.showPlayerToast(HomeActivity.this, getErrorMessage(volleyError));
        }
    };
    private HttpUtils.HttpCallback historyCallback = new HttpUtils.HttpCallback() {

        @Override
        public void onSuccess(int i, String result) {
            // Collections are requested before parsing, so the chain advances even if parsing
            // throws.
            requestCollections();
            try {
                loadingView.hide();
                AlbumPlayRecordParser mAlbumPlayRecordParser = new AlbumPlayRecordParser();
                ApiResult mApiResult = mAlbumPlayRecordParser.parse(result);
                if (mApiResult.getDataList() == null || mApiResult.getDataList().size() == 0) {
                    // savePlayRecords, which is inherited, receives null when the server returns
                    // no records.
                    savePlayRecords(null);
                    return;
                }

                List<AlbumPlayRecordEntity> albumPlayRecordEntities = CommonUtils.toDataList(mApiResult, new AlbumPlayRecordEntity());
                savePlayRecords(albumPlayRecordEntities);
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            loadingView.hide();
            requestCollections();
            ToastUtils.showPlayerToast(HomeActivity.this, getErrorMessage(volleyError));
        }
    };
    private HttpUtils.HttpCallback splashCallback = new HttpUtils.HttpCallback() {

        @Override
        public void onSuccess(int i, String result) {
            try {
                loadingView.hide();
                SplashParser mSplashParser = new SplashParser();
                ApiResult mApiResult = mSplashParser.parse(result);
                // Every path reaches requestVipBuyBg: directly on empty data, parse failure or
                // network error, and through saveSplash on success.
                if (mApiResult.getDataList() == null || mApiResult.getDataList().size() == 0) {
                    requestVipBuyBg();
                    return;
                }
                List<SplashEntity> splashEntities = CommonUtils.toDataList(mApiResult, new SplashEntity());
                // Only the first splash entry is kept.
                SplashEntity splashEntity = splashEntities.get(0);
                saveSplash(splashEntity);
            } catch (ServiceRequestException e) {
                requestVipBuyBg();
                return;
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            loadingView.hide();
            requestVipBuyBg();
        }
    };
    private HttpUtils.HttpCallback cachedSplashCallback = new HttpUtils.HttpCallback() {

        @Override
        public void onSuccess(int i, String result) {
            try {
                loadingView.hide();
                SplashParser mSplashParser = new SplashParser();
                ApiResult mApiResult = mSplashParser.parse(result);
                // Same layout as the splash step, for the membership purchase image; every path
                // reaches requestVersion, and on success it goes through saveVipBuyBg.
                if (mApiResult.getDataList() == null || mApiResult.getDataList().size() == 0) {
                    requestVersion();
                    return;
                }
                List<SplashEntity> splashEntities = CommonUtils.toDataList(mApiResult, new SplashEntity());
                SplashEntity splashEntity = splashEntities.get(0);
                saveVipBuyBg(splashEntity);
            } catch (ServiceRequestException e) {
                requestVersion();
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            loadingView.hide();
            requestVersion();
        }
    };

    private HttpUtils.HttpCallback versionCallback = new HttpUtils.HttpCallback() {

        @Override
        public void onSuccess(int i, String result) {
            try {
                loadingView.hide();
                VersionParser mVersionParser = new VersionParser();
                ApiResult mApiResult = mVersionParser.parse(result);
                // Empty data, parse failure and network error all end the chain through
                // onVersionResult(null), which does nothing.
                if (mApiResult.getDataList() == null || mApiResult.getDataList().size() == 0) {
                    HomeActivity.this.onVersionResult(null);
                    return;
                }
                List<VersionEntity> versionEntities = CommonUtils.toDataList(mApiResult, new VersionEntity());
                VersionEntity versionEntity = versionEntities.get(0);
                // Kept so checkForceUpdate can enforce a forced update when the screen resumes.
                versionInfo = versionEntity;
                HomeActivity.this.onVersionResult(versionEntity);
            } catch (ServiceRequestException e) {
                HomeActivity.this.onVersionResult(null);
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            loadingView.hide();
            HomeActivity.this.onVersionResult(null);
        }
    };

    private HomeMultiTypeAdapter.OnPositionBoundListener rowSelectListener = new HomeMultiTypeAdapter.OnPositionBoundListener() {
        @Override
        public void onPositionBound(int pos) {
        }
    };

    /**
     * 专辑详情接口回调
     */
    private HttpUtils.HttpCallback albumCallback = new HttpUtils.HttpCallback() {

        @Override
        public void onSuccess(int i, String result) {
            try {
                AlbumDetailParser mAlbumParser = new AlbumDetailParser();
                ApiResult mApiResult = mAlbumParser.parse(result);
                if (mApiResult.getDataList() == null || mApiResult.getDataList().size() == 0) {
                    ToastUtils.showPlayerToast(HomeActivity.this, getString(R.string.get_data_error));
                    return;
                }
                List<AlbumDetailEntity> albumEntities = CommonUtils.toDataList(mApiResult, new AlbumDetailEntity());
                // currentAlbum is set before the image check, so an album without images still
                // allows clicks but leaves the banner and text unchanged.
                currentAlbum = albumEntities.get(0);
                // 设置专辑详情
                List bannerSources = new ArrayList<>();
                if (currentAlbum.getMovieDramaImages() == null || currentAlbum.getMovieDramaImages().size() == 0) {
                    return;
                }
                bannerSources.addAll(currentAlbum.getMovieDramaImages());
                // The banner receives a new list holding the album's images.
                bannerView.setDataSources(bannerSources);
                showAlbumDetail(currentAlbum);
            } catch (ServiceRequestException e) {
                // A parse failure shows its message and finishes this activity.
                showToast(e.getMessage());
                finish();
                return;
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            // Network errors only show a toast; the previously shown album stays on screen.
            ToastUtils.showPlayerToast(HomeActivity.this, getErrorMessage(volleyError));
        }
    };
}
