/*
 * Runs the TV login screen, which offers QR-code login through a message queue next to
 * phone-number login with a verification code. onCreate builds the views in code, and initLayout
 * ends by calling loadLoginQrCode. That method first gets a queue name from the server if none is
 * stored, then requests a QR code, shows it and starts a one-second polling loop. Each poll does a
 * blocking queue receive on a pool thread and posts the result to LoginHandler on the main thread.
 * Both login paths end in saveUserAndSyncRecords, which stores the user, fetches play records and
 * favorites, and schedules the jump to the user center. The destroyed flag and onDestroy's handler
 * clearing stop the loop.
 */
package com.belrafen.client.tv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.umeng.analytics.MobclickAgent;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.api.ReceiveMessageCallback;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.dao.UserInfoDao;
import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.CollectionEntity;
import com.belrafen.client.tv.service.entity.QueueEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.entity.UserQrCodeEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.parser.AlbumPlayRecordParser;
import com.belrafen.client.tv.service.parser.CollectionParser;
import com.belrafen.client.tv.service.parser.QueueParser;
import com.belrafen.client.tv.service.parser.StringContentParser;
import com.belrafen.client.tv.service.parser.UserInfoParser;
import com.belrafen.client.tv.service.parser.QrCodeParser;
import com.belrafen.client.tv.util.AesUtil;
import com.belrafen.client.tv.util.AnalyticsUtils;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.QrCodeGenerator;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.util.WeakHandler;
import com.belrafen.client.tv.util.prefs.QueuePrefs;
import com.belrafen.client.tv.widget.loading.LoadingView;
import com.belrafen.client.tv.widget.user.PhoneLoginView;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Route(path = "/activity/user_login")
public class UserLoginActivity extends BaseActivity implements PhoneLoginView.PhoneLoginListener {
    public static final String TAG = UserLoginActivity.class.getSimpleName();

    /**
     * 寻问消息队列结果
     */
    public static final int MSG_RETRY_RECEIVE = 1;
    /**
     * Carries the decrypted-to-be message body in msg.obj from the worker thread in
     * receiveLoginMessage to handleLoginMessage on the main thread.
     */
    public static final int MSG_LOGIN_MESSAGE = 2;
    /**
     * Posted 1500 ms after user data is saved; opens the user center, then finishes this page.
     */
    public static final int MSG_FINISH = 3;

    /**
     * 寻问消息队列结果1000毫秒
     */
    public static final int RETRY_DELAY_MS = 1000;

    /**
     * Reaches the activity through WeakHandler, so the reference can be null. A message is dropped
     * when the reference is null or the page is destroyed, and dropping MSG_RETRY_RECEIVE is what
     * ends the polling loop.
     */
    private static class LoginHandler extends WeakHandler<UserLoginActivity> {

        public LoginHandler(UserLoginActivity reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            UserLoginActivity reference = getReference();
            // The destroyed check is needed because a worker thread that was already waiting in
            // receiveLoginMessage can still post after onDestroy has cleared the queue.
            if (null != reference && !reference.destroyed){
                switch (msg.what) {
                    case MSG_RETRY_RECEIVE:
                        // Clears any other pending retry before starting a receive, so two
                        // scheduled retries (for example one from showQrCode and one from a
                        // worker) lead to a single receive, not two.
                        removeMessages(MSG_RETRY_RECEIVE);
                        reference.receiveLoginMessage();
                        break;

                    case MSG_LOGIN_MESSAGE:
                        removeMessages(MSG_LOGIN_MESSAGE);
                        reference.handleLoginMessage((String) msg.obj);
                        break;
                    case MSG_FINISH:
                        removeMessages(MSG_FINISH);
                        // Navigation is started before finish so the user center opens as this
                        // page closes.
                        reference.goToUserCenter();
                        reference.closePage();
                        break;
                    default:
                        break;
                }
            }
            // Runs for every message, including those dropped by the check above.
            super.handleMessage(msg);
        }
    }

    private RelativeLayout rootLayout;
    private TextView titleView;
    private LinearLayout contentLayout;
    private PhoneLoginView phoneLoginView;
    private ImageView qrImageView;
    private LoadingView qrLoadingView;
    private LoadingView loadingView;
    /**
     * The request, callback and task are replaced by each poll on the worker thread.
     * deleteReceivedMessage later reads receiveCallback.result to get the receipt handle of the
     * most recent message, and onDestroy cancels receiveTask.
     */
    private ReceiveMessageRequest receiveRequest;
    private ReceiveMessageCallback receiveCallback;
    private MNSAsyncTask receiveTask;
    /**
     * Set by verifyPhoneLogin and read later by loginByPhone once the code check succeeds.
     */
    private String phoneNumber;
    /**
     * Set only in onDestroy; LoginHandler reads it to ignore late messages.
     */
    private boolean destroyed;

    /**
     * Filled by either login path (the queue message or loginCallback) right before
     * saveUserAndSyncRecords reads it.
     */
    private UserInfoEntity userInfo; // 服务器获取用户信息实体类
    private UserInfoDao userInfoDao; // 账号信息

    private BelrafenTvApplication app;

    /**
     * 分页码，默认从第0页开始
     */
    private int pageNumber = 0;


    // handler 队列消息通知
    private LoginHandler handler = new LoginHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets ARouter fill any injected route fields before the layout is built.
        ARouter.getInstance().inject(this);
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundResource(R.drawable.new_home_bg);
        RelativeLayout.LayoutParams rootLayoutLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutLayoutParams);
        setContentView(rootLayout);

        // Must be assigned before initLayout, because initLayout ends in loadLoginQrCode, which
        // can reach requestQrCode and app.getQueueName().
        app = (BelrafenTvApplication) getApplication();

        initLayout();
        onActivityAttached(this);
        // Paired with unregisterHomeWatcher in onDestroy.
        registerHomeWatcher();
        AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P8_login");
    }

    /**
     * 布局文件
     */
    private void initLayout() {
        RelativeLayout header = new RelativeLayout(this);
        header.setId(R.id.user_login_header);
        // Header band is 130 scaled units tall; the 2-unit divider below is pinned to its bottom
        // edge.
        RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen.toPxByHeight(130));
        header.setLayoutParams(headerLayoutParams);
        rootLayout.addView(header);

        ImageView divider = new ImageView(this);
        divider.setBackgroundColor(Color.parseColor("#999999"));
        RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen.toPxByHeight(2));
        dividerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        divider.setLayoutParams(dividerLayoutParams);
        header.addView(divider);

        titleView = new TextView(this);
        titleView.setTextColor(Color.argb(120, 255, 255, 255));
        titleView.setTextSize(screen.spToPx(45));
        RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleViewLayoutParams.leftMargin = screen.toPxByWidth(50);
        titleView.setLayoutParams(titleViewLayoutParams);
        header.addView(titleView);

        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams contentLayoutLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed below the header and centered in the root; holds the phone form, a vertical line
        // and the QR column, left to right.
        contentLayoutLayoutParams.addRule(RelativeLayout.BELOW, R.id.user_login_header);
        contentLayoutLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(contentLayoutLayoutParams);
        rootLayout.addView(contentLayout);

        phoneLoginView = new PhoneLoginView(this);
        LinearLayout.LayoutParams phoneLoginViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneLoginViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        phoneLoginView.setLayoutParams(phoneLoginViewLayoutParams);
        phoneLoginView.setListener(this);
        contentLayout.addView(phoneLoginView);

        ImageView line = new ImageView(this);
        line.setBackgroundResource(R.drawable.user_login_line);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(screen.toPxByWidth(3), screen.toPxByHeight(730));
        lineLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        lineLayoutParams.leftMargin = screen.toPxByWidth(150);
        line.setLayoutParams(lineLayoutParams);
        contentLayout.addView(line);

        LinearLayout rLayout = new LinearLayout(this);
        rLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rLayoutLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rLayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        rLayoutLayoutParams.leftMargin = screen.toPxByWidth(150);
        rLayout.setLayoutParams(rLayoutLayoutParams);
        contentLayout.addView(rLayout);

        FrameLayout qrLayout = new FrameLayout(this);
        qrLayout.setBackgroundResource(R.drawable.user_qr_bg);
        LinearLayout.LayoutParams qrLayoutLayoutParams = new LinearLayout.LayoutParams(screen.toPxByWidth(550), screen.toPxByHeight(550));
        qrLayoutLayoutParams.topMargin = screen.toPxByHeight(110);
        qrLayout.setLayoutParams(qrLayoutLayoutParams);
        rLayout.addView(qrLayout);

        qrImageView = new ImageView(this);
        // CENTER scaling draws the 505-unit bitmap from showQrCode unscaled inside this 510-unit
        // view, which sits in the 550-unit framed background.
        qrImageView.setScaleType(ImageView.ScaleType.CENTER);
        // Both sides use toPxByWidth so the view stays square whatever the screen's aspect ratio.
        FrameLayout.LayoutParams qrImageViewLayoutParams = new FrameLayout.LayoutParams(screen.toPxByWidth(510), screen.toPxByWidth(510));
        qrImageViewLayoutParams.gravity = Gravity.CENTER;
        qrImageView.setLayoutParams(qrImageViewLayoutParams);
        qrLayout.addView(qrImageView);

        ImageView scanTip = new ImageView(this);
        scanTip.setBackgroundResource(R.drawable.user_scan_tip);
        LinearLayout.LayoutParams scanTipLayoutParams = new LinearLayout.LayoutParams(screen.toPxByWidth(477), screen.toPxByHeight(78));
        scanTipLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        scanTipLayoutParams.topMargin = screen.toPxByHeight(40);
        scanTip.setLayoutParams(scanTipLayoutParams);
        rLayout.addView(scanTip);

        // Added after the QR image so it draws on top of it until showQrCode hides it.
        qrLoadingView = new LoadingView(this);
        qrLayout.addView(qrLoadingView);

        // Added last to the root so this loader overlays the whole page during phone login and
        // record loading.
        loadingView = new LoadingView(this);
        rootLayout.addView(loadingView);

        titleView.setText(R.string.user_login);

        // Starts the QR flow as soon as the views exist.
        loadLoginQrCode();
    }

    /**
     * 保存登录用户信息，并同步播放纪录和收藏纪录
     */
    private void saveUserAndSyncRecords() {
        // Called from both login paths; with no user there is nothing to save and no finish is
        // scheduled.
        if (null == userInfo) {
            return;
        }
        if (null == userInfoDao) {
            userInfoDao = new UserInfoDao(this);
        }
        userInfoDao.insert(userInfo); // 用户信息
        setUserInfo(userInfo); // 用户信息数据
        // Both record requests are sent at once, and their responses can arrive in either order.
        loadPlayRecords(userInfo); // 播放纪录：历史纪录
        loadCollections(userInfo); // 收藏纪录
        // The finish is scheduled on a fixed 1500 ms delay, independent of when the two record
        // responses come back.
        handler.sendEmptyMessageDelayed(MSG_FINISH, 1500L);
    }

    /**
     * 获取登录二维码，没有消息队列时先创建队列
     */
    private void loadLoginQrCode() {
        qrLoadingView.show();
        // Example: on first use the stored name is empty, so createQueue runs; queueCallback
        // stores the new name and calls this method again, and this time requestQrCode runs.
        // handleLoginMessage clears the name after a login, so the next visit creates a new queue.
        String queueName = QueuePrefs.getInstance(getApplicationContext()).getQueueName();
        //如果已经创建了消息队列就不再重复创建
        if (TextUtils.isEmpty(queueName)) {
            // 无队列，先创建队列
            createQueue();
        } else {
            // 有队列，直接获取二维码
            requestQrCode();
        }

    }

    private void showQrCode(UserQrCodeEntity qrCodeEntity) {
        // A null entity leaves the QR loader visible and starts no polling.
        if (null == qrCodeEntity) {
            return;
        }
        qrLoadingView.hide();
        Bitmap bitmap = QrCodeGenerator.createQrCode(this, qrCodeEntity.getQrCodePath(), screen.toPxByWidth(505), screen.toPxByHeight(505));
        qrImageView.setImageBitmap(bitmap);
        // Clears any pending retry and schedules one, so the polling loop starts 1 s after the
        // code is shown, with a single pending poll.
        handler.removeMessages(MSG_RETRY_RECEIVE);
        handler.sendEmptyMessageDelayed(MSG_RETRY_RECEIVE, RETRY_DELAY_MS);
    }

    private void deleteReceivedMessage(){
        try {
            // Uses the receipt handle of the last message received through receiveCallback. Any
            // exception, including one from a missing callback or result, is caught, and the
            // caller goes on.
            app.deleteMessageInBackground(app.getMnsClient(), new DeleteMessageRequest(app.getQueueName(), receiveCallback.result.getMessage().getReceiptHandle()));
        } catch (Exception e) {
            // 删除失败时忽略
        }
    }

    /**
     * 从消息队列接收扫码登录消息
     */
    private void receiveLoginMessage(){
        // Runs on the shared pool because waitUntilFinished blocks until the queue receive ends.
        Utils.getPool().submit(new Runnable() {
            @Override
            public void run() {
                receiveRequest = new ReceiveMessageRequest(app.getQueueName());
                receiveCallback = new ReceiveMessageCallback();
                receiveTask = app.getMnsClient().asyncReceiveMessage(receiveRequest, receiveCallback);

                receiveTask.waitUntilFinished();

                // Only a non-null result with HTTP 200 counts as a delivered message; any other
                // outcome schedules another poll 1 s later.
                if (null != receiveCallback.result && receiveCallback.result.getStatusCode() == HttpURLConnection.HTTP_OK){
                    String value = receiveCallback.result.getMessage().getMessageBody();
                    // An empty body is treated like no message, so the loop keeps polling once per
                    // second until a non-empty body arrives.
                    if (TextUtils.isEmpty(value)) {
                        handler.sendEmptyMessageDelayed(MSG_RETRY_RECEIVE, RETRY_DELAY_MS);
                    } else {
                        // Hands the body to the main thread through the handler, so
                        // handleLoginMessage never runs on the pool thread.
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_LOGIN_MESSAGE;
                        msg.obj = value;
                        handler.sendMessage(msg);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(MSG_RETRY_RECEIVE, RETRY_DELAY_MS);
                }

            }
        });
    }

    /**
     * 解析扫码登录消息
     *
     * @param msg 消息队列返回信息
     */
    private void handleLoginMessage(String msg) {
        try {
            // The body is AES-decrypted through AesUtil before it is parsed as JSON; a decrypt or
            // parse failure goes to the catch block below.
            String responseStr = AesUtil.decrypt(msg, "YOUR_16B_AES_KEY");
            Log.d(TAG, "response received");

            JSONObject responseJson = new JSONObject(responseStr);
            if (null == responseJson) {
                ToastUtils.showDefaultToast(this, getString(R.string.mqueue_decry_error));
                handler.sendEmptyMessageDelayed(MSG_RETRY_RECEIVE, RETRY_DELAY_MS);
                return;
            }

            // "name" selects the action; optString returns an empty string when it is absent, so
            // such a message takes the default branch.
            String name = responseJson.optString("name");
            JSONObject contentJson = responseJson.optJSONObject("content");
            // A message without content is deleted so it is not received again, and polling
            // resumes.
            if (null == contentJson) {
                deleteReceivedMessage(); // 删除已接收的消息
                ToastUtils.showDefaultToast(this, getString(R.string.mqueue_decry_error));
                handler.sendEmptyMessageDelayed(MSG_RETRY_RECEIVE, RETRY_DELAY_MS);
                return;
            }

            // 执行业务逻辑
            userInfo = new UserInfoEntity().parseJson(contentJson);
            // userInfo is parsed before this switch, so it is overwritten even when the name is
            // not "user".
            switch (name) {
                case "user": {
                    ToastUtils.showDefaultToast(this, getString(R.string.user_login_success));
                    deleteReceivedMessage(); // 删除已接收的消息
                    // After a successful scan the consumed message and the server-side queue are
                    // both removed.
                    deleteRequest(String.format(UrlConfig.deleteQueueUrl, app.getQueueName()), null, null, null);
                    // Clearing the stored name makes the next loadLoginQrCode create a new queue.
                    QueuePrefs.getInstance(getApplicationContext()).setQueueName("");
                    saveUserAndSyncRecords();
                    break;
                }
                default:
                    // Other names keep polling and leave the message undeleted.
                    handler.sendEmptyMessageDelayed(MSG_RETRY_RECEIVE, RETRY_DELAY_MS);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "login message handling failed", e);
            deleteReceivedMessage(); // 删除已接收的消息
            ToastUtils.showDefaultToast(this, getString(R.string.mqueue_decry_error));
            // Polling restarts only while a queue name is still stored. Example: if saving fails
            // after the "user" branch has cleared the name, the loop stays stopped.
            if (!TextUtils.isEmpty(QueuePrefs.getInstance(getApplicationContext()).getQueueName())) {
                handler.sendEmptyMessageDelayed(MSG_RETRY_RECEIVE, RETRY_DELAY_MS);
            }
        }
    }

    /**
     * 手机号登录过程1：发送手机验证码
     *
     * @param phoneNumber 手机号码
     */
    private void sendPhoneCode(String phoneNumber) {
        // The response goes to unbindCallback, which shows a toast only on failure.
        request(String.format(UrlConfig.sendCodeUrl, phoneNumber), unbindCallback);
    }

    /**
     * 手机号登录过程2：校验验证码
     *
     * @param phoneNumber 手机号码
     * @param code        验证码
     */
    private void verifyPhoneLogin(String phoneNumber, String code) {
        // The loader stays up through verification and loginByPhone until loginCallback or an
        // error hides it.
        loadingView.show();
        this.phoneNumber = phoneNumber;
        request(String.format(UrlConfig.verifyCodeUrl, phoneNumber, code), verifyCallback);
    }

    private void loadPlayRecords(UserInfoEntity userInfoEntity) {
        loadingView.show();
        // Requests page pageNumber of the user's play records with a page size of 50.
        request(String.format(UrlConfig.playRecordsUrl, String.valueOf(userInfoEntity.getId()), String.valueOf(pageNumber), String.valueOf("50")), playRecordCallback);
    }


    private void loadCollections(UserInfoEntity userInfoEntity) {
        loadingView.show();
        // Same paging as loadPlayRecords, with a page size of 198 favorites.
        request(String.format(UrlConfig.favoritesUrl, String.valueOf(userInfoEntity.getId()), String.valueOf(pageNumber), String.valueOf("198")), collectionCallback);
    }


    /**
     * Final step of phone login: the first user entity in the response becomes userInfo and goes
     * through the same save path as a QR login.
     */
    private HttpUtils.HttpCallback loginCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String result) {
            loadingView.hide();
            List<UserInfoEntity> entities;
            try {
                ApiResult apiResult = new UserInfoParser().parse(result);

                // An empty list shows an error toast and stops; no user is saved and no finish is
                // scheduled.
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    ToastUtils.showDefaultToast(UserLoginActivity.this, getString(R.string.get_data_error));
                    return;
                }

                entities = CommonUtils.toDataList(apiResult, new UserInfoEntity());
                userInfo = entities.get(0);

                ToastUtils.showDefaultToast(UserLoginActivity.this, getString(R.string.user_login_success));

                saveUserAndSyncRecords();

            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            ToastUtils.showDefaultToast(UserLoginActivity.this, getErrorMessage(error));
        }
    };


    private HttpUtils.HttpCallback verifyCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String result) {
            try {
                // The parsed value is not used; only whether parse throws matters, and reaching
                // loginByPhone means it did not.
                new StringContentParser().parse(result);

                loginByPhone();
            } catch (ServiceRequestException e) {
                // The loader is hidden here only on failure; on success it stays visible for
                // loginByPhone.
                loadingView.hide();
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            ToastUtils.showDefaultToast(UserLoginActivity.this, getErrorMessage(error));
        }
    };

    /**
     * 手机号登录过程3：获取用户信息
     */
    private void loginByPhone() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        // The phone number is sent both in the formatted URL and as the "phone" POST parameter.
        postRequest(String.format(UrlConfig.registerOrLoginUrl, phoneNumber), params, null, loginCallback);
    }

    /**
     * Handles the send-code response; success has no visible effect, while parse or network errors
     * show a toast.
     */
    private HttpUtils.HttpCallback unbindCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String result) {
            try {
                new StringContentParser().parse(result);
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtils.showDefaultToast(UserLoginActivity.this, getErrorMessage(error));
        }
    };


    private HttpUtils.HttpCallback collectionCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String result) {
            // Both record callbacks hide the same loader, so the first response to arrive hides
            // it.
            loadingView.hide();
            try {
                ApiResult apiResult = new CollectionParser().parse(result);

                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    // An empty favorites list still calls saveCollections with null, while
                    // playRecordCallback skips saving on an empty list.
                    saveCollections(null);
                    return;
                }

                List<CollectionEntity> entities = CommonUtils.toDataList(apiResult, new CollectionEntity());
                saveCollections(entities);
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            ToastUtils.showDefaultToast(UserLoginActivity.this, getErrorMessage(error));
        }
    };


    private HttpUtils.HttpCallback playRecordCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String result) {
            loadingView.hide();
            try {
                ApiResult apiResult = new AlbumPlayRecordParser().parse(result);

                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    return;
                }

                List<AlbumPlayRecordEntity> entities = CommonUtils.toDataList(apiResult, new AlbumPlayRecordEntity());
                savePlayRecords(entities);
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            ToastUtils.showDefaultToast(UserLoginActivity.this, getErrorMessage(error));
        }
    };

    /**
     * 创建消息队列
     */
    private void createQueue() {
        // The device MAC and UUID are sent both in the formatted URL and as POST parameters.
        String macAddressNew = AtvUtils.getMacAddressNew(this);
        String uuid = AtvUtils.getUUID(this);

        Map<String, String> params = new HashMap<>();
        params.put("mac", macAddressNew);
        params.put("uuid", uuid);
        postRequest(String.format(UrlConfig.createQueueUrl, macAddressNew, uuid), params, null, queueCallback);
    }

    /**
     * 获取队列名称返回回调
     */
    private HttpUtils.HttpCallback queueCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String result) {
            try {
                ApiResult apiResult = new QueueParser().parse(result);

                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    // On failure the QR loader stays visible and no QR code or polling starts.
                    ToastUtils.showDefaultToast(UserLoginActivity.this, getString(R.string.create_queue_fail));
                    return;
                }

                List<QueueEntity> entities = CommonUtils.toDataList(apiResult, new QueueEntity());
                QueueEntity queueEntity = entities.get(0);

                // Stores the new queue name, then re-enters loadLoginQrCode, which now takes the
                // requestQrCode branch.
                QueuePrefs.getInstance(getApplicationContext()).setQueueName(queueEntity.getAttributes().getQueueName());
                loadLoginQrCode();
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtils.showDefaultToast(UserLoginActivity.this, getErrorMessage(error));
        }
    };

    /**
     * 请求登录二维码
     */
    private void requestQrCode() {
        String userId = String.valueOf(getUserId());
        // Takes the queue name from the application object, not from QueuePrefs, which
        // loadLoginQrCode checks.
        String queueName = app.getQueueName();
        String uuid = AtvUtils.getUUID(this);

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("queueName", queueName);
        params.put("uuid", uuid);
        postRequest(String.format(UrlConfig.loginQrCodeUrl, userId, queueName, uuid), params, null, qrCodeCallback);
    }

    /**
     * 二维码生成接口返回
     */
    private HttpUtils.HttpCallback qrCodeCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String result) {
            try {
                ApiResult apiResult = new QrCodeParser().parse(result);

                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    // An empty result reuses the create-queue failure message and leaves the QR
                    // loader showing.
                    ToastUtils.showDefaultToast(UserLoginActivity.this, getString(R.string.create_queue_fail));
                    return;
                }

                List<UserQrCodeEntity> entities = CommonUtils.toDataList(apiResult, new UserQrCodeEntity());
                UserQrCodeEntity qrCodeEntity = entities.get(0);

                // Only the first entity is used; showQrCode renders it and starts polling.
                showQrCode(qrCodeEntity);
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtils.showDefaultToast(UserLoginActivity.this, getErrorMessage(error));
        }
    };

    /**
     * PhoneLoginListener callbacks from phoneLoginView: requesting a code, submitting it, and
     * pressing back.
     */
    @Override
    public void onRequestCode(String phoneNumber) {
        sendPhoneCode(phoneNumber);
    }

    @Override
    public void onLogin(String phoneNumber, String code) {
        verifyPhoneLogin(phoneNumber, code);
    }

    @Override
    public void onBackKey() {
        closePage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set right after super.onDestroy so worker-thread posts that arrive later are ignored by
        // LoginHandler.
        destroyed = true;
        unregisterHomeWatcher();
        // A null token removes every pending message, which stops polling and cancels a scheduled
        // MSG_FINISH.
        handler.removeCallbacksAndMessages(null);
        if (null != receiveTask) {
            // Cancels a receive that is still waiting, so the pool thread is not held after the
            // page closes.
            receiveTask.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Umeng session tracking needs onPause and onResume called as a pair.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    /**
     * Home键监听，收到后关闭当前页面
     */
    private BroadcastReceiver homeWatcherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast carrying this action closes the login page.
            if ("BELRAFEN_HOME_WATCHER_RECEIVER_ACTION".equals(intent.getAction())) {
                closePage();
            }
        }
    };

    /**
     * 注册Home键监听广播接收器
     */
    private void registerHomeWatcher() {
        IntentFilter homeWatcherFilter = new IntentFilter("BELRAFEN_HOME_WATCHER_RECEIVER_ACTION");
        // Registered once in onCreate; unregisterReceiver in onDestroy throws if the receiver is
        // not registered, so the two calls must stay paired.
        registerReceiver(homeWatcherReceiver, homeWatcherFilter);
    }

    /**
     * 取消注册Home键监听广播接收器
     */
    private void unregisterHomeWatcher() {
        unregisterReceiver(homeWatcherReceiver);
    }

    /**
     * 跳转用户中心
     */
    public void goToUserCenter() {
        Navigator.navigateToUserCenter(this);
    }

    /**
     * 关闭当前页面
     */
    public void closePage() {
        finish();
    }
}
