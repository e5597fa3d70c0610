/*
 * A TV video player view that builds its own layered UI in code and drives an Android MediaPlayer
 * through it. The layers are the video surface, a controller bar, an episode picker, a completion
 * screen, an overlay holding the network-speed loading view, a full-screen loading view and a VIP
 * trial view. A load runs from setPlayUrl, which reads the resume position from the stored play
 * record, to startPlayback and then to onPrepared, which seeks, rewrites the record and starts
 * progress and speed loops on playerHandler. Remote-control keys are routed in dispatchKeyEvent to
 * the episode widget, the VIP view, seeking or play/pause, and PlayerActionListener tells the host
 * about errors, completion, next episode and back presses. setAlbumDetail must come before
 * setPlayUrl, and for type 2 albums setEpisodeList and setEpisodePosition too, because the record
 * queries read albumDetail, episodeList and episodePosition.
 */
package com.belrafen.client.tv.widget.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belrafen.vclog.logCollect.PlayerActionLogCollect;
import cn.belrafen.vclog.utils.Utils;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.activity.PlayerActivity;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.DefinitionUtil;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.dao.AlbumPlayRecordDao;
import com.belrafen.client.tv.service.dao.EpisodeRecordDao;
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

/**
 * Implements SurfaceHolder.Callback so that the MediaPlayer display is re-attached whenever the
 * surface is created or resized.
 */
public class PlayerView extends AbstractPlayerView implements SurfaceHolder.Callback {

    /**
     * Handler message id for the delayed error check that errorListener posts; the other message
     * ids used by playerHandler come from the superclass.
     */
    private static final int PLAY_ERROR = 3;

    private RelativeLayout completionLayout;  // 播放完成布局
    private RelativeLayout overlayLayout;//遮罩布局，用来做暂停的遮罩

    /**
     * True from MEDIA_INFO_BUFFERING_START until MEDIA_INFO_BUFFERING_END; CHECK_SPEED only zeroes
     * the speed display while this is set.
     */
    private boolean startBuffering = false ;                        //当前播放器是否在缓冲
    /**
     * Starts true, so play/resume calls made before any buffering event pass true to
     * playerController.startPlayback; false only while a buffering period is open.
     */
    private boolean bufferingEnded=true ;//缓冲是否结束

    private SurfaceHolder surfaceHolder;
    private MySurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private PlayerController playerController;
    private LoadingView loadingView; //加载子view
    private PlayerLoadingView playerLoadingView;
    private VipFreeView vipFreeView;
    private RelativeLayout contentLayout; //用于隐藏的内容子 view 合集
    private NewPlayerBottomEpisodeWidget bottomEpisodeWidget;
    private AlbumDetailEntity albumDetail;
    private PlayerActionLogCollect actionLog;

    private ResolutionUtil screenHelper;
    private long enterTime = 0L;
    private boolean bufferEnded = false;
    /**
     * Makes onPlaybackEnd prompt for the end of the trial once; the BACK key clears it so the next
     * playback can prompt again.
     */
    private boolean trialPrompted = false; // 试看结束是否已提示
    /**
     * URL of the last source handed to startPlayback, returned by getPlayUrl; it is stored only
     * after prepareAsync has been called without throwing.
     */
    private String playUrl2 = "";
    /**
     * Set only by the single-argument constructor; onPrepared and the surface callbacks
     * dereference it to skip work once the activity is finishing.
     */
    private Activity activity;

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that built the view, the UI thread for an inflated or activity-created view.
     */
    private Handler playerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_ERROR:
                    // 未缓冲完成且没有观看时长时，视为播放失败
                    if (!bufferFinished && getWatchTime() == 0) {
                        if (playerActionListener != null) {
                            playerActionListener.onPlayError(3);
                        }
                        stopProgressReport = true;
                    }
                    break;
                case REPORT_PROGRESS:
                    // Removing pending copies before rescheduling keeps exactly one progress loop
                    // alive, even though onPrepared and togglePlayPause both post REPORT_PROGRESS.
                    removeMessages(REPORT_PROGRESS);
                    if (!stopProgressReport) {
                        onRecordTimeUpdate(playerController.getCurrentPosition(), playerController.getDuration());
                        // The loop reschedules itself every PROGRESS_INTERVAL_MS until
                        // stopProgressReport is set or pausePlayback, togglePlayPause or onVipFree
                        // removes the message.
                        sendEmptyMessageDelayed(REPORT_PROGRESS, PROGRESS_INTERVAL_MS);
                    }
                    break;
                case UPDATE_SPEED:
                    // Same single-loop rule for the speed display, refreshed every second; it
                    // keeps rescheduling even when controller is null, and stops only when the
                    // message is removed.
                    removeMessages(UPDATE_SPEED);
                    if (controller != null) {
                        loadingView.setSpeedData(controller.getSpeed(false));
                    }
                    sendEmptyMessageDelayed(UPDATE_SPEED, 1000);
                    break;
                case HINT_DELAY:
                    // Posted 1 s after key releases and after ENTER while playing, so the overlay
                    // reappears shortly after the user stops interacting.
                    showOverlay();
                    break;
                case CHECK_SPEED:
                    try {
                        // 缓冲中网速没有变化时显示为 0
                        if (startBuffering && controller.getSpeed(false).equals(loadingView.getSpeedData())) {
                            removeMessages(UPDATE_SPEED);
                            loadingView.setSpeedData("0KB/S");
                        }
                    } catch (ServiceRequestException e) {
                        // 获取网速失败时忽略
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The context is cast to Activity, so this view must be created from an Activity; any other
     * Context throws ClassCastException here.
     */
    public PlayerView(Context context) {
        super(context);
        activity =(Activity) context;
        initViews();
    }

    /**
     * Neither this constructor nor the next calls initViews or sets activity, so every child view
     * and the MediaPlayer stay null; only the Context constructor yields a working player.
     */
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPlayerActionListener(PlayerActionListener playerActionListener) {
        this.playerActionListener = playerActionListener;
    }

    /**
     * Callbacks to the host. The error types passed to onPlayError here are 0 for an empty URL, 1
     * when startPlayback throws and 3 for the delayed error check.
     */
    public interface PlayerActionListener {
        void onBackPressed();

        void onNextEpisode(int episodeIndex);

        void onSurfaceReady();

        void onPlayError(int errorType);

        void onPlayCompleted();

        void onAlbumFinished();

        void onVipChanged(boolean isFree);

        void onDefinitionChanging();

        void onEpisodeSelected(int episodeIndex);


        void onVipConfirm();
    }


    /**
     * Children are added in z-order, bottom to top: surface, controller bar, episode widget,
     * completion screen, overlay holding loadingView, playerLoadingView and vipFreeView.
     * Reordering the addView calls changes which layer covers which.
     */
    private void initViews() {
        screenHelper = new ResolutionUtil(getContext());

        // 内容布局
        contentLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams surfaceViewTotalLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(surfaceViewTotalLayoutParams);
        addView(contentLayout);


        surfaceView = new MySurfaceView(getContext());
        RelativeLayout.LayoutParams surfaceLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(surfaceLayoutParams);
        contentLayout.addView(surfaceView);

        // 底部进度播放条
        playerController = new PlayerController(getContext());
        RelativeLayout.LayoutParams playerControlsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        playerController.setLayoutParams(playerControlsLayoutParams);
        contentLayout.addView(playerController);
        playerController.hideControls();

        // 底部选集布局
        bottomEpisodeWidget = new NewPlayerBottomEpisodeWidget(getContext());
        RelativeLayout.LayoutParams bottomEpisodeWidgetLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomEpisodeWidgetLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomEpisodeWidget.setLayoutParams(bottomEpisodeWidgetLayoutParams);
        contentLayout.addView(bottomEpisodeWidget);
        bottomEpisodeWidget.setVisibility(GONE);

        // 播放完成之后view
        completionLayout = new RelativeLayout(getContext());
        completionLayout.setBackgroundResource(R.drawable.icon_completion_bg);
        RelativeLayout.LayoutParams completionLayoutRllayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        completionLayout.setLayoutParams(completionLayoutRllayoutParams);
        contentLayout.addView(completionLayout);


        // 播放完成之后重新播放的 外层 View
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams linearLayoutRllayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutRllayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(linearLayoutRllayoutParams);
        completionLayout.addView(linearLayout);

        // 播放完成之后重新播放的 左侧 图标
        ImageView resumeImageView = new ImageView(getContext());
        resumeImageView.setBackgroundResource(R.drawable.icon_player_view_resume);
        // The 39 by 46 icon size and the 20 margin below go through screenHelper's width- and
        // height-based conversions rather than being used as raw pixels.
        LinearLayout.LayoutParams iconImagViewLlLayoutParams = new LinearLayout.LayoutParams(screenHelper.toPxByWidth(39), screenHelper.toPxByHeight(46));
        iconImagViewLlLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        resumeImageView.setLayoutParams(iconImagViewLlLayoutParams);
        linearLayout.addView(resumeImageView);

        // 播放完成之后重新播放的 右侧 文字
        TextView replayTextView = new TextView(getContext());
        replayTextView.setTextColor(Color.WHITE);
        replayTextView.setTextSize(screenHelper.spToPx(30));
        replayTextView.setText(R.string.player_reset);
        LinearLayout.LayoutParams textViewLlLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLlLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        textViewLlLayoutParams.leftMargin = screenHelper.toPxByWidth(20);
        replayTextView.setLayoutParams(textViewLlLayoutParams);
        linearLayout.addView(replayTextView);


        // 遮罩罩布局 加载显示
        overlayLayout = new RelativeLayout(getContext());
        overlayLayout.setFocusable(false);
        RelativeLayout.LayoutParams overlayLayoutFtlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlayLayout.setLayoutParams(overlayLayoutFtlayoutParams);
        contentLayout.addView(overlayLayout);


        loadingView = new LoadingView(getContext()); // loading view
        overlayLayout.addView(loadingView);
        playerLoadingView = new PlayerLoadingView(getContext()); // 播放器 loading view
        contentLayout.addView(playerLoadingView);
        vipFreeView = new VipFreeView(getContext());  // VIP 试看后 view
        contentLayout.addView(vipFreeView);

        // bottomWidgetListener is a field initializer, and field initializers run before the
        // constructor body, so it is already non-null here.
        bottomEpisodeWidget.setDownClickAction(bottomWidgetListener);
        // This first MediaPlayer may later be released and set to null by onVipFree; startPlayback
        // and surfaceCreated then build a new one and rebind the listeners.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        surfaceHolder = surfaceView.getHolder();
        // SURFACE_TYPE_PUSH_BUFFERS is required for MediaPlayer output on old Android releases and
        // ignored on newer ones, where the type is set automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);

        completionLayout.setVisibility(View.GONE);

        // Listeners are bound per MediaPlayer instance, so every newly created player must go
        // through bindPlayerListeners again.
        bindPlayerListeners();
        playerController.setEndListener(controllerListener);
        loadingView.resizeIcon(false);
        // Stays visible until the first onPrepared. While it shows, dispatchKeyEvent consumes
        // every key and infoListener ignores buffering events.
        playerLoadingView.show();
    }

    @Override
    public void previousEpisode() {
        // Only sets infoEnd, which makes onCompletion skip all of its handling and changes which
        // resume tip showSeekTip shows after the next prepare.
        infoEnd = true;
    }

    private void showCompletion() {
        // Shows the replay screen over the video and drops the small loading indicator; refreshUi
        // hides it again.
        if (completionLayout.getVisibility() != View.VISIBLE) {
            completionLayout.setVisibility(View.VISIBLE);
        }
        hideLoading();
    }

    @Override
    public void refreshUi() {
        if (completionLayout.getVisibility() != View.GONE) {
            completionLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Type 1 albums are treated as a single video and type 2 as an episode list. For type 2 the
     * widget receives the album later, in setEpisodeList, once the list exists. The userId set
     * here keys every record query.
     */
    @Override
    public void setAlbumDetail(AlbumDetailEntity album, int userId) {
        albumDetail = album;
        this.userId = userId;      // 用户 id
        enterTime = System.currentTimeMillis();

        if (albumDetail.getIs_type() == 1) {
            bottomEpisodeWidget.setAlbumDetail(album);
        }
    }

    @Override
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * If setAlbumDetail was called first, the widget is given the album again after the list so it
     * can render with both.
     */
    @Override
    public void setEpisodeList(List<EpisodeInfoEntity> episodeList) {
        this.episodeList = episodeList;
        bottomEpisodeWidget.setEpisodeInfoListData(episodeList);
        if (albumDetail != null) {
            bottomEpisodeWidget.setAlbumDetail(albumDetail);
        }
    }

    /**
     * episodePosition is 1-based and is used as list index episodePosition - 1. With a null list
     * it only toasts and returns, leaving VIP state unapplied. A position beyond the list (for
     * example 3 with 2 episodes: 2 <= 2) toasts and throws ServiceRequestException to the caller.
     */
    @Override
    public void setEpisodePosition(int episodePosition) {
        this.episodePosition = episodePosition;
        if (episodeList == null) {
            ToastUtils.showDefaultToast(getContext(), getContext().getString(R.string.episode_player_error));
            return;
        } else if (episodeList.size() <= episodePosition - 1) {
            ToastUtils.showDefaultToast(getContext(), getContext().getString(R.string.episode_num_error));
            throw new ServiceRequestException();
        }

        applyVipState(episodeList.get(episodePosition - 1));
        if (albumDetail.getIs_type() == 2 && episodeList != null) {
            bottomEpisodeWidget.setEpisodeUserPosition(episodePosition);
        }
    }

    /**
     * vip_movie == 1 marks a VIP episode; any other value counts as free and is reported to the
     * host as isFree = true.
     */
    private void applyVipState(EpisodeInfoEntity entity) {
        boolean isFree = entity.getVip_movie() != 1;
        if (playerActionListener != null) {
            playerActionListener.onVipChanged(isFree);
        }
    }

    @Override
    public int getEpisodePosition() {
        return episodePosition;
    }

    /**
     * Does nothing until an album is set. Opening saves the current progress first and hides the
     * controller bar so the two don't overlap. Closing restores the widget's selection, cancels
     * its auto-hide and shows the controller only when playback is paused.
     */
    private void toggleBottomWidget() {
        if (albumDetail == null) {
            return;
        }
        if (bottomEpisodeWidget.getVisibility() != View.VISIBLE) {
            bottomEpisodeWidget.setVisibility(View.VISIBLE);
            bottomEpisodeWidget.startAutoHide();
            reportProgress();  // 保存播放进度
            bottomEpisodeWidget.focusCurrentPage();  // 初始化显示的标签页
            playerController.hideControls();
        } else {
            bottomEpisodeWidget.setVisibility(GONE);
            bottomEpisodeWidget.restoreEpisodePosition();
            bottomEpisodeWidget.cancelAutoHide();
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                playerController.showControls();
            }
        }
    }

    /**
     * Receives choices from the episode widget; both choices close the widget first through
     * toggleBottomWidget, which also saves progress on the way.
     */
    private NewPlayerBottomEpisodeWidget.PlayerActionListener bottomWidgetListener = new NewPlayerBottomEpisodeWidget.PlayerActionListener() {
        @Override
        public void onDefinitionSelected(DefinitionsEntity definition, String definitionLabel) {
            toggleBottomWidget();
            // Keeps the current position in loadingCount; onPrepared seeks there if the next load
            // goes straight through startPlayback, while setPlayUrl would overwrite it with the
            // stored record.
            loadingCount = playerController.getCurrentPosition();
            // infoEnd = true makes a completion callback during the switch be ignored, and lets
            // showSeekTip skip the resume tip for a single video.
            infoEnd = true;
            playerController.hideStartImage();
            playerController.stopProgressUpdates();
            pausePlayback();
            mediaPlayer.stop();
            if (playerActionListener != null) {
                playerActionListener.onDefinitionChanging();
            }


            // The label must contain "(" and only the part before it is shown; a label such as "HD
            // (720P)" yields "HD ". If there is no "(", indexOf returns -1 and substring throws.
            ToastUtils.showPlayerToast(getContext(), getContext().getString(R.string.definition_switch_title)
                    + DefinitionUtil.getDefinitionLabelByCode(getContext(), definition.getValue()).substring(0, DefinitionUtil.getDefinitionLabelByCode(getContext(), definition.getValue()).indexOf("("))
                    + getContext().getString(R.string.definition_model));
            bufferEnded = false;
        }

        @Override
        public void onEpisodeSelected(int episodeIndex) {
            if (playerActionListener != null) {
                toggleBottomWidget();
                infoEnd = true;
                playerController.stopProgressUpdates();
                if (playerActionListener != null) {
                    playerActionListener.onEpisodeSelected(episodeIndex);
                }
            }
        }

        @Override
        public void onTimeout() {
            toggleBottomWidget();
        }
    };


    private void resetPlayer() {
        try {
            loadingCount = 0;
            playerController.release();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only hides the controller bar; the MediaPlayer is not touched.
     */
    @Override
    public void resumePlayback() {
        playerController.setVisibility(View.GONE);
    }

    /**
     * Only shows the controller bar; the MediaPlayer is not stopped.
     */
    @Override
    public void stopPlayback() {
        playerController.setVisibility(View.VISIBLE);
    }

    private void bindPlayerListeners() {
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
    }

    /**
     * An empty or null URL toasts and reports error type 0 without touching the player. Otherwise
     * the resume position is read from the records before loading, so albumDetail must already be
     * set.
     */
    @Override
    public void setPlayUrl(String tag) {
        if (TextUtils.isEmpty(tag)) {
            ToastUtils.showPlayerToast(getContext(), getContext().getString(R.string.player_error));
            if (playerActionListener != null) {
                playerActionListener.onPlayError(0);
            }
        } else {
            loadingCount = getRecordSeekPosition();
            startPlayback(resolvePlayUrl(1, albumDetail, tag));
        }
    }

    /**
     * Type 1 shows the album name alone. Type 2 appends the 1-based episode number between two
     * string resources. Other types leave both titles unchanged.
     */
    private void updateTitle() {
        if (albumDetail == null) {
            return;
        }
        switch (albumDetail.getIs_type()) {
            case 1:
                playerLoadingView.setTitle(albumDetail.getName());
                playerController.setPlayeTitle(albumDetail.getName());
                break;
            case 2:
                playerLoadingView.setTitle(albumDetail.getName() + getContext().getString(R.string.play_episode_di) + episodePosition + getContext().getString(R.string.episode_position_title));
                playerController.setPlayeTitle(albumDetail.getName() + getContext().getString(R.string.play_episode_di) + episodePosition + getContext().getString(R.string.episode_position_title));
                break;
        }
    }


    /**
     * Pauses any music service first, then recreates the player if onVipFree released it. reset()
     * is required because setDataSource is only legal in the idle state and the player may be
     * prepared, playing or stopped. prepareAsync returns at once and the load continues in
     * preparedListener; any Throwable is reported as error type 1.
     */
    public void startPlayback(String url) {
        pauseMusicPlayback();
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                bindPlayerListeners();
                if (surfaceHolder != null) {
                    mediaPlayer.setDisplay(surfaceHolder);
                }
                Log.e(TAG, "mediaPlayer is null...");
            }
            loadingView.hide();
            updateTitle();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getContext(), Uri.parse(url));
            mediaPlayer.prepareAsync();
            playUrl2 = url;
            // Cleared for each new source, so the PLAY_ERROR check treats the new load as not yet
            // buffered.
            bufferFinished = false;
        } catch (Throwable throwable) {
            if (playerActionListener != null) {
                playerActionListener.onPlayError(1);
            }
        }
    }

    /**
     * Second half of a load, run once the asynchronous prepare finishes.
     */
    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @SuppressLint("LongLogTag")
        @Override
        public void onPrepared(MediaPlayer player) {
            // Skips all setup when the activity is closing, so a late prepare callback does not
            // start playback or write records.
            if (activity.isFinishing()) {
                return;
            }
            Log.e(TAG, "mediaPlayer onPrepared..");
            playerLoadingView.hide();
            hideLoading();
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // While a popup is shown the player is prepared but not started; onPopupDismissed
            // later starts it through hideControls.
            if (!popupShown) {
                mediaPlayer.start();
            }
            playerController.resetEndState();
            // A negative resume position, including the -1 that getRecordSeekPosition returns for
            // a finished record, becomes 0, so a completed video restarts from the beginning.
            if (loadingCount <= 0) {
                loadingCount = 0;
            }
            // 非 vip 观看 vip 影片时，记录位置超过试看时长则从头播放
            if (isVipContent() && !vipFlag && loadingCount >= BelrafenTvApplication.getInstance().getSessionTimeout()) {
                loadingCount = 0;
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.seekTo(loadingCount);

            // Under pushAction the watch timer is reset and neither the record nor the resume tip
            // is written.
            if (pushAction) {
                playerTime = 0l;
            }
            playerController.setMediaPlayer(mediaPlayer);
            if (!pushAction) {
                // Rewrites the album (and episode) record before the progress loop starts;
                // updatePlayRecords and updateAlbumRecord only update existing rows and never
                // insert.
                savePlayRecord(loadingCount);
            }
            if (!pushAction) {
                // showSeekTip runs before infoEnd is cleared on the next line, so it sees the flag
                // left by the action that started this load, such as an episode or definition
                // switch.
                showSeekTip(loadingCount);
            }
            infoEnd = false;
            // The first progress report comes 1 s after prepare, later ones every
            // PROGRESS_INTERVAL_MS.
            playerHandler.sendEmptyMessageDelayed(REPORT_PROGRESS, 1000);
            playerHandler.removeMessages(UPDATE_SPEED);
            playerHandler.sendEmptyMessageDelayed(UPDATE_SPEED, 1000);
            showOverlay();
        }
    };
    /**
     * False from startPlayback until the first MEDIA_INFO_BUFFERING_END; read by the PLAY_ERROR
     * check.
     */
    private boolean bufferFinished = false;


    /**
     * Returns the stored position, or -1 when the matching record has duration -1, the marker
     * onCompletion writes through onRecordTimeUpdate(-1, -1). Type 1 reads the album row. Type 2
     * prefers the episode row and otherwise uses the album row only when its episode index equals
     * the current position, for example index 4, length "1200" and episodePosition 4 gives 1200.
     * Any other case gives 0.
     */
    public int getRecordSeekPosition() {
        if (recordDao == null) {
            recordDao = new AlbumPlayRecordDao(getContext());
        }
        List<AlbumPlayRecordEntity> list = recordDao.query(null, "id = ? and userId = ?", new String[]{String.valueOf(albumDetail.getId()), String.valueOf(userId)}, null);
        switch (albumDetail.getIs_type()) {
            case 1:
                if (list != null && list.size() != 0) {
                    AlbumPlayRecordEntity entity = list.get(0);
                    if (entity.getDuration() == -1) {
                        return -1;
                    } else {
                        // The album record stores the length as a string, so a non-numeric value
                        // would throw NumberFormatException here.
                        return Integer.valueOf(entity.getPlayLength());
                    }
                } else {
                    return 0;
                }
            case 2:
                if (episodeDao == null) {
                    episodeDao = new EpisodeRecordDao(getContext());
                }
                // Requires episodeList to be set and episodePosition to be between 1 and its size.
                List<EpisodeRecordEntity> episodeList = episodeDao.query(null, "id = ? and userId = ?", new String[]{String.valueOf(this.episodeList.get(episodePosition - 1).getId()), String.valueOf(userId)}, null);
                if (episodeList != null && episodeList.size() != 0) {
                    EpisodeRecordEntity entity = episodeList.get(0);
                    if (entity.getDuration() == -1) {
                        return -1;
                    } else {
                        return entity.getPlayLength();
                    }
                } else if (list != null && list.size() != 0) {
                    AlbumPlayRecordEntity entity = list.get(0);
                    if (entity.getEpisode_playIndex() == episodePosition) {
                        return Integer.valueOf(entity.getPlayLength());
                    }
                }
                break;
        }
        return 0;
    }


    /**
     * Deleting before inserting keeps a single album row per album and user. The entity is built
     * from albumDetail once and cached; later calls change only the episode index and position,
     * and duration and isEnd are set to 0 only when it is first built.
     */
    private void savePlayRecord(int recordSeekPosition) {
        if (recordDao == null) {
            recordDao = new AlbumPlayRecordDao(getContext());
        }
        recordDao.delete("id = ? and userId = ?", new String[]{String.valueOf(albumDetail.getId()), String.valueOf(userId)});
        // 将当前播放视频信息进行转化为对应关系 用于存储
        if (albumPlayRecord == null) {
            albumPlayRecord = new AlbumPlayRecordEntity();
            albumPlayRecord.setId(albumDetail.getId());
            albumPlayRecord.setUserId(userId);
            albumPlayRecord.setName(albumDetail.getName());
            albumPlayRecord.setDirector(albumDetail.getDirector());
            albumPlayRecord.setActor(albumDetail.getActor());
            albumPlayRecord.setArea(albumDetail.getArea());
            albumPlayRecord.setYear(albumDetail.getYear());
            albumPlayRecord.setMovieImageUrl(albumDetail.getMovieImageUrl());// 单集 海报图的 url
            albumPlayRecord.setTerrorismIndex(albumDetail.getTerrorismIndex());
            albumPlayRecord.setLfadvert(albumDetail.getLfadvert()); //广告
            albumPlayRecord.setMovieOtherImageUrl(albumDetail.getMovieOtherImageUrl());  //多集剧海报图
            albumPlayRecord.setIs_type(albumDetail.getIs_type()); //是否多集
            albumPlayRecord.setVip_movie(albumDetail.getVip_movie()); //是否vip
            albumPlayRecord.setDuration(0);
            albumPlayRecord.setIsEnd(0);
        }
        albumPlayRecord.setEpisode_playIndex(getEpisodePosition());
        albumPlayRecord.setPlayLength(String.valueOf(recordSeekPosition));
        recordDao.insert(albumPlayRecord);
        saveEpisodeRecord(recordSeekPosition);
    }

    /**
     * Only type 2 albums keep per-episode rows, again using delete then insert to keep one row per
     * episode and user. The cached entity gets the current episode's id reassigned each time.
     */
    private void saveEpisodeRecord(int recordSeekPosition) {
        if (albumDetail.getIs_type() != 2) {
            return;
        }
        if (episodeDao == null) {
            episodeDao = new EpisodeRecordDao(getContext());
        }
        episodeDao.delete("id = ? and userId = ?", new String[]{String.valueOf(episodeList.get(episodePosition - 1).getId()), String.valueOf(userId)});
        if (episodeRecord == null) {
            episodeRecord = new EpisodeRecordEntity();
            episodeRecord.setName(albumDetail.getName());
            episodeRecord.setUserId(userId);
            episodeRecord.setDuration(0);
        }
        episodeRecord.setId(episodeList.get(episodePosition - 1).getId());
        episodeRecord.setPlayLength(recordSeekPosition);
        episodeDao.insert(episodeRecord);
    }

    /**
     * Callbacks from the controller bar about approaching the end of the video and reaching the
     * trial end.
     */
    private PlayerController.PlayerEndListener controllerListener = new PlayerController.PlayerEndListener() {
        @Override
        public void onNearEnd() {
            // Only for type 2 when a later episode exists; because episodePosition is 1-based,
            // index + 1 is the next episode, for example position 3 of 10 announces episode 4.
            if (albumDetail.getIs_type() == 2 && episodePosition < episodeList.size()) {
                int index = episodePosition;
                ToastUtils.showPlayerToast(getContext(), "即将播放 : 第" + (index + 1) + "集");
            }
        }

        @Override
        public void onPlaybackEnd() {
            // Fires once per playback: it needs a VIP-free listener and an unprompted trial,
            // pauses, notifies, marks trialPrompted and saves the position reached.
            if (vipFreeListener == null || trialPrompted) {
                return;
            }
            playerController.pause();
            vipFreeListener.onVipFree();
            trialPrompted = true;
            onRecordTimeUpdate(playerController.getCurrentPosition(), playerController.getDuration());
        }
    };


    /**
     * Decides what the end of a video leads to: replay screen, next episode or album end.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e(TAG, "mediaPlayer onCompletion..");
            // On these two device models, reported through Build.MODEL, a completion is acted on
            // only once the controller reports its end state; otherwise it is dropped.
            if ("IDER_BBA51".equals(Build.MODEL) || "ZM_Z88".equals(Build.MODEL)) {
                if (!playerController.getEndState()) {
                    return;
                }
            }
            try {
                // infoEnd set by episode, definition or previous-episode actions means the
                // completion belongs to a switch and is ignored.
                if (!infoEnd) {
                    pausePlayback();
                    if (!stopProgressReport) {
                        // Writes -1 as both position and duration, so the next
                        // getRecordSeekPosition returns -1 and onPrepared restarts from 0.
                        onRecordTimeUpdate(-1, -1);
                    }
                    // Type 1 shows the replay screen and reports completion. Type 2 does the same
                    // on the last episode, or when there is no list, and then reports album end;
                    // on earlier episodes it asks the host for the next one, passing the current
                    // 1-based position, for example 2 of 5 passes 2. onAlbumFinished is sent even
                    // after stopProgressReport is set.
                    if (albumDetail != null && albumDetail.getIs_type() == 1) {
                        if (!dailySelection && !stopProgressReport) {
                            showCompletion(); // 播放完毕显示view
                        }
                        if (playerActionListener != null && !stopProgressReport) {
                            playerActionListener.onPlayCompleted();
                        }
                    } else if (episodeList == null || episodePosition == episodeList.size()) {
                        if (!dailySelection && !stopProgressReport) {
                            showCompletion(); // 播放完毕显示view
                        }
                        if (playerActionListener != null) {
                            if (!stopProgressReport) {
                                playerActionListener.onPlayCompleted();
                            }
                            infoEnd = true;
                            playerActionListener.onAlbumFinished();
                        }
                    } else if (playerActionListener != null) {
                        infoEnd = true;
                        if (!stopProgressReport) {
                            playerActionListener.onNextEpisode(episodePosition);
                        }
                    }
                }
            } catch (ServiceRequestException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Sends the stock Android music app's pause command as a broadcast so background music stops
     * before video starts; players that don't listen for it are unaffected.
     */
    public void pauseMusicPlayback() {
        Intent service = new Intent("com.android.music.musicservicecommand");
        service.putExtra("command", "pause");
        getContext().sendBroadcast(service);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener. A burst of errors collapses into one pending PLAY_ERROR check 1 s later.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() { // 报错是执行
        @SuppressLint("LongLogTag")
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.e(TAG, "mediaplayer onError : what = " + what + " ; extra = " + extra);
            if (playerHandler.hasMessages(PLAY_ERROR)) {
                return true;
            } else {
                playerHandler.sendEmptyMessageDelayed(PLAY_ERROR, 1000);
                return true;
            }
        }
    };


    long lastSeekTime = 0;
    /**
     * Tracks buffering periods. Returning false leaves each event unhandled for any other
     * processing.
     */
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @SuppressLint("LongLogTag")
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.e(TAG, "mediaplayer on buffer  : what = " + what + " ; extra = " + extra);
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // Buffering events are ignored while the full-screen loading view is still up,
                    // before the first prepare.
                    if (playerLoadingView.getVisibility() == View.VISIBLE) {
                        return false;
                    }
                    // Shows the small loading indicator, stops the progress bar updates, and
                    // schedules the 5 s check for a stalled speed display.
                    resetState();
                    playerController.stopProgressUpdates();
                    bufferingEnded=false;
                    startBuffering = true;
                    playerHandler.removeMessages(CHECK_SPEED);
                    playerHandler.sendEmptyMessageDelayed(CHECK_SPEED, 5000);
                    Log.e(TAG, "mediaplayer on buffer start : what = " + what + " ; extra = " + extra);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (playerLoadingView.getVisibility() == View.VISIBLE) {
                        return false;
                    }

                    // Closes the buffering period: hides the indicator, resumes bar updates only
                    // if the player is actually playing, marks the source as buffered for the
                    // error check and restarts the speed loop.
                    hideLoading();
                    bufferEnded = true;
                    startBuffering = false;
                    if (mediaPlayer.isPlaying()) {
                        playerController.startProgressUpdates();
                    }
                    bufferingEnded=true;
                    bufferFinished = true;
                    playerHandler.removeMessages(UPDATE_SPEED);
                    playerHandler.sendEmptyMessageDelayed(UPDATE_SPEED, 1000);
                    Log.e(TAG, "mediaplayer on buffer end : what = " + what + " ; extra = " + extra);
                    break;
            }
            return false;
        }
    }; //  mediaplayer -- 缓存监听

    /**
     * Keeps the latest holder, passes the new size to the surface view and re-attaches the
     * display, then asks for a new layout pass.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            if (activity.isFinishing()) {
                return;
            }
            surfaceHolder = holder;
            surfaceView.setVideoSize(width, height); // 设置视频 playView 尺寸
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
            requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recreates the player if it was released, attaches the display and only then tells the host
     * that the surface is ready.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (activity.isFinishing()) {
                return;
            }

            surfaceHolder = holder;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            } else {
                mediaPlayer = new MediaPlayer();
                bindPlayerListeners();
                mediaPlayer.setDisplay(holder);
            }
            if (playerActionListener != null) {
                playerActionListener.onSurfaceReady();
            }
            requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Nothing is detached here; the next surfaceCreated hands the new holder to the player.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Shows the small loading indicator inside the overlay; infoListener calls this when buffering
     * starts.
     */
    @Override
    public void resetState() {
        loadingView.show();
    }

    private void hideLoading() {
        loadingView.hide();
    }

    /**
     * Cancelling the pending HINT_DELAY first stops a delayed showOverlay from undoing this hide.
     */
    private void hideOverlay() {
        playerHandler.removeMessages(HINT_DELAY);
        if (overlayLayout.getVisibility() != View.INVISIBLE) {
            overlayLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Also cancels the pending HINT_DELAY, since the overlay is already being shown now.
     */
    private void showOverlay() {
        playerHandler.removeMessages(HINT_DELAY);
        if (overlayLayout.getVisibility() != View.VISIBLE) {
            overlayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes remote-control keys. Keys that break out of the switch end in super.dispatchKeyEvent,
     * which passes them to the focused child such as the episode widget.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (playerLoadingView.getVisibility() == View.VISIBLE) { // loading view 显示时拦截事件
            return true;
        }
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // With the widget open, up and down go straight to it; with the VIP view
                        // showing they are consumed; otherwise up only restarts the controller's
                        // hide timer.
                        if (isBottomWidgetVisible()) {
                            return bottomEpisodeWidget.dispatchKeyEvent(event);
                        }
                        if (vipFreeView.getVisibility() == View.VISIBLE) {
                            return true;
                        }
                        playerController.resetHideTimer();
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (isBottomWidgetVisible()) { // 底部选集控件显示时 事件交由其处理
                            return bottomEpisodeWidget.dispatchKeyEvent(event);
                        }
                        if (vipFreeView.getVisibility() == View.VISIBLE) {
                            return true;
                        }
                        // Down opens or closes the episode widget and is always consumed.
                        toggleBottomWidget();

                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (vipFreeView.getVisibility() == View.VISIBLE) {
                            vipFreeView.hide();
                        }
                        if (isBottomWidgetVisible()) {
                            showOverlay();
                            break;
                        }
                        // Seeks back; a held key sends repeated DOWN events, but logEnabled lets
                        // only the first one create the seek log, which the matching UP completes
                        // and saves.
                        rewind();//快退
                        hideOverlay();
                        bufferEnded = false;
                        if (logEnabled) {
                            if (playerLoadingView.getVisibility() != View.VISIBLE) {
                                actionLog = new PlayerActionLogCollect();
                                actionLog.decodeType_p_1 = String.valueOf(1);
                                actionLog.operateType_p_2 = String.valueOf(1);
                                actionLog.isPlayStatus_p_3 = String.valueOf(1);
                                actionLog.bufferStartTime_p_4 = String.valueOf(0);
                                actionLog.bufferEndTime_p_5 = String.valueOf(0);
                                if (playerController != null) {
                                    actionLog.startPosition_p_6 = String.valueOf(playerController.getCurrentPosition());
                                } else {
                                    actionLog.startPosition_p_6 = String.valueOf(0);
                                }
                                logEnabled = false;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (vipFreeView.getVisibility() == View.VISIBLE) {
                            vipFreeView.hide();
                        }
                        if (isBottomWidgetVisible()) {
                            showOverlay();
                            break;
                        }
                        // Seeks forward with the same one-log-per-press rule as the left key.
                        fastForward();//快进
                        hideOverlay();
                        bufferEnded = false;

                        if (logEnabled) {
                            if (playerLoadingView.getVisibility() != View.VISIBLE) {
                                actionLog = new PlayerActionLogCollect();
                                actionLog.decodeType_p_1 = String.valueOf(1);
                                actionLog.operateType_p_2 = String.valueOf(1);
                                actionLog.isPlayStatus_p_3 = String.valueOf(1);
                                actionLog.bufferStartTime_p_4 = String.valueOf(0);
                                actionLog.bufferEndTime_p_5 = String.valueOf(0);
                                if (playerController != null) {
                                    actionLog.startPosition_p_6 = String.valueOf(playerController.getCurrentPosition());
                                } else {
                                    actionLog.startPosition_p_6 = String.valueOf(0);
                                }
                                logEnabled = false;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        // Back first closes an open widget, showing the controls if paused.
                        // Otherwise it notifies the host, resumes through the controller and
                        // re-arms the trial prompt.
                        if (isBottomWidgetVisible()) {
                            bottomEpisodeWidget.setVisibility(View.GONE);
                            bottomEpisodeWidget.cancelAutoHide();
                            if (!mediaPlayer.isPlaying()) {
                                playerController.showControls();
                            }
                            return true;
                        }
                        if (playerActionListener != null) {
                            playerActionListener.onBackPressed();
                            playerController.startPlayback(bufferingEnded);
                            trialPrompted = false;

                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_MENU:
                        if (vipFreeView.getVisibility() == View.VISIBLE) {
                            return true;
                        }
                        toggleBottomWidget();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // With the VIP view up, OK confirms VIP. Otherwise it toggles play/pause
                        // when the widget is closed; if the player now plays, the overlay returns
                        // after 1 s, and if paused it is hidden.
                        if (vipFreeView.getVisibility() == View.VISIBLE) {
                            if (playerActionListener != null) {
                                playerActionListener.onVipConfirm();
                            }
                            return true;
                        }
                        if (!isBottomWidgetVisible()) {
                            togglePlayPause();
                        }
                        if (mediaPlayer == null) {
                            return true;
                        }
                        if (!mediaPlayer.isPlaying()) {
                            hideOverlay();
                        } else {
                            playerHandler.sendEmptyMessageDelayed(HINT_DELAY, 1000);
                        }
                        break;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {

                switch (event.getKeyCode()) {

                    // Completes the log opened on the first DOWN with the end position and watch
                    // time, saves it and re-arms logEnabled for the next press.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (!isBottomWidgetVisible()) {
                            if (playerLoadingView.getVisibility() != View.VISIBLE && actionLog != null) {
                                if (playerController != null) {
                                    actionLog.endPosition_p_7 = String.valueOf(playerController.getSeekPosition());
                                    actionLog.playTotalTime_p_8 = String.valueOf(playerController.getWatchTime());
                                } else {
                                    actionLog.endPosition_p_7 = String.valueOf(0);
                                    actionLog.playTotalTime_p_8 = String.valueOf(0);
                                }
                                actionLog.save();
                            }
                            logEnabled = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (!isBottomWidgetVisible()) {
                            if (playerLoadingView.getVisibility() != View.VISIBLE && playerController != null && actionLog != null) {
                                actionLog.endPosition_p_7 = String.valueOf(playerController.getSeekPosition());
                                actionLog.playTotalTime_p_8 = String.valueOf(playerController.getWatchTime());
                                actionLog.save();
                            }
                            logEnabled = true;
                            Log.i("mPlayerController", "mPlayerController======" + playerController.getFreeTimeEnd());
                            // For a non-VIP user on a VIP album, a seek that the controller
                            // reports as past the free time is cancelled.
                            if (!vipFlag && albumDetail.getVip_movie() == 1) {
                                if (playerController.getFreeTimeEnd()) {
                                    playerController.cancelSeek();
                                }
                            }

                        }
                        break;

                }

                // After every key release the VIP view is shown for a non-VIP user on a VIP album
                // and hidden otherwise; this uses the album flag, not the episode flag.
                if (albumDetail.getVip_movie() == 1&& !vipFlag) {
                    vipFreeView.show();
                } else {
                    vipFreeView.hide();
                }
                // OK releases return here, skipping the delayed overlay that other key releases
                // schedule.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    return super.dispatchKeyEvent(event);
                }
                playerHandler.sendEmptyMessageDelayed(HINT_DELAY, 1000);
            }
        } catch (ServiceRequestException e) {
            e.printStackTrace();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Pauses playback through the controller; nothing is shown here.
     */
    @Override
    public void showControls() {
        try {
            if (null != playerController) {
                playerController.pause();
            }
        } catch (ServiceRequestException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes playback through the controller when the player exists and is not playing, passing
     * true for buffering ended.
     */
    @Override
    public void hideControls() {
        try {
            if (null != mediaPlayer) {
                if (!mediaPlayer.isPlaying()) {
                    playerController.startPlayback(true);
                }
            }
        } catch (ServiceRequestException e) {
            e.printStackTrace();
        }
    }

    /**
     * A closed popup resumes the playback that onPrepared held back while popupShown was set.
     */
    @Override
    public void onPopupDismissed() {
        hideControls();
    }

    private boolean isBottomWidgetVisible() {
        return bottomEpisodeWidget.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPlayerClick() {
        if (!isBottomWidgetVisible()) {
            togglePlayPause();
        }
    }

    /**
     * Pausing also stops the progress loop, so a paused video writes no records. Resuming restarts
     * it after one interval, hides the controls and clears PlayerActivity's static pause flag.
     */
    private void togglePlayPause() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                playerController.pausePlayback();
                playerHandler.removeMessages(REPORT_PROGRESS);
                hideOverlay();
            } else {
                playerController.startPlayback(bufferingEnded);
                playerHandler.sendEmptyMessageDelayed(REPORT_PROGRESS, PROGRESS_INTERVAL_MS);
                playerController.hideControls();
                showOverlay();
                PlayerActivity.isPaused = false;
            }
        } catch (ServiceRequestException e) {
            e.printStackTrace();
        }
    }

    //快退
    private void rewind() {
        try {
            playerController.seekBackward();
        } catch (ServiceRequestException e) {
            e.printStackTrace();
        }
    }

    //快进
    private void fastForward() {
        try {
            playerController.seekForward();
        } catch (ServiceRequestException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears playback down: saves progress unless the replay screen is showing or reporting has
     * stopped, releases the controller and the player, and clears every pending handler message.
     * mediaPlayer stays null until startPlayback or surfaceCreated builds a new one.
     */
    @Override
    public void onVipFree() {
        try {
            if (mediaPlayer != null) {
                if (completionLayout.getVisibility() != View.VISIBLE && !stopProgressReport) {
                    onRecordTimeUpdate(playerController.getCurrentPosition(), playerController.getDuration());
                }
                playerController.release();
                bottomEpisodeWidget.cancelAutoHide();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                if (controller != null) {
                    releaseSpeedTracker();
                }
            }

            if (playerHandler != null) {
                playerHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            Log.d(TAG, "player is mediaPlayer getPosition is error...");
        }
    }

    /**
     * The field is cleared before the handler can read it again, and the release itself runs on
     * the shared pool from Utils instead of the calling thread.
     */
    private void releaseSpeedTracker() { // 在线程池中释放测速
        playerHandler.removeMessages(UPDATE_SPEED);
        playerHandler.removeMessages(CHECK_SPEED);
        final DrmManager tracker = controller;
        controller = null;
        Utils.getPool().submit(new Runnable() {
            @Override
            public void run() {
                tracker.release();
            }
        });
    }

    /**
     * The last call removes every pending message and callback, including PLAY_ERROR and
     * CHECK_SPEED, so no loop or delayed check survives until something posts again.
     */
    @Override
    public void pausePlayback() {
        playerHandler.removeMessages(UPDATE_SPEED);
        playerHandler.removeMessages(REPORT_PROGRESS);
        playerHandler.removeMessages(HINT_DELAY);
        playerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Type 1 toasts the formatted last-played text unless infoEnd is set. Type 2 remembers the
     * last tipped episode in seekPosition and toasts when infoEnd is clear, or when it is set and
     * the episode changed; for example after switching from 3 to 4, seekPosition 3 differs from 4
     * and the tip shows. An empty formatted text shows nothing.
     */
    private void showSeekTip(int loadingCount) {
        if (albumDetail == null) {
            return;
        }
        switch (albumDetail.getIs_type()) {
            case 1:
                if (infoEnd) {
                    return;
                }
                String movieMsg = CommonUtils.formatLastPlayed(loadingCount);
                if (TextUtils.isEmpty(movieMsg)) {
                    return;
                }
                ToastUtils.showPlayerToast(getContext(), movieMsg);
                break;
            case 2:
                // With nothing to resume, only the episode is remembered, so a later switch back
                // to it is treated as already tipped.
                if (loadingCount <= 0) {
                    seekPosition = episodePosition;
                    return;
                }
                String episodeMsg = CommonUtils.formatLastPlayedEpisode(episodePosition, loadingCount);
                if (TextUtils.isEmpty(episodeMsg)) {
                    return;
                }
                if (!infoEnd) {
                    ToastUtils.showPlayerToast(getContext(), episodeMsg);
                }
                if (infoEnd) {
                    if (seekPosition != episodePosition) {
                        ToastUtils.showPlayerToast(getContext(), episodeMsg);
                    }
                }
                seekPosition = episodePosition;
                break;
        }
    }

    /**
     * Returns the play position last passed to onRecordTimeUpdate and stored in
     * currentEpisodeIndex, which is -1 after a completion.
     */
    @Override
    public int getCurrentPosition() {
        return currentEpisodeIndex;
    }

    @Override
    public void releasePlayer() {

    }

    /**
     * Same lookup as getRecordSeekPosition, including -1 for a finished record.
     */
    @Override
    public int getRecordPosition() {
        return getRecordSeekPosition();
    }

    @Override
    public int getDuration() {
        return playerController == null ? 0 : playerController.getDuration();
    }

    @Override
    public String getPlayUrl() {
        return this.playUrl2;
    }

    /**
     * Reports bufferingEnded: false only while a buffering period is open.
     */
    @Override
    public boolean getInfoEnd() {
        return this.bufferingEnded;
    }

    @Override
    public int getWatchTime() {
        return playerController.getWatchTime();
    }


    /**
     * Saves the current position and duration now, outside the periodic loop; used when the
     * episode widget opens.
     */
    public void reportProgress() {
        onRecordTimeUpdate(playerController.getCurrentPosition(), playerController.getDuration());
    }

    /**
     * True between seek presses; cleared when a seek log is started and set again on key release.
     */
    private boolean logEnabled = true;
    /**
     * Private and assigned true only by the PLAY_ERROR case, so once set it stays set for this
     * view.
     */
    private boolean stopProgressReport = false;
    /**
     * Stores the position in currentEpisodeIndex, then notifies the listener at most once per
     * 30000 ms through lastRecordTime; with reports every interval only about one in every 30 s
     * gets through. Under pushAction no record is written. Type 1 updates the album row, type 2
     * the album and episode rows.
     */
    private void onRecordTimeUpdate(int playLength, int duration) { // 保存当前播放位置以及时长
        if (albumDetail == null) {
            return;
        }
        currentEpisodeIndex = playLength;
        if (updateRecordTimeListener != null && System.currentTimeMillis() - lastRecordTime >= 30000) {
            updateRecordTimeListener.onRecordTimeUpdate(playLength, episodePosition);
            lastRecordTime = System.currentTimeMillis();
        }
        if (pushAction) { // 不记录操作
            return;
        }
        Log.d(TAG, "playLength : " + playLength + "  ;  duration : " + duration);
        switch (albumDetail.getIs_type()) {
            case 1:
                updateAlbumRecord(playLength, duration);
                break;
            case 2:
                updatePlayRecords(playLength, duration);
                break;
        }
    }

    /**
     * Updates the album row and the current episode row only if they already exist; savePlayRecord
     * in onPrepared creates them. Needs a valid episodeList and episodePosition.
     */
    private void updatePlayRecords(int playLength, int duration) {
        if (recordDao == null) {
            recordDao = new AlbumPlayRecordDao(getContext());
        }
        List<AlbumPlayRecordEntity> list = recordDao.query(null, "id = ? and userId = ?", new String[]{String.valueOf(albumDetail.getId()), String.valueOf(userId)}, null);
        if (list != null && list.size() != 0) {
            AlbumPlayRecordEntity entity = list.get(0);
            entity.setPlayLength(String.valueOf(playLength));
            entity.setDuration(duration);
            recordDao.update(entity, "id = ? and userId = ?", new String[]{String.valueOf(albumDetail.getId()), String.valueOf(userId)});
        }
        if (episodeDao == null) {
            episodeDao = new EpisodeRecordDao(getContext());
        }
        List<EpisodeRecordEntity> episodeList = episodeDao.query(null, "id = ? and userId = ?", new String[]{String.valueOf(this.episodeList.get(episodePosition - 1).getId()), String.valueOf(userId)}, null);
        if (episodeList != null && episodeList.size() != 0) {
            EpisodeRecordEntity episodeEntity = episodeList.get(0);
            episodeEntity.setPlayLength(playLength);
            episodeEntity.setDuration(duration);
            episodeDao.update(episodeEntity, "id = ? and userId = ?", new String[]{String.valueOf(this.episodeList.get(episodePosition - 1).getId()), String.valueOf(userId)});
        }

    }


    /**
     * Updates only an existing album row; nothing is inserted when the query finds none.
     */
    private void updateAlbumRecord(int playLength, int duration) {
        if (recordDao == null) {
            recordDao = new AlbumPlayRecordDao(getContext());
        }
        List<AlbumPlayRecordEntity> list = recordDao.query(null, "id = ? and userId = ?", new String[]{String.valueOf(albumDetail.getId()), String.valueOf(userId)}, null);
        if (list != null && list.size() != 0) {
            AlbumPlayRecordEntity entity = list.get(0);
            entity.setPlayLength(String.valueOf(playLength));
            entity.setDuration(duration);
            recordDao.update(entity, "id = ? and userId = ?", new String[]{String.valueOf(albumDetail.getId()), String.valueOf(userId)});
        }


    }

    @Override
    public boolean getStartBuffingFlag() {
        return startBuffering;
    }

    /**
     * Shows the VIP view without checking VIP state; onPlayerError hides it.
     */
    @Override
    public void onPlayerPrepared() {
        vipFreeView.show();
    }

    @Override
    public void onPlayerError() {
        vipFreeView.hide();
    }

    /**
     * Restarts the controller's watch time, which the PLAY_ERROR check and the seek logs read.
     */
    @Override
    public void onPlayerCompleted() {
        playerController.resetWatchTime();
    }

    @Override
    public boolean isVip() {
        return vipFlag;
    }

    /**
     * Becoming VIP hides the trial view at once; becoming non-VIP does not show it, which happens
     * on the next key release.
     */
    @Override
    public void setVip(boolean vip) {
        this.vipFlag = vip;
        if (vipFlag) {
            vipFreeView.hide();
        }
    }

    /**
     * Passes the same flag to both loading views: it resizes the small icon and switches the
     * full-screen loading view's full-screen mode.
     */
    @Override
    public void setBuffering(boolean isBufferBegin) {
        loadingView.resizeIcon(isBufferBegin);
        playerLoadingView.setFullScreen(isBufferBegin);
    }

    /**
     * Removes every child view of the controller bar.
     */
    @Override
    public void onSeekComplete() {
        playerController.removeAllViews();
    }

    /**
     * Type 1 uses the album flag, type 2 the current episode's flag, and an empty or null list
     * counts as not VIP. As a side effect, a type 2 position of 0 is corrected to 1, so the first
     * episode is checked.
     */
    private boolean isVipContent() {
        if (albumDetail == null) {
            return false;
        }
        switch (albumDetail.getIs_type()) {
            case 1:
                return albumDetail.getVip_movie() == 1;
            case 2:
                if (episodeList == null || episodeList.size() == 0) {
                    return false;
                }
                if (episodePosition == 0) {
                    episodePosition = 1;
                }
                return episodeList.get(episodePosition - 1).getVip_movie() == 1;
            default:
                return false;
        }
    }

    @Override
    public void onVideoSizeChanged() {

    }
}
