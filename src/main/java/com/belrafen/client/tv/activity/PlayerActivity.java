/*
 * Runs a TV album detail screen that hosts the video player. A NewtvSdk check on a worker thread
 * must report the program online before a chain of request callbacks loads the user, the album,
 * the episodes of Is_type 2 albums, recommendations and finally an encrypted play URL. Results and
 * timed rechecks pass through PlayerHandler messages. toggleFullscreen grows the same player box
 * to the whole screen, and keys then go to the player. VIP albums gate non-members through a
 * QR-code popup tied to a server queue. Favorites are kept in a local table, which signed-in users
 * also change through the server.
 */
package com.belrafen.client.tv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belrafen.vclog.utils.AtvUtils;
import cn.belrafen.vclog.utils.Utils;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.dao.AlbumCollectionDao;
import com.belrafen.client.tv.service.dao.AlbumPlayRecordDao;
import com.belrafen.client.tv.service.dao.PlayLogRecordDao;
import com.belrafen.client.tv.service.dao.UserInfoDao;
import com.belrafen.client.tv.service.entity.AlbumDetailEntity;
import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.AlbumRecommendEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.CollectionEntity;
import com.belrafen.client.tv.service.entity.EpisodeInfoEntity;
import com.belrafen.client.tv.service.entity.FavoriteAlbumEntity;
import com.belrafen.client.tv.service.entity.PcdnEntity;
import com.belrafen.client.tv.service.entity.QueueEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.entity.UserPlayRecordEntity;
import com.belrafen.client.tv.service.entity.UserQrCodeEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.parser.AlbumDetailParser;
import com.belrafen.client.tv.service.parser.AlbumPlayRecordParser;
import com.belrafen.client.tv.service.parser.AlbumRecommendParser;
import com.belrafen.client.tv.service.parser.ContentStringParser;
import com.belrafen.client.tv.service.parser.ErrorParser;
import com.belrafen.client.tv.service.parser.EpisodeInfoParser;
import com.belrafen.client.tv.service.parser.PcdnParser;
import com.belrafen.client.tv.service.parser.QrCodeParser;
import com.belrafen.client.tv.service.parser.QueueParser;
import com.belrafen.client.tv.service.parser.UserInfoParser;
import com.belrafen.client.tv.util.AesUtil;
import com.belrafen.client.tv.util.AnalyticsUtils;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.FileUtil;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.SystemUtils;
import com.belrafen.client.tv.util.SettingsPreference;
import com.belrafen.client.tv.util.ThreadPoolHolder;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.util.WeakHandler;
import com.belrafen.client.tv.util.prefs.QualityPrefs;
import com.belrafen.client.tv.util.prefs.QueuePrefs;
import com.belrafen.client.tv.widget.CollectionBtView;
import com.belrafen.client.tv.widget.NewAlbumDescriptionWidget;
import com.belrafen.client.tv.widget.NewAlbumRecommendWidget;
import com.belrafen.client.tv.widget.ScrollVerticalView;
import com.belrafen.client.tv.widget.episode.AlbumEpisodeListWidget;
import com.belrafen.client.tv.widget.loading.LoadingView;
import com.belrafen.client.tv.widget.player.AbstractPlayerView;
import com.belrafen.client.tv.widget.player.IjkPlayerView;
import com.belrafen.client.tv.widget.player.PlayerView;
import com.belrafen.client.tv.widget.player.PlayerVipFreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.newtv.ottsdk.NewtvSdk;

/**
 * One onClick switch serves the player area, the play/episode button, the VIP button, the favorite
 * button and the description row, which it tells apart by view id.
 */
public class PlayerActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PlayerActivity";

    /**
     * Handler message codes; the values only need to differ from each other. MSG_PLAY_URL carries
     * the encrypted URL string in obj, the two program-check results carry a Boolean in obj, and
     * the others carry nothing.
     */
    private static final int MSG_PLAY_URL = 2;
    private static final int MSG_PROGRAM_CHECKED = 3;
    private static final int MSG_RECHECK_PROGRAM = 4;
    private static final int MSG_PROGRAM_RECHECKED = 5;
    /**
     * MSG_HIDE_MASK is sent 500 ms after scrolling back up from the recommendations; MSG_FINISH is
     * sent by onHomeKey when the home-watcher broadcast arrives.
     */
    private static final int MSG_HIDE_MASK = 500;
    private static final int MSG_FINISH = 100;

    private BelrafenTvApplication app;
    private PowerManager powerManager;
    /**
     * Acquired in onResume and released in onStop, so the screen stays on while the activity is in
     * the foreground.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Receives the program-check results from worker threads, the play URL from playUrlCallback
     * and delayed rechecks. handleMessage skips dispatch when getReference gives null.
     */
    private PlayerHandler playerHandler = new PlayerHandler(this);

    /**
     * One PopupWindow is shared by the description popup and the VIP popup. It is built with the
     * matching content only while null, so every close path sets it back to null before the other
     * kind can be shown.
     */
    private PopupWindow popupWindow;
    /**
     * Which content popupWindow shows: 0 before any popup, 1 for the description (set by
     * showDescription), 2 for the VIP view (set by showVipPopup). popupDismissListener switches on
     * it.
     */
    private int popupType = 0;

    // 数据与状态
    private AlbumDetailEntity albumDetail;
    /**
     * Set by recommendCallback. Null or empty means there is nothing to show, and
     * showRecommendPanel and the DPAD handling check for both.
     */
    private List<AlbumRecommendEntity> recommendList;
    /**
     * Filled only for Is_type 2 albums, by episodeCallback. Episode numbers start at 1, so episode
     * n sits at index n - 1.
     */
    private List<EpisodeInfoEntity> episodeList;
    /**
     * albumId and categoryId come from the launching intent, -1 when absent. albumId drives the
     * program check and the detail request; categoryId is only passed on when the activity
     * relaunches itself after a player switch.
     */
    private int albumId;
    private int categoryId;
    /**
     * Page index sent with the play record request in loadPlayRecords; nothing in this class
     * changes it from 0.
     */
    private int recordPageIndex = 0;
    /**
     * selectedEpisode is the episode last focused or chosen in the list, and DPAD_DOWN returns
     * focus to it. playingEpisode is the one whose stream is requested; 0 means none chosen yet,
     * so requestPlayUrl falls back to the last played episode.
     */
    private int selectedEpisode;
    private int playingEpisode;
    /**
     * Passed on unchanged when opening another player from a recommendation or after switching
     * player type.
     */
    private String pageCode;
    /**
     * Public static start time taken in onCreate, readable from other classes.
     */
    public static long launchTime;
    /**
     * From the isDailySelection extra. Such launches open straight into full screen, and Back or a
     * player error finishes the activity instead of returning to the detail view.
     */
    private boolean dailySelection = false;
    /**
     * Only toggleFullscreen flips this, and only after calling enterFullscreen or exitFullscreen,
     * so those two still see the old value.
     */
    private boolean fullscreen = false;
    /**
     * Set by onPlayCompleted; the next enterFullscreen reloads the player's current episode
     * through seekEpisode and clears it.
     */
    private boolean pendingEpisodeReload = false;
    /**
     * Set when a signed-in user adds a favorite while the server detail already marks the album
     * collected. unfavoriteCallback then sends favoriteAlbum once the delete has succeeded and
     * clears the flag.
     */
    private boolean pendingFavorite = false;
    /**
     * Set once the player has been swapped for an IjkPlayerView in onPlayError(3). After that
     * onSurfaceReady returns at once, because bindPlayerData has already set up the new player.
     */
    private boolean playerCreated = false;
    /**
     * Last value reported by onVipChanged. enterFullscreen uses it for Is_type 2 albums together
     * with the member check.
     */
    private boolean vipFlag = false;
    /**
     * Set by vipFreeListener for non-members; closeVipPopup then finishes the activity instead of
     * returning to playback.
     */
    private boolean finishAfterVipPrompt = false;
    /**
     * Public static flag set by onPlayError. The next click on the player or play button and the
     * next enterFullscreen act on it, and enterFullscreen clears it after running queryProgram
     * again.
     */
    public static boolean needProgramCheck;
    public static boolean isPaused;

    // 视图
    public AbstractPlayerView player;
    private LoadingView loadingView;
    private RelativeLayout rootLayout;
    private ScrollVerticalView scrollView;
    private RelativeLayout topBar;
    private TextView topTitleText;
    private RelativeLayout contentLayout;
    private RelativeLayout playerLayout;
    /**
     * Black overlay above the player, shown while the recommendations are scrolled into view and
     * hidden again by MSG_HIDE_MASK.
     */
    private RelativeLayout playerMask;
    /**
     * Play button holding screenIcon and screenText. For movies its text is the play-screen
     * string, for series the current episode from updateEpisodeTitle. It takes focus after data
     * loads and after leaving full screen.
     */
    private LinearLayout titleButton;
    private TextView titleText;
    private TextView terrorismText;
    private TextView areaYearText;
    private TextView directorText;
    private TextView actorText;
    private TextView episodeCountText;
    private TextView descriptionText;
    private ImageView screenIcon;
    private TextView screenText;
    /**
     * VIP purchase button. wireListeners hides it, and it is shown only for VIP albums when the
     * stored user is not a member (member status other than 2).
     */
    private RelativeLayout vipBuyLayout;
    private ImageView vipIcon;
    private TextView vipBuyText;
    private CollectionBtView collectionButton;
    private LinearLayout episodeContainer;
    private AlbumEpisodeListWidget episodeListWidget;
    private TextView recommendTitleText;
    private NewAlbumRecommendWidget recommendWidget;
    private NewAlbumDescriptionWidget descriptionWidget;
    private PlayerVipFreeView vipFreeView;

    /**
     * Local favorites table, created on first use by isCollected, addCollection or
     * removeCollection. Rows are matched by album id and user id.
     */
    private AlbumCollectionDao albumCollectionDao;

    // ---------- 生命周期 ----------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BelrafenTvApplication) getApplication();
        // The whole layout is built in code on this root. setContentView comes first so initViews
        // can attach the loading view, top bar and scroll view to a root that is already on
        // screen.
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundResource(R.drawable.new_home_bg);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        setContentView(rootLayout);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on at full brightness while held; onResume acquires it
        // and onStop releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        // Loads the ijkplayer native libraries before any player view is built.
        // native_profileBegin here is matched by native_profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        // Order matters: initViews creates the views and the player that later steps use, and
        // readIntentExtras sets albumId before starting the program check whose result drives
        // every load.
        initViews();
        readIntentExtras();
        launchTime = System.currentTimeMillis();
        // Used by onPlayError and closeVipPopup to clear the play log rows.
        playLogRecordDao = new PlayLogRecordDao(getApplicationContext());
        onActivityAttached(this);
        // Matched by unregisterHomeWatcher in onDestroy.
        registerHomeWatcher();
        // Runs on every launch, so a device low on storage gets the image cache cleared before the
        // detail screen loads its pictures.
        clearCacheIfLowStorage();
        AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P2_detail");
    }

    /**
     * The SDK query returns its answer directly, so it runs on a pooled worker thread. The Boolean
     * goes back to the main thread as MSG_PROGRAM_CHECKED, and handleProgramCheck then starts
     * loading on a positive answer.
     */
    private void queryProgram() {
        ThreadPoolHolder.getScheduledThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                boolean isProgramOnline = NewtvSdk.getInstance().getCheckQueryObj().query(
                        "YOUR_NEWTV_APP_ID", String.valueOf(albumId), "program");
                // obtainMessage takes a pooled Message already targeted at playerHandler; what
                // picks the handler branch and obj carries the autoboxed result.
                Message msg = playerHandler.obtainMessage();
                msg.what = MSG_PROGRAM_CHECKED;
                msg.obj = isProgramOnline;
                playerHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Same SDK query as queryProgram, reported as MSG_PROGRAM_RECHECKED. handleProgramCheck then
     * only reschedules or finishes, and does not load the album a second time.
     */
    private void queryProgramAgain() {
        ThreadPoolHolder.getScheduledThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                boolean isProgramOnline = NewtvSdk.getInstance().getCheckQueryObj().query(
                        "YOUR_NEWTV_APP_ID", String.valueOf(albumId), "program");
                Message msg = playerHandler.obtainMessage();
                msg.what = MSG_PROGRAM_RECHECKED;
                msg.obj = isProgramOnline;
                playerHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Integer-divides the free internal bytes by 1,048,576 and clears the cache at 10 or below.
     * For example, 11,000,000 bytes gives 10 and clears, while 11,534,336 bytes gives 11 and keeps
     * the cache. Glide requires clearDiskCache off the main thread, hence the pool.
     */
    private void clearCacheIfLowStorage() {
        long available = FileUtil.getAvailableInternalStorageSize();
        if (available / (1024 * 1024) <= 10) {
            Utils.getPool().submit(new Runnable() {
                @Override
                public void run() {
                    Glide.get(PlayerActivity.this).clearDiskCache();
                }
            });
        }
    }

    // ---------- 视图初始化 ----------

    private void initViews() {
        // Builds the views top to bottom: the scroll view first, then the loading view and top bar
        // over it, the player and detail column inside contentLayout, the button row under the
        // details, and the episode and recommendation panels below. wireListeners runs after all
        // of them because it touches views from every step.
        initMainContent();
        initLoading();
        initTopBar();
        initPlayer();
        LinearLayout container = initDetailInfo();
        initActionButtons(container);
        initEpisodePanel();
        wireListeners();
        getUserInfo();
    }

    private void initMainContent() {
        // Later sections are stacked into this view with addView: contentLayout, then the episode
        // container, then the recommendation container.
        scrollView = new ScrollVerticalView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(params);
        rootLayout.addView(scrollView);
    }

    private void initLoading() {
        // Centered over everything else in the root, sized 500 x 200 in design units that screen
        // converts to pixels.
        loadingView = new LoadingView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screen.toPxByWidth(500), screen.toPxByHeight(200));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(params);
        rootLayout.addView(loadingView);
    }

    private void initTopBar() {
        // Invisible until the recommendation panel scrolls into view. It then shows the album name
        // at the right over a near-opaque dark background (alpha 230 of 255), with a 40 % white
        // divider (alpha 102) along its bottom.
        topBar = new RelativeLayout(this);
        topBar.setBackgroundColor(Color.argb(230, 11, 0, 0));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screen.toPxByHeight(102));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBar.setLayoutParams(params);
        rootLayout.addView(topBar);

        topTitleText = new TextView(this);
        topTitleText.setTextSize(screen.spToPx(50));
        topTitleText.setTextColor(Color.WHITE);
        topTitleText.setSingleLine();
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = screen.toPxByWidth(40);
        topTitleText.setLayoutParams(params);
        topBar.addView(topTitleText);

        ImageView divider = new ImageView(this);
        divider.setBackgroundColor(Color.argb(102, 255, 255, 255));
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screen.toPxByHeight(2));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        divider.setLayoutParams(params);
        topBar.addView(divider);
        topBar.setVisibility(View.INVISIBLE);
    }

    private void initPlayer() {
        // contentLayout is 585 units high and holds the 882 x 500 player box at left and top
        // margins of 40. exitFullscreen restores exactly these numbers, so both places must change
        // together.
        contentLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen.toPxByHeight(585));
        contentLayout.setLayoutParams(params);
        scrollView.addView(contentLayout);

        playerLayout = new RelativeLayout(this);
        // This id anchors the detail column's RIGHT_OF rule and is matched in onClick.
        playerLayout.setId(R.id.new_detail_player_layout);
        playerLayout.setFocusable(true);
        playerLayout.setBackgroundResource(R.drawable.new_album_detail_player_bg);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(screen.toPxByWidth(882), screen.toPxByHeight(500));
        lps.leftMargin = screen.toPxByWidth(40);
        lps.topMargin = screen.toPxByHeight(40);
        playerLayout.setLayoutParams(lps);
        contentLayout.addView(playerLayout);

        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        // Setting type TYPE_DEFAULT builds a PlayerView and TYPE_OTHER an IjkPlayerView.
        int playerType = SettingsPreference.getInstance(this).getSettingType();
        switch (playerType) {
            case SettingsPreference.TYPE_DEFAULT:
                player = new PlayerView(this);
                break;
            case SettingsPreference.TYPE_OTHER:
                player = new IjkPlayerView(this);
                break;
            default:
                break;
        }
        playerLayout.addView(player);
        player.setPlayerActionListener(playerActionListener);

        // Added after the player so it draws on top of it; it stays gone until showRecommendPanel.
        playerMask = new RelativeLayout(this);
        playerMask.setFocusable(false);
        playerMask.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        playerMask.setLayoutParams(mp);
        playerLayout.addView(playerMask);
        playerMask.setVisibility(View.GONE);
    }

    /**
     * Builds the column to the right of the player box: a title row with the name at left and the
     * horrible string plus the terrorism index at right, then the area/year, director, actor and
     * episode count lines, then a focusable two-line description row. The column is returned so
     * initActionButtons can append the button row to it.
     */
    private LinearLayout initDetailInfo() {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screen.toPxByHeight(500));
        params.addRule(RelativeLayout.RIGHT_OF, R.id.new_detail_player_layout);
        params.topMargin = screen.toPxByHeight(40);
        params.leftMargin = screen.toPxByWidth(30);
        params.rightMargin = screen.toPxByWidth(40);
        container.setLayoutParams(params);
        contentLayout.addView(container);

        RelativeLayout titleRow = new RelativeLayout(this);
        titleRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screen.toPxByHeight(85)));
        container.addView(titleRow);

        titleText = new TextView(this);
        titleText.setTextSize(screen.spToPx(50));
        titleText.setTextColor(Color.WHITE);
        // Long names are cut to one line of about 12 ems with an ellipsis at the end, so they do
        // not push into the text on the right.
        titleText.setMaxEms(12);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        titleText.setLayoutParams(params);
        titleRow.addView(titleText);

        LinearLayout keywordRow = new LinearLayout(this);
        keywordRow.setOrientation(LinearLayout.HORIZONTAL);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = screen.toPxByWidth(5);
        keywordRow.setLayoutParams(params);
        titleRow.addView(keywordRow);

        TextView prefixText = new TextView(this);
        prefixText.setTextColor(Color.parseColor("#dab741"));
        prefixText.setTextSize(screen.spToPx(40));
        prefixText.setText(R.string.horrible);
        prefixText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        keywordRow.addView(prefixText);

        terrorismText = new TextView(this);
        terrorismText.setTextColor(Color.parseColor("#dab741"));
        terrorismText.setSingleLine();
        terrorismText.setTextSize(screen.spToPx(50));
        LinearLayout.LayoutParams tlps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tlps.rightMargin = screen.toPxByHeight(5);
        tlps.leftMargin = screen.toPxByWidth(10);
        terrorismText.setLayoutParams(tlps);
        keywordRow.addView(terrorismText);

        ImageView titleDivider = new ImageView(this);
        titleDivider.setBackgroundColor(Color.argb(102, 255, 255, 255));
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screen.toPxByHeight(2));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleDivider.setLayoutParams(params);
        titleRow.addView(titleDivider);

        RelativeLayout areaRow = new RelativeLayout(this);
        LinearLayout.LayoutParams areaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        areaParams.topMargin = screen.toPxByHeight(25);
        areaRow.setLayoutParams(areaParams);
        container.addView(areaRow);
        areaYearText = new TextView(this);
        // Secondary lines use 60 % white (alpha 153); the focus listeners use the same value for
        // unfocused text.
        areaYearText.setTextColor(Color.argb(153, 255, 255, 255));
        areaYearText.setTextSize(screen.spToPx(32));
        areaYearText.setSingleLine();
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        areaYearText.setLayoutParams(params);
        areaRow.addView(areaYearText);

        RelativeLayout directorRow = new RelativeLayout(this);
        LinearLayout.LayoutParams directorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        directorParams.topMargin = screen.toPxByHeight(3);
        directorRow.setLayoutParams(directorParams);
        container.addView(directorRow);
        directorText = new TextView(this);
        directorText.setTextColor(Color.argb(153, 255, 255, 255));
        directorText.setTextSize(screen.spToPx(32));
        directorText.setSingleLine();
        directorText.setEllipsize(TextUtils.TruncateAt.END);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        directorText.setLayoutParams(params);
        directorRow.addView(directorText);

        RelativeLayout actorRow = new RelativeLayout(this);
        LinearLayout.LayoutParams actorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        actorParams.topMargin = screen.toPxByHeight(3);
        actorRow.setLayoutParams(actorParams);
        container.addView(actorRow);
        actorText = new TextView(this);
        actorText.setTextColor(Color.argb(153, 255, 255, 255));
        actorText.setTextSize(screen.spToPx(32));
        actorText.setSingleLine();
        actorText.setEllipsize(TextUtils.TruncateAt.END);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        actorText.setLayoutParams(params);
        actorRow.addView(actorText);

        RelativeLayout countRow = new RelativeLayout(this);
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        countParams.topMargin = screen.toPxByHeight(3);
        countRow.setLayoutParams(countParams);
        container.addView(countRow);
        episodeCountText = new TextView(this);
        episodeCountText.setTextColor(Color.argb(153, 255, 255, 255));
        episodeCountText.setTextSize(screen.spToPx(32));
        episodeCountText.setSingleLine();
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        episodeCountText.setLayoutParams(params);
        countRow.addView(episodeCountText);

        // Focusable row with id new_album_description. onClick opens the full description popup
        // from it, and wireListeners finds it again as descriptionText's parent.
        RelativeLayout descRow = new RelativeLayout(this);
        descRow.setId(R.id.new_album_description);
        descRow.setFocusable(true);
        descRow.setBackgroundResource(R.drawable.new_album_detail_description_bg);
        LinearLayout.LayoutParams descRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screen.toPxByHeight(85));
        descRowParams.topMargin = screen.toPxByHeight(5);
        descRow.setLayoutParams(descRowParams);
        container.addView(descRow);
        descriptionText = new TextView(this);
        descriptionText.setTextColor(Color.argb(153, 255, 255, 255));
        descriptionText.setTextSize(screen.spToPx(28));
        // Only two lines fit in the 85-unit row; the rest of the text is reached through the
        // description popup.
        descriptionText.setMaxLines(2);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = screen.toPxByWidth(10);
        params.rightMargin = screen.toPxByWidth(10);
        descriptionText.setLayoutParams(params);
        descRow.addView(descriptionText);
        return container;
    }

    /**
     * Appends a horizontal row under the details: titleButton (170 x 80), vipBuyLayout sized to
     * its content 15 units to the right, and the favorite button (170 x 80) 30 units further on.
     * Both fixed buttons take width and height from toPxByHeight, so they scale with screen height
     * only.
     */
    private void initActionButtons(LinearLayout container) {
        LinearLayout buttonRow = new LinearLayout(this);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = screen.toPxByHeight(25);
        buttonRow.setLayoutParams(params);
        container.addView(buttonRow);

        titleButton = new LinearLayout(this);
        titleButton.setGravity(Gravity.CENTER);
        titleButton.setId(R.id.album_detail_player_title);
        titleButton.setFocusable(true);
        titleButton.setBackgroundResource(R.drawable.new_album_detail_description_bg);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(screen.toPxByHeight(170), screen.toPxByHeight(80));
        titleButton.setLayoutParams(buttonParams);
        buttonRow.addView(titleButton);

        screenIcon = new ImageView(this);
        screenIcon.setId(R.id.album_detail_screen);
        screenIcon.setBackgroundResource(R.drawable.icon_screen_normal);
        LinearLayout.LayoutParams siParams = new LinearLayout.LayoutParams(screen.toPxByWidth(37), screen.toPxByWidth(37));
        screenIcon.setLayoutParams(siParams);
        titleButton.addView(screenIcon);

        screenText = new TextView(this);
        screenText.setTextColor(Color.argb(153, 255, 255, 255));
        screenText.setTextSize(screen.spToPx(32));
        screenText.setSingleLine();
        LinearLayout.LayoutParams stParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        stParams.leftMargin = screen.toPxByWidth(10);
        screenText.setLayoutParams(stParams);
        titleButton.addView(screenText);

        vipBuyLayout = new RelativeLayout(this);
        vipBuyLayout.setId(R.id.album_detail_vip_buy_layout);
        vipBuyLayout.setFocusable(true);
        vipBuyLayout.setBackgroundResource(R.drawable.new_album_detail_description_bg);
        vipBuyLayout.setPadding(0, 0, screen.toPxByWidth(25), 0);
        LinearLayout.LayoutParams vbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, screen.toPxByHeight(80));
        vbParams.leftMargin = screen.toPxByWidth(15);
        vipBuyLayout.setLayoutParams(vbParams);
        buttonRow.addView(vipBuyLayout);

        vipIcon = new ImageView(this);
        vipIcon.setId(R.id.album_detail_vip_icon_img);
        vipIcon.setBackgroundResource(R.drawable.icon_home_vip_normal);
        RelativeLayout.LayoutParams viParams = new RelativeLayout.LayoutParams(screen.toPxByWidth(35), screen.toPxByHeight(36));
        viParams.addRule(RelativeLayout.CENTER_VERTICAL);
        viParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        viParams.leftMargin = screen.toPxByWidth(25);
        vipIcon.setLayoutParams(viParams);
        vipBuyLayout.addView(vipIcon);

        vipBuyText = new TextView(this);
        vipBuyText.setTextColor(Color.rgb(179, 142, 95));
        vipBuyText.setTextSize(screen.spToPx(32));
        vipBuyText.setText(R.string.vip_buy_title);
        vipBuyText.setSingleLine();
        RelativeLayout.LayoutParams vbtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        vbtParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The text is placed by the icon's id, so the icon must keep album_detail_vip_icon_img for
        // the rule to resolve.
        vbtParams.addRule(RelativeLayout.RIGHT_OF, R.id.album_detail_vip_icon_img);
        vbtParams.leftMargin = screen.toPxByWidth(10);
        vipBuyText.setLayoutParams(vbtParams);
        vipBuyLayout.addView(vipBuyText);

        collectionButton = new CollectionBtView(this);
        collectionButton.setId(R.id.album_collection);
        LinearLayout.LayoutParams cbParams = new LinearLayout.LayoutParams(screen.toPxByHeight(170), screen.toPxByHeight(80));
        cbParams.leftMargin = screen.toPxByWidth(30);
        collectionButton.setLayoutParams(cbParams);
        buttonRow.addView(collectionButton);
    }

    /**
     * Adds two sections below contentLayout in the scroll view: the episode panel, whose list
     * reports to episodeListCallback, and the recommendation section with a fixed height of 500
     * width units. The description widget and the VIP view are built here but only appear inside
     * popupWindow.
     */
    private void initEpisodePanel() {
        episodeContainer = new LinearLayout(this);
        episodeContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = screen.toPxByWidth(40);
        params.rightMargin = screen.toPxByWidth(40);
        params.topMargin = screen.toPxByHeight(30);
        episodeContainer.setLayoutParams(params);
        scrollView.addView(episodeContainer);

        TextView episodeTitle = new TextView(this);
        episodeTitle.setTextColor(Color.WHITE);
        episodeTitle.setTextSize(screen.spToPx(45));
        episodeTitle.setText(R.string.episode_tv);
        episodeTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        episodeContainer.addView(episodeTitle);

        episodeListWidget = new AlbumEpisodeListWidget(this, episodeListCallback);
        LinearLayout.LayoutParams elParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        elParams.topMargin = screen.toPxByHeight(30);
        episodeListWidget.setLayoutParams(elParams);
        episodeContainer.addView(episodeListWidget);

        LinearLayout recommendContainer = new LinearLayout(this);
        recommendContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams recommendParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screen.toPxByWidth(500));
        recommendParams.topMargin = screen.toPxByHeight(5);
        recommendContainer.setLayoutParams(recommendParams);
        scrollView.addView(recommendContainer);
        // Turning clipping off on the container lets the recommendation items draw beyond its
        // bounds without being cut.
        recommendContainer.setClipChildren(false);
        recommendContainer.setClipToPadding(false);

        recommendTitleText = new TextView(this);
        recommendTitleText.setTextColor(Color.WHITE);
        recommendTitleText.setTextSize(screen.spToPx(45));
        recommendTitleText.setText(R.string.recommend_title);
        LinearLayout.LayoutParams rttParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rttParams.leftMargin = screen.toPxByWidth(40);
        recommendTitleText.setLayoutParams(rttParams);
        recommendContainer.addView(recommendTitleText);

        recommendWidget = new NewAlbumRecommendWidget(this);
        LinearLayout.LayoutParams rwParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rwParams.topMargin = screen.toPxByHeight(35);
        recommendWidget.setLayoutParams(rwParams);
        recommendContainer.addView(recommendWidget);

        descriptionWidget = new NewAlbumDescriptionWidget(this);
        // The VIP view reports queue start, login, membership and Back through
        // vipFreeViewCallback.
        vipFreeView = new PlayerVipFreeView(this, vipFreeViewCallback, app);
    }

    /**
     * Connects focus, click and callback listeners and sets the starting visibility: the scroll
     * view stays invisible until showAlbumDetail, the episode panel stays gone until a series
     * loads, and the VIP button stays gone until a VIP album meets a non-member.
     */
    private void wireListeners() {
        // 简介行是 descriptionText 的父布局
        View descriptionRow = (View) descriptionText.getParent();
        // Moving right from the player box lands on the play button; moving down from the
        // description row also lands there.
        playerLayout.setNextFocusRightId(R.id.album_detail_player_title);
        descriptionRow.setOnFocusChangeListener(descriptionFocusListener);
        titleButton.setOnFocusChangeListener(screenFocusListener);
        vipBuyLayout.setOnFocusChangeListener(vipFocusListener);
        playerLayout.setOnClickListener(this);
        titleButton.setOnClickListener(this);
        vipBuyLayout.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        descriptionRow.setOnClickListener(this);
        descriptionWidget.setDescriptionActionCallback(descriptionCallback);
        scrollView.setVisibility(View.INVISIBLE);
        recommendWidget.setOnItemClickListener(recommendClickListener);
        episodeContainer.setVisibility(View.GONE);
        vipBuyLayout.setVisibility(View.GONE);
        descriptionRow.setNextFocusDownId(R.id.album_detail_player_title);
    }

    // ---------- 意图数据 ----------

    private void readIntentExtras() {
        // Defaults are -1 for the ids, null for the page code and false for daily selection.
        albumId = getIntent().getIntExtra("ALBUM_ID", -1);
        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);
        pageCode = getIntent().getStringExtra("PAGE_CODE");
        dailySelection = getIntent().getBooleanExtra("isDailySelection", false);
        // Every album load starts from this check's result, so calling readIntentExtras again, as
        // onSurfaceReady does before any detail exists, restarts the whole chain.
        queryProgram();
    }

    /**
     * First step after a positive program check. Signed-out users go straight to the album
     * request; otherwise the user record is fetched first, and userInfoCallback continues to
     * loadPlayerAlbum on every outcome.
     */
    private void loadUserInfo() {
        loadingView.show();
        if (!hasUser()) {
            loadPlayerAlbum(albumId);
        } else {
            request(String.format(UrlConfig.userByIdUrl, String.valueOf(getUserId())), userInfoCallback);
        }
    }

    private void loadPlayerAlbum(int albumId) {
        // 加载详情时显示菊花，成功/失败均隐藏
        loadingView.show();
        // The URL is formatted with the user id, the album id and "4"; albumDetailCallback hides
        // the loading view again whatever the result.
        String url = String.format(UrlConfig.movieByIdUrl, String.valueOf(getUserId()), String.valueOf(albumId), "4");
        request(url, albumDetailCallback);
    }

    /**
     * Needs albumDetail to be set already; only albumDetailCallback calls it, for Is_type 2
     * albums.
     */
    private void loadTeleplayEpisodes() {
        // 加载电视剧集时显示菊花，成功/失败均隐藏
        loadingView.show();
        String url = String.format(UrlConfig.teleplayMoviesUrl, String.valueOf(getUserId()), String.valueOf(albumDetail.getId()), "4");
        request(url, episodeCallback);
    }

    private void loadRecommendations() {
        // Called at the end of showAlbumDetail, so recommendations are requested only after the
        // album has been shown.
        String url = String.format(UrlConfig.movieRecommendUrl, String.valueOf(getUserId()), String.valueOf(albumDetail.getId()), String.valueOf(UrlConfig.uid), String.valueOf(2));
        request(url, recommendCallback);
    }

    private void requestPlayUrl() {
        // A series plays the playing episode's stream; before one is chosen, the one that will be focused.
        int episode = playingEpisode > 0 ? playingEpisode : getLastPlayedEpisode();
        // For Is_type 2 the cid comes from the episode entry, so episode 3 reads episodeList index
        // 2; every other type uses the album's own cid.
        String cid = albumDetail.getIs_type() == 2 ? episodeList.get(episode - 1).getCid() : albumDetail.getCid();
        // The quality saved in QualityPrefs is part of the URL, which is why onDefinitionChanging
        // only needs to call this method again.
        String url = String.format(UrlConfig.moviePlayUrl, String.valueOf(albumDetail.getId()), cid, QualityPrefs.getInstance(this).getQuality(), "4");
        request(url, playUrlCallback);
    }

    /**
     * Member status 2 counts as VIP; no stored user or no member record gives false.
     */
    private boolean isVipMember() {
        UserInfoEntity userInfo = getUserInfo();
        if (userInfo == null || userInfo.getMember() == null) return false;
        return userInfo.getMember().getStatus() == 2;
    }

    /**
     * Runs once the detail, and for Is_type 2 also the episode list, has loaded. It passes the
     * data to the player and starts the play URL request first, then fills the texts, applies the
     * VIP gate, shows the series panel or the movie button text, reveals the scroll view and
     * finally requests recommendations.
     */
    private void showAlbumDetail() {
        // A callback can arrive after finish() has been called; nothing is shown then.
        if (isFinishing()) {
            return;
        }
        // A missing player or detail ends the activity with a data error, both here and in
        // bindPlayerData.
        if (player == null || albumDetail == null) {
            ToastUtils.showPlayerToast(this, getString(R.string.get_data_error));
            finish();
            return;
        }

        player.setAlbumDetail(albumDetail, getUserId());
        requestPlayUrl();

        // Only series pass their episode list to the player.
        if (albumDetail.getIs_type() == 2) {
            player.setEpisodeList(episodeList);
        }

        titleText.setText(albumDetail.getName());
        titleText.getPaint().setFakeBoldText(true);
        terrorismText.setText(albumDetail.getTerrorismIndex());
        terrorismText.getPaint().setFakeBoldText(true);
        // Series show only area and year, three spaces apart. Movies also append the duration
        // followed by the minute string when getDuration is non-empty.
        if (albumDetail.getIs_type() == 2) {
            areaYearText.setText(albumDetail.getArea() + "   " + albumDetail.getYear());
        } else {
            areaYearText.setText(albumDetail.getArea() + "   " + albumDetail.getYear() + "   " + (TextUtils.isEmpty(albumDetail.getDuration()) ? "" : (albumDetail.getDuration() + getString(R.string.minute))));
        }
        directorText.setText(getString(R.string.director_actor) + " " + albumDetail.getDirector());
        actorText.setText(getString(R.string.album_actor) + " " + albumDetail.getActor());
        descriptionText.setText(albumDetail.getContent());
        descriptionWidget.setTitle(albumDetail.getName());
        descriptionWidget.setAlbumInfo(albumDetail.getContent());

        topTitleText.setText(albumDetail.getName());

        // The VIP gate applies only when getVip_movie is 1. The buy button appears and
        // vipFreeListener is attached unless the stored user is a member (status 2); any other
        // album keeps the button hidden as wireListeners left it.
        if (albumDetail.getVip_movie() == 1) {
            UserInfoEntity userInfo = getUserInfo();
            if (userInfo != null && userInfo.getMember() != null) {
                if (userInfo.getMember().getStatus() == 2) {
                    vipBuyLayout.setVisibility(View.GONE);
                    player.setVipFreeListener(null);
                    player.setVip(true);
                } else {
                    vipBuyLayout.setVisibility(View.VISIBLE);
                    player.setVipFreeListener(vipFreeListener);
                    player.setVip(false);
                }
            } else {
                vipBuyLayout.setVisibility(View.VISIBLE);
                player.setVipFreeListener(vipFreeListener);
                player.setVip(false);
            }
        }

        if (albumDetail.getIs_type() == 2) {
            episodeContainer.setVisibility(View.VISIBLE);
            // When every episode is out (updated count equals the total) one total is shown.
            // Otherwise the updated count comes first and the total follows in full-width
            // parentheses, e.g. 12 out so far of 40.
            if (albumDetail.getUpdateTvsetsnumber() == albumDetail.getTvsetsnumber()) {
                episodeCountText.setText(getString(R.string.episode_count_title_num) + " " + albumDetail.getTvsetsnumber() + getString(R.string.episode_count_title));
            } else {
                episodeCountText.setText(getString(R.string.episode_count_title_num) + " " + getString(R.string.episode_update_position) + albumDetail.getUpdateTvsetsnumber() + getString(R.string.episode_position_title) + "（" + getString(R.string.episode_count_gong) + albumDetail.getTvsetsnumber() + getString(R.string.episode_position_title) + "）");
            }
            episodeListWidget.setEpisodeinfoLists(episodeList);
            episodeListWidget.setTvCount(albumDetail.getUpdateTvsetsnumber());
        } else {
            screenText.setText(getString(R.string.play_screen));
        }

        scrollView.setVisibility(View.VISIBLE);
        refreshCollectionState();
        titleButton.requestFocus();
        // Daily selection starts in full screen. fullscreen is forced to false first so that
        // toggleFullscreen enters full screen rather than leaving it.
        if (dailySelection) {
            fullscreen = false;
            toggleFullscreen();
        }
        player.setDailySelection(dailySelection);
        // The player reports its position through this listener, which forwards it to
        // updatePlayRecord.
        player.setUpdateRecordTimeListener(updateRecordTimeListener);
        loadRecommendations();

    }

    /**
     * Applies the loaded album to the new player after the IJK swap in onPlayError(3). It sets the
     * same detail, episode list and VIP gate as showAlbumDetail, plus the last played episode
     * position, but it neither fills the texts nor requests a play URL.
     */
    private void bindPlayerData() {
        if (player == null || albumDetail == null) {
            ToastUtils.showPlayerToast(this, getString(R.string.get_data_error));
            finish();
            return;
        }
        player.setAlbumDetail(albumDetail, getUserId());
        if (albumDetail.getIs_type() == 2) {
            player.setEpisodeList(episodeList);
            player.setEpisodePosition(getLastPlayedEpisode());
        }
        if (albumDetail.getVip_movie() == 1) {
            UserInfoEntity userInfo = getUserInfo();
            if (userInfo != null && userInfo.getMember() != null) {
                if (userInfo.getMember().getStatus() == 2) {
                    vipBuyLayout.setVisibility(View.GONE);
                    player.setVipFreeListener(null);
                    player.setVip(true);
                } else {
                    vipBuyLayout.setVisibility(View.VISIBLE);
                    player.setVipFreeListener(vipFreeListener);
                    player.setVip(false);
                }
            } else {
                vipBuyLayout.setVisibility(View.VISIBLE);
                player.setVipFreeListener(vipFreeListener);
                player.setVip(false);
            }
        }
        player.setDailySelection(dailySelection);
    }

    /**
     * Passes recommendList to the widget only when it is non-null and non-empty; otherwise the
     * widget keeps whatever it had.
     */
    private void showRecommendations() {
        if (recommendList != null) {
            if (recommendList.size() != 0) {
                recommendWidget.setDataSources(recommendList);
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // With reference counting off, acquiring again on every resume still counts as one hold,
        // so the single release in onStop frees it.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The play event is reported before releasePlayer, because buildReportParams reads
        // position and duration from the player, which releasePlayer then sets to null.
        AnalyticsUtils.trackEventWithAttributes(BelrafenTvApplication.getInstance(), "P3_play", buildReportParams());
        Log.i("player======", "onStop");
        releasePlayer();
        // Clears the user stored on the application each time the screen stops.
        app.setUserInfo(null);
        // The release is wrapped so an exception from it cannot escape onStop.
        try {

            wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * name is the title text, which is empty if the detail never loaded. play_time and duration
     * come from the player and are left out when there is no player.
     */
    private HashMap<String, String> buildReportParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", titleText.getText().toString());
        if (player != null) {
            params.put("play_time", String.valueOf(player.getCurrentPosition()));
            params.put("duration", String.valueOf(player.getDuration()));
        }
        return params;
    }

    /**
     * Calls onVipFree and pausePlayback on the player and drops the reference. Until a new view is
     * created, every player use in this class has to cope with null.
     */
    private void releasePlayer() {
        if (player != null) {
            player.onVipFree();
            player.pausePlayback();
            player = null;
            System.gc();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("player======", "onDestroy");
        // Matches the native_profileBegin call from onCreate.
        IjkMediaPlayer.native_profileEnd();
        // Removing pending rechecks stops the five-minute program check from running after the
        // activity is gone.
        playerHandler.removeMessages(MSG_RECHECK_PROGRAM);
        unregisterHomeWatcher();
    }

    // ---------- 辅助方法 ----------

    private void updateEpisodeTitle(int episode) {
        // The episode number sits between the play_episode_di and episode_position_title strings,
        // so episode 4 reads as that prefix, then 4, then the suffix.
        screenText.setText(getString(R.string.play_episode_di) + episode + getString(R.string.episode_position_title));
    }

    /**
     * Marks the episode as both playing and selected, moves the list and the player to it and
     * returns focus to the play button, without requesting a new URL. If the list or the player
     * throws ServiceRequestException it starts over with episode 1.
     */
    private void focusEpisode(int episode) {
        try {
            if (albumDetail.getIs_type() == 2) player.setEpisodePosition(episode);
            episodeListWidget.selectEpisode(episode, true);
            playingEpisode = episode;
            selectedEpisode = episode;
            updateEpisodeTitle(episode);
            titleButton.requestFocus();
        } catch (ServiceRequestException ex) {
            focusEpisode(1);
        }
    }

    /**
     * Switches to another episode and plays it. For series the player gets the new position and
     * onPlayerCompleted; then the list marks it current, both episode fields and the button text
     * change, and requestPlayUrl fetches its stream. Does nothing before the detail loads, and on
     * ServiceRequestException it tries episode 1.
     */
    private void seekEpisode(int episode) {
        if (albumDetail == null) {
            return;
        }
        try {
            if (albumDetail.getIs_type() == 2 && player != null) {
                player.setEpisodePosition(episode);
                player.onPlayerCompleted();
            }
            episodeListWidget.setUseCurrentPosition(episode);
            playingEpisode = episode;
            selectedEpisode = episode;
            updateEpisodeTitle(episode);
            requestPlayUrl();
        } catch (ServiceRequestException e) {
            seekEpisode(1);
        }
    }

    /**
     * The first online result (isRecheck false) starts loading. Every online result schedules the
     * next check 300000 ms (five minutes) later, so checks repeat until onDestroy removes them. An
     * offline result, first or recheck, shows a long toast and finishes the activity.
     */
    private void handleProgramCheck(boolean isProgramOnline, boolean isRecheck) {
        if (isFinishing()) {
            return;
        }
        if (isProgramOnline) {
            if (!isRecheck) {
                loadUserInfo();
            }
            playerHandler.sendEmptyMessageDelayed(MSG_RECHECK_PROGRAM, 300000L);
        } else {
            ToastUtils.showLongToast(BelrafenTvApplication.getInstance(), "该节目已下线");
            finish();
        }
    }

    /**
     * The play URL arrives encrypted and is decrypted with a fixed key before it reaches the
     * player. A failed decryption gives null, which the player reports itself. Any exception from
     * the player leaves it without a new source and shows a data error message.
     */
    private void playEncryptedUrl(String encryptedUrl) {
        try {
            player.setPlayUrl(AesUtil.decrypt(encryptedUrl, "YOUR_16B_AES_KEY"));
        } catch (Exception e) {
            ToastUtils.showPlayerToast(this, getString(R.string.get_data_error));
        }
    }

    /**
     * enterFullscreen and exitFullscreen run before the flag flips, so the flag and the layout
     * change together on every call.
     */
    private void toggleFullscreen() {
        if (fullscreen) {
            exitFullscreen();
        } else {
            enterFullscreen();
        }
        fullscreen = !fullscreen;
    }

    /**
     * Removes the player box's frame and, before resizing, stops playback and sets the player
     * buffering. The player also gets onPlayerPrepared for a VIP movie with a non-member, or for a
     * series when neither vipFlag nor membership is set.
     */
    private void enterFullscreen() {
        AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P2_fullscreen_click");
        playerLayout.setBackgroundResource(0);
        if (player != null) {
            player.stopPlayback();
            player.setBuffering(true);
            if (albumDetail.getIs_type() != 2) {
                if (albumDetail.getVip_movie() == 1 && !isVipMember()) {
                    player.onPlayerPrepared();
                }
            } else if (!vipFlag && !isVipMember()) {
                player.onPlayerPrepared();
            }
        }

        // contentLayout grows to match its parent, and the player box fills it with zero margins.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentLayout.setLayoutParams(contentParams);

        RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
        playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playerParams.leftMargin = 0;
        playerParams.topMargin = 0;
        playerLayout.setLayoutParams(playerParams);

        // The player then takes focus. A pending completed episode is reloaded through
        // seekEpisode; otherwise a pending program check reruns queryProgram and resets the
        // player's UI. queryProgram reports as a first check, so an online answer reloads the user
        // and album from the start.
        if (player != null) {
            player.setFocusable(true);
            player.requestFocus();
            if (pendingEpisodeReload) {
                seekEpisode(player.getEpisodePosition());
                pendingEpisodeReload = false;
            } else if (needProgramCheck) {
                queryProgram();
                needProgramCheck = false;
                player.refreshUi();
                player.resetState();
            }
        }
        playerLayout.requestLayout();
    }

    /**
     * Puts back the 585-high content area and the framed 882 x 500 player at margins 40 and 40
     * from initPlayer. The player is made unfocusable and focus returns to titleButton, so the
     * DPAD moves among the detail views again.
     */
    private void exitFullscreen() {
        if (player != null) {
            player.resumePlayback();
            player.onPlayerError();
            player.setBuffering(false);
        }
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParams.height = screen.toPxByHeight(585);
        contentLayout.setLayoutParams(contentParams);

        RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
        playerParams.width = screen.toPxByWidth(882);
        playerParams.height = screen.toPxByHeight(500);
        playerParams.leftMargin = screen.toPxByWidth(40);
        playerParams.topMargin = screen.toPxByHeight(40);
        playerLayout.setLayoutParams(playerParams);
        playerLayout.setBackgroundResource(R.drawable.new_album_detail_player_bg);

        if (player != null) {
            player.setFocusable(false);
            titleButton.requestFocus();
        }
        playerLayout.requestLayout();
    }

    /**
     * Ignored while a scroll is still running or when there are no recommendations. Otherwise the
     * top bar and the black mask appear, and focus moves to the recommendations and the episode
     * list's current group.
     */
    private void showRecommendPanel() {
        if (scrollView.isScrolling()) {
            return;
        }
        if (recommendList == null || recommendList.size() == 0) {
            return;
        }
        if (player != null) {
            player.showControls();
        }
        // Scrolls so the episode container sits just below the top bar with 20 scaled units to
        // spare: offset = container y - bar height - 20; e.g. a y of 700 px, a bar of 102 px and a
        // margin of 20 px give 578.
        int offset = (int) episodeContainer.getY() - topBar.getHeight() - screen.toPxByHeight(20);
        scrollView.smoothScrollTo(offset, true);
        topBar.setVisibility(View.VISIBLE);
        playerMask.setVisibility(View.VISIBLE);
        recommendWidget.requestFocus();
        episodeListWidget.focusCurrentGroup();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While full screen every key event, down and up, goes to the player and its return value
        // is used. Otherwise only key-down events are examined, and any case that does not return
        // falls through to normal dispatch.
        if (fullscreen && player != null) {
            return player.dispatchKeyEvent(event);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                // Back finishes a daily-selection launch. Otherwise it leaves full screen, which
                // only happens here when player is null, or finishes the activity from the detail
                // view.
                case KeyEvent.KEYCODE_BACK:
                    if (dailySelection) {
                        finish();
                        return true;
                    }
                    if (fullscreen) {
                        toggleFullscreen();
                        return true;
                    }
                    finish();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right is swallowed on the favorite button, the last one in the row, so focus
                    // does not move past it.
                    if (collectionButton.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the recommendations scrolls back to the top when an episode panel
                    // exists: it hides the top bar, returns focus to the episode list and hides
                    // the mask 500 ms later, replacing any pending MSG_HIDE_MASK. Without the
                    // panel, focus jumps to titleButton. Presses during a running scroll are
                    // swallowed.
                    if (recommendWidget.hasFocus()) {
                        if (episodeContainer.getVisibility() == View.VISIBLE) {
                            if (scrollView.isScrolling()) {
                                return true;
                            }
                            scrollView.smoothScrollTo(0, false);
                            topBar.setVisibility(View.INVISIBLE);
                            episodeListWidget.restoreFocus();
                            playerHandler.removeMessages(MSG_HIDE_MASK);
                            playerHandler.sendEmptyMessageDelayed(MSG_HIDE_MASK, 500);
                            return true;
                        } else {
                            titleButton.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the player box, the play button or the VIP button goes to the
                    // selectedEpisode entry when the episode panel is visible, and to the
                    // recommendations otherwise. The key is consumed even when there are no
                    // recommendations, so focus stays where it was.
                    if (playerLayout.hasFocus() || titleButton.hasFocus() || vipBuyLayout.hasFocus()) {
                        if (episodeContainer.getVisibility() == View.VISIBLE) {
                            episodeListWidget.focusEpisodeAt(selectedEpisode);
                        } else {
                            if (recommendList == null || recommendList.size() == 0) {
                                return true;
                            }
                            recommendWidget.requestFocus();
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Attributes for the recommendation-click analytics event; only the recommended album's name
     * is sent.
     */
    private HashMap<String, String> buildRecommendParams(AlbumRecommendEntity recommendEntity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", recommendEntity.getName());
        return params;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_detail_player_layout:
            case R.id.album_detail_player_title:
                // With no network a toast is shown and nothing else happens.
                if (!SystemUtils.isNetworkAvailable(this)) {
                    ToastUtils.showPlayerToast(this, getString(R.string.plase_check_net));
                    return;
                }
                // A pending program check first calls onPlayerCompleted. The first click then
                // enters full screen, and later clicks, already full screen, go to
                // player.onPlayerClick.
                if (needProgramCheck && player != null) {
                    player.onPlayerCompleted();
                }
                if (!fullscreen) {
                    toggleFullscreen();
                    break;
                }
                if (player != null) {
                    player.onPlayerClick();
                }
                break;
            case R.id.album_collection:
                onCollectionClick(collectionButton.getCollectionState());
                break;
            case R.id.album_detail_vip_buy_layout:
                showVipPopup();
                break;
            case R.id.new_album_description:
                // The description popup is not opened while the player fills the screen.
                if (fullscreen) {
                    return;
                }
                AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P5_brief_click");
                showDescription();
                break;
            default:
                break;
        }
    }

    /**
     * state comes from the favorite button: 1 leads to removal and 2 to adding. Signed-out users
     * change the local table and the button toggles at once. Signed-in users need network and go
     * through the server, and the button changes only in the request callbacks.
     */
    private void onCollectionClick(int state) {
        if (!hasUser()) {
            switch (state) {
                case 1:
                    removeCollection();
                    AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P5_unfavourite_click");
                    break;
                case 2:
                    AnalyticsUtils.trackEvent
                            (BelrafenTvApplication.getInstance(),
                                    "P5_favourite_click");
                    addCollection();
                    break;
                default:
                    break;
            }
            collectionButton.toggleCollection();
        } else {
            if (!SystemUtils.isNetworkAvailable(this)) {
                ToastUtils.showPlayerToast(this, getString(R.string.plase_check_net));
                return;
            }
            switch (state) {
                case 1:
                    unfavoriteAlbum();
                    break;
                case 2:
                    if (albumDetail == null) return;
                    // When the server detail already marks the album collected (getIsCollectStatus
                    // 1), adding first deletes it; pendingFavorite makes unfavoriteCallback add it
                    // again after the delete succeeds.
                    switch (albumDetail.getIsCollectStatus()) {
                        case 0:
                            favoriteAlbum();
                            break;
                        case 1:
                            pendingFavorite = true;
                            unfavoriteAlbum();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The local table decides the button state for every user, since the favorite callbacks copy
     * each server change into it.
     */
    private void refreshCollectionState() {
        if (isCollected()) {
            collectionButton.setCollected();
        } else {
            collectionButton.setUncollected();
        }
    }

    /**
     * Any row that matches album id and user id counts as collected; no detail gives false.
     */
    private boolean isCollected() {
        if (albumCollectionDao == null) {
            albumCollectionDao = new AlbumCollectionDao(this);
        }
        if (albumDetail == null) return false;
        ArrayList list = albumCollectionDao.query(null, "id = ? and userId = ?", new String[]{String.valueOf(albumDetail.getId()), String.valueOf(getUserId())}, null);
        return !(list == null || list.size() == 0);
    }

    /**
     * The row is built by CommonUtils.toCollectionEntity; a null result skips the insert.
     */
    private void addCollection() {
        if (albumCollectionDao == null) {
            albumCollectionDao = new AlbumCollectionDao(this);
        }
        if (albumDetail == null) return;
        CollectionEntity original = CommonUtils.toCollectionEntity(albumDetail, getUserId());
        if (original == null) return;
        albumCollectionDao.insert(original);
    }

    /**
     * Deletes every local row for this album and user, so repeated removals are harmless.
     */
    private void removeCollection() {
        if (albumCollectionDao == null) {
            albumCollectionDao = new AlbumCollectionDao(this);
        }
        if (albumDetail == null) return;
        albumCollectionDao.delete("id = ? and userId = ?", new String[]{String.valueOf(albumDetail.getId()), String.valueOf(getUserId())});
    }

    /**
     * The player is told the popup is gone before the window is checked, so the player is updated
     * even when popupWindow is already null.
     */
    private void dismissDescription() {
        if (player != null) {
            player.onPopupDismissed();
            player.setPopup(false);
        }
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
        popupWindow = null;
    }

    /**
     * Reuses popupWindow when it exists, and a second call while it is showing does nothing. The
     * last constructor argument makes the popup focusable, so it takes key input while open.
     * popupType 1 routes its dismissal to dismissDescription.
     */
    private void showDescription() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(descriptionWidget,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    true);
            popupWindow.setAnimationStyle(R.style.popup_anim_style);
            popupWindow.setOnDismissListener(popupDismissListener);
        }
        if (popupWindow.isShowing()) {
            return;
        }

        if (player != null) {
            player.showControls();
            player.setPopup(true);
        }

        popupWindow.showAtLocation(PlayerActivity.this.getWindow().getDecorView(), Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupType = 1;
    }

    /**
     * Reads the first local play record for this album and user and returns its episode index. It
     * falls back to 1 with no detail, no record or an index below 1, so a stored 0 gives 1 and a
     * stored 7 gives 7.
     */
    private int getLastPlayedEpisode() {
        if (albumDetail == null) return 1;
        if (albumPlayRecordDao == null) {
            albumPlayRecordDao = new AlbumPlayRecordDao(this);
        }
        List list = albumPlayRecordDao.query(null, "id = ? and userId = ?", new String[]{String.valueOf(albumDetail.getId()), String.valueOf(getUserId())}, null);
        if (list == null || list.size() == 0) return 1;
        AlbumPlayRecordEntity entity = (AlbumPlayRecordEntity) list.get(0);
        if (entity.getEpisode_playIndex() < 1) return 1;
        return entity.getEpisode_playIndex();
    }

    /**
     * Called by the player through updateRecordTimeListener. Signed-out users send nothing; the
     * PUT carries the JSON under userPlayRecord, and emptyCallback ignores the reply.
     */
    private void updatePlayRecord(int seekPos, int episode) {
        if (!hasUser()) return;
        String json = buildPlayRecordJson(seekPos, episode);
        if (TextUtils.isEmpty(json)) return;
        Map<String, String> params = new HashMap<>();
        params.put("userPlayRecord", json);
        putRequest(UrlConfig.addPlayRecordUrl, params, null, emptyCallback);
    }

    private void favoriteAlbum() {
        if (!hasUser()) return;
        String json = buildFavoriteJson();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The button stays disabled until favoriteAddCallback re-enables it on success or error,
        // so a second press cannot send a duplicate request.
        collectionButton.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("userFavorite", json);
        putRequest(UrlConfig.addFavoriteUrl, params, null, favoriteAddCallback);
    }

    /**
     * Sends a DELETE by user id and album id; unfavoriteCallback re-enables the button on either
     * outcome.
     */
    private void unfavoriteAlbum() {
        if (!hasUser()) return;
        if (albumDetail == null) return;
        collectionButton.setEnabled(false);
        deleteRequest(String.format(UrlConfig.deleteFavoriteByMovieUrl, String.valueOf(getUserId()), String.valueOf(albumDetail.getId())), null, null, unfavoriteCallback);
    }

    /**
     * A new favorite is sent with id 0, the user id, the album id and state 1; no detail gives
     * null, which favoriteAlbum skips.
     */
    private String buildFavoriteJson() {
        if (albumDetail == null) return null;
        FavoriteAlbumEntity favoriteAlbumEntity = new FavoriteAlbumEntity();
        favoriteAlbumEntity.setId(0);
        favoriteAlbumEntity.setUserId(getUserId());
        favoriteAlbumEntity.setMovieId(albumDetail.getId());
        favoriteAlbumEntity.setState(1);
        return favoriteAlbumEntity.toJson();
    }

    /**
     * Is_type 1 sends the album with teleplay_index -1. Is_type 2 sends the episode entry's id as
     * both id and teleplayId and the episode number as teleplay_index, taking 0 as 1, so episodes
     * 0 and 1 both read index 0. Other types, or a missing detail or episode list, give null.
     * seekPos goes into playLength as text and startTime is 0.
     */
    private String buildPlayRecordJson(int seekPos, int episode) {
        if (albumDetail == null) return null;
        UserPlayRecordEntity playRecordEntity = new UserPlayRecordEntity();
        switch (albumDetail.getIs_type()) {
            case 1:
                playRecordEntity.setId(0);
                playRecordEntity.setUserId(getUserId());
                playRecordEntity.setMovieId(albumDetail.getId());
                playRecordEntity.setPlayLength(String.valueOf(seekPos));
                playRecordEntity.setStartTime(String.valueOf(0));
                playRecordEntity.setState(albumDetail.getIs_type());
                playRecordEntity.setTeleplay_index(-1);
                return playRecordEntity.toJson();
            case 2:
                if (episode == 0) episode = 1;
                if (episodeList == null) return null;
                playRecordEntity.setId(episodeList.get(episode - 1).getId());
                playRecordEntity.setUserId(getUserId());
                playRecordEntity.setMovieId(albumDetail.getId());
                playRecordEntity.setPlayLength(String.valueOf(seekPos));
                playRecordEntity.setStartTime(String.valueOf(0));
                playRecordEntity.setState(albumDetail.getIs_type());
                playRecordEntity.setTeleplay_index(episode);
                playRecordEntity.setTeleplayId(episodeList.get(episode - 1).getId());
                return playRecordEntity.toJson();
        }
        return null;
    }

    /**
     * Shares popupWindow with the description popup. Each opening clears the old QR image and
     * calls getQueueState on the VIP view, whose onQueueStarted callback leads to loadQrCode;
     * popupType 2 routes the dismissal to closeVipPopup.
     */
    private void showVipPopup() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(vipFreeView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    true);
            popupWindow.setAnimationStyle(R.style.popup_anim_style);
            popupWindow.setOnDismissListener(popupDismissListener);
        }
        if (popupWindow.isShowing()) return;
        vipFreeView.clearQrImage();
        if (player != null) {
            player.showControls();
            player.setPopup(true);
        }
        popupWindow.showAtLocation(PlayerActivity.this.getWindow().getDecorView(), Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vipFreeView.getQueueState();
        popupType = 2;
    }

    /**
     * 加载二维码：没有队列时先创建队列，有用户时取 VIP 二维码，否则取登录二维码
     */
    private void loadQrCode() {
        vipFreeView.showLoading();
        if (app == null) {
            app = (BelrafenTvApplication) getApplication();
        }
        // The queue name is read from QueuePrefs. queueCallback stores a new name and calls
        // loadQrCode again, so after a successful response the second pass reaches one of the QR
        // requests.
        if (TextUtils.isEmpty(QueuePrefs.getInstance(getApplicationContext()).getQueueName())) {
            requestCreateQueue();
            return;
        }
        if (hasUser()) {
            requestVipQrCode();
        } else {
            requestLoginQrCode();
        }
    }

    /**
     * Stores the user who opened membership on the player, the base class and userInfoDao,
     * notifies the app and closes the popup. It then deletes the server queue and clears the
     * stored name, so the next popup creates a new queue.
     */
    private void handleVipOpened(UserInfoEntity userInfo) {
        if (userInfo == null) return;
        player.setUserId(userInfo.getId());
        setUserInfo(userInfo);
        userInfoDao.insert(userInfo);
        onPlayIndexChanged(userInfo.getId());
        app.notifyUserChanged();
        closeVipPopup();
        deleteRequest(String.format(UrlConfig.deleteQueueUrl, app.getQueueName()), null, null, null);
        QueuePrefs.getInstance(this.getApplicationContext()).setQueueName("");
    }

    /**
     * 用户登录后的处理
     *
     * @param userInfo 用户信息
     */
    private void handleUserLogin(UserInfoEntity userInfo) {
        // A user without a member record is ignored, so nothing below runs for it.
        if (userInfo == null || userInfo.getMember() == null) return;
        player.setUserId(userInfo.getId());
        setUserInfo(userInfo);
        userInfoDao.insert(userInfo);
        loadPlayRecords(userInfo);
        onPlayIndexChanged(userInfo.getId());
        app.notifyUserChanged();
        // A member closes the popup. A non-member keeps it open, and after 1 s the VIP code is
        // loaded on a new queue (the old one is deleted below), which needs the user id just stored.
        if (userInfo.getMember().getStatus() == 2) {
            closeVipPopup();
            return;
        }
        vipFreeView.showLoading();
        vipFreeView.clearQrImage();
        playerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadQrCode();
            }
        }, 1000L);
        deleteRequest(String.format(UrlConfig.deleteQueueUrl, app.getQueueName()), null, null, null);
        QueuePrefs.getInstance(this.getApplicationContext()).setQueueName("");
    }


    /**
     * 关闭VIP确认框
     */
    private void closeVipPopup() {
        // Pending messages in the VIP view are cancelled first. A member (status 2) then gets an
        // unlocked player and no buy button; a non-member whose free viewing ended
        // (finishAfterVipPrompt) leaves the activity and the play log is cleared; anyone else just
        // gets the controls hidden and the popup closed, with playback still gated.
        vipFreeView.cancelPendingMessages();
        if (isVipMember()) {
            if (player != null) {
                player.hideControls();
                player.setPopup(false);
            }
            player.setVipFreeListener(null);
            player.setVip(true);
            vipBuyLayout.setVisibility(View.GONE);
            if (popupWindow == null) return;
            if (popupWindow.isShowing()) popupWindow.dismiss();
            popupWindow = null;
            return;
        }
        if (finishAfterVipPrompt) {
            finish();
            if (popupWindow == null) return;
            if (popupWindow.isShowing()) popupWindow.dismiss();
            popupWindow = null;
            if (playLogRecordDao.query(null, null, null, null) != null) {
                playLogRecordDao.delete(null, null);
            }
            return;
        }
        if (player != null) {
            player.hideControls();
            player.setPopup(false);
        }
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /**
     * Sends the device MAC address and UUID both in the URL and as form parameters; queueCallback
     * stores the returned queue name.
     */
    private void requestCreateQueue() {
        if (app == null) {
            app = (BelrafenTvApplication) getApplication();
        }
        String macAddress = AtvUtils.getMacAddressNew(this);
        String uuid = AtvUtils.getUUID(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("mac", macAddress);
        params.put("uuid", uuid);
        postRequest(String.format(UrlConfig.createQueueUrl, macAddress, uuid), params, null, queueCallback);
    }

    /**
     * Requests the payment code for the current user on the application's queue; vipQrCallback
     * shows the first code returned.
     */
    private void requestVipQrCode() {
        if (app == null) {
            app = (BelrafenTvApplication) getApplication();
        }
        String userId = String.valueOf(getUserId());
        String queueName = app.getQueueName();
        String uuid = AtvUtils.getUUID(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("queueName", queueName);
        params.put("uuid", uuid);
        postRequest(String.format(UrlConfig.payQrCodeUrl, userId, queueName, uuid), params, null, vipQrCallback);
    }

    /**
     * Same parameters as requestVipQrCode, for the login code; loadQrCode calls it only when there
     * is no user, and it still sends getUserId.
     */
    private void requestLoginQrCode() {
        String userId = String.valueOf(getUserId());
        String queueName = app.getQueueName();
        String uuid = AtvUtils.getUUID(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("queueName", queueName);
        params.put("uuid", uuid);
        postRequest(String.format(UrlConfig.loginQrCodeUrl, userId, queueName, uuid), params, null, loginQrCallback);
    }

    /**
     * Asks for up to 50 records from page recordPageIndex; playRecordCallback passes a non-empty
     * result to savePlayRecords.
     */
    private void loadPlayRecords(UserInfoEntity userInfo) {
        String url = String.format(UrlConfig.playRecordsUrl, String.valueOf(userInfo.getId()), String.valueOf(recordPageIndex), String.valueOf("50"));
        request(url, playRecordCallback);
    }


    // 自定义 broadcast（监听 home 键）
    private void registerHomeWatcher() {
        // Listens for an app-defined action string, not a system intent; onReceive checks the
        // action again before calling onHomeKey.
        IntentFilter filter = new IntentFilter("BELRAFEN_HOME_WATCHER_RECEIVER_ACTION");
        registerReceiver(homeWatcherReceiver, filter);
    }

    private void unregisterHomeWatcher() {
        unregisterReceiver(homeWatcherReceiver);
    }

    // home鍵的監聽
    public void onHomeKey() {
        // Finishes through the handler's MSG_FINISH branch, which also drops any other queued
        // MSG_FINISH.
        playerHandler.sendEmptyMessage(MSG_FINISH);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only a user with a member record is kept. userInfoDao is created here if it does not exist
     * yet.
     */
    private void saveUserInfo(UserInfoEntity user) {
        if (user == null) return;
        if (user.getMember() == null) return;
        setUserInfo(user);
        if (userInfoDao == null) {
            userInfoDao = new UserInfoDao(this);
        }
        userInfoDao.insert(user);
    }

    /**
     * Called when the player reports a VIP change. True unlocks the player outright. False still
     * unlocks it for a stored member and otherwise attaches vipFreeListener and shows the buy
     * button. In full screen an unlocked player gets onPlayerError and a gated one
     * onPlayerPrepared.
     */
    private void applyVipState(boolean isVip) {
        vipFlag = isVip;
        if (isVip) {
            player.setVipFreeListener(null);
            player.setVip(true);
            if (fullscreen) player.onPlayerError();
            return;
        }
        UserInfoEntity userInfo = getUserInfo();
        if (userInfo != null && userInfo.getMember() != null) {
            if (userInfo.getMember().getStatus() == 2) {
                vipBuyLayout.setVisibility(View.GONE);
                player.setVipFreeListener(null);
                player.setVip(true);
                if (fullscreen) player.onPlayerError();
                return;
            }
            vipBuyLayout.setVisibility(View.VISIBLE);
            player.setVipFreeListener(vipFreeListener);
            player.setVip(false);
            if (fullscreen) player.onPlayerPrepared();
            return;
        }
        vipBuyLayout.setVisibility(View.VISIBLE);
        player.setVipFreeListener(vipFreeListener);
        player.setVip(false);
        if (fullscreen) player.onPlayerPrepared();
    }

    // ---------- 回调 ----------

    private HttpUtils.HttpCallback recommendCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String json) {
            loadingView.hide();
            try {
                ApiResult apiResult = new AlbumRecommendParser().parse(json);
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    recommendTitleText.setVisibility(View.INVISIBLE);
                    return;
                }
                recommendList = CommonUtils.toDataList(apiResult, new AlbumRecommendEntity());
                showRecommendations();
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            ToastUtils.showPlayerToast(PlayerActivity.this, getErrorMessage(error));
        }
    };

    /**
     * Takes the first detail returned. Is_type 1 is shown at once, Is_type 2 first loads its
     * episode list, and any other type stops here with the loading view hidden. Empty data, a
     * parse failure or a network error finishes the activity.
     */
    private HttpUtils.HttpCallback albumDetailCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String json) {
            loadingView.hide();
            try {
                ApiResult apiResult = new AlbumDetailParser().parse(json);
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    ToastUtils.showPlayerToast(PlayerActivity.this, getString(R.string.get_data_error));
                    finish();
                    return;
                }
                albumDetail = CommonUtils.toDataList(apiResult, new AlbumDetailEntity()).get(0);
                if (albumDetail.getIs_type() == 1) {
                    showAlbumDetail();
                    return;
                }
                if (albumDetail.getIs_type() == 2) {
                    loadTeleplayEpisodes();
                }
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
                finish();
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            ToastUtils.showPlayerToast(PlayerActivity.this, getErrorMessage(error));
            finish();
        }
    };

    /**
     * Hands the still-encrypted content to the main thread as MSG_PLAY_URL; playEncryptedUrl
     * decrypts it and gives it to the player.
     */
    private HttpUtils.HttpCallback playUrlCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String json) {
            loadingView.hide();
            try {
                ApiResult apiResult = new ContentStringParser().parse(json);
                Message msg = playerHandler.obtainMessage();
                msg.what = MSG_PLAY_URL;
                msg.obj = apiResult.getContent();
                playerHandler.sendMessage(msg);
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            ToastUtils.showPlayerToast(PlayerActivity.this, getErrorMessage(error));
        }
    };

    /**
     * An empty list or a parse failure finishes the activity; a network error only hides the
     * loading view and shows a toast, and the scroll view stays invisible.
     */
    private HttpUtils.HttpCallback episodeCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String json) {
            loadingView.hide();
            try {
                ApiResult apiResult = new EpisodeInfoParser().parse(json);
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    ToastUtils.showPlayerToast(PlayerActivity.this, getString(R.string.get_data_error));
                    finish();
                    return;
                }
                episodeList = CommonUtils.toDataList(apiResult, new EpisodeInfoEntity());
                showAlbumDetail();
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
                finish();
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            ToastUtils.showPlayerToast(PlayerActivity.this, getErrorMessage(error));
        }
    };

    /**
     * Re-enables the button on both outcomes. If ErrorParser.parse throws ServiceRequestException,
     * the local row and the button are left as they were and the message is shown; otherwise the
     * local row is removed and a pending favorite is sent.
     */
    private HttpUtils.HttpCallback unfavoriteCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String json) {
            collectionButton.setEnabled(true);
            try {
                new ErrorParser().parse(json);
                removeCollection();
                collectionButton.setUncollected();
                if (pendingFavorite) {
                    favoriteAlbum();
                    pendingFavorite = false;
                }
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            collectionButton.setEnabled(true);
            ToastUtils.showPlayerToast(PlayerActivity.this, getErrorMessage(error));
        }
    };

    /**
     * Like unfavoriteCallback: the local row and the collected look are set only when
     * ErrorParser.parse does not throw.
     */
    private HttpUtils.HttpCallback favoriteAddCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String json) {
            collectionButton.setEnabled(true);
            try {
                new ErrorParser().parse(json);
                addCollection();
                collectionButton.setCollected();
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            collectionButton.setEnabled(true);
            ToastUtils.showPlayerToast(PlayerActivity.this, getErrorMessage(error));
        }
    };

    /**
     * Used for play record updates, where the reply is not needed.
     */
    private HttpUtils.HttpCallback emptyCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String json) {
        }

        @Override
        public void onError(VolleyError error) {
        }
    };

    /**
     * Every outcome, including a parse failure or a network error, continues to loadPlayerAlbum;
     * only a valid user is stored first, through saveUserInfo.
     */
    private HttpUtils.HttpCallback userInfoCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String json) {
            loadingView.hide();
            try {
                ApiResult apiResult = new UserInfoParser().parse(json);
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    loadPlayerAlbum(albumId);
                    return;
                }
                UserInfoEntity userInfo = CommonUtils.toDataList(apiResult, new UserInfoEntity()).get(0);
                if (userInfo == null) {
                    loadPlayerAlbum(albumId);
                    return;
                }
                saveUserInfo(userInfo);
                loadPlayerAlbum(albumId);
            } catch (ServiceRequestException e) {
                loadPlayerAlbum(albumId);
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            loadPlayerAlbum(albumId);
        }
    };

    private View.OnFocusChangeListener descriptionFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Focused text turns full white and unfocused text returns to 60 % white, matching the
            // colors set when the view was built.
            if (hasFocus) {
                descriptionText.setTextColor(Color.WHITE);
            } else {
                descriptionText.setTextColor(Color.argb(153, 255, 255, 255));
            }
        }
    };

    private View.OnFocusChangeListener screenFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // The icon swaps between its selected and normal drawables together with the text
            // color.
            if (hasFocus) {
                screenIcon.setBackgroundResource(R.drawable.icon_screen_selected);
                screenText.setTextColor(Color.WHITE);
            } else {
                screenIcon.setBackgroundResource(R.drawable.icon_screen_normal);
                screenText.setTextColor(Color.argb(153, 255, 255, 255));
            }
        }
    };

    private View.OnFocusChangeListener vipFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // When focus leaves, the text returns to the gold tone it was built with.
            if (hasFocus) {
                vipIcon.setBackgroundResource(R.drawable.icon_home_vip);
                vipBuyText.setTextColor(Color.WHITE);
            } else {
                vipIcon.setBackgroundResource(R.drawable.icon_home_vip_normal);
                vipBuyText.setTextColor(Color.rgb(179, 142, 95));
            }
        }
    };

    /**
     * Lets the episode list drive playback and focus; a click on a new episode swaps the stream,
     * while a click on the playing one only enters full screen.
     */
    private AlbumEpisodeListWidget.EpisodeListCallback episodeListCallback = new AlbumEpisodeListWidget.EpisodeListCallback() {
        @Override
        public void onEpisodeClicked(int episode) {
            // A new choice clears needProgramCheck, moves the player and the list to the episode
            // and requests its URL. ServiceRequestException is caught and left without a retry.
            try {
                selectedEpisode = episode;
                if (playingEpisode == episode) {
                    if (!fullscreen) {
                        toggleFullscreen();
                    }
                    return;
                }
                needProgramCheck = false;
                updateEpisodeTitle(episode);

                if (player != null) {
                    player.onPlayerCompleted();
                    player.previousEpisode();
                    player.setEpisodePosition(episode);
                }
                episodeListWidget.setUseCurrentPosition(episode);
                playingEpisode = episode;
                requestPlayUrl();

            } catch (ServiceRequestException ignored) {
            }
        }

        @Override
        public void onLayoutReady() {
            if (episodeContainer.getVisibility() == View.VISIBLE) {
                if (!player.getPushAction()) {
                    focusEpisode(getLastPlayedEpisode());
                    return;
                }
                focusEpisode(player.getPushEpisodeIndex());
            }
        }

        @Override
        public void onEpisodeFocusRequest(int position) {
            selectedEpisode = position;
            titleButton.requestFocus();
        }

        @Override
        public void onDownFromGroup() {
            showRecommendPanel();
        }
    };

    private NewAlbumDescriptionWidget.DescriptionActionCallback descriptionCallback = new NewAlbumDescriptionWidget.DescriptionActionCallback() {
        @Override
        public void onCloseRequested() {
            dismissDescription();
        }
    };

    private NewAlbumRecommendWidget.OnItemClickListener recommendClickListener = new NewAlbumRecommendWidget.OnItemClickListener() {
        // Opens a new player for the recommended album with the same page code and category -1,
        // then closes this one.
        @Override
        public void onItemClick(AlbumRecommendEntity entity, int position) {
            Navigator.navigateToPlayer(PlayerActivity.this, entity.getId(), pageCode, -1);
            AnalyticsUtils.trackEventWithAttributes(BelrafenTvApplication.getInstance(), "P1_networkmovie_click", buildRecommendParams(entity));
            finish();
        }
    };

    /**
     * Carries reports from the player view back into the activity; the same instance is attached
     * to any player built later.
     */
    private PlayerView.PlayerActionListener playerActionListener = new PlayerView.PlayerActionListener() {
        @Override
        public void onBackPressed() {
            if (dailySelection) {
                finish();
                return;
            }
            if (fullscreen) toggleFullscreen();
        }

        @Override
        public void onSurfaceReady() {
            if (playerCreated) return;
            if (albumDetail == null) {
                readIntentExtras();
            } else {
                if (player == null || albumDetail == null) {
                    finish();
                    return;
                }
                showAlbumDetail();
            }
            getUserInfo();
        }

        @Override
        public void onEpisodeSelected(int episode) {
            seekEpisode(episode);
        }

        @Override
        public void onDefinitionChanging() {
            requestPlayUrl();
        }

        @Override
        public void onNextEpisode(int episode) {
            seekEpisode(episode + 1);
            if (!fullscreen) titleButton.requestFocus();
        }

        // Pauses the player, clears the play log when the query gives a list, and sets
        // needProgramCheck so the next play click or full-screen entry checks the program again.
        // Daily selection finishes; otherwise full screen is left.
        public void onPlayError() {
            if (player != null) {
                player.onPlayerCompleted();
                player.pausePlayback();
            }
            if (playLogRecordDao.query(null, null, null, null) != null) {
                playLogRecordDao.delete(null, null);
            }
            needProgramCheck = true;
            if (dailySelection) {
                finish();
                return;
            }
            if (fullscreen) toggleFullscreen();
        }

        @Override
        public void onPlayCompleted() {
            pendingEpisodeReload = true;
        }

        @Override
        public void onAlbumFinished() {
            showVipPopup();
        }

        @Override
        public void onPlayError(int action) {
            switch (action) {
                case 0:
                    finish();
                    break;
                case 1:
                    SettingsPreference.getInstance(PlayerActivity.this).setSettingType(SettingsPreference.TYPE_OTHER);
                    Navigator.navigateToPlayer(PlayerActivity.this, albumId, pageCode, categoryId, dailySelection);
                    finish();
                    break;
                case 3:
                    // 切换为 IJK 播放器重新播放
                    playerCreated = true;
                    playerLayout.removeAllViews();
                    releasePlayer();
                    player = new IjkPlayerView(PlayerActivity.this);
                    playerLayout.addView(player);
                    player.setPlayerActionListener(playerActionListener);
                    player.setUpdateRecordTimeListener(updateRecordTimeListener);
                    playerMask = new RelativeLayout(PlayerActivity.this);
                    playerMask.setFocusable(false);
                    playerMask.setBackgroundColor(Color.BLACK);
                    RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    playerMask.setLayoutParams(mp);
                    playerLayout.addView(playerMask);
                    playerMask.setVisibility(View.GONE);
                    playerLayout.setOnClickListener(PlayerActivity.this);
                    playerLayout.setNextFocusRightId(R.id.album_detail_player_title);
                    bindPlayerData();
                    break;
                default:
                    onPlayError();
                    break;
            }
        }

        @Override
        public void onVipChanged(boolean isVip) {
            applyVipState(isVip);
        }

        @Override
        public void onVipConfirm() {
            showVipPopup();
        }
    };

    /**
     * Attached only to players of VIP albums watched by non-members. When the player reports the
     * free part is over, a non-member gets the VIP popup and finishAfterVipPrompt, so closing the
     * popup ends the activity.
     */
    private AbstractPlayerView.VipFreeListener vipFreeListener = new AbstractPlayerView.VipFreeListener() {
        @Override
        public void onVipFree() {
            UserInfoEntity userInfo = getUserInfo();
            if (userInfo == null || userInfo.getMember() == null || userInfo.getMember().getStatus() != 2) {
                showVipPopup();
                finishAfterVipPrompt = true;
            }
        }
    };

    /**
     * Routes the VIP view's events: queue start loads a QR code, login and membership update the
     * user, and Back closes the popup.
     */
    private PlayerVipFreeView.VipFreeCallback vipFreeViewCallback = new PlayerVipFreeView.VipFreeCallback() {
        @Override
        public void onQueueStarted() {
            loadQrCode();
        }

        @Override
        public void onUserLogin(UserInfoEntity userInfo) {
            handleUserLogin(userInfo);
        }

        @Override
        public void onVipOpened(UserInfoEntity userInfo) {
            handleVipOpened(userInfo);
        }

        @Override
        public void onBackPressed() {
            closeVipPopup();
        }
    };

    /**
     * A non-empty result goes to savePlayRecords; a parse failure shows its message.
     */
    private HttpUtils.HttpCallback playRecordCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String json) {
            try {
                ApiResult apiResult = new AlbumPlayRecordParser().parse(json);
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) return;
                List items = CommonUtils.toDataList(apiResult, new AlbumPlayRecordEntity());
                savePlayRecords(items);
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtils.showPlayerToast(PlayerActivity.this, getErrorMessage(error));
        }
    };

    /**
     * Shows the first login code returned; an empty result shows the create_queue_fail toast and
     * leaves the view loading.
     */
    private HttpUtils.HttpCallback loginQrCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String json) {
            try {
                ApiResult apiResult = new QrCodeParser().parse(json);
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    ToastUtils.showPlayerToast(PlayerActivity.this, getString(R.string.create_queue_fail));
                    return;
                }
                UserQrCodeEntity qrCodeEntity = CommonUtils.toDataList(apiResult, new UserQrCodeEntity()).get(0);
                vipFreeView.setLoginQrImg(qrCodeEntity);
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtils.showPlayerToast(PlayerActivity.this, getErrorMessage(error));
        }
    };

    /**
     * Shows the first payment code returned; an empty result shows the create_queue_fail toast.
     */
    private HttpUtils.HttpCallback vipQrCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String json) {
            try {
                ApiResult apiResult = new QrCodeParser().parse(json);
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    ToastUtils.showPlayerToast(PlayerActivity.this, getString(R.string.create_queue_fail));
                    return;
                }
                UserQrCodeEntity qrCodeEntity = CommonUtils.toDataList(apiResult, new UserQrCodeEntity()).get(0);
                vipFreeView.setVipQrImg(qrCodeEntity);
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtils.showPlayerToast(PlayerActivity.this, getErrorMessage(error));
        }
    };

    /**
     * Stores the new queue name in QueuePrefs and calls loadQrCode again, which now finds a name
     * and requests a QR code.
     */
    private HttpUtils.HttpCallback queueCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String json) {
            try {
                ApiResult apiResult = new QueueParser().parse(json);
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    ToastUtils.showPlayerToast(PlayerActivity.this, getString(R.string.create_queue_fail));
                    return;
                }
                QueueEntity queueEntity = CommonUtils.toDataList(apiResult, new QueueEntity()).get(0);
                QueuePrefs.getInstance(getApplicationContext()).setQueueName(queueEntity.getAttributes().getQueueName());
                loadQrCode();
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtils.showPlayerToast(PlayerActivity.this, getErrorMessage(error));
        }
    };

    /**
     * Each flag becomes 1 only when the returned value is 1 and 0 otherwise, stored in UrlConfig's
     * static fields; empty data or an error leaves the previous values.
     */
    private HttpUtils.HttpCallback pcdnCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String json) {
            try {
                ApiResult apiResult = new PcdnParser().parse(json);
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) return;
                PcdnEntity pcdnEntity = CommonUtils.toDataList(apiResult, new PcdnEntity()).get(0);
                if (pcdnEntity != null && pcdnEntity.getPcdnNotVipMovie() == 1) {
                    UrlConfig.pcdnNotVipMovie = 1;
                } else {
                    UrlConfig.pcdnNotVipMovie = 0;
                }
                if (pcdnEntity != null && pcdnEntity.getPcdnVipMovie() == 1) {
                    UrlConfig.pcdnVipMovie = 1;
                } else {
                    UrlConfig.pcdnVipMovie = 0;
                }
            } catch (ServiceRequestException ignored) {
            }
        }

        @Override
        public void onError(VolleyError error) {
        }
    };

    /**
     * Sends every dismissal of the shared window to the close method for the content shown, chosen
     * by popupType.
     */
    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            switch (popupType) {
                case 1:
                    dismissDescription();
                    break;
                case 2:
                    closeVipPopup();
                    break;
                default:
                    break;
            }
        }
    };

    // ---------- Handler ----------

    private static class PlayerHandler extends WeakHandler<PlayerActivity> {
        /**
         * Holds the activity through WeakHandler; handleMessage works on getReference's result.
         */
        public PlayerHandler(PlayerActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerActivity activity = getReference();
            // Each branch first removes any further queued messages with the same code, so several
            // identical messages waiting at once collapse into one action.
            if (activity != null) {
                switch (msg.what) {
                    case MSG_PLAY_URL:
                        removeMessages(MSG_PLAY_URL);
                        activity.playEncryptedUrl((String) msg.obj);
                        break;
                    case MSG_PROGRAM_CHECKED:
                        removeMessages(MSG_PROGRAM_CHECKED);
                        activity.handleProgramCheck(((Boolean) msg.obj).booleanValue(), false);
                        break;
                    // The recheck runs on a worker thread and reports back as
                    // MSG_PROGRAM_RECHECKED.
                    case MSG_RECHECK_PROGRAM:
                        removeMessages(MSG_RECHECK_PROGRAM);
                        activity.queryProgramAgain();
                        break;
                    case MSG_PROGRAM_RECHECKED:
                        removeMessages(MSG_PROGRAM_RECHECKED);
                        activity.handleProgramCheck(((Boolean) msg.obj).booleanValue(), true);
                        break;
                    case MSG_FINISH:
                        removeMessages(MSG_FINISH);
                        activity.finish();
                        break;
                    // Hides the player controls and the black mask after scrolling back up from
                    // the recommendations.
                    case MSG_HIDE_MASK:
                        removeMessages(MSG_HIDE_MASK);
                        if (activity.player != null) activity.player.hideControls();
                        activity.playerMask.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Created on first use by getLastPlayedEpisode.
     */
    private AlbumPlayRecordDao albumPlayRecordDao;
    /**
     * Registered in onCreate and unregistered in onDestroy; it reacts only to the app-defined
     * home-watcher action.
     */
    private BroadcastReceiver homeWatcherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BELRAFEN_HOME_WATCHER_RECEIVER_ACTION".equals(intent.getAction())) {
                onHomeKey();
            }
        }
    };
    /**
     * Created in onCreate; onPlayError and closeVipPopup delete all its rows.
     */
    private PlayLogRecordDao playLogRecordDao;
    /**
     * The player reports position and episode here, and updatePlayRecord sends them to the server
     * for signed-in users.
     */
    private AbstractPlayerView.UpdateRecordTimeListener updateRecordTimeListener = new AbstractPlayerView.UpdateRecordTimeListener() {
        @Override
        public void onRecordTimeUpdate(int seekPos, int episode) {
            updatePlayRecord(seekPos, episode);
        }
    };
}
