/*
 * Shows a scan-to-pay screen: it displays a QR code for signing in or buying membership, then
 * waits for the result by polling a server message queue. On every resume, checkLoginState picks
 * one of three requests: create a queue when no name is stored, fetch an order code when hasUser
 * reports a user, or fetch a login code otherwise. The queue callback stores the name and calls
 * checkLoginState again. Showing either code schedules MSG_POLL_MESSAGE on PayHandler, which runs
 * receiveMessage on a pool thread and hands any body back to the main thread for handleResponse.
 * The receiveCallback field holds the last received message, whose receipt handle deleteMessage
 * needs.
 */
package com.belrafen.client.tv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belrafen.vclog.utils.AtvUtils;
import cn.belrafen.vclog.utils.Utils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.mns.internal.MNSAsyncTask;
import com.alibaba.sdk.android.mns.model.request.DeleteMessageRequest;
import com.alibaba.sdk.android.mns.model.request.ReceiveMessageRequest;
import com.android.volley.VolleyError;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.api.ClientKeys;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.dao.UserInfoDao;
import com.belrafen.client.tv.service.dao.VipBuyBgDao;
import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.QueueEntity;
import com.belrafen.client.tv.service.entity.SplashEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.entity.UserQrCodeEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.net.HttpUtils.HttpCallback;
import com.belrafen.client.tv.service.parser.AlbumPlayRecordParser;
import com.belrafen.client.tv.service.parser.QueueParser;
import com.belrafen.client.tv.service.parser.QrCodeParser;
import com.belrafen.client.tv.util.AesUtil;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.QrCodeGenerator;
import com.belrafen.client.tv.util.SystemUtils;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.util.WeakHandler;
import com.belrafen.client.tv.util.prefs.QueuePrefs;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;
import com.belrafen.client.tv.widget.loading.LoadingView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *  开通vip的界面
 */
@Route(path = "/activity/pay")
public class PayActivity extends BaseActivity {

    /**
     * Used as the log tag when handleResponse logs the decrypted message.
     */
    public static final String TAG = "PayActivity";
    /**
     * 根布局
     */
    private LinearLayout rootLayout;
    /**
     * 海报
     */
    private ImageLoadView posterView;
    /**
     * 二维码
     */
    private ImageView qrCodeView;
    /**
     * 加载框图
     */
    private LoadingView loadingView;
    /**
     * 全局
     */
    private BelrafenTvApplication app;
    /**
     * 用户信息
     */
    private UserInfoEntity userInfo;
    /**
     * Created lazily on the first login or VIP message and reused after that.
     */
    private UserInfoDao userInfoDao;
    /**
     * Created lazily, and only when no local poster image could be decoded.
     */
    private VipBuyBgDao splashDao;
    /**
     * 观影记录页码
     */
    private int page = 0;
    /**
     * 轮询间隔（毫秒）
     */
    public static final int DELAY_MILLIS = 1000;

    /**
     * 查询队列信息
     */
    public static final int MSG_POLL_MESSAGE = 1;
    /**
     * 处理队列消息
     */
    public static final int MSG_HANDLE_MESSAGE = 2;
    /**
     * 获取队列信息的句柄
     */
    private ClientKeys.ReceiveMessageCallback receiveCallback;
    /**
     * Poster decoded from a local file by loadSplashBackground; onDestroy recycles it.
     */
    private Bitmap cachedBitmap;
    /**
     * 来源页面标识
     */
    private String pageCode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        // The root layout has to be set before initViews, because initViews adds every child view
        // to rootLayout.
        initRootLayout();
        initViews();
        onActivityAttached(this);
        // The receiver registered here is unregistered in onDestroy, so registration is paired
        // with the activity's create and destroy.
        registerHomeWatcher();
    }

    private void initRootLayout() {
        rootLayout = new LinearLayout(this);
        rootLayout.setBackgroundResource(R.drawable.new_home_bg);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mRootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(mRootParams);

        setContentView(rootLayout);
    }

    private void initViews() {

        app = (BelrafenTvApplication) getApplication();
        // 标题
        TextView title = new TextView(this);
        title.setTextColor(Color.argb(120, 255, 255, 255));
        // Sizes use screen's helpers, with horizontal values passed to toPxByWidth and vertical
        // ones to toPxByHeight, so the layout scales with the display.
        title.setTextSize(screen.spToPx(50));
        title.setText(R.string.open_vip_title);
        LinearLayout.LayoutParams mTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleParams.topMargin = screen.toPxByHeight(50);
        mTitleParams.leftMargin = screen.toPxByWidth(50);
        title.setLayoutParams(mTitleParams);
        rootLayout.addView(title);

        // 下边水平布局
        LinearLayout mContent = new LinearLayout(this);
        mContent.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mContentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentParams.topMargin = screen.toPxByHeight(89);
        mContentParams.leftMargin = screen.toPxByWidth(7);
        mContentParams.rightMargin = screen.toPxByWidth(196);
        mContent.setLayoutParams(mContentParams);
        rootLayout.addView(mContent);

        posterView = new ImageLoadView(this);
        // The poster is fixed at 1127 by 649 layout units; the QR column sits to its right after a
        // 41-unit margin.
        LinearLayout.LayoutParams mPosterParams = new LinearLayout.LayoutParams(screen.toPxByWidth(1127), screen.toPxByHeight(649));
        mPosterParams.topMargin = screen.toPxByHeight(16);
        posterView.setLayoutParams(mPosterParams);
        mContent.addView(posterView);

        // 二维码的父布局
        LinearLayout rightContent = new LinearLayout(this);
        rightContent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mRightContentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRightContentParams.leftMargin = screen.toPxByWidth(41);
        rightContent.setLayoutParams(mRightContentParams);
        mContent.addView(rightContent);

        // 二维码的背景框
        RelativeLayout qrCodeContent = new RelativeLayout(this);
        qrCodeContent.setBackgroundResource(R.drawable.user_qr_bg);
        // The 550-unit frame holds a 510-unit QR view centred in it, leaving (550 - 510) / 2 = 20
        // units of frame on each side.
        LinearLayout.LayoutParams mQrCodeContentParams = new LinearLayout.LayoutParams(screen.toPxByWidth(550), screen.toPxByHeight(550));
        qrCodeContent.setLayoutParams(mQrCodeContentParams);
        rightContent.addView(qrCodeContent);

        // 二维码
        qrCodeView = new ImageView(this);
        qrCodeView.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams mQrCodeViewParams = new RelativeLayout.LayoutParams(screen.toPxByWidth(510), screen.toPxByHeight(510));
        mQrCodeViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        qrCodeView.setLayoutParams(mQrCodeViewParams);
        qrCodeContent.addView(qrCodeView);

        ImageView mScanQrCode = new ImageView(this);
        mScanQrCode.setBackgroundResource(R.drawable.scan_pay_tip);
        LinearLayout.LayoutParams mScanQrCodeParams = new LinearLayout.LayoutParams(screen.toPxByWidth(538), screen.toPxByHeight(78));
        mScanQrCodeParams.gravity = Gravity.CENTER_HORIZONTAL;
        mScanQrCodeParams.topMargin = screen.toPxByHeight(10);
        mScanQrCode.setLayoutParams(mScanQrCodeParams);
        rightContent.addView(mScanQrCode);

        loadingView = new LoadingView(this);
        // The loading view is added after the QR view, so it draws above the code while requests
        // are running.
        qrCodeContent.addView(loadingView);

        // 来源页面标识
        pageCode = getIntent().getStringExtra("PAGE_CODE");
        // Must run after posterView is created, since it sets the poster's background or loads its
        // image.
        loadSplashBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the check on every resume restarts the whole flow after the screen comes back,
        // because onStop cancels all pending polls.
        checkLoginState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing every callback and message stops polling and also cancels the delayed
        // order-code request posted by handleUserLogin.
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * 检测登录的状态
     */
    private void checkLoginState() {

        // 开始loading
        loadingView.show();
        // A null or empty stored name means no queue exists yet, so a queue is created first and
        // this check runs again from its callback.
        String queueName = QueuePrefs.getInstance(this.getApplicationContext()).getQueueName();
        if (TextUtils.isEmpty(queueName)) {
            requestMacLogin();
        } else if (hasUser()) {
            // 如果有用户，直接拿到订单的二维码
            requestOrderQrCode();
        } else {
            // The login code is requested when a queue exists but hasUser reports no user.
            requestUserQrCode();
        }
    }

    /**
     * 显示用户的二维码
     */
    private void showUserQrCode(UserQrCodeEntity userQrCodeEntity) {
        // On null the loading view stays shown and no poll is scheduled.
        if (userQrCodeEntity == null) {
            return;
        }
        loadingView.hide();
        // The code is rendered at 505 by 505 units, just inside the 510-unit view.
        Bitmap mBitmap = QrCodeGenerator.createQrCode(this, userQrCodeEntity.getQrCodePath(),
                screen.toPxByWidth(505), screen.toPxByHeight(505));
        qrCodeView.setBackgroundDrawable(new BitmapDrawable(mBitmap));


        // 轮询消息队列
        handler.removeMessages(MSG_POLL_MESSAGE);
        handler.sendEmptyMessageDelayed(MSG_POLL_MESSAGE, DELAY_MILLIS);
    }

    /**
     * 显示订单的二维码
     */
    private void showOrderQrCode(UserQrCodeEntity userQrCodeEntity) {
        if (userQrCodeEntity == null) {
            return;
        }
        // 网络请求完成，停止Loading
        loadingView.hide();
        Bitmap mBitmap = QrCodeGenerator.createQrCode(this, userQrCodeEntity.getQrCodePath(),
                screen.toPxByWidth(505), screen.toPxByHeight(505));
        qrCodeView.setBackgroundDrawable(new BitmapDrawable(mBitmap));
        // 轮询消息队列
        handler.removeMessages(MSG_POLL_MESSAGE);
        handler.sendEmptyMessageDelayed(MSG_POLL_MESSAGE, DELAY_MILLIS);
    }

    /**
     * 处理用户登录的情况
     */
    private void handleUserLogin() {
        if (userInfo == null) {
            return;
        }
        setUserInfo(userInfo);
        if (userInfoDao == null) {
            userInfoDao = new UserInfoDao(this);
        }
        // 更新数据库中的用户数据
        userInfoDao.insert(userInfo);
        setUserInfo(userInfo);
        // Fetches the first page of play records for the newly signed-in user in the background of
        // this flow.
        requestPlayRecords(userInfo);
        // Clears the login code so the loading view shows alone until the order code arrives.
        qrCodeView.setBackgroundColor(Color.TRANSPARENT);
        loadingView.show();
        // 把loadingview 放置在最前面
        loadingView.bringToFront();
        // The order code is requested one second later through the handler, so onStop can still
        // cancel it if the screen is left first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestOrderQrCode();
            }
        }, 1000);
        // Called last, after the database and the UI state already hold the new user.
        app.notifyUserChanged();
    }

    /**
     * 处理用户开通VIP的情况
     */
    private void handleVipOpened() {
        if (userInfo == null) {
            return;
        }
        setUserInfo(userInfo);
        if (userInfoDao == null) {
            userInfoDao = new UserInfoDao(this);
        }
        // 更新数据库中的用户数据
        userInfoDao.insert(userInfo);
        setUserInfo(userInfo);
        // Depends on receiveCallback from the message being handled, so this path only works from
        // handleResponse.
        deleteReceivedMessage();
        // Only the value "K" is rewritten, to "K1"; any other page code is left unchanged.
        if ("K".equals(pageCode)) {
            pageCode = "K1";
        }
        app.notifyUserChanged();
        finish();
    }

    /**
     * 根据设备创建消息队列
     */
    private void requestMacLogin() {
        // The same mac and uuid go both into the form parameters and into createQueueUrl.
        String mac = AtvUtils.getMacAddressNew(this);
        String uuid = AtvUtils.getUUID(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mac", mac);
        params.put("uuid", uuid);
        String url = String.format(UrlConfig.createQueueUrl, mac, uuid);
        postRequest(url, params, null, macLoginCallback);
    }

    /**
     * 获取用户的二维码请求
     */
    private void requestUserQrCode() {
        // Sends the current user id, queue name and device uuid both as parameters and inside
        // loginQrCodeUrl.
        String mUserId = String.valueOf(getUserId());
        String queueName = app.getQueueName();
        String uuid = AtvUtils.getUUID(this);
        HashMap<String, String> mUserQrCodeRequestParams = new HashMap<>();
        mUserQrCodeRequestParams.put("userId", mUserId);
        mUserQrCodeRequestParams.put("queueName", queueName);
        mUserQrCodeRequestParams.put("uuid", uuid);
        String mUserQrCodeRequestUrl = String.format(UrlConfig.loginQrCodeUrl, mUserId, queueName, uuid);
        postRequest(mUserQrCodeRequestUrl, mUserQrCodeRequestParams, null, userQrCallback);
    }

    /**
     * 获取订单的二维码请求
     */
    private void requestOrderQrCode() {
        // Same inputs as the login-code request, but formatted into payQrCodeUrl and answered by
        // orderQrCallback.
        String mUserId = String.valueOf(getUserId());
        String queueName = app.getQueueName();
        String uuid = AtvUtils.getUUID(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("queueName", queueName);
        params.put("uuid", uuid);
        String url = String.format(UrlConfig.payQrCodeUrl, mUserId, queueName, uuid);
        postRequest(url, params, null, orderQrCallback);
    }

    /**
     * 获取观影记录的请求
     */
    private void requestPlayRecords(UserInfoEntity userInfoEntity) {
        // page is 0 and the size is "50", so this asks for the first 50 records.
        String url = String.format(UrlConfig.playRecordsUrl, String.valueOf(userInfoEntity.getId()), String.valueOf(page),
                String.valueOf("50"));
        request(url, playRecordCallback);
    }

    /**
     * Built at field initialisation with this activity; handleMessage skips all work once
     * getReference returns null.
     */
    private PayHandler handler = new PayHandler(PayActivity.this);

    private static class PayHandler extends WeakHandler<PayActivity> {

        public PayHandler(PayActivity reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            PayActivity activity = getReference();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_POLL_MESSAGE:
                        // Drops any duplicate poll that was queued meanwhile, so each dispatch
                        // starts a single receive.
                        removeMessages(MSG_POLL_MESSAGE);
                        activity.receiveMessage();
                        break;

                    case MSG_HANDLE_MESSAGE:
                        removeMessages(MSG_HANDLE_MESSAGE);
                        // Stored before handleResponse runs, because deleteMessage and
                        // deleteReceivedMessage read the receipt handle from this field.
                        activity.receiveCallback = (ClientKeys.ReceiveMessageCallback) msg.obj;
                        activity.handleResponse(activity.receiveCallback.result.getMessage().getMessageBody());
                        break;
                }
            }
            // The base handler is called for every message, including after the activity reference
            // is gone.
            super.handleMessage(msg);
        }
    }

    /**
     * 根据消息的类型来做相应的逻辑处理
     */
    private void handleResponse(String response) {

        try {
            // Any exception from here to the end of the switch, including decryption or JSON
            // failure, lands in the catch below, which deletes the message and schedules the next
            // poll after DELAY_MILLIS without a toast.
            String messageJson = AesUtil.decrypt(response, "YOUR_16B_AES_KEY");
            Log.d(TAG, "response : " + messageJson);
            JSONObject messageJosnObject = new JSONObject(messageJson);
            if (messageJosnObject == null) {
                ToastUtils.showToast(this, getString(R.string.mqueue_decry_error));
                handler.sendEmptyMessageDelayed(MSG_POLL_MESSAGE, DELAY_MILLIS);
                return;
            }

            // optString returns an empty string when "name" is missing, so the switch below falls
            // to default instead of failing on null.
            String messageType = messageJosnObject.optString("name");
            JSONObject contentObject = messageJosnObject.optJSONObject("content");
            if (contentObject == null) {
                deleteMessage();
                ToastUtils.showToast(this, getString(R.string.mqueue_decry_error));
                handler.sendEmptyMessageDelayed(MSG_POLL_MESSAGE, DELAY_MILLIS);
                return;
            }
            // The content is parsed into userInfo for every message type, including the ones the
            // default branch ignores.
            userInfo = new UserInfoEntity().parseJson(contentObject);
            switch (messageType) {
                // 用户登录成功
                case "user":
                    // The message is deleted before handling, so the queue does not deliver the
                    // same login again.
                    deleteMessage();
                    handleUserLogin();
                    // Member status 2 shows the VIP-login toast and closes the screen; finishing
                    // leads to onStop, which cancels the order-code request posted by
                    // handleUserLogin.
                    if (userInfo.getMember().getStatus() == 2) {
                        ToastUtils.showToast(this, getString(R.string.vip_login_scuress));
                        if ("K".equals(pageCode)) {
                            pageCode = "K1";
                        }
                        finish();
                    } else {
                        // Any other status keeps the screen open; the next poll is scheduled when
                        // the order code from handleUserLogin is shown.
                        ToastUtils.showToast(this, getString(R.string.user_login_success));
                    }
                    if ("K".equals(pageCode)) {
                        pageCode = "K1";
                    }
                    break;
                // 兑换码兑换成功
                case "redeemCode":

                case "order":
                    ToastUtils.showToast(this, getString(R.string.vip_open_success));
                    // Does not schedule another poll, because the screen closes after saving the
                    // user.
                    handleVipOpened();
                    break;
                default:
                    // Unknown types are not deleted here; the queue is simply polled again after
                    // DELAY_MILLIS.
                    handler.sendEmptyMessageDelayed(MSG_POLL_MESSAGE, DELAY_MILLIS);
                    break;
            }
        } catch (Exception e) {
            deleteMessage();
            handler.sendEmptyMessageDelayed(MSG_POLL_MESSAGE, DELAY_MILLIS);
        }
    }

    /**
     * 查询队列信息
     */
    private void receiveMessage() {
        // Runs on a pool thread because waitUntilFinished blocks until the receive finishes, which
        // must not happen on the UI thread.
        Utils.getPool().submit(new Runnable() {
            @Override
            public void run() {
                ReceiveMessageRequest request = new ReceiveMessageRequest(app.getQueueName());
                ClientKeys.ReceiveMessageCallback callback = new ClientKeys.ReceiveMessageCallback();
                MNSAsyncTask task = app.getMnsClient().asyncReceiveMessage(request, callback);
                task.waitUntilFinished();
                // A null result or any status other than 200 retries after one second; for
                // example, a failed receive with no result polls again.
                if (callback.result == null || callback.result.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    handler.sendEmptyMessageDelayed(MSG_POLL_MESSAGE, DELAY_MILLIS);
                } else {
                    String messageBody = callback.result.getMessage().getMessageBody();
                    if (TextUtils.isEmpty(messageBody)) {
                        handler.sendEmptyMessageDelayed(MSG_POLL_MESSAGE, DELAY_MILLIS);
                    } else {
                        // The callback is handed over as msg.obj; the handler stores it in
                        // receiveCallback and passes its body to handleResponse.
                        Message mHandleMessage = handler.obtainMessage();
                        mHandleMessage.obj = callback;
                        mHandleMessage.what = MSG_HANDLE_MESSAGE;
                        handler.sendMessage(mHandleMessage);
                    }
                }
            }
        });
    }

    private HttpCallback macLoginCallback = new HttpCallback() {

        @Override
        public void onSuccess(int httpCode, String response) {
            try {
                ApiResult mApiResult = new QueueParser().parse(response);
                // An empty result shows a toast and stops there: no retry, and the loading view
                // stays visible.
                if (mApiResult.getDataList() == null || mApiResult.getDataList().size() == 0) {
                    ToastUtils.showToast(PayActivity.this, getString(R.string.create_queue_fail));
                    return;
                }
                List<QueueEntity> mQueueEntities = CommonUtils.toDataList(mApiResult, new QueueEntity());
                QueueEntity mQueueEntity = mQueueEntities.get(0);
                // The first queue's name is stored, so the checkLoginState call below takes the
                // user or order branch instead of creating another queue.
                QueuePrefs.getInstance(getApplicationContext()).setQueueName(mQueueEntity.getAttributes().getQueueName());
                checkLoginState();
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            ToastUtils.showToast(PayActivity.this, getErrorMessage(volleyError));
        }
    };

    private HttpCallback userQrCallback = new HttpCallback() {

        @Override
        public void onSuccess(int httpCode, String response) {
            try {
                ApiResult mApiResult = new QrCodeParser().parse(response);
                // An empty list reuses the queue-failure message and leaves the loading view
                // shown.
                if (mApiResult.getDataList() == null || mApiResult.getDataList().size() == 0) {
                    ToastUtils.showToast(PayActivity.this, getString(R.string.create_queue_fail));
                    return;
                }
                List<UserQrCodeEntity> mUserQrCodeEntities = CommonUtils.toDataList(mApiResult, new UserQrCodeEntity());
                // Only the first entry is used, and showUserQrCode then starts polling.
                UserQrCodeEntity mUserQrCodeEntity = mUserQrCodeEntities.get(0);
                showUserQrCode(mUserQrCodeEntity);
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            ToastUtils.showToast(PayActivity.this, getErrorMessage(volleyError));
        }
    };

    private HttpCallback orderQrCallback = new HttpCallback() {

        @Override
        public void onSuccess(int httpCode, String response) {
            try {
                ApiResult mApiResult = new QrCodeParser().parse(response);
                // Same handling as the login-code callback, but the code shown is the order code.
                if (mApiResult.getDataList() == null || mApiResult.getDataList().size() == 0) {
                    ToastUtils.showToast(PayActivity.this, getString(R.string.create_queue_fail));
                    return;
                }
                List<UserQrCodeEntity> mOrderQrCodeEntities = CommonUtils.toDataList(mApiResult, new UserQrCodeEntity());
                UserQrCodeEntity mOrderQrCodeEntity = mOrderQrCodeEntities.get(0);
                showOrderQrCode(mOrderQrCodeEntity);
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            ToastUtils.showToast(PayActivity.this, getErrorMessage(volleyError));
        }
    };

    private HttpCallback playRecordCallback = new HttpCallback() {
        @Override
        public void onSuccess(int httpCode, String response) {
            try {
                ApiResult mApiResult = new AlbumPlayRecordParser().parse(response);
                // An empty record list is ignored without a toast, unlike the other callbacks.
                if (mApiResult.getDataList() == null || mApiResult.getDataList().size() == 0) {
                    return;
                }
                List<AlbumPlayRecordEntity> records = CommonUtils.toDataList(mApiResult, new AlbumPlayRecordEntity());
                // Records are stored through savePlayRecords; this screen does not display them.
                savePlayRecords(records);
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            ToastUtils.showToast(PayActivity.this, getErrorMessage(volleyError));
        }
    };

    /**
     * 在线程池中删除已接收的消息
     */
    private void deleteMessage() {
        // Reads the receipt handle from receiveCallback, so a message must have been received
        // first; the delete itself is handed to the application to run in the background.
        app.deleteMessageInBackground(app.getMnsClient(), new DeleteMessageRequest(app.getQueueName(), receiveCallback.result.getMessage().getReceiptHandle()));
    }

    /**
     * 打开VIP成功后删除消息
     */
    private void deleteReceivedMessage() {
        try {
            // The receipt handle comes from the last receive call, so this must run after a
            // message was received. The steps run in order: delete the message (on a pool thread),
            // delete the queue on the server, then clear the stored name so the next
            // checkLoginState creates a new queue. An exception at any step skips the rest, and
            // the old queue name is then kept.
            deleteMessage();
            String url = String.format(UrlConfig.deleteQueueUrl, app.getQueueName());
            // No callback is passed, so the result of the queue deletion is not observed here.
            deleteRequest(url, null, null, null);
            QueuePrefs.getInstance(getApplicationContext()).setQueueName("");
        } catch (Exception e) {
            // 删除失败时忽略
        }
    }

    /**
     * 返回键关闭页面
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back finishes the screen on key-down, and the event still goes to the base class
        // afterwards.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                int key_code = event.getKeyCode();
                switch (key_code) {
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        break;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 注册home键触发监听器
     */
    private void registerHomeWatcher() {
        // The same action string is checked again in onReceive before acting.
        IntentFilter filter = new IntentFilter("BELRAFEN_HOME_WATCHER_RECEIVER_ACTION");
        registerReceiver(homeKeyReceiver, filter);
    }

    /**
     * 取消注册home键触发监听器
     */
    private void unregisterHomeWatcher() {
        // Paired with the registration made in onCreate; it runs from onDestroy.
        unregisterReceiver(homeKeyReceiver);
    }

    /**
     * home键广播接收者
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BELRAFEN_HOME_WATCHER_RECEIVER_ACTION".equals(action)) {
                onHomeKeyPressed();
            }
        }
    };

    /**
     * 处理Home键按下的情况
     */
    public void onHomeKeyPressed() {
        // Closing on Home gives the same exit path as Back.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled at most once; the field is cleared so a later check skips it.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        System.gc();
        // Unregistered after the bitmap cleanup, which ends the pairing started in onCreate.
        unregisterHomeWatcher();
    }

    /**
     * 加载海报背景，本地没有图片时从数据库读取
     */
    private void loadSplashBackground() {

        // The local file is tried first; if it decodes to null, the first database row supplies an
        // image path instead.
        String imgPath = SystemUtils.getVipBuyImagePath(this);
        cachedBitmap = SystemUtils.decodeFullBitmap(imgPath);
        if (cachedBitmap != null) {
            posterView.setBackgroundDrawable(new BitmapDrawable(cachedBitmap));
        } else {
            if (null == splashDao) {
                splashDao = new VipBuyBgDao(this);
            }
            ArrayList<SplashEntity> mSplashEntities = splashDao.query(null, null, null, null);
            if (mSplashEntities == null || mSplashEntities.size() == 0) {
                // With no rows the poster stays blank, while the rest of the screen works as
                // before.
                return;
            }
            SplashEntity tempSplashEntity = mSplashEntities.get(0);
            posterView.loadImage(this, tempSplashEntity.getImg_path());
        }
    }
}
