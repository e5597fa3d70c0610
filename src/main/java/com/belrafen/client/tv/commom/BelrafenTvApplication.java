/*
 * Sets up process-wide services when the app starts and holds state that screens share through the
 * singleton. onCreate stores the instance, builds the query parameters and the router, creates the
 * message-queue client, and then asks the server for this device's screen queue. The reply fills
 * queue later and on another callback, so getQueue returns null until it arrives, or for good if
 * it cannot be read. The logging library starts only in the main process. notifyUserChanged
 * reloads the stored user and tells screens through a local broadcast.
 */
package com.belrafen.client.tv.commom;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.mns.MNSClient;
import com.alibaba.sdk.android.mns.model.request.DeleteMessageRequest;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.service.dao.UserInfoDao;
import com.belrafen.client.tv.service.entity.BaseEntity;
import com.belrafen.client.tv.service.entity.NewHomeEntity;
import com.belrafen.client.tv.service.entity.QueueEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.net.RequestManager;
import com.belrafen.client.tv.service.parser.QueueParser;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.SystemUtils;
import com.belrafen.client.tv.util.prefs.QueuePrefs;

import java.util.ArrayList;
import java.util.List;

import cn.belrafen.vclog.VCLogGlobal;
import cn.belrafen.vclog.utils.AtvUtils;
import cn.belrafen.vclog.utils.Utils;

/**
 * 应用入口：请求参数、路由、日志库和消息队列客户端在这里初始化，并保存全局的用户、首页数据
 */
public class BelrafenTvApplication extends Application {

    /** 非会员观看会员影片的试看时长（毫秒） */
    private static final int SESSION_TIMEOUT = 6 * 60 * 1000;

    public enum Vendor {
        BACKGROUND
    }

    /**
     * Set in onCreate. getInstance returns null for any caller that runs before the Application is
     * created.
     */
    private static BelrafenTvApplication instance;

    private MNSClient mnsClient;
    private QueueEntity queue;
    private UserInfoEntity userInfo;
    private List<NewHomeEntity> newHomeList;
    private int currentIndex;
    private Vendor state;
    private String stateValue;

    public static BelrafenTvApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any setup runs, so getInstance is non-null for everything started from
        // here on.
        instance = this;
        // Must run before the screen-queue request below, because that request's URL appends
        // UrlConfig.queryParams.
        UrlConfig.initQueryParams(this);
        ARouter.init(this);
        // 消息队列与接口使用同一个服务地址
        mnsClient = new MNSClient(UrlConfig.apiBase);
        // 推送队列（screen 队列）按设备创建，PushAlbumService 轮询它；不带 volley_tag，页面的 cancelAll 不取消它
        RequestManager.getInstance(this).addToRequestQueue(new StringRequest(String.format(UrlConfig.screenQueueUrl,
                AtvUtils.getUUID(this)) + UrlConfig.queryParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The first parsed entry becomes the queue. An empty list makes get(0) throw;
                    // the catch logs it and leaves queue unchanged.
                    queue = CommonUtils.toDataList(new QueueParser().parse(response), new QueueEntity()).get(0);
                } catch (Exception e) {
                    Log.e("BelrafenTvApplication", "screen queue response could not be read", e);
                }
            }
        }, null));
        // Only the process that SystemUtils reports as the main one, matched by this pid, starts
        // the logging library. Other processes of the app skip it.
        if (SystemUtils.isMainProcess(this, Process.myPid())) {
            VCLogGlobal.getInstance().init(this, 1000, 500000, System.currentTimeMillis(),
                    UrlConfig.pushInfoUrl, VCLogGlobal.VC_PLATFROM.ATV, SystemUtils.getVersionName(this), false);
        }
    }

    public MNSClient getMnsClient() {
        return mnsClient;
    }

    /**
     * Returns the same client object as getMnsClient.
     */
    public MNSClient getHttpsMnsClient() {
        return mnsClient;
    }

    /**
     * Deletes a received queue message on a pool thread, off the main thread. A failure is
     * ignored.
     */
    public void deleteMessageInBackground(final MNSClient client, final DeleteMessageRequest request) {
        Utils.getPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception here, including one from a null client or request, is caught
                    // below, so the submitting caller never sees it.
                    client.deleteMessage(request);
                } catch (Exception e) {
                    // 删除失败时忽略
                }
            }
        });
    }

    /**
     * 推送队列
     */
    public QueueEntity getQueue() {
        return queue;
    }

    /**
     * 扫码登录、支付所用的队列名
     */
    public String getQueueName() {
        return QueuePrefs.getInstance(this).getQueueName();
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }

    public List<NewHomeEntity> getNewHomeList() {
        return newHomeList;
    }

    public void setNewHomeList(List<NewHomeEntity> newHomeList) {
        this.newHomeList = newHomeList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setState(Vendor state, String value) {
        this.state = state;
        this.stateValue = value;
    }

    /**
     * 6 * 60 * 1000 = 360000 ms, which is six minutes.
     */
    public int getSessionTimeout() {
        return SESSION_TIMEOUT;
    }

    /**
     * 用户信息（登录、开通会员）变化后，重新读取并通知各页面
     */
    public void notifyUserChanged() {
        // Queries with all-null arguments and keeps only the first row. With no rows, userInfo
        // becomes null and the broadcast carries a null USER extra.
        ArrayList<? extends BaseEntity> users = new UserInfoDao(this).query(null, null, null, null);
        userInfo = users.isEmpty() ? null : (UserInfoEntity) users.get(0);
        Intent intent = new Intent("COM.BELRAFEN.USER_UPDATE_INFO_RECEIVER");
        intent.putExtra("USER", userInfo);
        // Sent through LocalBroadcastManager, so only receivers registered in this process for
        // that action get it. userInfo is already refreshed, so getUserInfo agrees with the extra.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
