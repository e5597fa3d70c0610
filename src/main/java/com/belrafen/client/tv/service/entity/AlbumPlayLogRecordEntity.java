/*
 * Carries the data for one playback log record: buffering times and counts, play and success
 * flags, stop reason, user details and watch time. It is filled only through its setters and read
 * through its getters. There is no parseJson override, so the inherited base version ignores its
 * JSON argument and leaves every field untouched. Several timing values are kept as Strings, while
 * watchTime is a long and the flags are ints.
 */
package com.belrafen.client.tv.service.entity;

/**
 * 电影播放日志记录
 * */
public class AlbumPlayLogRecordEntity extends BaseEntity {

    /**
     * Fixed serialVersionUID, so serialized records stay readable while the field layout stays
     * compatible; changing it breaks reading previously serialized ones.
     */
    private static final long serialVersionUID = 3814921500366163936L;

    //缓冲位置
    private String bufferPosition;

    //专区id
    private int categoryId;

    //拖动后的缓冲时间
    private String draggingBufferTime;

    // 日志id
    private int id;

    //从开始播放到返回的时间
    private String timeBetweenPlayAndReturn;

    //是否开始播放电影
    private int isPlay;

    //是否播放成功
    private int isSuccess;

    //电影ID
    private int movieId;

    //播放中的缓冲时间
    private String playingBufferTime;

    //播放路径
    private String playPath;

    //用户手机号
    private String userPhone;

    //拖动缓冲次数
    private int draggingBufferCount;

    // 停止播放的原因
    private int playStopReason;

    // 用户类型
    private int userType;

    // 观看时长
    private long watchTime;

    /**
     * Leaves the String fields null and the numeric fields 0 until the setters run.
     */
    public AlbumPlayLogRecordEntity() {
        super();
    }


    public String getBufferPosition() {
        return bufferPosition;
    }

    /**
     * Stored as given, with no format or null check; the String form keeps whatever representation
     * the caller chose.
     */
    public void setBufferPosition(String bufferPosition) {
        this.bufferPosition = bufferPosition;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getDraggingBufferTime() {
        return draggingBufferTime;
    }

    public void setDraggingBufferTime(String draggingBufferTime) {
        this.draggingBufferTime = draggingBufferTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimeBetweenPlayAndReturn() {
        return timeBetweenPlayAndReturn;
    }

    public void setTimeBetweenPlayAndReturn(String timeBetweenPlayAndReturn) {
        this.timeBetweenPlayAndReturn = timeBetweenPlayAndReturn;
    }

    public int getIsPlay() {
        return isPlay;
    }

    /**
     * Plain int flag with no range check, so any value is accepted and later read back unchanged.
     */
    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getMovieId() {
        return movieId;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public String getPlayingBufferTime() {
        return playingBufferTime;
    }

    public void setPlayingBufferTime(String playingBufferTime) {
        this.playingBufferTime = playingBufferTime;
    }

    public String getPlayPath() {
        return playPath;
    }

    public void setPlayPath(String playPath) {
        this.playPath = playPath;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getDraggingBufferCount() {
        return draggingBufferCount;
    }

    /**
     * Stored as given; the class never increments or validates the count itself.
     */
    public void setDraggingBufferCount(int draggingBufferCount) {
        this.draggingBufferCount = draggingBufferCount;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getWatchTime() {
        return watchTime;
    }

    /**
     * Stored as a long, unlike the String timing fields, so callers must pick one unit
     * consistently when setting and reading it.
     */
    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }

    public int getPlayStopReason() {
        return playStopReason;
    }

    /**
     * Any int is accepted; the class does not limit it to a set of codes.
     */
    public void setPlayStopReason(int playStopReason) {
        this.playStopReason = playStopReason;
    }
}
