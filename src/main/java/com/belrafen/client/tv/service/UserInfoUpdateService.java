/*
 * Fetches one user's information every 30 s and sends it to the app as a local broadcast.
 * onStartCommand reads the user id from the intent and restarts the schedule; each update message
 * requests the user URL and schedules the next one; the callback parses the reply and broadcasts
 * its first entity. A userId of -1 ends the chain: it is the default when the extra is missing and
 * is set by onDestroy and stopService.
 */
package com.belrafen.client.tv.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.parser.UserInfoParser;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.net.HttpUtils.HttpCallback;
import com.belrafen.client.tv.util.CommonUtils;

/**
 * 更新个人信息的消息队列
 */
public class UserInfoUpdateService extends Service {

    /**
     * -1 means no user; the handler stops rescheduling when it sees it.
     */
    private int userId;

    private static final int MSG_UPDATE = 200; // 消息拉去会精息

    public static final int UPDATE_INTERVAL_MS = 30000; // 拉去时间间隔

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    // Removing pending updates keeps a single chain running.
                    removeMessages(MSG_UPDATE);
                    // Returning here schedules nothing, so updates stop until the next
                    // onStartCommand.
                    if (userId == -1) {
                        return;
                    }
                    // The user id fills the URL template, for example id 42 is inserted as the
                    // string "42".
                    requestUserInfo(String.format(UrlConfig.userByIdUrl, String.valueOf(userId)), requestCallback);
                    // The next update is scheduled right after the request is issued; the callback
                    // schedules nothing, so failed requests just wait for the next round.
                    sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_INTERVAL_MS);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // service的网络请求回调
    private HttpCallback requestCallback = new HttpCallback() {

        @Override
        public void onSuccess(int code, String result) {
            try {
                UserInfoParser parser = new UserInfoParser();
                ApiResult apiResult = parser.parse(result);

                // A reply with no data is ignored, and only the first element is used.
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    return;
                }
                UserInfoEntity entity = CommonUtils.toDataList(apiResult, new UserInfoEntity()).get(0);
                if (entity == null) {
                    return;
                }

                broadcastUserInfo(entity);
            } catch (ServiceRequestException e) {
            }

        }

        @Override
        public void onError(com.android.volley.VolleyError error) {
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent returns early, leaving the current userId and pending messages as they
        // are.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        userId = intent.getIntExtra("userId", -1); // 获取userid
        // Clearing first means repeated starts replace the chain instead of stacking new ones.
        handler.removeCallbacksAndMessages(null); // 清除消息
        // The first fetch happens after 30 s, not at once.
        handler.sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_INTERVAL_MS); // 发送消息
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        userId = -1;
        handler.removeCallbacksAndMessages(null); // 清除所有消息
        super.onDestroy();
    }

    @Override
    public boolean stopService(Intent name) {
        userId = -1;
        handler.removeCallbacksAndMessages(null);
        return super.stopService(name);
    }

    /**
     * 发送广播
     */
    private void broadcastUserInfo(UserInfoEntity userInfo) {
        Intent intent = new Intent("COM.BELRAFEN.USER_UPDATE_INFO_RECEIVER");
        intent.putExtra("USER", userInfo);
        // A local broadcast reaches only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void requestUserInfo(String url, HttpCallback callback) {
        HttpUtils utils = new HttpUtils(this, callback);
        // The shared query parameters are appended after the formatted URL.
        utils.get(url + UrlConfig.queryParams);
    }

}
