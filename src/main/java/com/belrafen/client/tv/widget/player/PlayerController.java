/*
 * Drives the on-screen playback controls for a MediaPlayer passed to setMediaPlayer. A main-thread
 * Handler runs a progress loop about once a second that refreshes the seek bar and time labels,
 * detects the last five seconds and the session time limit, and reports both through
 * PlayerEndListener. Forward and backward seeks build up in seekPosition with a step that grows
 * with seekCount. The real seekTo waits SEEK_DELAY_MS, so a burst of key presses becomes one jump.
 * Playback methods call checkMediaPlayer first, so they throw ServiceRequestException before a
 * player is set or after release.
 */
package com.belrafen.client.tv.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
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

/**
 * 播放器控制布局
 * 
 */
public class PlayerController extends RelativeLayout {

	private static final String TAG = PlayerController.class.getSimpleName();
	//是否到结束的临界点
	private boolean endState = false;
	//试看时间自动结束
	private boolean freeTimeEnd = false;
	//快进快退次数
	private int seekCount = 0;

	/**
	 * 最小的播放位置
	 */
	private static final int MIN_SEEK_POSITION = 1000;
	/** 默认值 */
	private static final int DEFAULT_VALUE = 0;
	/** 播放器顶部布局 */
	private RelativeLayout topLayout;
	/** 播放器最底部布局 */
	private RelativeLayout bottomLayout;
	/** 播放器控制布局 */
	private RelativeLayout controlsContainer;
	/** 当前的播放时间 */
	private TextView currentTimeText;
	/** 播放结束的时间 */
	private TextView totalTimeText;
	/** 系统时间 */
	private TextView timerText;
	/** 视频标题 */
	private TextView titleText;
	/** 播放进度条 */
	private SeekBar seekBar;
	/** 播放器 */
	private MediaPlayer mediaPlayer;
	/** 尺寸适配工具类 */
	private ResolutionUtil sizeAdapter;
	/** 视频总时长(毫秒) */
	private int durationPosition;
	/** 累计观看时间 */
	private int watchTime;

	/**
	 * Delay before a pending seek is applied; every new seek press restarts it, so only the last
	 * target of a burst reaches the player.
	 */
	protected static final int SEEK_DELAY_MS = 800;
	/**
	 * Message codes for the handler below; it is created without an explicit Looper, so its
	 * messages run on the creating thread and may touch the views directly.
	 */
	private static final int MSG_START = 0;
	private static final int MSG_UPDATE_PROGRESS = 1;
	private static final int MSG_SEEK = 2;
	private static final int MSG_UPDATE_TIMER = 3;
	private static final int MSG_HIDE_CONTROLS = 4;

	/**
	 * 暂停时显示的播放图标
	 */
	private ImageView startPlayImage;

	private static final int CONTROLS_TIMEOUT_MS = 5000;
	/**
	 * 设置新快进最大的跳跃幅度
	 */
	private static final int MAX_SEEK_STEP = 120000;

	/**
	 * 设置一个是否快进和快退的临时值
	 */
	private int seekPosition = -1;

	/**
	 * All timed work goes through this one handler: progress ticks, deferred seeks, the clock
	 * label while paused, and hiding the controls.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			int i = msg.what;
			switch (i) {
			case MSG_START:
				scheduleUpdates();
				break;

			case MSG_UPDATE_PROGRESS:
				updateProgress(-1);
				break;

			case MSG_SEEK:
				if (mediaPlayer != null) {
					int duration = mediaPlayer.getDuration();
					// A seekPosition of 0 or a duration of 0 skips this jump; otherwise the target
					// is clamped to the duration, e.g. 7,250,000 with a 7,200,000 duration seeks
					// to 7,200,000.
					if (seekPosition != 0 && duration != 0) {

						seekPosition = (seekPosition < duration ? seekPosition
								: duration);

						mediaPlayer.seekTo(seekPosition);
						Log.d("seek player", "last2222 : " + seekPosition);
					}
					// Targets under MIN_SEEK_POSITION, including 0 and the -1 marker, end with a
					// seek to 500 ms.
					if (seekPosition < MIN_SEEK_POSITION) {
						mediaPlayer.seekTo(500);
					}
					// -1 marks that no seek is pending, so the next press starts from the player's
					// real position; clearing seekCount puts the step back to 10 s.
					seekPosition = -1;
					seekCount = 0;
					// Shows the controls and then posts a zero-delay hide, so they disappear on
					// the next handler turn after playback has resumed.
					handler.removeMessages(MSG_HIDE_CONTROLS);
					showControls();
					mediaPlayer.start();
					startPlayImage.setVisibility(INVISIBLE);
					handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS,
							DEFAULT_VALUE);
				}
				break;

			case MSG_UPDATE_TIMER:
				// Removing any queued tick first keeps a single one-second clock loop even if this
				// message is sent twice.
				removeMessages(MSG_UPDATE_TIMER);
				timerText.setText(CommonUtils.currentTimeWithAmPm());
				sendEmptyMessageDelayed(MSG_UPDATE_TIMER, 1000);
				break;

			case MSG_HIDE_CONTROLS:
				hideControls();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Only this constructor builds the views, so the instance is ready for setMediaPlayer and
	 * setPlayeTitle.
	 */
	public PlayerController(Context context) {
		super(context);
		initViews();
	}

	public PlayerController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Inflates seekbar_layout as the only child and scales the text sizes, the top bar height and
	 * the margins through ResolutionUtil so they follow the screen size.
	 */
	private void initViews() {
		sizeAdapter = new ResolutionUtil(getContext());
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.seekbar_layout, null);
		addView(view);
		controlsContainer = (RelativeLayout) view
				.findViewById(R.id.container);
		startPlayImage = (ImageView) view.findViewById(R.id.start_play_img);
		bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
		currentTimeText = (TextView) view.findViewById(R.id.current_time);
		currentTimeText.setTextSize(sizeAdapter.spToPx(24));
		totalTimeText = (TextView) view.findViewById(R.id.total_time);
		totalTimeText.setTextSize(sizeAdapter.spToPx(24));
		seekBar = (SeekBar) view.findViewById(R.id.player_seekbar);
		topLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
		topLayout.getLayoutParams().height = sizeAdapter.toPxByHeight(100);
		titleText = (TextView) view.findViewById(R.id.top_title);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(sizeAdapter.spToPx(40));
		RelativeLayout.LayoutParams titleLayoutParams = (LayoutParams) titleText.getLayoutParams();
		titleLayoutParams.leftMargin = sizeAdapter.toPxByWidth(30);
		timerText = (TextView) view.findViewById(R.id.player_timer);
		timerText.setTextColor(Color.WHITE);
		timerText.setTextSize(sizeAdapter.spToPx(38));
		RelativeLayout.LayoutParams timerLayoutParams = (LayoutParams) timerText.getLayoutParams();
		timerLayoutParams.rightMargin = sizeAdapter.toPxByWidth(30);
		timerText.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题
	 */
	public void setPlayeTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * 设置MediaPlayer
	 */
	public void setMediaPlayer(MediaPlayer player) {
		// Storing the player starts the one-second progress loop and hides the controls right
		// away; the views must already exist.
		this.mediaPlayer = player;
		scheduleUpdates();
	}

	/**
	 * 暂停播放视频
	 */
	public void pausePlayback() {
		// Acts only while playing. The hide and progress messages are dropped, so the play icon
		// and controls stay up, and the clock loop restarts to keep timerText current while
		// paused.
		checkMediaPlayer();
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			startPlayImage.setVisibility(VISIBLE);
			startPlayImage.bringToFront();
			showControls();
			handler.removeMessages(MSG_HIDE_CONTROLS);
			handler.removeMessages(MSG_UPDATE_PROGRESS);
			handler.removeMessages(MSG_UPDATE_TIMER);
			handler.sendEmptyMessage(MSG_UPDATE_TIMER);
		}
	}

	public void resetHideTimer() {
		checkMediaPlayer();
		// While paused the controls stay up with no timeout, so the 3-second auto-hide is only
		// re-armed during playback.
		if (!mediaPlayer.isPlaying()) {
			return;
		}
		handler.removeMessages(MSG_HIDE_CONTROLS);
		showControls();
		handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
	}

	public int getCurrentPosition() {
		// Returns 0 instead of throwing when no player is set, because checkMediaPlayer's
		// exception is caught here along with any player state error.
		int currentPosition = DEFAULT_VALUE;
		try {
			checkMediaPlayer();
			return mediaPlayer.getCurrentPosition();
		} catch (Exception e) {
			currentPosition = DEFAULT_VALUE;
		}
		return currentPosition;
	}

	public int getSeekPosition() {
		return seekPosition;
	}

	public int getDurationPosition() {
		return durationPosition;
	}

	public int getDuration() {
		return DEFAULT_VALUE;
	}

	/**
	 * Seeks at once, bypassing seekPosition and the delayed commit, and leaves seekCount
	 * unchanged.
	 */
	public void seekTo(int position) {
		checkMediaPlayer();
		mediaPlayer.seekTo(position);
	}

	/**
	 * 播放视频
	 */
	public void startPlayback(boolean isSeek) {
		// Does nothing if already playing. The progress loop is restarted here only when isSeek is
		// true, and any running clock loop is stopped.
		checkMediaPlayer();
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			startPlayImage.setVisibility(INVISIBLE);
			// 在暂停的情况下，继续播放
			if (handler.hasMessages(MSG_UPDATE_TIMER)) {
				handler.removeMessages(MSG_UPDATE_TIMER);
			}

			if (isSeek) {
				// 设置延时为1秒
				handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
			}
			handler.removeMessages(MSG_HIDE_CONTROLS);
			handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, DEFAULT_VALUE);
		}
	}

	public void hideStartImage() {

		if (startPlayImage.getVisibility() == VISIBLE)
			startPlayImage.setVisibility(INVISIBLE);
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		// Unlike pausePlayback, this shows no play icon and leaves the controls as they are; only
		// the progress loop is stopped.
		checkMediaPlayer();
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		handler.removeMessages(MSG_UPDATE_PROGRESS);
	}

	/**
	 * 停止更新进度
	 */
	public void stopProgressUpdates() {
		checkMediaPlayer();
		handler.removeMessages(MSG_UPDATE_PROGRESS);
	}

	/**
	 * 开始更新进度
	 */
	public void startProgressUpdates() {
		checkMediaPlayer();
		// This can queue a second tick, but updateProgress removes pending ticks before posting
		// its own, so the loop stays single.
		handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
	}

	/**
	 * 快进
	 */
	public void seekForward() {
		try {
			checkMediaPlayer();
			// Presses build on the pending target rather than the player position, because the
			// real seek has not happened yet; e.g. at 60 s, three presses give 70, 80 and 90 s.
			int seekTo = seekPosition == -1 ? mediaPlayer.getCurrentPosition() : seekPosition;

			seekTo += getSeekStep();

			// A target at or past the end is pulled back to 3 s before the duration, e.g. 605,000
			// with a 600,000 duration becomes 597,000.
			seekAndUpdate(seekTo >= mediaPlayer.getDuration() ? mediaPlayer.getDuration() - 3000 : seekTo);
			if (startPlayImage.getVisibility() == VISIBLE)
				startPlayImage.setVisibility(INVISIBLE);
		} catch (Exception e) {
			// Any failure, including a missing player, is rethrown as ServiceRequestException with
			// the same message.
			throw new ServiceRequestException(e.getMessage());
		}
	}

	/**
	 * 快退
	 */
	public void seekBackward() {
		try {
			checkMediaPlayer();
			int seekTo = seekPosition == -1 ? mediaPlayer.getCurrentPosition() : seekPosition;
			seekTo -= getSeekStep();

			// Targets at or below zero become 500 ms, e.g. 8 s minus a 10 s step gives 500 ms.
			seekAndUpdate(seekTo <= 0 ? 500 : seekTo);
			if (startPlayImage.getVisibility() == VISIBLE)
				startPlayImage.setVisibility(INVISIBLE);
		} catch (Exception e) {
			throw new ServiceRequestException(e.getMessage());
		}
	}

	/**
	 * 继续更新进度和控制
	 */
	private void scheduleUpdates() {
		// Starts the progress tick one second out and hides the controls on the next handler turn.
		handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
		handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 0);
	}

	/**
	 * 更新进度
	 */
	private void updateProgress(int position) {
		// Dropping queued ticks first keeps at most one progress message pending, since this
		// method posts its own at the end.
		handler.removeMessages(MSG_UPDATE_PROGRESS);
		try {
			if (mediaPlayer == null) {
				handler.removeCallbacksAndMessages(null);
				return;
			}

			// 更新播放总时间
			durationPosition = mediaPlayer.getDuration();
			if (seekBar.getMax() != durationPosition) {
				seekBar.setMax(durationPosition);
			}

			// A non-negative position comes from seekAndUpdate and previews the pending target; -1
			// reads the live player position.
			int currentPosition = position < 0 ? mediaPlayer.getCurrentPosition() : position;
			// endState latches: onNearEnd fires once, when 5 s or less remain (e.g. duration
			// 600,000 and position 596,000), until resetEndState clears it.
			if (!endState) {
				if (durationPosition - currentPosition <= 5 * 1000 && durationPosition > 0 && currentPosition > 0) {
					endState = true;
					Logger2.debug(TAG, "durationPosition : " + durationPosition + " ; currentPosition : " + currentPosition + " ; ==== > " + (durationPosition - currentPosition) / 1000);
					if (endListener != null) {
						endListener.onNearEnd();
					}
				}
			}

			// This check is not latched, so onPlaybackEnd is called on every tick and every seek
			// preview while the position is at or past the session limit.
			if (currentPosition >= BelrafenTvApplication.getInstance()
					.getSessionTimeout()) {
				if (endListener != null) {
					endListener.onPlaybackEnd();
				}
				freeTimeEnd = true;
			} else {
				freeTimeEnd = false;
			}

			seekBar.setProgress(currentPosition);
			currentTimeText.setText(CommonUtils.formatHms(currentPosition / 1000));
			totalTimeText.setText(CommonUtils.formatHms(durationPosition / 1000));

			// 设置延时为1秒
			handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);

			// Only live ticks during playback count, so watchTime is roughly the seconds watched;
			// seek previews pass a real position and are not counted.
			if (position == -1 && mediaPlayer.isPlaying()) {
				watchTime++;
			}
			Log.i("player======", "watchTime:" + watchTime);
			Logger2.debug(TAG, "progress position : " + currentPosition);

		} catch (Exception e) {
			// Failures are only logged; an exception thrown before the next tick is posted stops
			// the loop.
			Log.d("seek player", "Mediaplayer updateProress updateProgress Exception ");
		}
	}

	/**
	 * 显示屏幕控制器
	 */
	public void showControls() {
		if (controlsContainer.getVisibility() != VISIBLE) {
			controlsContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏屏幕控制器
	 */
	public void hideControls() {
		if (controlsContainer.getVisibility() != GONE) {
			controlsContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears every pending message before throwing, so no tick or deferred seek runs without a
	 * player.
	 */
	private void checkMediaPlayer() {
		if (mediaPlayer == null) {
			handler.removeCallbacksAndMessages(null);
			throw new ServiceRequestException("参数mediaPlayer为空..");
		}
	}

	private int getSeekStep() {

		// The step grows with seekCount: presses 1 to 5 jump 10 s, presses 6 to 10 jump 30 s,
		// presses 11 to 20 jump 60 s and later ones 120 s; the 5 s floor and MAX_SEEK_STEP bound
		// these values.
		int step = 10 * 1000;
		if (seekCount < 5) {
			step = 10 * 1000;
		} else if (seekCount < 10) {
			step = 30 * 1000;
		} else if (seekCount < 20) {
			step = 60 * 1000;
		} else {
			step = 120 * 1000;
		}

		if (step < 5000) {
			return 5 * 1000;
		}

		if (step > MAX_SEEK_STEP) {
			return MAX_SEEK_STEP;
		}
		Log.d("seek player", "step : " + step);
		return step;
	}

	/**
	 * 获取总共观看时间
	 *
	 * @return 观看时间
	 */
	public int getWatchTime() {
		// watchTime counts one-second ticks, so it is converted to milliseconds here.
		return watchTime * 1000;
	}

	public void resetWatchTime() {

		// Also stops the progress loop; counting resumes only when a new tick is posted.
		handler.removeMessages(MSG_UPDATE_PROGRESS);
		watchTime = 0;
		Log.i("player======", "reset watchTime:" + watchTime);
	}

	/**
	 * Restarts the deferred-seek countdown, so the current seekPosition is committed SEEK_DELAY_MS
	 * after the last call.
	 */
	public void scheduleSeek() {

		handler.removeMessages(MSG_SEEK);
		handler.sendEmptyMessageDelayed(MSG_SEEK, SEEK_DELAY_MS);
	}

	/**
	 * Records the target and previews it on the seek bar and labels at once; the player itself
	 * jumps only when MSG_SEEK fires.
	 */
	private void seekAndUpdate(int position) {
		showControls();
		seekCount++;
		seekPosition = position;
		handler.removeMessages(MSG_SEEK);
		handler.sendEmptyMessageDelayed(MSG_SEEK, SEEK_DELAY_MS);
		updateProgress(position);
	}

	private PlayerEndListener endListener;

	public void setEndListener(PlayerEndListener listener) {
		this.endListener = listener;
	}

	/**
	 * Must be called before onNearEnd can fire again.
	 */
	public void resetEndState() {
		endState = false;
	}

	public boolean getEndState() {
		return endState;
	}

	public interface PlayerEndListener {

		void onNearEnd();

		void onPlaybackEnd();
	}

	/**
	 * 获取试看状态
	 *
	 * @return 是否结束
	 */
	public boolean getFreeTimeEnd() {
		return freeTimeEnd;
	}

	public void cancelSeek() {
		// Drops a pending commit but keeps seekPosition and seekCount, so the next seek continues
		// from the previewed target.
		if (handler.hasMessages(MSG_SEEK))
			handler.removeMessages(MSG_SEEK);
	}

	/**
	 * Cancels every pending message before dropping the player, then zeroes the bar and labels.
	 * After this, playback methods throw until setMediaPlayer is called again.
	 */
	public void release() {
		// 退出播放界面
		handler.removeCallbacksAndMessages(null);
		mediaPlayer = null;
		System.gc();
		Log.i("player======", "mediaPlayerIsNull");
		seekBar.setProgress(DEFAULT_VALUE);
		durationPosition = DEFAULT_VALUE;
		currentTimeText.setText(CommonUtils.formatHms(DEFAULT_VALUE));
		totalTimeText.setText(CommonUtils.formatHms(DEFAULT_VALUE));
	}

	public boolean isMediaPlayerNull() {
		return mediaPlayer == null;
	}

}
