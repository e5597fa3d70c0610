/*
 * Holds the attribute set of a message queue, filled from one flat JSON object whose keys match
 * the field names. The attributes are its name, timing and size limits, message counts, creation
 * and change times kept as text, its URL and a logging flag. parseJson is the only code here that
 * reads JSON, and QueueEntity calls it on its nested "attributes" object. Plain getters and
 * setters expose each value.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * queueInfo 的实体信息
 */

public class QueueInfoEntity extends BaseEntity {

    private static final long serialVersionUID = 1197639520927921360L;

    /**
     * queue 的名称
     */
    private String queueName;

    /**
     * 传递消息的延迟值
     */
    private int delaySeconds;

    /**
     * 队列保留一个消息的最长时间
     */
    private int messageRetentionPeriod;

    /**
     * 消息大小的上限
     */
    private int maxMessageSize;

    /**
     * 默认的可见性超时
     */
    private int visibilityTimeout;

    /**
     * 队列创建时的时间
     */
    private String createTime;

    /**
     * 对列最后一次修改的时间
     */
    private String lastModifyTime;

    /**
     * 等待消息的持续时间
     */
    private int pollingWaitSeconds;

    /**
     * 活动的消息数
     */
    private int activeMessages;

    /**
     * 不活动的消息数
     */
    private int inactiveMessages;

    /**
     * 延迟的消息数
     */
    private int delayMessages;

    /**
     * queue 的地址
     */
    private String queueURL;

    /**
     * 是否启用队列的日志记录
     */
    private boolean loggingEnabled;

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }

    public void setDelaySeconds(int delaySeconds) {
        this.delaySeconds = delaySeconds;
    }

    public int getMessageRetentionPeriod() {
        return messageRetentionPeriod;
    }

    public void setMessageRetentionPeriod(int messageRetentionPeriod) {
        this.messageRetentionPeriod = messageRetentionPeriod;
    }

    public int getMaxMessageSize() {
        return maxMessageSize;
    }

    public void setMaxMessageSize(int maxMessageSize) {
        this.maxMessageSize = maxMessageSize;
    }

    public int getVisibilityTimeout() {
        return visibilityTimeout;
    }

    public void setVisibilityTimeout(int visibilityTimeout) {
        this.visibilityTimeout = visibilityTimeout;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public int getPollingWaitSeconds() {
        return pollingWaitSeconds;
    }

    public void setPollingWaitSeconds(int pollingWaitSeconds) {
        this.pollingWaitSeconds = pollingWaitSeconds;
    }

    public int getActiveMessages() {
        return activeMessages;
    }

    public void setActiveMessages(int activeMessages) {
        this.activeMessages = activeMessages;
    }

    public int getInactiveMessages() {
        return inactiveMessages;
    }

    public void setInactiveMessages(int inactiveMessages) {
        this.inactiveMessages = inactiveMessages;
    }

    public int getDelayMessages() {
        return delayMessages;
    }

    public void setDelayMessages(int delayMessages) {
        this.delayMessages = delayMessages;
    }

    public String getQueueURL() {
        return queueURL;
    }

    public void setQueueURL(String queueURL) {
        this.queueURL = queueURL;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    /**
     * Null input returns this with all fields untouched. Otherwise every field is overwritten even
     * when its key is missing: optInt gives 0, optString gives "" and optBoolean gives false, so a
     * sparse object resets earlier values. Example: {"queueName":"q1"} leaves delaySeconds at 0
     * and queueURL at "".
     */
    public QueueInfoEntity parseJson(JSONObject jSONObject) {
        if (null == jSONObject) {
            return this;
        }
        queueName = jSONObject.optString("queueName");
        // optInt truncates numbers and parses numeric strings. For example, 2.9 or "2.9" both give
        // delaySeconds 2.
        delaySeconds = jSONObject.optInt("delaySeconds");
        messageRetentionPeriod = jSONObject.optInt("messageRetentionPeriod");
        maxMessageSize = jSONObject.optInt("maxMessageSize");
        visibilityTimeout = jSONObject.optInt("visibilityTimeout");
        // Both times are stored as the raw JSON text. No date parsing happens here, so their
        // format is whatever the JSON carries.
        createTime = jSONObject.optString("createTime");
        lastModifyTime = jSONObject.optString("lastModifyTime");
        pollingWaitSeconds = jSONObject.optInt("pollingWaitSeconds");
        activeMessages = jSONObject.optInt("activeMessages");
        inactiveMessages = jSONObject.optInt("inactiveMessages");
        delayMessages = jSONObject.optInt("delayMessages");
        queueURL = jSONObject.optString("queueURL");
        loggingEnabled = jSONObject.optBoolean("loggingEnabled");
        return this;
    }
}
