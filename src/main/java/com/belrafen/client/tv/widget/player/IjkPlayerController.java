/*
 * A control overlay drawn over an IjkVideoView: it inflates seekbar_layout, which holds a top bar
 * (title and clock), a bottom bar (current and total time plus seek bar) and a pause icon. A
 * single Handler drives it. MSG_UPDATE_PROGRESS re-posts itself every second to refresh the seek
 * bar and times, count watch time and notify endListener near the end or past the session timeout.
 * fastForward and rewind build up a target in seekPosition and re-post MSG_APPLY_SEEK 800 ms
 * later, so a burst of key presses ends in one seek. setMediaPlayer must be called first, because
 * checkMediaPlayer clears every message and throws while videoView is null; clear() detaches the
 * player again.
 */
package com.belrafen.client.tv.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.util.CommonUtils;
import com.aliyun.pcdnsdk.Logger2;
import com.belrafen.client.tv.util.ResolutionUtil;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

public class IjkPlayerController extends RelativeLayout {


    private static final String TAG = IjkPlayerController.class.getSimpleName();

    /**
     * Null until setMediaPlayer and again after clear().
     */
    private IjkVideoView videoView;

    private RelativeLayout bottomContainer;//播放暂停进度控制图层
    private ImageView startPlayImage;
    private RelativeLayout bottomLayout;
    /**
     * Once set, onNearEnd is not fired again until resetEndWarning() clears it.
     */
    private  boolean durationWarned = false; //距离结尾不足5秒的提醒是否已触发
    /**
     * Recomputed on every progress tick from the current position.
     */
    private boolean freeTimeEnd = false; //免VIP时间结束

    private ResolutionUtil screenAdapter;

    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;

    private RelativeLayout topLayout; //顶部栏
    private TextView topTitle;
    private TextView playerTimer; //右侧时间显示
    /**
     * Duration cached by the last updateProgress; it stays 0 before the first tick.
     */
    private int durationPosition; //总时长

    private static final int MSG_START_PROGRESS = 0; //重新开始进度刷新
    private static final int MSG_UPDATE_PROGRESS = 1; // 更新 播放进度
    private static final int MSG_APPLY_SEEK = 2; // 消息队列监听设备进度(只监听了拖动时)
    private static final int MSG_UPDATE_CLOCK = 3; // 更新时间
    private static final int MSG_HIDE_BOTTOM = 4;// 隐藏快进 暂停图层
    protected static final int SEEK_APPLY_DELAY_MS = 800; //快进延迟时间, 延迟内再按方向键会累加, 计算后一次性进行快进

    /**
     * When an applied seek ends up below this value, the player is sent to 500 ms instead.
     */
    private static final int MIN_SEEK_POSITION = 1000; // 值应该是起始进度...暂时还没想好

    private static final int NO_SEEK = -1;

    /** Minimum step when scrolling (5 s). */
    private static final int MIN_SEEK_STEP_MS = 5 * 1000;
    /** Maximum step when scrolling (2 minutes). */
    private static final int MAX_SEEK_STEP_MS = 2 * 60000;
    /**
     * Counts the key presses since the last applied seek and picks the step size; reset to 0 when
     * the seek is applied.
     */
    private int seekCount = 0;

    /**
     * NO_SEEK (-1) means no pending seek; any other value is the accumulated target in ms.
     */
    private int seekPosition = -1; //播放器 快进位置, 初始定义了一个 播放器不会走到的位置, 用于判断有没有按快进键.


    /**
     * Incremented once per regular one-second tick, so it counts seconds of progress updates
     * rather than measured playback time.
     */
    private int watchTime; //播放器观看时间(秒)

    /**
     * Created with the no-arg constructor, so it runs on the Looper of the thread that builds the
     * view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_PROGRESS:
                    startProgressUpdates();
                    break;
                case MSG_UPDATE_PROGRESS:
                    // -1 tells updateProgress to read the player's real position.
                    updateProgress(-1);
                    break;
                case MSG_APPLY_SEEK:
                    if (videoView != null) {
                        // 正常来说 duration 比seekplayerPosition 大, 但是部分视频不按套路来...出来的大小有问题.
                        int duration = videoView.getDuration();


                        // A duration of 0 (unknown) skips the clamp. For example, with a target of
                        // 3,700,000 ms and a duration of 3,600,000 ms, the seek goes to 3,600,000.
                        if (seekPosition != NO_SEEK && duration != 0) {
                            //如果获取的总时长小于 记录的进度时长的话, 按视频总时长走, 如果总时长不对的话就按记录总时长走.
                            seekPosition = seekPosition < duration ? seekPosition : duration;
                            videoView.seekTo(seekPosition);
                            Log.d("seek player", "last2 : " + seekPosition);
                        }

                        // Runs after the clamp, so a small target such as 300 ms is seeked again
                        // to 500 ms.
                        if (seekPosition != NO_SEEK && seekPosition < MIN_SEEK_POSITION) {
                            videoView.seekTo(500);
                        }
                        //初始化快进标记  跳转时 还有一些加载操作
                        seekPosition = -1;
                        seekCount = 0;
                        handler.removeMessages(MSG_HIDE_BOTTOM);
                        showBottom();
                        // Playback is always started after a seek, even if the video was paused
                        // before it, and the pause icon is hidden.
                        videoView.start();
                        startPlayImage.setVisibility(INVISIBLE);
                        // Posted with no delay, so the bar shown just above is hidden as soon as
                        // the queue reaches this message.
                        handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM,
                                0);
                    }
                    break;
                case MSG_UPDATE_CLOCK:

                    // Removing any queued tick first keeps a single once-per-second clock chain
                    // running.
                    removeMessages(MSG_UPDATE_CLOCK);
                    playerTimer.setText(CommonUtils.currentTimeWithAmPm());
                    sendEmptyMessageDelayed(MSG_UPDATE_CLOCK, 1000);
                    break;
                case MSG_HIDE_BOTTOM:
                    hideBottom();
                    break;
                default:
                    break;
            }
        }
    };
    private PlayerController.PlayerEndListener endListener;

    public IjkPlayerController(Context context) {
        super(context);
        initView();
    }

    public IjkPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IjkPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 界面view初始化
     */
    private void initView() {
        screenAdapter = new ResolutionUtil(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added, so the root's own layout params from the XML
        // are not applied.
        View view = inflater.inflate(R.layout.seekbar_layout, null);
        addView(view);//视图 布局加入当前容器

        bottomContainer = (RelativeLayout) view.findViewById(R.id.container);
        startPlayImage = (ImageView) view.findViewById(R.id.start_play_img);

        //底部 控制视图
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);

        //底部 控制视图--当前时间
        currentTimeText = (TextView) view.findViewById(R.id.current_time);
        currentTimeText.setTextSize(screenAdapter.spToPx(24.0F));

        //底部 控制视图--总时长
        totalTimeText = (TextView) view.findViewById(R.id.total_time);
        totalTimeText.setTextSize(screenAdapter.spToPx(24.0F));

        //底部 控制视图--进度条
        seekBar = (SeekBar) view.findViewById(R.id.player_seekbar);
        topLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
        topLayout.getLayoutParams().height = screenAdapter.toPxByHeight(100.0F);

        //顶部 控制视图--标题
        topTitle = (TextView) view.findViewById(R.id.top_title);
        topTitle.setTextColor(Color.WHITE);
        topTitle.setTextSize(screenAdapter.spToPx(40.0F));
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) topTitle.getLayoutParams();
        params2.leftMargin = screenAdapter.toPxByWidth(30.0F);

        //顶部 控制视图--时间显示
        playerTimer = (TextView) view.findViewById(R.id.player_timer);
        playerTimer.setTextColor(Color.WHITE);
        playerTimer.setTextSize(screenAdapter.spToPx(38.0F));
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) playerTimer.getLayoutParams();
        params3.rightMargin = screenAdapter.toPxByWidth(30.0F);
        playerTimer.setVisibility(VISIBLE);
    }

    /**
     * 播放器 设置标题
     *
     * @param playerTitle
     */
    public void setPlayeTitle(String playerTitle) {
        topTitle.setText(playerTitle);
    }

    public void setMediaPlayer(IjkVideoView videoView) {
        this.videoView = videoView;
        // Schedules the first progress tick one second later and hides the bottom bar right away.
        startProgressUpdates();
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        checkMediaPlayer();
        // Only acts while playing; it shows the pause icon and keeps the bottom bar up with no
        // auto-hide, stops progress ticks and starts the clock.
        if (videoView.isPlaying()) {
            videoView.pause();
            startPlayImage.setVisibility(VISIBLE);
            startPlayImage.bringToFront();

            //暂停时 显示底部控制器
            showBottom();
            //显示底部控制器时 移除掉自动隐藏
            handler.removeMessages(MSG_HIDE_BOTTOM);
            //移除进度刷新
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            //移除上次刷新的
            handler.removeMessages(MSG_UPDATE_CLOCK);
            //发起时钟刷新
            handler.sendEmptyMessage(MSG_UPDATE_CLOCK);
        }
    }

    /**
     * 底部控制器 显示及隐藏
     */
    public void showBottomTemporarily() {
        checkMediaPlayer();
        // Does nothing while paused, since pausePlay already keeps the bar visible.
        if (!videoView.isPlaying()) return;
        //移除快进 暂停图层自动隐藏
        handler.removeMessages(MSG_HIDE_BOTTOM);
        //显示底部控制器
        showBottom();
        //3秒后隐藏快进 暂停控制器图层
        handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM, 3000);
    }

    public boolean isPlaying() {
        checkMediaPlayer();
        return videoView.isPlaying();
    }

    /**
     * 获取当前视频播放的位置
     *
     * @return
     */
    public int getCurrentPosition() {
        // Falls back to 0 when no player is attached, because the exception from checkMediaPlayer
        // is swallowed here.
        int position = 0;
        try {
            checkMediaPlayer();
            position = videoView.getCurrentPosition();
        } catch (Exception e) {
        }

        return position;
    }

    /**
     * 获取用户上次跳转的位置
     *
     * @return
     */
    public int getSeekPosition() {
        // Returns -1 when no seek is pending.
        return seekPosition;
    }

    /**
     * 获取当前视频的总时长
     *
     * @return
     */
    public int getDurationPosition() {
        return durationPosition;
    }

    /**
     * 设置视频播放进度位置
     *
     * @param seekPosition
     */
    public void seekTo(int seekPosition) {
        // Seeks immediately and bypasses the delayed accumulation and the clamping in
        // MSG_APPLY_SEEK.
        checkMediaPlayer();
        videoView.seekTo(seekPosition);
    }

    /**
     * 继续播放
     */
    public void resumePlay(boolean loop) {
        checkMediaPlayer();
        // With loop false, progress ticks are not restarted here, and the caller must use
        // resumeProgressUpdates. The clock started by pausePlay is stopped in either case.
        if (!videoView.isPlaying()) {
            videoView.start();



            startPlayImage.setVisibility(View.INVISIBLE);
            //如果 时钟 有开启则移除
            if (handler.hasMessages(MSG_UPDATE_CLOCK)) {
                handler.removeMessages(MSG_UPDATE_CLOCK);
            }
            //启动进度刷新
            if (loop)
                handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);

            //底部控制器显示 自动隐藏消息
            handler.removeMessages(MSG_HIDE_BOTTOM);
            handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM, 0);
        }
    }

    /**
     *  播放器页面切换时 有个透明过渡动画 需要这里设置下
     */
    public void hideStartImage(){

        if(startPlayImage.getVisibility() == VISIBLE){
            startPlayImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 播放暂停时 消息的移除
     */
    public void pauseAndStopProgress() {
        // Unlike pausePlay, this changes no UI and starts no clock; it only pauses and stops the
        // ticks.
        checkMediaPlayer();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        //暂停 把更新进度充血消息移除掉
        handler.removeMessages(MSG_UPDATE_PROGRESS);
    }


    public void stopProgressUpdates() {
        checkMediaPlayer();
        //暂停 把更新进度充血消息移除掉
        handler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    public void resumeProgressUpdates() {
        checkMediaPlayer();
        //启动 进度更新消息
        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);

    }

    /**
     * 视频快进
     */
    public void fastForward() {
        checkMediaPlayer();
        //判断播放的位置
        int pos = (seekPosition == -1) ? videoView.getCurrentPosition() : seekPosition;
        //获得快进位置
        pos += getSeekStep();
        // Targets at or past the end are pulled back 3 s. For example, with a duration of 600,000
        // ms a target of 605,000 becomes 597,000.
        seekAndUpdate(pos >= videoView.getDuration() ? videoView.getDuration() -3000 : pos);
        //如果 快进时 暂停图层还显示则立即隐藏

        if(startPlayImage.getVisibility() == VISIBLE){
            startPlayImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 视频快退
     */
    public void rewind() {
        checkMediaPlayer();
        //判断播放的位置
        int pos = (seekPosition == -1) ? videoView.getCurrentPosition() : seekPosition;
        //获得快退位置
        pos -= getSeekStep();
        // Targets at or below 0 become 500 ms, the same value MSG_APPLY_SEEK uses for very small
        // seeks.
        seekAndUpdate(pos <= 0 ? 500 : pos);
        //如果 快进时 暂停图层还显示则立即隐藏

        if(startPlayImage.getVisibility() == VISIBLE){
            startPlayImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 播放器进度更新
     */
    private void startProgressUpdates() {
        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
        // A zero-delay hide means the bottom bar starts out hidden when a player is attached.
        handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM, 0);
    }

    /**
     * 播放器 更新进度时间
     *
     * @param seekProgress 需要添加跳转时的进度条数值
     */
    private void updateProgress(int seekProgress) {
        // Clearing queued ticks first ensures each call leaves exactly one pending tick.
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        try {
            if (videoView == null) {
                // With no player, every queued message is dropped, which stops the tick chain and
                // the clock.
                handler.removeCallbacksAndMessages(null);
                return;
            }
            durationPosition = videoView.getDuration();
            if (seekBar.getMax() != durationPosition) {
                seekBar.setMax(durationPosition);
            }
            //未传入跳转进度时使用当前播放进度
            int position = (seekProgress < 0) ? videoView.getCurrentPosition() : seekProgress;
            // Fires once within 5,000 ms of the end, and only when the duration and position are
            // both positive. For example, a duration of 600,000 and a position of 596,000 leave a
            // 4,000 ms gap and trigger it.
            if (!durationWarned && durationPosition - position <= 5000) {
                if (durationPosition > 0 && position > 0) {
                    durationWarned = true;
                    Logger2.debug(TAG, "durationPosition : " + durationPosition + " ; currentPosition : " + position + " ; ==== > " + (durationPosition - position) / 1000);
                    if (endListener != null) {
                        endListener.onNearEnd();
                    }
                }
            }
            // Every tick at or beyond the application's session timeout calls onPlaybackEnd, so
            // the call repeats each second while that holds.
            if (position >= BelrafenTvApplication.getInstance().getSessionTimeout()) {
                if (endListener != null) {
                    endListener.onPlaybackEnd();
                }
                freeTimeEnd = true;
            } else {
                freeTimeEnd = false;
            }
            // During a seek this shows the target, not the real position.
            seekBar.setProgress(position);
            currentTimeText.setText(CommonUtils.formatHms(position / 1000));//更新当前时间
            totalTimeText.setText(CommonUtils.formatHms(durationPosition / 1000));
            //延时刷新时间
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
            // Seek previews pass a non-negative position, so they do not add to watch time.
            if (seekProgress == -1)
                watchTime++;
            Log.i("player======", "watchTime:" + watchTime);
        } catch (Exception e) {
            // An exception thrown before the re-post above ends the tick chain until something
            // posts MSG_UPDATE_PROGRESS again.
            Log.d("seek player", "Mediaplayer updateProress updateProgress Exception ");
        }
    }

    /**
     * 显示底部控制器栏
     */
    public void showBottom() {

        if (bottomContainer.getVisibility() != View.VISIBLE) {

            bottomContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏底部控制器栏
     */
    public void hideBottom() {
        if (bottomContainer.getVisibility() != View.GONE) {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 检查IJK
     */
    private void checkMediaPlayer() {
        if (videoView == null) {
            // All pending messages are removed before throwing, so a call made without a player
            // also stops every timer.
            handler.removeCallbacksAndMessages(null);
            throw new ServiceRequestException("参数mediaPlayer为空..");
        }
    }

    /**
     * 设置视频快进快退的时长
     *
     * @return
     */
    private int getSeekStep() {
        int step = 0;
        // Steps grow with the number of presses: 0 to 4 presses give 10 s, 5 to 9 give 30 s, 10 to
        // 19 give 60 s and 20 or more give 120 s.
        if (seekCount < 5) {
            step = 10000;
        } else if (seekCount < 10) {
            step = 30000;
        } else if (seekCount < 20) {
            step = 60000;
        } else {
            step = 120000;
        }
        // All four tiers lie within the 5 s to 2 min bounds, so this clamp only matters if the
        // tiers change.
        if (step < MIN_SEEK_STEP_MS) {
            return MIN_SEEK_STEP_MS;
        } else if (step > MAX_SEEK_STEP_MS) {
            return MAX_SEEK_STEP_MS;
        }

        Log.d("seek player", "step : " + step);
        return step;
    }

    /**
     * 获取当页前播放视频的时间
     *
     * @return watchTime （毫秒）
     */
    public int getWatchTime() {
        // Converts the counted seconds to milliseconds.
        return this.watchTime * 1000;
    }

    /**
     * 初始化记录播放时间
     */
    public void resetWatchTime() {
        // Also cancels the pending tick, so progress updates stay stopped until something restarts
        // them.
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        this.watchTime = 0;
    }

    /**
     * 播放消息监听 界面快进快退添加个等待时间而监听
     * 避免了按键一帧一帧的跳转快进快退
     */
    public void applySeekDelayed() {
        // Restarts the 800 ms wait without changing the target, so more presses within that window
        // are merged into the same seek.
        handler.removeMessages(MSG_APPLY_SEEK);
        handler.sendEmptyMessageDelayed(MSG_APPLY_SEEK, SEEK_APPLY_DELAY_MS);
    }

    /**
     * 快进快退更新当前播放进度
     *
     * @param position 当前要跳转到的进度
     */
    private void seekAndUpdate(int position) {
        showBottom();
        // The count is raised after getSeekStep has already read it, so this press's step came
        // from the count before it.
        seekCount++;
        seekPosition = position;
        handler.removeMessages(MSG_APPLY_SEEK);
        handler.sendEmptyMessageDelayed(MSG_APPLY_SEEK, SEEK_APPLY_DELAY_MS);
        // Previews the target on the seek bar and time labels without seeking; this also re-posts
        // the regular tick.
        updateProgress(position);
    }

    /**
     * 设置播放结束监听
     */
    public void setEndListener(PlayerController.PlayerEndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * 重置临近结尾的提醒标志
     */
    public void resetEndWarning() {
        durationWarned = false;

    }

    /**
     * 免费时间到 判断
     *
     * @return
     */
    public boolean getFreeTimeEnd() {
        return freeTimeEnd;
    }

    /**
     * 播放器结束回收资源
     */
    public void release() {
        // Drops every pending message but keeps the player reference, unlike clear().
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 若有个快进消息 则移出  等待消息再继续传送
     */
    public void cancelPendingSeek() {
        // The target and the count are kept, so the next press continues from the pending target.
        if (handler.hasMessages(MSG_APPLY_SEEK)) {
            handler.removeMessages(MSG_APPLY_SEEK);
        }
    }

    /**
     * 播放器 清空数据
     */
    public void clear() {
        // Detaching first makes any later tick or control call see a null player.
        videoView = null;
        handler.removeCallbacksAndMessages(null);
        seekBar.setProgress(0);
        currentTimeText.setText(CommonUtils.formatHms(0));
    }


    public int getDuration() {
        return 0;
    }

    public boolean isMediaPlayerEmpty() {
        return videoView == null;
    }

}
