/*
 * An abstract base for player views that holds the playback state shared by its subclasses: the
 * user and album ids, the episode list and position, the play-record entities and DAOs, and flags
 * for push playback, daily selection and popups. Most behaviour is declared abstract, and the
 * setters here only store values for subclasses to read. The one concrete piece of logic,
 * resolvePlayUrl, lazily creates a DrmManager and picks which content id to pass to it based on
 * the album type. It also declares handler message codes, state constants and two listener
 * interfaces for subclasses and callers.
 */
package com.belrafen.client.tv.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belrafen.client.tv.service.dao.AlbumPlayRecordDao;
import com.belrafen.client.tv.service.dao.EpisodeRecordDao;
import com.belrafen.client.tv.service.dao.PlayLogRecordDao;
import com.belrafen.client.tv.service.entity.AlbumDetailEntity;
import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.EpisodeInfoEntity;
import com.belrafen.client.tv.service.entity.EpisodeRecordEntity;

import java.util.List;

public abstract class AbstractPlayerView extends RelativeLayout {
    protected static final String TAG = AbstractPlayerView.class.getSimpleName();

    /**
     * Interval of 10,000 ms declared for subclasses that report progress periodically.
     */
    protected static final int PROGRESS_INTERVAL_MS = 10000;
    /**
     * The message codes 300 to 303 are distinct, so one handler can switch on all of them.
     */
    protected static final int REPORT_PROGRESS = 300;
    protected static final int UPDATE_SPEED = 301;
    protected static final int HINT_DELAY = 302;
    protected static final int CHECK_SPEED = 303;

    protected static final int MAX_WAIT_MS = 1000;

    /**
     * The four player states are numbered 0 to 3.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_ERROR = 3;
    protected int loadingCount = 0;
    protected boolean infoEnd = false; //是否信息加载完毕
    protected int seekPosition = -1; //跨进度
    protected boolean vipFlag = false;
    protected boolean popupShown = false; //是否已经弹过广告
    protected boolean dailySelection = false; //是否为每日精选
    protected boolean pushAction = false;   //是否为推送
    protected long playerTime = 0;
    protected int pushEpisodeIndex = 0; //推送播放的具体集数
    protected VipFreeListener vipFreeListener;

    /**
     * This class never assigns the three DAOs; they stay null unless a subclass sets them.
     */
    protected AlbumPlayRecordDao recordDao;
    protected PlayLogRecordDao albumDao;
    protected EpisodeRecordDao episodeDao;

    protected int userId;
    protected int albumId;
    protected int currentEpisodeIndex = 0;

    protected AlbumPlayRecordEntity albumPlayRecord;
    protected EpisodeRecordEntity episodeRecord;

    protected UpdateRecordTimeListener updateRecordTimeListener;


    protected String playUrl;

    protected long lastRecordTime;

    /**
     * Created on the first resolvePlayUrl call and reused after that.
     */
    protected DrmManager controller;

    protected List<EpisodeInfoEntity> episodeList;

    /**
     * Read as a 1-based index: resolvePlayUrl takes episodeList.get(episodePosition - 1).
     */
    protected int episodePosition;

    protected PlayerView.PlayerActionListener playerActionListener;
    /**
     * Each of the setters below only stores its flag or value; none of them triggers playback or a
     * UI change.
     */
    public void setPushAction(boolean flag) {
        pushAction = flag;
    }

    public boolean  getPushAction() {
        return pushAction;
    }

    public void setPlayerTime(long time) {
        playerTime = time;
    }

    public void setPushEpisodeIndex(int index) {
        pushEpisodeIndex = index;
    }

    public int getPushEpisodeIndex() {
        return pushEpisodeIndex;
    }

    public void setPopup(boolean flag){
        popupShown = flag;
    }

    /**
     * 设置VIP监听
     *
     * @param listener VIP监听
     */
    public void setVipFreeListener(VipFreeListener listener) {
        vipFreeListener = listener;
    }

    public void setDailySelection(boolean flag){
        dailySelection = flag;
    }

    public AbstractPlayerView(Context context) {
        super(context);
    }

    public AbstractPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setVip(boolean flag);
    public abstract int getCurrentPosition();


    public abstract void setPlayerActionListener(PlayerView.PlayerActionListener listener);


    public abstract void setAlbumDetail(AlbumDetailEntity album, int position);

    /**
     * 播放
     */
    public abstract void hideControls();

    public abstract void setBuffering(boolean isBuffering);

    public abstract void releasePlayer();

    public abstract void onSeekComplete();

    /**
     * 调整为全屏
     */
    public abstract void stopPlayback();

    public abstract void refreshUi();

    /**
     * 调整为半屏
     */
    public abstract void resumePlayback();

    /**
     * 页面暂停
     */
    public abstract void showControls();

    /**
     * 播放暂停
     */
    public abstract void onPlayerClick();

    /**
     * 继续播放器页面
     */
    public abstract void onPopupDismissed();



    /**
     * 播放器页面重建
     */
    public abstract void resetState();

    public abstract void previousEpisode();

    public abstract void onVideoSizeChanged();

    public abstract void onPlayerPrepared();

    public abstract void onPlayerError();

    public abstract void onPlayerCompleted();

    /**
     * 是否vip
     *
     * @return 是否vip
     */
    public abstract boolean isVip();

    /**
     * 查询当前是否要进行缓冲(主要用于 弹出广告时是否继续播放广告)
     * @return
     */
    public abstract boolean getStartBuffingFlag();

    public abstract void setEpisodeList(List<EpisodeInfoEntity> episodeList);


    public abstract int getEpisodePosition();

    public abstract int getWatchTime();

    /**
     * The body is empty here; subclasses can override it to keep the address.
     */
    public void setPlayUrl(String url) {
    }

    /**
     * 经 DRM 播放代理（开关打开时经 PCDN）取得播放地址：剧集用当前集的 cid 与 cKey，影片用影片的 cid
     */
    protected String resolvePlayUrl(int playerType, AlbumDetailEntity album, String url) {
        // Lazy creation means the DrmManager gets this view's context on first use.
        if (controller == null) {
            controller = new DrmManager(getContext());
        }
        // For album type 2 the current episode is picked by position; for example, episodePosition
        // 3 reads list index 2. This needs a non-null episodeList and 1 <= episodePosition <=
        // size, otherwise the list access throws. Other types use the album itself.
        EpisodeInfoEntity episode = album.getIs_type() == 2 ? episodeList.get(episodePosition - 1) : null;
        // Episodes supply their own cid and cKey; other albums pass the album cid and a null key.
        // playerType and the incoming url are passed through unchanged.
        return controller.resolvePlayUrl(playerType, episode == null ? album.getCid() : episode.getCid(), episode == null ? null : episode.getcKey(), url);
    }

    public abstract void pausePlayback();

    public abstract void onVipFree();


    public abstract int getRecordPosition();


    public abstract void setUserId(int userId);

    public abstract boolean getInfoEnd();

    public abstract void setEpisodePosition(int position);


    public abstract String getPlayUrl();


    public abstract int getDuration();


    public void setUpdateRecordTimeListener(UpdateRecordTimeListener updateRecordTimeListener) {
        this.updateRecordTimeListener = updateRecordTimeListener;
    }

    /**
     * Callback with no arguments for the VIP-free event, stored through setVipFreeListener.
     */
    public interface VipFreeListener {

        void onVipFree();
    }

    public interface UpdateRecordTimeListener {
        /**
         * Receives an episode position together with a configStatus value, as chosen by whichever
         * subclass calls it.
         */
        void onRecordTimeUpdate(int episodePosition, int configStatus);
    }
}
