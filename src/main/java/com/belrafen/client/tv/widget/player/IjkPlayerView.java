/*
 * Builds a remote-controlled TV video player on top of an IjkVideoView. initViews stacks the video
 * surface, an IjkPlayerController, a bottom episode and definition widget, a replay layer, a
 * loading overlay, a full-screen loading view and a VIP prompt inside one RelativeLayout.
 * dispatchKeyEvent sends keys to the bottom widget while it is open, and otherwise uses them to
 * seek, pause, or show and hide those layers. Player callbacks (prepared, info, completion, error)
 * drive the buffering flags, the seek back to a saved position and the hand-off to the next
 * episode through PlayerActionListener. One Handler runs the timed work: progress saving, speed
 * polling and delayed overlay display. Progress goes to album and episode record DAOs keyed by id
 * and user id, so setAlbumDetail (and, for series, setEpisodeList and setEpisodePosition) must
 * come before setPlayUrl.
 */
package com.belrafen.client.tv.widget.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belrafen.vclog.VCLogGlobal;
import cn.belrafen.vclog.logCollect.PlayerActionLogCollect;
import cn.belrafen.vclog.utils.Utils;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.activity.PlayerActivity;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.DefinitionUtil;
import com.aliyun.pcdnsdk.Logger2;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.dao.AlbumPlayRecordDao;
import com.belrafen.client.tv.service.dao.EpisodeRecordDao;
import com.belrafen.client.tv.service.dao.NewDefinitionDao;
import com.belrafen.client.tv.service.entity.AlbumDetailEntity;
import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.DefinitionsEntity;
import com.belrafen.client.tv.service.entity.EpisodeInfoEntity;
import com.belrafen.client.tv.service.entity.EpisodeRecordEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.widget.VipFreeView;
import com.belrafen.client.tv.widget.loading.LoadingView;
import com.belrafen.client.tv.widget.loading.PlayerLoadingView;

import java.util.List;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Many fields used below, such as episodeList, episodePosition, loadingCount, infoEnd, vipFlag,
 * the record DAOs and the handler message codes, are not declared in this class and come from its
 * supertypes. All of them are shared between the key handler, the player callbacks and the record
 * writers.
 */
public class IjkPlayerView extends AbstractPlayerView {

    /**
     * Scales design sizes to the real screen through toPxByWidth, toPxByHeight and spToPx. It is
     * created first in initViews because the replay icon and text sizes depend on it.
     */
    private ResolutionUtil screenAdapter;

    //容器
    private RelativeLayout contentLayout;

    /**
     * Decodes and renders the stream; the prepared, completion, error and info listeners are all
     * attached to it in bindPlayerListeners.
     */
    private IjkVideoView videoView;
    /**
     * Is handed the video view in onPrepared through setMediaPlayer. Position, duration, seek and
     * watch-time queries all go through it, so values read before the first prepare come from a
     * controller with no player attached.
     */
    private IjkPlayerController playerController;

    //切集与切换清晰度弹窗
    private NewPlayerBottomEpisodeWidget bottomEpisodeWidget;
    private NewDefinitionDao definitionDao;

    //加载弹窗
    private LoadingView loadingView;

    //播放完成弹窗
    private RelativeLayout completionLayout;

    //加载进度浮层
    private RelativeLayout overlayLayout;

    /**
     * Full-screen loading view, shown at the end of initViews and hidden in onPrepared. While it
     * is visible, buffering events are ignored and seek key presses create no action log.
     */
    private PlayerLoadingView playerLoadingView;
    /**
     * Shown on key-up when the album is paid content and the user is not VIP. While it is visible,
     * Up, Down and Menu are swallowed and OK confirms it.
     */
    private VipFreeView vipFreeView;

    /**
     * getIs_type 1 keeps only an album-level record and a plain title; getIs_type 2 adds
     * per-episode records, an episode number in the title and next-episode handling.
     */
    private AlbumDetailEntity albumDetail;

    /**
     * Reset whenever an album is set, a URL is started or buffering begins; onVideoSizeChanged
     * ignores calls that arrive within 500 ms of it.
     */
    private long enterTime = 0;
    private boolean vipPromptShown = false;
    /**
     * 是否可以统计卡顿
     */
    private boolean isRecording = false;
    /**
     * Built on the first seek key-down and completed and saved on the matching key-up, so one
     * press-and-hold yields one record.
     */
    private PlayerActionLogCollect actionLog;//p1-p8播放操作统计
    /**
     * Opened at MEDIA_INFO_BUFFERING_START with a server timestamp and closed and saved at
     * MEDIA_INFO_BUFFERING_END.
     */
    private PlayerActionLogCollect bufferActionLog;//缓冲统计
    /**
     * True only between a buffering start and end event; releasePlayer also clears it.
     * getStartBuffingFlag exposes it.
     */
    private boolean bufferingStarted = false;


    //当前是否展示了vip免费弹窗
    private boolean vipFreeShown = false;

    /**
     * 当前播放的URL
     */
    private String currentPlayUrl = "";

    /**
     * 缓冲是否结束
     */
    private boolean infoEndFlag = true;

    /**
     * Set after the last item finishes so that hideControls does not resume a finished video;
     * onPrepared clears it for the next stream.
     */
    private boolean completed = false;

    //开始遥控快进快退
    private boolean actionLogReady = true;

    //进度记录、网速与控制层的消息处理
    private Handler progressHandler = new Handler() {

        // All three message kinds share this handler, so removeCallbacksAndMessages(null) in
        // pausePlayback or onVipFree stops progress saving, speed polling and delayed overlay
        // display together.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The REPORT_PROGRESS chain saves progress every 10 s. Removing first collapses any extra one
                // queued by other callers, so only one chain survives.
                case REPORT_PROGRESS:
                    removeMessages(REPORT_PROGRESS);
                    // Reads the live position and duration from the controller and writes them
                    // through onRecordTimeUpdate, which also feeds the 30-second throttled
                    // listener.
                    onRecordTimeUpdate(playerController.getCurrentPosition(), playerController
                            .getDuration());
                    sendEmptyMessageDelayed(REPORT_PROGRESS, PROGRESS_INTERVAL_MS);
                    break;
                // Polls once a second. The chain keeps running while controller is null and only
                // skips the read, so it ends only when the handler messages are removed.
                case UPDATE_SPEED:
                    removeMessages(UPDATE_SPEED);
                    if (controller != null) {
                        loadingView.setSpeedData(controller.getSpeed(true));
                        Logger2.debug(TAG, "player speed ... " + controller.getSpeed(true));
                    }
                    sendEmptyMessageDelayed(UPDATE_SPEED, 1000);// 1s
                    break;
                // A delayed HINT_DELAY shows the overlay. hideOverlay and showOverlay both drop any
                // pending one, so an explicit hide is not undone by a late show.
                case HINT_DELAY:
                    showOverlay();
                    break;
            }
        }

    };

    /**
     * 初始化播放器
     *
     * @param context
     */
    public IjkPlayerView(Context context) {
        // Only this constructor calls initViews. The two attribute-set constructors leave every
        // child view unset, so any method that touches the views needs an instance built with this
        // one.
        super(context);
        initViews();
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置接口
     *
     * @param playerActionListener
     */
    @Override
    public void setPlayerActionListener(PlayerView.PlayerActionListener playerActionListener) {
        this.playerActionListener = playerActionListener;
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Children added to contentLayout below are drawn in insertion order: video, controller,
        // bottom widget, replay layer, overlay, loading screen, then the VIP prompt on top.
        screenAdapter = new ResolutionUtil(getContext());//分辨率
        //父容器
        contentLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(params);
        addView(contentLayout);


        //view
        videoView = new IjkVideoView(getContext());
        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(videoViewParams);
        contentLayout.addView(videoView);

        playerController = new IjkPlayerController(getContext());
        RelativeLayout.LayoutParams playerControllerParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerController.setLayoutParams(playerControllerParams);
        contentLayout.addView(playerController);
        // The control bar starts hidden and is shown by the Up key, by a closed widget while
        // paused, or by the controller itself.
        playerController.hideBottom();

        //切换清晰度布局
        bottomEpisodeWidget = new NewPlayerBottomEpisodeWidget(getContext());
        RelativeLayout.LayoutParams bottomEpisodeWidgetParams = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        // Pins the widget to the bottom edge at its own height, so the video above it stays
        // visible while episodes or definitions are chosen.
        bottomEpisodeWidgetParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomEpisodeWidget.setLayoutParams(bottomEpisodeWidgetParams);
        contentLayout.addView(bottomEpisodeWidget);
        // Stays hidden until Down or Menu calls toggleBottomWidget; its visibility decides where
        // dispatchKeyEvent routes keys.
        bottomEpisodeWidget.setVisibility(View.GONE);


        /*****************播放完成弹窗**********************/
        completionLayout = new RelativeLayout(getContext());
        // The replay layer covers the whole view. While it is visible, onInfo ignores buffering
        // events and onVipFree skips its progress save.
        completionLayout.setBackgroundResource(R.drawable.icon_completion_bg);
        RelativeLayout.LayoutParams completionLayoutParams = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        completionLayout.setLayoutParams(completionLayoutParams);
        contentLayout.addView(completionLayout);

        LinearLayout contentViewLayout = new LinearLayout(getContext());
        contentViewLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentViewLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams contentViewParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the icon and text row inside the replay layer.
        contentViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentViewLayout.setLayoutParams(contentViewParams);
        completionLayout.addView(contentViewLayout);

        //重播icon
        ImageView resumeIconImage = new ImageView(getContext());
        resumeIconImage.setBackgroundResource(R.drawable.icon_player_view_resume);
        LinearLayout.LayoutParams resumeIconImageParams = new LinearLayout.LayoutParams
                (screenAdapter.toPxByWidth(39), screenAdapter.toPxByHeight
                        (46));
        resumeIconImageParams.gravity = Gravity.CENTER_VERTICAL;
        resumeIconImage.setLayoutParams(resumeIconImageParams);
        contentViewLayout.addView(resumeIconImage);

        //重播文字
        TextView resumeIconText = new TextView(getContext());
        resumeIconText.setTextColor(Color.WHITE);
        resumeIconText.setTextSize(screenAdapter.spToPx(30));
        resumeIconText.setText(R.string.player_reset);
        LinearLayout.LayoutParams resumeIconTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resumeIconTextParams.gravity = Gravity.CENTER_VERTICAL;
        // Puts a scaled 20-unit gap between the replay icon and its label.
        resumeIconTextParams.leftMargin = screenAdapter.toPxByWidth(20);
        resumeIconText.setLayoutParams(resumeIconTextParams);
        contentViewLayout.addView(resumeIconText);


        //进度
        overlayLayout = new RelativeLayout(getContext());
        // The overlay is visible or invisible only through showOverlay and hideOverlay, and both
        // cancel any pending HINT_DELAY first.
        overlayLayout.setFocusable(true);
        RelativeLayout.LayoutParams overlayLayoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlayLayout.setLayoutParams(overlayLayoutParams);
        contentLayout.addView(overlayLayout);

        // The buffering indicator sits inside the overlay, so hiding the overlay also hides the
        // indicator even if loadingView is in its shown state.
        loadingView = new LoadingView(getContext());
        overlayLayout.addView(loadingView);

        //新弹窗
        playerLoadingView = new PlayerLoadingView(getContext());
        contentLayout.addView(playerLoadingView);

        // Added last, so the VIP prompt draws above every other layer, including the loading
        // screen.
        vipFreeView = new VipFreeView(getContext());
        contentLayout.addView(vipFreeView);


        //对事件监听
        bottomEpisodeWidget.setDownClickAction(widgetListener);

        //取消播放完成弹窗
        completionLayout.setVisibility(View.GONE);

        // The listeners must be in place before the first setVideoURI, or the prepare and
        // completion callbacks would be missed.
        bindPlayerListeners();
        playerController.setEndListener(endListener);
        // Registers a one-shot layout listener that reports onSurfaceReady after the first layout
        // pass and then unregisters itself.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);


        // Starts the indicator in its non-buffering size; setBuffering switches between the two
        // sizes later.
        loadingView.resizeIcon(false);
        playerLoadingView.show();
    }

    @Override
    public void previousEpisode() {
        // Only sets infoEnd. The next onCompletion is then skipped, and showEpisodeTip treats the
        // next prepare as a switch rather than a fresh start, until onPrepared clears the flag.
        infoEnd = true;
    }

    /**
     * 显示播放完成浮层
     */
    private void showCompletion() {
        // Hides the spinner as the replay layer appears, and onInfo then ignores later buffering
        // events, so the spinner cannot reappear over a finished video.
        if (completionLayout.getVisibility() != View.VISIBLE) {
            completionLayout.setVisibility(View.VISIBLE);
        }
        hideLoading();
    }

    /**
     * 隐藏播放完成浮层
     */
    @Override
    public void refreshUi() {
        // Only hides the replay layer; playback state, completed and the saved records stay as
        // they are.
        if (completionLayout.getVisibility() != GONE) {
            completionLayout.setVisibility(GONE);
        }
    }

    /**
     * 重置缓冲状态并恢复播放
     */
    @Override
    public void releasePlayer() {
        // Schedules a progress save one second later, discards the buffering state, and resumes
        // with infoEndFlag forced true so the controller treats buffering as finished.
        try {
            //切换的时候，记录原来的时间
            progressHandler.removeMessages(REPORT_PROGRESS);
            progressHandler.sendEmptyMessageDelayed(REPORT_PROGRESS, 1000);

            isRecording = false;

            bufferingStarted = false;

            infoEndFlag = true;

            playerController.resumePlay(infoEndFlag);

        } catch (ServiceRequestException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置专辑数据
     *
     * @param albumDetailEntity
     * @param userId
     */
    @Override
    public void setAlbumDetail(AlbumDetailEntity albumDetailEntity, int userId) {
        // Series albums (type 2) are passed to the widget in setEpisodeList once episodes exist;
        // type 1 albums are passed straight away.
        albumDetail = albumDetailEntity;
        this.userId = userId;
        // Restarts the 500 ms window that onVideoSizeChanged waits out.
        enterTime = System.currentTimeMillis();

        if (albumDetail.getIs_type() == 1) {
            bottomEpisodeWidget.setAlbumDetail(albumDetail);
        }
    }

    /**
     * 设置用户id
     *
     * @param userId
     */
    @Override
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * 设置剧集数据
     *
     * @param episodes
     */
    @Override
    public void setEpisodeList(List<EpisodeInfoEntity> episodes) {
        episodeList = episodes;
        // The widget receives the list before the album so that its album view can refer to the
        // episodes.
        bottomEpisodeWidget.setEpisodeInfoListData(episodeList);
        if (albumDetail != null) {
            bottomEpisodeWidget.setAlbumDetail(albumDetail);
        }
    }

    /**
     * 设置剧集的位置
     *
     * @param position
     */
    @Override
    public void setEpisodePosition(int position) {

        // position is 1-based and is stored before the checks. With a list of 10, position 10
        // reads index 9, while position 11 fails the size check (10 <= 10), shows a toast and
        // throws ServiceRequestException. A null list shows a toast and returns without a VIP
        // update.
        episodePosition = position;

        if (episodeList == null) {
            ToastUtils.showDefaultToast(getContext(), getContext().getString(R.string.episode_player_error));
            return;
        }
        if (episodeList.size() <= episodePosition - 1) {
            ToastUtils.showDefaultToast(getContext(), getContext().getString(R.string.episode_num_error));
            throw new ServiceRequestException();
        }
        applyVipState(episodeList.get(episodePosition - 1));

        // Only series albums move the widget's highlighted episode.
        if (albumDetail.getIs_type() == 2 && episodeList != null) {
            bottomEpisodeWidget.setEpisodeUserPosition(position);
        }
    }

    /**
     * 根据试看单集设置vip
     *
     * @param episode
     */
    private void applyVipState(EpisodeInfoEntity episode) {

        // Only getVip_movie() == 1 counts as paid; any other value is reported to the listener as
        // free.
        boolean isFree = episode.getVip_movie() != 1;
        if (playerActionListener != null) {
            playerActionListener.onVipChanged(isFree);
        }
    }

    /**
     * 获取剧集的位置
     *
     * @return
     */
    @Override
    public int getEpisodePosition() {
        return episodePosition;
    }

    /**
     * 对弹窗进行事件处理
     */
    private NewPlayerBottomEpisodeWidget.PlayerActionListener widgetListener = new NewPlayerBottomEpisodeWidget.PlayerActionListener() {
        // Saves the current position into loadingCount so the next onPrepared seeks back to it,
        // and sets infoEnd so the release does not run completion handling. It then clears every
        // handler message, releases the video view and lets the listener load the new stream.
        @Override
        public void onDefinitionSelected(DefinitionsEntity definitionsEntity, String definitionName) {
            //收起切集与清晰度弹窗
            toggleBottomWidget();

            //记录切换前的播放位置
            loadingCount = playerController.getCurrentPosition();
            infoEnd = true;
            playerController.stopProgressUpdates();

            pausePlayback();
            videoView.release(false);
            if (playerActionListener != null) {
                playerActionListener.onDefinitionChanging();
            }

            //提示切换的是什么清晰度
            String definitionTipMessage = getContext().getString(R.string.definition_switch_title) +
                    DefinitionUtil.getDefinitionLabelByCode(getContext(), definitionsEntity
                            .getValue()).substring(0, DefinitionUtil.getDefinitionLabelByCode
                            (getContext(), definitionsEntity.getValue()).indexOf("(")) +
                    getContext().getString(R.string.definition_model);
            ToastUtils.showPlayerToast(getContext(), definitionTipMessage);

            //切换清晰度后重新等待缓冲结束再统计卡顿
            isRecording = false;

        }

        @Override
        public void onTimeout() {
            //弹窗超时时收起弹窗
            toggleBottomWidget();
        }

        /**
         * 选择剧集
         *
         * @param episodePosition
         */
        @Override
        public void onEpisodeSelected(int episodePosition) {
            // Without a listener the pick is ignored and the widget stays open. With one, infoEnd
            // is set so the current stream's completion is not handled as a natural end.
            if (playerActionListener != null) {
                toggleBottomWidget();
                infoEnd = true;
                playerActionListener.onEpisodeSelected(episodePosition);
            }
        }
    };

    /**
     * 展示隐藏切集与切清晰度布局
     */
    private void toggleBottomWidget() {
        // Does nothing until setAlbumDetail has run, so Down and Menu are inert before album data
        // arrives.
        if (albumDetail == null) return;
        if (bottomEpisodeWidget.getVisibility() != View.VISIBLE) {//未显示，则显示
            bottomEpisodeWidget.setVisibility(View.VISIBLE);
            bottomEpisodeWidget.startAutoHide();
            // Saves progress as the widget opens, so a position is stored before an episode switch
            // can replace the stream.
            reportProgress();
            bottomEpisodeWidget.focusCurrentPage();
            /********取消掉播放控制布局****************/
            playerController.hideBottom();
        } else {//已显示，则隐藏
            bottomEpisodeWidget.setVisibility(View.GONE);
            // Closing through the toggle resets the widget's episode highlight; closing with Back
            // in dispatchKeyEvent does not.
            bottomEpisodeWidget.restoreEpisodePosition();
            bottomEpisodeWidget.cancelAutoHide();
            //判断是否正在播放
            if (!videoView.isPlaying()) {
                playerController.showBottom();//显示布局
            }
        }
    }

    /**
     * 隐藏控制栏
     */
    @Override
    public void resumePlayback() {
        // Changes only the controller layer's visibility; the player itself is not touched.
        playerController.setVisibility(View.GONE);
    }

    /**
     * 显示控制栏
     */
    @Override
    public void stopPlayback() {
        // Changes only the controller layer's visibility; playback continues.
        playerController.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定播放器监听
     */
    private void bindPlayerListeners() {
        videoView.setOnPreparedListener(onPreparedListener);
        videoView.setOnCompletionListener(onCompletionListener);
        videoView.setOnErrorListener(onErrorListener);
        videoView.setOnInfoListener(onInfoListener);
    }

    @Override
    public void setPlayUrl(String url) {
        // A null or empty URL reports error code 0 to the listener and starts nothing.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showPlayerToast(getContext(), getContext().getString(R.string.player_error));
            if (playerActionListener != null) {
                playerActionListener.onPlayError(0);
            }
            return;
        }

        // May be -1 when the saved record marks the item finished; onPrepared turns any value at
        // or below zero into 0, so a finished video starts from the beginning.
        loadingCount = getRecordSeekPosition();
        // The final URL is built by resolvePlayUrl from the album and the raw URL before playback
        // starts.
        startPlayback(resolvePlayUrl(2, albumDetail, url));
    }

    /**
     * 更新标题
     */
    private void updateTitle() {
        if (albumDetail == null) return;

        // Type 1 shows the album name. Type 2 shows the name, a prefix string, the 1-based
        // episodePosition and a suffix string, for example the name followed by the prefix, 3 and
        // the suffix for the third episode.
        switch (albumDetail.getIs_type()) {
            case 1:
                playerLoadingView.setTitle(albumDetail.getName());
                playerController.setPlayeTitle(albumDetail.getName());
                break;
            case 2:
                playerLoadingView.setTitle(albumDetail.getName() +
                        getContext().getString(R.string.play_episode_di) + episodePosition +
                        getContext().getString(R.string.episode_position_title));
                playerController.setPlayeTitle(albumDetail.getName() +
                        getContext().getString(R.string.play_episode_di) + episodePosition +
                        getContext().getString(R.string.episode_position_title));
                break;
        }
    }

    @SuppressLint("LongLogTag")
    public void startPlayback(String path) {
        // Other media playback is paused first through the music service broadcast.
        pauseMusicPlayback();

        try {
            // A missing video view and any Throwable from parsing or setting the URI are both
            // reported as error code 2.
            if (videoView == null)
                throw new ServiceRequestException("Message is null...");

            loadingView.hide();

            updateTitle();

            videoView.setVideoURI(Uri.parse(path));
            // Recorded only after setVideoURI returns, so getPlayUrl gives the last URL the view
            // accepted.
            currentPlayUrl = path;
            enterTime = System.currentTimeMillis();

        } catch (Throwable e) {
            playerActionListener.onPlayError(2);
        }
    }

    /**
     * 显示加载弹窗
     */
    @Override
    public void resetState() {
        // MEDIA_INFO_BUFFERING_START calls this to show the buffering indicator.
        loadingView.show();
    }

    /**
     * 关闭加载弹窗
     */
    private void hideLoading() {
        loadingView.hide();
    }

    /**
     * 控制层
     */
    private void hideOverlay() {
        // Cancelling a pending HINT_DELAY first keeps a delayed show from undoing this hide.
        progressHandler.removeMessages(HINT_DELAY);
        if (overlayLayout.getVisibility() != INVISIBLE) {
            overlayLayout.setVisibility(INVISIBLE);
        }
    }

    private void showOverlay() {
        progressHandler.removeMessages(HINT_DELAY);
        if (overlayLayout.getVisibility() != VISIBLE) {
            overlayLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 事件监听
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-down events carry the actions. Key-up events finish seek logs, decide whether the
        // VIP prompt is shown and schedule the overlay. Any ServiceRequestException is printed and
        // the event still goes to super.
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // An open widget receives Up and Down itself and the method returns what
                        // the widget returns; otherwise Up briefly shows the control bar and still
                        // reaches super.
                        if (isBottomWidgetVisible()) {
                            return bottomEpisodeWidget.dispatchKeyEvent(event);
                        }

                        if (vipFreeView.getVisibility() == VISIBLE)
                            return true;

                        playerController.showBottomTemporarily();
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (isBottomWidgetVisible()) {
                            return bottomEpisodeWidget.dispatchKeyEvent(event);
                        }

                        if (vipFreeView.getVisibility() == VISIBLE)
                            return true;

                        // Down opens or closes the widget and consumes the key, unless the VIP
                        // prompt is showing.
                        toggleBottomWidget();

                        //新增日志收集
                        VCLogGlobal.getInstance().setActionLog("M", "M", "down");
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // A seek key dismisses the VIP prompt; key-up may show it again for paid
                        // content.
                        if (vipFreeView.getVisibility() == VISIBLE)
                            vipFreeView.hide();

                        if (!isBottomWidgetVisible()) {
                            // Each repeated key-down while the key is held seeks again.
                            // actionLogReady lets only the first repeat open a log, with the start
                            // position, and the key-up closes it.
                            rewind();//逆向调整进度
                            hideOverlay();
                            //判断是否允许卡顿计算
                            isRecording = false;
                            // No seek log is opened while the loading screen is up, so the key-up
                            // step also skips saving in that state.
                            if (actionLogReady && playerLoadingView.getVisibility() != VISIBLE) {
                                actionLog = new PlayerActionLogCollect();
                                actionLog.decodeType_p_1 = String.valueOf(0);//播放器内核类型
                                actionLog.operateType_p_2 = String.valueOf(1);//操作类型
                                actionLog.isPlayStatus_p_3 = String.valueOf(1);//是否播放
                                actionLog.bufferStartTime_p_4 = String.valueOf(0);//缓冲开始时间
                                actionLog.bufferEndTime_p_5 = String.valueOf(0);//缓冲结束时间
                                if (playerController != null) {
                                    actionLog.startPosition_p_6 = String.valueOf(playerController.getCurrentPosition());
                                } else {
                                    actionLog.startPosition_p_6 = String.valueOf(0);
                                }
                                actionLogReady = false;
                            }
                        } else {
                            // With the widget open, the key shows the overlay and falls through to
                            // super, where the widget handles focus movement.
                            showOverlay();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (vipFreeView.getVisibility() == VISIBLE)
                            vipFreeView.hide();

                        if (!isBottomWidgetVisible()) {
                            fastForward();
                            hideOverlay();
                            //判断是否允许卡顿计算
                            isRecording = false;
                            if (actionLogReady && playerLoadingView.getVisibility() != VISIBLE) {
                                actionLog = new PlayerActionLogCollect();
                                actionLog.decodeType_p_1 = String.valueOf(0);//播放器内核类型
                                actionLog.operateType_p_2 = String.valueOf(1);//操作类型
                                actionLog.isPlayStatus_p_3 = String.valueOf(1);//是否播放
                                actionLog.bufferStartTime_p_4 = String.valueOf(0);//缓冲开始时间
                                actionLog.bufferEndTime_p_5 = String.valueOf(0);//缓冲结束时间
                                if (playerController != null) {
                                    actionLog.startPosition_p_6 = String.valueOf(playerController.getCurrentPosition());
                                } else {
                                    actionLog.startPosition_p_6 = String.valueOf(0);
                                }
                                actionLogReady = false;
                            }
                        } else {
                            showOverlay();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // On the VIP prompt, OK confirms through the listener, logs operation 10
                        // and consumes the key without toggling playback.
                        if (vipFreeView.getVisibility() == VISIBLE) {
                            if (playerActionListener != null) {
                                playerActionListener.onVipConfirm();
                            }
                            //日志收集vip弹窗确认点击
                            VCLogGlobal.getInstance().setActionLog("M", "V1", "OK");
                            //记录vip弹窗确认
                            saveActionLog(String.valueOf(10), String.valueOf(1), null, null);
                            return true;
                        }

                        if (!isBottomWidgetVisible()) {
                            togglePlayPause();//暂停播放
                        }

                        if (videoView == null) return true;

                        // isPlaying is read after the toggle. A paused video hides the overlay at
                        // once; a playing one shows it one second later through HINT_DELAY.
                        if (!videoView.isPlaying()) {//调整到未播放状态
                            hideOverlay();
                        } else {
                            //点击确认按钮后 显示的进度条在一定时间后消失
                            progressHandler.sendEmptyMessageDelayed(HINT_DELAY, 1000);
                        }

                        break;
                    case KeyEvent.KEYCODE_BACK:
                        // Back first closes an open widget; a paused video then gets its control
                        // bar again.
                        if (isBottomWidgetVisible()) {
                            bottomEpisodeWidget.setVisibility(View.GONE);
                            bottomEpisodeWidget.cancelAutoHide();
                            //判断是否正在播放
                            if (!videoView.isPlaying()) {
                                //显示布局
                                playerController.showBottom();
                            }
                            return true;
                        }

                        // Without a listener, Back falls through to super. With one, playback
                        // resumes after the listener runs and vipFreeShown is cleared, so the
                        // trial-end prompt can fire again.
                        if (playerActionListener != null) {
                            playerActionListener.onBackPressed();
                            playerController.resumePlay(infoEndFlag);
                            vipFreeShown = false;
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_MENU:
                        if (vipFreeView.getVisibility() == VISIBLE) {
                            return true;
                        }

                        // Menu behaves like Down: it toggles the widget unless the VIP prompt is
                        // up.
                        toggleBottomWidget();

                        //新增日志收集
                        VCLogGlobal.getInstance().setActionLog("M", "M", "menu");
                        return true;
                }
            }
            else if (event.getAction() == KeyEvent.ACTION_UP) {

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Closes the log opened on key-down with the seek target and watch time
                        // and saves it; actionLogReady is rearmed even when no log was opened.
                        if (!isBottomWidgetVisible()) {
                            if (playerLoadingView.getVisibility() != VISIBLE) {
                                if (playerController != null) {
                                    //新增日志收集
                                    VCLogGlobal.getInstance().setActionLog("M", "M", "backward");
                                    if (playerController != null) {
                                        actionLog.endPosition_p_7 = String.valueOf(playerController.getSeekPosition());//拖动结束位置
                                        actionLog.playTotalTime_p_8 = String.valueOf(playerController.getWatchTime());//播放时长
                                    } else {
                                        actionLog.endPosition_p_7 = String.valueOf(0);//拖动结束位置
                                        actionLog.playTotalTime_p_8 = String.valueOf(0);//播放时长
                                    }
                                    actionLog.save();
                                }

                            }
                            actionLogReady = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (!isBottomWidgetVisible()) {
                            if (playerLoadingView.getVisibility() != VISIBLE) {
                                if (playerController != null) {
                                    //新增日志收集
                                    VCLogGlobal.getInstance().setActionLog("M", "M", "forward");
                                    if (playerController != null) {
                                        actionLog.endPosition_p_7 = String.valueOf(playerController.getSeekPosition());//拖动结束位置
                                        actionLog.playTotalTime_p_8 = String.valueOf(playerController.getWatchTime());//播放时长
                                    } else {
                                        actionLog.endPosition_p_7 = String.valueOf(0);//拖动结束位置
                                        actionLog.playTotalTime_p_8 = String.valueOf(0);//播放时长
                                    }
                                    actionLog.save();
                                }
                            }
                            actionLogReady = true;
                            //对非vip进行拖动时，时间的限制
                            if (!vipFlag) {//非vip，不允许超过
                                if (albumDetail != null && albumDetail.getVip_movie() == 1) {
                                    //超过了允许时间范围内，直接跳回
                                    if (playerController.getFreeTimeEnd()) {
                                        //不允许进行超出免费时长范围内的拖动
                                        playerController.cancelPendingSeek();
                                    }
                                }
                            }
                        }
                        break;
                }

                //非vip观看收费视频时显示vip弹窗
                if (albumDetail != null && albumDetail.getVip_movie() == 1 && !vipFlag) {
                    vipFreeView.show();
                } else {
                    vipFreeView.hide();
                }

                // OK and Center skip the delayed overlay here because their key-down step already
                // scheduled or hid it.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    return super.dispatchKeyEvent(event);
                }

                // Other key-ups show the overlay one second later unless a hide cancels it first.
                progressHandler.sendEmptyMessageDelayed(HINT_DELAY, 1000);
            }

        } catch (ServiceRequestException e) {
            e.printStackTrace();
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void showControls() {
        try {
            if (playerController != null) {
                // Pauses and stops the controller's progress updates while controls or popups
                // cover the view.
                playerController.pauseAndStopProgress();
            }
        } catch (ServiceRequestException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPopupDismissed() {
        try {
            // Resumes only a paused video; a playing one or a missing view is left alone.
            if (videoView == null || videoView.isPlaying()) return;
            playerController.resumePlay(true);
        } catch (ServiceRequestException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideControls() {
        try {
            if (videoView == null || videoView.isPlaying()) return;
            // Unlike onPopupDismissed, this also refuses to resume after completion, so the replay
            // state stays until a new prepare.
            if (completed) return;
            playerController.resumePlay(true);
        } catch (ServiceRequestException e) {
            e.printStackTrace();
        }
    }

    private boolean isBottomWidgetVisible() {
        return bottomEpisodeWidget.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPlayerClick() {
        // Clicks toggle playback only when the widget is closed.
        if (!isBottomWidgetVisible()) {
            togglePlayPause();//暂停播放
        }
    }

    /**
     * 切换播放还是暂停
     */
    private void togglePlayPause() {
        try {
            // Pausing stops the REPORT_PROGRESS chain, so the paused position is not rewritten
            // every interval, and logs operation 2. Resuming restarts the chain, hides the control
            // bar, logs operation 3 and clears the shared PlayerActivity.isPaused flag.
            if (playerController.isPlaying()) {
                playerController.pausePlay();
                progressHandler.removeMessages(REPORT_PROGRESS);
                hideOverlay();

                //新增日志收集-暂停播放
                VCLogGlobal.getInstance().setActionLog("M", "M", "pause");
                saveActionLog(String.valueOf(2), String.valueOf(1), null, null);
            } else {
                playerController.resumePlay(infoEndFlag);
                playerController.hideBottom();
                progressHandler.sendEmptyMessageDelayed(REPORT_PROGRESS, PROGRESS_INTERVAL_MS);
                showOverlay();

                //新增日志收集-播放
                VCLogGlobal.getInstance().setActionLog("M", "M", "play");
                //增加p1-p8的音视频记录-开始播放
                saveActionLog(String.valueOf(3), String.valueOf(1), null, null);
                PlayerActivity.isPaused = false;
            }
        } catch (ServiceRequestException e) {
            e.printStackTrace();
        }

    }

    private void rewind() {
        try {
            // Controller failures during a seek are printed and swallowed, so key handling goes
            // on.
            playerController.rewind();
        } catch (ServiceRequestException e) {
            e.printStackTrace();
        }
    }

    private void fastForward() {
        try {
            playerController.fastForward();
        } catch (ServiceRequestException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVipFree() {
        // Tears playback down: saves progress (unless the replay layer shows, which keeps the -1
        // finished marker), clears the controller, stops the widget timer, stops and releases the
        // video view, releases the speed tracker and drops all handler messages. Any exception
        // only produces a log line.
        try {
            if (videoView != null) {
                //只有在播放时才调用保存播放记录接口
                if (completionLayout.getVisibility() != View.VISIBLE) {
                    onRecordTimeUpdate(
                            playerController.getCurrentPosition(), playerController.getDuration());
                }

                playerController.clear();
                bottomEpisodeWidget.cancelAutoHide();

                videoView.stopPlayback();
                videoView.release(true);

                //释放速度检测线程
                if (controller != null) {
                    releaseSpeedTracker();
                }
            }

            if (progressHandler != null) {
                // Drops every pending tick (REPORT_PROGRESS, UPDATE_SPEED and HINT_DELAY), so no progress save or speed poll
                // runs after teardown.
                progressHandler.removeCallbacksAndMessages(null);
            }


        } catch (Exception e) {
            Log.d(TAG, "player is mediaPlayer getPosition is error...");
        }
    }

    /**
     * 释放后台速度检测子线程
     */
    private void releaseSpeedTracker() {
        // controller is cleared here; the speed tracker is released on a pool thread.
        final DrmManager tracker = controller;
        // Nulling the field first makes the UPDATE_SPEED handler stop reading speed before the
        // release runs; the final local keeps the instance for the pool task.
        controller = null;
        Utils.getPool().submit(new Runnable() {
            @Override
            public void run() {
                tracker.release();
            }
        });
    }

    /**
     * 暂停音乐播放器
     */
    public void pauseMusicPlayback() {
        // Broadcasts a pause command to the music service so it does not play alongside the video.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        getContext().sendBroadcast(intent);
    }

    /**
     * 获取播放到的时间
     *
     * @return
     */
    private int getRecordSeekPosition() {
        // Returns the saved resume position. Type 1 reads the album record: none gives 0 and
        // duration -1 gives -1. Type 2 prefers the episode's own record and otherwise uses the
        // album record only if it points at this episode. For example, an album record at episode
        // 3 with 120000 gives 120000 for episode 3 and 0 for episode 4.
        if (recordDao == null) {
            recordDao = new AlbumPlayRecordDao(getContext());
        }
        List playRecords = recordDao.query(null, "id = ? and userId = ?",
                new String[]{String.valueOf(albumDetail.getId()), String.valueOf(userId)}, null);
        switch (albumDetail.getIs_type()) {
            case 1: {
                if (playRecords == null || playRecords.size() == 0) {
                    return 0;
                }
                AlbumPlayRecordEntity record = (AlbumPlayRecordEntity) playRecords.get(0);
                if (record.getDuration() == -1) {
                    return -1;
                }
                // playLength is stored as a string by savePlayRecord from an int, so parsing it
                // back yields the same number.
                return Integer.valueOf(record.getPlayLength());
            }
            case 2: {
                if (episodeDao == null) {
                    episodeDao = new EpisodeRecordDao(getContext());
                }
                List episodeRecords = episodeDao.query(null, "id = ? and userId = ?",
                        new String[]{String.valueOf(episodeList.get(episodePosition - 1).getId())
                                , String.valueOf(userId)}, null);
                if (episodeRecords != null && episodeRecords.size() != 0) {
                    EpisodeRecordEntity episodeRecord = (EpisodeRecordEntity) episodeRecords.get(0);
                    if (episodeRecord.getDuration() == -1) {
                        return -1;
                    }
                    return episodeRecord.getPlayLength();
                }
                if (playRecords != null && playRecords.size() != 0) {
                    AlbumPlayRecordEntity record = (AlbumPlayRecordEntity) playRecords.get(0);
                    if (record.getEpisode_playIndex() == episodePosition) {
                        return Integer.valueOf(record.getPlayLength());
                    }
                }
                return 0;
            }
            default:
                return 0;
        }
    }

    /**
     * 缓存专辑播放记录
     *
     * @param playLength
     */
    private void savePlayRecord(int playLength) {
        // Delete followed by insert leaves exactly one album row per id and user.
        if (recordDao == null) {
            recordDao = new AlbumPlayRecordDao(getContext());
        }
        recordDao.delete("id = ? and userId = ?",
                new String[]{String.valueOf(albumDetail.getId()), String.valueOf(userId)});
        // The entity is built once per view and reused; later saves change only the episode index
        // and play length. Duration starts at 0, so a new row never carries the -1 finished
        // marker.
        if (albumPlayRecord == null) {
            albumPlayRecord = new AlbumPlayRecordEntity();
            albumPlayRecord.setId(albumDetail.getId());
            albumPlayRecord.setUserId(userId);
            albumPlayRecord.setName(albumDetail.getName());
            albumPlayRecord.setDirector(albumDetail.getDirector());
            albumPlayRecord.setActor(albumDetail.getActor());
            albumPlayRecord.setArea(albumDetail.getArea());
            albumPlayRecord.setYear(albumDetail.getYear());
            albumPlayRecord.setMovieImageUrl(albumDetail.getMovieImageUrl());
            albumPlayRecord.setTerrorismIndex(albumDetail.getTerrorismIndex());
            albumPlayRecord.setLfadvert(albumDetail.getLfadvert());
            albumPlayRecord.setMovieOtherImageUrl(albumDetail.getMovieOtherImageUrl());
            albumPlayRecord.setIs_type(albumDetail.getIs_type());
            albumPlayRecord.setVip_movie(albumDetail.getVip_movie());
            albumPlayRecord.setDuration(0);
            albumPlayRecord.setIsEnd(0);
        }
        albumPlayRecord.setEpisode_playIndex(getEpisodePosition());
        albumPlayRecord.setPlayLength(String.valueOf(playLength));
        recordDao.insert(albumPlayRecord);
        saveEpisodeRecord(playLength);
    }

    /**
     * 电视剧时缓存剧集播放记录
     *
     * @param playLength
     */
    private void saveEpisodeRecord(int playLength) {
        // Only series albums keep per-episode rows; films stop at the album record.
        if (albumDetail.getIs_type() != 2) {
            return;
        }
        if (episodeDao == null) {
            episodeDao = new EpisodeRecordDao(getContext());
        }
        episodeDao.delete("id = ? and userId = ?",
                new String[]{String.valueOf(episodeList.get(episodePosition - 1).getId()), String.valueOf(userId)});
        if (episodeRecord == null) {
            episodeRecord = new EpisodeRecordEntity();
            episodeRecord.setName(albumDetail.getName());
            episodeRecord.setUserId(userId);
            episodeRecord.setDuration(0);
        }
        // The cached entity is reused across episodes, so its id is reset to the current episode
        // on every save.
        episodeRecord.setId(episodeList.get(episodePosition - 1).getId());
        episodeRecord.setPlayLength(playLength);
        episodeDao.insert(episodeRecord);
    }

    /**
     * 记录当前播放进度
     */
    public void reportProgress() {
        // Reads the live position from the controller, unlike getCurrentPosition, which returns
        // the last recorded value.
        onRecordTimeUpdate(playerController.getCurrentPosition(), playerController.getDuration());
    }

    /**
     * 记录播放进度
     *
     * @param currentPosition
     * @param duration
     */
    private void onRecordTimeUpdate(int currentPosition, int duration) {
        // Stores the position before any check, so getCurrentPosition reflects even the -1
        // finished marker.
        currentEpisodeIndex = currentPosition;
        Log.d(TAG, "playLength : " + currentPosition + "  ;  duration : " + duration);
        if (albumDetail == null) return;
        if (updateRecordTimeListener != null) {
            // The listener hears at most one update per 30 seconds: ticks at 0 s, 10 s, 20 s and
            // 30 s forward only the 0 s and 30 s positions.
            if ((System.currentTimeMillis() - lastRecordTime) >= 30 * 1000) {
                updateRecordTimeListener.onRecordTimeUpdate(currentPosition, episodePosition);
                lastRecordTime = System.currentTimeMillis();
            }
        }

        // With pushAction set, local records are neither created nor updated.
        if (pushAction) return;

        // These updates change only existing rows; rows are first inserted by savePlayRecord in
        // onPrepared.
        switch (albumDetail.getIs_type()) {
            case 1:
                updateAlbumRecord(currentPosition, duration);
                break;
            case 2:
                updatePlayRecords(currentPosition, duration);
                break;
        }


    }

    /**
     * 电视剧时——修改剧集与专辑数据
     *
     * @param currentPosition
     * @param duration
     */
    private void updatePlayRecords(int currentPosition, int duration) {
        // The album row also takes the episode's position and duration, so a resume from the album
        // record at the same episode index lands there.
        if (recordDao == null) {
            recordDao = new AlbumPlayRecordDao(getContext());
        }
        List playRecords = recordDao.query(null, "id = ? and userId = ?",
                new String[]{String.valueOf(albumDetail.getId()), String.valueOf(userId)}, null);
        if (playRecords != null && playRecords.size() != 0) {
            AlbumPlayRecordEntity record = (AlbumPlayRecordEntity) playRecords.get(0);
            record.setPlayLength(String.valueOf(currentPosition));
            record.setDuration(duration);
            recordDao.update(record, "id = ? and userId = ?",
                    new String[]{String.valueOf(albumDetail.getId()), String.valueOf(userId)});
        }

        if (episodeDao == null) {
            episodeDao = new EpisodeRecordDao(getContext());
        }
        List episodeRecords = episodeDao.query(null, "id = ? and userId = ?",
                new String[]{String.valueOf(episodeList.get(episodePosition - 1).getId())
                        , String.valueOf(userId)}, null);
        if (episodeRecords != null && episodeRecords.size() != 0) {
            EpisodeRecordEntity episodeRecord = (EpisodeRecordEntity) episodeRecords.get(0);
            episodeRecord.setPlayLength(currentPosition);
            episodeRecord.setDuration(duration);
            episodeDao.update(episodeRecord, "id = ? and userId = ?",
                    new String[]{String.valueOf(episodeList.get(episodePosition - 1).getId())
                            , String.valueOf(userId)});
        }
    }

    /**
     * 电影时——修改全局播放记录
     *
     * @param currentPosition
     * @param duration
     */
    private void updateAlbumRecord(int currentPosition, int duration) {
        if (recordDao == null) {
            recordDao = new AlbumPlayRecordDao(getContext());
        }
        List playRecords = recordDao.query(null, "id = ? and userId = ?",
                new String[]{String.valueOf(albumDetail.getId()), String.valueOf(userId)}, null);
        if (playRecords != null && playRecords.size() != 0) {
            AlbumPlayRecordEntity record = (AlbumPlayRecordEntity) playRecords.get(0);
            record.setPlayLength(String.valueOf(currentPosition));
            record.setDuration(duration);
            recordDao.update(record, "id = ? and userId = ?",
                    new String[]{String.valueOf(albumDetail.getId()), String.valueOf(userId)});
        }
    }

    /**
     * 移除所有定时消息
     */
    @Override
    public void pausePlayback() {
        // Clears progress saving, speed polling and any pending overlay show together; onPrepared
        // restarts the first two.
        progressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 提示上次播放位置
     *
     * @param currentPosition
     */
    private void showEpisodeTip(int currentPosition) {
        // Shows the "last played" toast for a resumed position and tracks in seekPosition which
        // episode was last announced.
        if (albumDetail == null) return;

        switch (albumDetail.getIs_type()) {
            case 1:
                // For films, the toast appears only on a fresh start. A definition switch sets
                // infoEnd, and onPrepared clears it only after this call.
                if (infoEnd) return;
                String last = CommonUtils.formatLastPlayed(currentPosition);
                if (TextUtils.isEmpty(last)) return;
                ToastUtils.showPlayerToast(getContext(), last);
                break;
            case 2:
                // A position at or below zero shows nothing but still records the episode, so a
                // later resume of the same episode after a switch stays silent.
                if (currentPosition <= 0) {
                    seekPosition = episodePosition;
                    return;
                }
                String lastEpisode = CommonUtils.formatLastPlayedEpisode(episodePosition, currentPosition);
                if (TextUtils.isEmpty(lastEpisode)) return;
                // A fresh start always toasts. After a switch it toasts only if the episode
                // changed: switching definition on episode 5 with seekPosition 5 shows nothing,
                // while picking episode 6 shows the tip.
                if (!infoEnd) {
                    ToastUtils.showPlayerToast(getContext(), lastEpisode);
                }
                if (infoEnd) {
                    if (seekPosition != episodePosition) {
                        ToastUtils.showPlayerToast(getContext(), lastEpisode);
                    }
                }
                seekPosition = episodePosition;
                break;
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns the position last passed to onRecordTimeUpdate, which may be -1 after
        // completion.
        return currentEpisodeIndex;
    }

    /**
     * 获取上次播放到的时间
     *
     * @return
     */
    @Override
    public int getRecordPosition() {
        // Reads the stored records on every call.
        return getRecordSeekPosition();
    }

    /**
     * 返回剧集的总时长
     *
     * @return
     */
    @Override
    public int getDuration() {
        // Returns 0 only when there is no controller; otherwise the controller's duration.
        return playerController == null ? 0 : playerController.getDuration();
    }

    /**
     * 获取当前播放地址
     *
     * @return
     */
    @Override
    public String getPlayUrl() {
        return currentPlayUrl;
    }

    /**
     * 获取缓冲结束标记
     *
     * @return
     */
    @Override
    public boolean getInfoEnd() {
        // Returns the buffering-end flag infoEndFlag, not the completion-skip flag infoEnd.
        return infoEndFlag;
    }

    /**
     * 获取播放时长
     * @return
     */
    @Override
    public int getWatchTime() {
        // Watch time is kept by the controller and reset through onPlayerCompleted.
        return playerController.getWatchTime();
    }

    /**
     * 重置播放时长
     */
    @Override
    public void onPlayerCompleted() {
        playerController.resetWatchTime();
    }

    /**
     * 获取是否正在缓冲
     * @return
     */
    @Override
    public boolean getStartBuffingFlag() {
        return bufferingStarted;
    }

    /**
     * 显示vip弹窗
     */
    @Override
    public void onPlayerPrepared() {
        // Only shows the VIP prompt; nothing here checks vipFlag or the paid flag.
        vipFreeView.show();
    }

    /**
     * 隐藏vip弹窗
     */
    @Override
    public void onPlayerError() {
        vipFreeView.hide();
    }

    @Override
    public boolean isVip() {
        return vipFlag;
    }

    /**
     * 设置是否vip
     *
     * @param isVip
     */
    @Override
    public void setVip(boolean isVip) {
        // Becoming VIP hides the prompt at once; losing VIP does not show it until the next key-up
        // or explicit show.
        vipFlag = isVip;
        if (vipFlag) {
            vipFreeView.hide();
        }
    }

    /**
     * 设置加载视图的显示模式
     *
     * @param isBuffering
     */
    @Override
    public void setBuffering(boolean isBuffering) {
        // Switches both loading views between their buffering and normal layouts together.
        loadingView.resizeIcon(isBuffering);
        playerLoadingView.setFullScreen(isBuffering);
    }

    @Override
    public void onSeekComplete() {
        // Removes every child view of the controller.
        playerController.removeAllViews();
    }

    @Override
    public void onVideoSizeChanged() {
        // Buffering start resets enterTime, so a buffer that ends within 500 ms returns here
        // without logging.
        if (System.currentTimeMillis() - enterTime < 500) return;
        if (isRecording) {
            if (bufferPosition != 0) {
                Log.i("isRecord", "isRecord==" + isRecording);
            }
        }
    }

    /**
     * 保存播放操作日志
     */
    private void saveActionLog(String operateType, String isPlayStatus, String startPosition, String endPosition) {
        // A null start position fills both start and end from the live position; otherwise both
        // are taken as given, so callers pass an end position whenever they pass a start.
        PlayerActionLogCollect actionLog = new PlayerActionLogCollect();
        actionLog.decodeType_p_1 = String.valueOf(0);//播放器内核类型
        actionLog.operateType_p_2 = operateType;//操作类型
        actionLog.isPlayStatus_p_3 = isPlayStatus;//是否播放
        actionLog.bufferStartTime_p_4 = String.valueOf(0);//缓冲开始时间
        actionLog.bufferEndTime_p_5 = String.valueOf(0);//缓冲结束时间
        if (startPosition == null) {
            if (playerController != null) {
                actionLog.startPosition_p_6 = String.valueOf(playerController.getCurrentPosition());//开始位置
                actionLog.endPosition_p_7 = String.valueOf(playerController.getCurrentPosition());//结束位置
            }
        } else {
            actionLog.startPosition_p_6 = startPosition;//开始位置
            actionLog.endPosition_p_7 = endPosition;//结束位置
        }
        actionLog.playTotalTime_p_8 = String.valueOf(playerController.getWatchTime());//播放时长
        actionLog.save();
    }

    /**
     * 判断当前播放的视频是否为收费视频
     * 电影需要判断正片是否为收费的 电视剧需要判断播放集数是否为收费
     *
     * @return
     */
    private boolean isVipContent() {
        // Films use the album's paid flag and series use the current episode's flag. An
        // episodePosition of 0 is changed to 1 in the field itself, so the first episode is
        // checked and kept as current.
        if (albumDetail == null) {
            return false;
        }
        switch (albumDetail.getIs_type()) {
            case 1:
                return (albumDetail.getVip_movie() == 1);
            case 2:
                if (episodeList == null || episodeList.size() == 0) {
                    return false;
                } else {
                    if (episodePosition == 0) episodePosition = 1;
                    return (episodeList.get(episodePosition - 1).getVip_movie() == 1);
                }
        }
        return false;
    }

    /**************************************回调..*********************************************/

    /**
     * 播放即将结束与免费试看结束的处理
     */
    private PlayerController.PlayerEndListener endListener = new PlayerController.PlayerEndListener() {
        @Override
        public void onNearEnd() {
            // On a series that is not at its last item, announces the next index: at episode 3 of
            // 10 the toast names 4, and at episode 10 nothing is shown.
            if (albumDetail.getIs_type() == 2) {
                if (episodePosition < episodeList.size()) {
                    int nextPosition = episodePosition + 1;
                    ToastUtils.showPlayerToast(getContext(), "\u5373\u5c06\u64ad\u653e : \u7b2c" + nextPosition + "\u96c6");
                }
            }
        }

        @Override
        public void onPlaybackEnd() {
            // vipFreeShown lets the trial end fire only once until Back clears it. Playback is
            // paused first, then the listener is told, operation 10 is logged and progress is
            // saved.
            if (vipFreeListener != null && !vipFreeShown) {
                playerController.pauseAndStopProgress();
                vipFreeListener.onVipFree();
                saveActionLog(String.valueOf(10), String.valueOf(1), null, null);
                vipFreeShown = true;
                onRecordTimeUpdate(playerController.getCurrentPosition(), playerController
                        .getDuration());
            }
        }
    };

    /**
     * 用于IjkPlayer获取播放完成的监听
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            try {
                // Skipped while infoEnd is set, which covers definition switches, episode picks
                // and previousEpisode, so a stream stopped on purpose is not handled as finished.
                if (!infoEnd) {
                    // Clears the pending REPORT_PROGRESS tick before writing -1/-1, so the 10 s progress chain
                    // cannot overwrite the finished marker with a real position.
                    pausePlayback();
                    onRecordTimeUpdate(-1, -1);
                    // A film, or the last episode of a series, shows the replay layer (unless
                    // dailySelection is set), logs operation 8 at the full duration, rewinds the
                    // controller to 0 and marks completed. A middle episode instead hands the
                    // current index to onNextEpisode.
                    if (albumDetail != null && albumDetail.getIs_type() == 1) {
                        if (!dailySelection) {
                            showCompletion();
                        }
                        if (playerActionListener != null) {
                            saveActionLog(String.valueOf(8), String.valueOf(1), String.valueOf(playerController.getDurationPosition()), String.valueOf(playerController.getDurationPosition()));
                            playerActionListener.onPlayCompleted();
                            // A zero loadingCount makes the replay's next prepare start at the
                            // beginning instead of at the finished marker.
                            loadingCount = 0;
                            playerController.seekTo(0);
                            playerController.release();
                            completed = true;
                        }
                    } else {
                        if (episodePosition == episodeList.size()) {
                            if (!dailySelection) {
                                showCompletion();
                            }
                            if (playerActionListener != null) {
                                saveActionLog(String.valueOf(8), String.valueOf(1), String.valueOf(playerController.getDurationPosition()), String.valueOf(playerController.getDurationPosition()));
                                playerActionListener.onPlayCompleted();
                                // Setting infoEnd before onAlbumFinished keeps any further
                                // completion event from repeating this path.
                                infoEnd = true;
                                playerActionListener.onAlbumFinished();
                                loadingCount = 0;
                                playerController.seekTo(0);
                                playerController.release();
                                completed = true;
                            }
                        } else {
                            if (playerActionListener != null) {
                                infoEnd = true;
                                playerController.clear();
                                saveActionLog(String.valueOf(8), String.valueOf(1), String.valueOf(playerController.getDurationPosition()), String.valueOf(playerController.getDurationPosition()));
                                playerActionListener.onNextEpisode(episodePosition);

                            }
                        }
                    }
                }
            } catch (ServiceRequestException e) {
                e.printStackTrace();
            }
        }
    };


    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Logs operation 6 with play status 0; returning false leaves further error handling
            // to the video view.
            saveActionLog(String.valueOf(6), String.valueOf(0), null, null);
            Log.e(TAG, "mediaplayer onError : what = " + what + " ; extra = " + extra);
            return false;
        }
    };

    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            Log.e(TAG, "mediaPlayer onPrepared..");

            //1:关闭默认的加载弹窗
            playerLoadingView.hide();
            hideLoading();

            completed = false;

            // While a popup is open the stream is prepared but not started; resume happens later
            // through onPopupDismissed.
            if (!popupShown) {
                videoView.start();
            }

            //2:重置提醒时长
            playerController.resetEndWarning();

            // Turns the -1 finished marker or any negative value into 0, so a finished item
            // restarts from the beginning.
            if (loadingCount <= 0) {
                loadingCount = 0;
            }

            // A non-VIP user on paid content whose saved position is at or beyond the session
            // timeout restarts at 0. With a timeout of 360000, a saved 400000 becomes 0 and a
            // saved 200000 is kept.
            if (isVipContent() && !vipFlag) {
                if (loadingCount >= BelrafenTvApplication.getInstance().getSessionTimeout()) {
                    loadingCount = 0;
                }
            }

            // The seek happens before the controller gets the player, so its first reading already
            // reflects the resume point.
            videoView.seekTo(loadingCount);
            //记录预加载播放视频的开始时间
            if (pushAction) {
                playerTime = 0;
            }
            //3:
            playerController.setMediaPlayer(videoView);

            //4:缓存播放记录
            if (!pushAction) {
                // Inserts the album and episode rows that the periodic updates later modify.
                savePlayRecord(loadingCount);
            }

            //5:展示时间
            if (!pushAction) {
                showEpisodeTip(loadingCount);
            }

            // Cleared only after showEpisodeTip, so the tip still sees whether this prepare came
            // from a switch.
            infoEnd = false;//未播放完

            //对当前进度、速度进行更新计时器获取
            progressHandler.sendEmptyMessageDelayed(REPORT_PROGRESS, 1000);
            progressHandler.sendEmptyMessageDelayed(UPDATE_SPEED, 1000);

            showOverlay();

        }
    };


    /**
     * Set at each buffering start from the video view; onVideoSizeChanged only logs when it is
     * non-zero.
     */
    long bufferPosition = 0;

    private IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            //播放完成弹层出现，则不进行loading
            if (completionLayout.getVisibility() == View.VISIBLE)
                return false;

            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:

                    // Buffering during the initial load is left to the full-screen loading view;
                    // no log or flag change happens.
                    if (playerLoadingView.getVisibility() == VISIBLE)
                        return false;

                    //开始缓冲,记录缓冲开始位置
                    bufferPosition = videoView.getCurrentPosition();

                    if (playerController != null) {
                        bufferActionLog = new PlayerActionLogCollect();
                        bufferActionLog.decodeType_p_1 = String.valueOf(0);//播放器内核类型
                        bufferActionLog.operateType_p_2 = String.valueOf(5);//操作类型
                        bufferActionLog.isPlayStatus_p_3 = String.valueOf(1);//是否播放
                        bufferActionLog.bufferStartTime_p_4 = String.valueOf(VCLogGlobal.getInstance().getServerTimeStamp());//缓冲开始时间
                        bufferActionLog.startPosition_p_6 = String.valueOf(playerController.getCurrentPosition());//开始位置
                        // The end position equals the start because playback does not advance
                        // while buffering.
                        bufferActionLog.endPosition_p_7 = bufferActionLog.startPosition_p_6;
                    }

                    bufferingStarted = true;//正在缓冲
                    // Restarts the 500 ms window checked by onVideoSizeChanged at buffering end.
                    enterTime = System.currentTimeMillis();

                    resetState();
                    playerController.stopProgressUpdates();
                    // getInfoEnd reports false from here until buffering ends.
                    infoEndFlag = false;//缓冲中
                    Log.e(TAG, "mediaplayer on buffer start : what = " + what + " ; extra = " + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (playerLoadingView.getVisibility() == VISIBLE)
                        return false;

                    hideLoading();
                    // Runs the buffering check after hiding the indicator; it is skipped when the
                    // buffer lasted under 500 ms.
                    onVideoSizeChanged();

                    //增加音视频的缓冲结束
                    if (bufferActionLog != null && playerController != null) {
                        bufferActionLog.bufferEndTime_p_5 = String.valueOf(VCLogGlobal.getInstance().getServerTimeStamp());//缓冲结束时间
                        bufferActionLog.save();
                    }

                    isRecording = true;

                    bufferingStarted = false;//缓冲结束
                    //只有在播放的时候开始计算
                    if (videoView.isPlaying()) {
                        playerController.resumeProgressUpdates();
                    }

                    infoEndFlag = true;//缓冲结束
                    Log.e(TAG, "mediaplayer on buffer end : what = " + what + " ; extra = " + extra);

                    break;
            }
            return false;
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs on the first layout after initViews; removing the listener afterwards makes
            // onSurfaceReady fire once per view.
            if (playerActionListener != null) {
                playerActionListener.onSurfaceReady();
            }
            contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    };


}
