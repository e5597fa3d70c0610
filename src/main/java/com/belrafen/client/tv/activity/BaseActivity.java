/*
 * Gives every screen of the TV client a shared base. It sets up a full-screen landscape window,
 * registers receivers in onCreate and removes them in onDestroy, and wraps HTTP calls so each URL
 * gets the shared query string and the current user's phone. The user is looked up lazily: first
 * this field, then the application object, then the local user table, with the numeric id cached
 * and -1 meaning no user. App updates run from checkVersion through a download (the system
 * DownloadManager, or FileDownloader as a fallback), an MD5 check against versionEntity and an
 * install, while one shared dialog field switches between the update prompt and the progress view.
 * Dismiss listeners on that dialog can exit the app, so apkInstalling and updateConfirmed must be
 * set before a dialog is dismissed.
 */
package com.belrafen.client.tv.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.PushAlbumService;
import com.belrafen.client.tv.service.dao.AlbumCollectionDao;
import com.belrafen.client.tv.service.dao.AlbumPlayRecordDao;
import com.belrafen.client.tv.service.dao.EpisodeRecordDao;
import com.belrafen.client.tv.service.dao.HomeCacheDao;
import com.belrafen.client.tv.service.dao.UserInfoDao;
import com.belrafen.client.tv.service.download.DownloadCallback;
import com.belrafen.client.tv.service.download.FileDownloader;
import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.BaseEntity;
import com.belrafen.client.tv.service.entity.CollectionEntity;
import com.belrafen.client.tv.service.entity.EpisodeRecordEntity;
import com.belrafen.client.tv.service.entity.HomeCacheEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.entity.VersionEntity;
import com.belrafen.client.tv.service.entity.VipCategoryInfoEntity;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.net.HttpUtils.HttpCallback;
import com.belrafen.client.tv.service.net.RequestManager;
import com.belrafen.client.tv.util.ActivityStack;
import com.belrafen.client.tv.util.FileUtil;
import com.aliyun.pcdnsdk.Logger2;
import com.belrafen.client.tv.util.Md5Utils;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.SystemUtils;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.util.UpdateVersionPrefs;
import com.belrafen.client.tv.util.VipCategoryPrefs;
import com.belrafen.client.tv.widget.NetStateDialog;
import com.belrafen.client.tv.widget.NetStateView;
import com.belrafen.client.tv.widget.UpdateProgressView;
import com.belrafen.client.tv.widget.VersionUpdateView;
import com.belrafen.client.tv.widget.dialog.ViewContentDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

    public static final String             LOG_TAG           = BaseActivity.class.getSimpleName();
    public static final String             albumExitAction   = "ALBUM_EXIT_ACTION";
    /**
     * Message code posted by DownloadObserver so that checkDownloadStatus runs on the handler's
     * thread; queued copies are removed in onDestroy.
     */
    public static final int                MSG_CHECK_DOWNLOAD      = 0x320;
    private             HomeKeyReceiver    homeKeyReceiver;
    private NetworkReceiver             networkReceiver;

    // USER
    private             UserInfoEntity     userInfo;
    /**
     * Cached id of the stored user. -1 means not loaded or no user, and getUserId queries the
     * table again on each call while it stays -1.
     */
    private int cachedUserId        = -1;

    // app交互
    private             UserInfoReceiver   userInfoReceiver;
    private BelrafenTvApplication app;

    // DOWNLOAD
    private             VersionUpdateView  versionUpdateView;
    private             UpdateProgressView updateProgressView;
    private             ExitReceiver exitReceiver;
    private             long               normalDownloadId;
    /**
     * Id returned by DownloadManager.enqueue for the APK; the completion receiver and the status
     * query act only on this id, so other downloads finishing are ignored.
     */
    private             long               apkDownloadId;
    private NetStateDialog     netStateDialog;
    /**
     * Content URI that DownloadObserver watches while an APK download runs through
     * DownloadManager.
     */
    public static final Uri    DOWNLOADS_URI   = Uri.parse("content://downloads/my_downloads");
    private             String apkPath;
    protected ResolutionUtil screen;
    protected VersionEntity versionEntity;
    /**
     * Set just before the APK is installed; updateDismissListener reads it to decide whether
     * closing the progress dialog exits the app.
     */
    protected boolean                                       apkInstalling   = false;
    /**
     * Set when the user presses update. It lets the completion receiver install without asking
     * again, and it stops forceUpdateDismissListener from exiting the app.
     */
    private   boolean                                       updateConfirmed  = false;
    protected UserInfoDao userInfoDao;
    protected HomeCacheDao homeCacheDao;
    protected String requestUrl;
    private AlbumPlayRecordDao albumPlayRecordDao;
    private EpisodeRecordDao episodeRecordDao;

    protected static final String CHARSET = "utf-8";
    private DownloadManager downloadManager;
    public  String pendingMessage = null;
    private VipCategoryInfoEntity vipCategoryInfo;
    private boolean homeKeyPressed = false;
    private AlbumCollectionDao collectionDao;
    /**
     * One dialog slot shared by the version prompt and the progress view; showVersionUpdateDialog
     * and showProgressDialog dismiss whatever it holds before replacing it.
     */
    protected ViewContentDialog dialog;
    private DownloadObserver  downloadObserver;
    private boolean updateDialogDismissable = true;


    /**
     * Created while the activity is constructed, so it runs on that thread; DownloadObserver has a
     * null handler of its own and forwards its changes here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_DOWNLOAD) {
                checkDownloadStatus();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 下载完成之后通知
     */
    private BroadcastReceiver  downloadCompleteReceiver     = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the extra is absent.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
                    -1);
            try {
                downloadManager.getMimeTypeForDownloadedFile(id);
                // getUriForDownloadedFile returns null for a download that did not succeed, and
                // nothing happens in that case.
                Uri uri = downloadManager.getUriForDownloadedFile(id);
                if (uri != null) {
                    if (id == apkDownloadId) {// apk
                        // The hash is taken from the path SystemUtils gives for the APK, not from
                        // the URI returned above.
                        apkPath = SystemUtils.getApkPath(BaseActivity.this, true);
                        String md5 = Md5Utils.md5OfPath(apkPath);
                        Logger2.debug(LOG_TAG, " md5 : " + md5);
                        // Install goes ahead only when both hashes are non-empty and equal; any
                        // mismatch, including an empty server hash, shows the checksum error toast
                        // instead.
                        if (!TextUtils.isEmpty(versionEntity.getMd5()) && !TextUtils.isEmpty(md5) && md5.equals(versionEntity.getMd5())) {
                            // A forced update or an earlier confirm installs at once. Otherwise
                            // the finished file is offered through the prompt that checkVersion
                            // built, and the user can still decline it.
                            if (versionEntity.getIsForceUpdate() == 1 || updateConfirmed) {
                                apkInstalling = true;
                                dismissUpdateDialog();
                                FileUtil.installApk(BaseActivity.this, apkPath);
                            } else {
                                showUpdateDialog();
                            }
                        } else {
                            ToastUtils.showPlayerToast(BaseActivity.this, getString(R.string.update_error_md5_check));
                        }

                    }
                }
            } catch (Exception e) {
                // Any exception thrown while resolving or hashing the download ends in the generic
                // file-error toast.
                ToastUtils.showPlayerToast(BaseActivity.this, getString(R.string.update_error_file));
            }

        }
    };
    /**
     * Callbacks from the fallback FileDownloader. onSegment and onFinished act only on names
     * containing the APK file name used by downloadApk, so splash and VIP picture downloads pass
     * through unnoticed.
     */
    private DownloadCallback   downloadListener             = new DownloadCallback() {

        @Override
        public void onSegment(String server, String file, int start, int total) {
            if (!file.contains("KnowVideo.apk")) {
                return;
            }
            updateDownloadProgress(start, total);
        }

        @Override
        public void onFinished(String file) {
            if (!file.contains("KnowVideo.apk")) {
                return;
            }
            // Unlike the DownloadManager path, this path installs as soon as the hash matches,
            // without checking isForceUpdate or updateConfirmed.
            apkPath = file;
            String md5 = Md5Utils.md5OfPath(apkPath);
            Logger2.debug(LOG_TAG, " md5 : " + md5);
            if (!TextUtils.isEmpty(versionEntity.getMd5()) && !TextUtils.isEmpty(md5) && md5.equals(versionEntity.getMd5())) {
                apkInstalling = true;
                dismissUpdateDialog();
                FileUtil.installApk(BaseActivity.this, apkPath);
            } else {
                ToastUtils.showPlayerToast(BaseActivity.this, getString(R.string.update_error_md5_check));
            }
        }

        @Override
        public void onProgress(String file, int start, int total) {
            // PNG files are skipped. When start equals 100, this takes the same branch as a failed
            // DownloadManager download in checkDownloadStatus: a toast for a forced update, and
            // the prompt shown again otherwise.
            if (file.contains(".png")) {
                return;
            }
            if (start == 100) {
                if (versionEntity.getIsForceUpdate() == 1) {
                    ToastUtils.showPlayerToast(BaseActivity.this, getString(R.string.update_error_file));
                } else {
                    updateDialogDismissable = false;
                    showUpdateDialog();
                }
            }

        }
    };
    private VersionUpdateView.VersionUpdateCallback updateListener            = new VersionUpdateView.VersionUpdateCallback() {

        @Override
        public void onCancel() {//点击X,关闭弹窗
            // Dismissing runs forceUpdateDismissListener, so closing a forced prompt here exits
            // the app. The version number saved below goes into the prefs from which checkVersion
            // reads a per-version count, and non-forced prompts stop once that count reaches 4.
            updateDialogDismissable = true;
            dismissUpdateDialog();
            UpdateVersionPrefs.getInstance(BaseActivity.this);
            UpdateVersionPrefs.saveVersion(String.valueOf(versionEntity.getSpecies()));
        }

        @Override
        public void onConfirm() {//点击更新
            UpdateVersionPrefs.getInstance(BaseActivity.this);
            UpdateVersionPrefs.clearVersion();
            updateConfirmed = true;
            showProgressDialog();
            dismissUpdateDialog();
            String readyPath = SystemUtils.getApkPath(BaseActivity.this, true);
            String readyMd5 = Md5Utils.md5OfPath(readyPath);
            // An APK already on disk, for example from the silent download in checkVersion, is
            // installed at once if its hash matches. Otherwise the old file is deleted, fetched
            // again and the progress dialog is shown 1046 design pixels wide.
            if (!TextUtils.isEmpty(versionEntity.getMd5()) && !TextUtils.isEmpty(readyMd5) && readyMd5.equals(versionEntity.getMd5())) {
                apkPath = readyPath;
                apkInstalling = true;
                FileUtil.installApk(BaseActivity.this, apkPath);
                return;
            }
            SystemUtils.deleteFile(SystemUtils.getApkPath(BaseActivity.this, true));
            downloadApk(versionEntity.getPath());
            showFullWidthDialog();
        }
    };
    private NetStateView.NetStateCallback   netStateListener             = new NetStateView.NetStateCallback() {

        @Override
        public void onCancel() {
            dismissNetStateDialog();
        }

        @Override
        public void onRetry() {
            // Retry closes the dialog only when SystemUtils reports a network; otherwise the
            // dialog stays open and a toast is shown.
            if (SystemUtils.isNetworkAvailable(BaseActivity.this)) {
                dismissNetStateDialog();
            } else {
                ToastUtils.showPlayerToast(BaseActivity.this, getString(R.string.check_net_erro));
            }
        }
    };
    private DialogInterface.OnDismissListener  updateDismissListener        = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Attached to the progress dialog: closing it exits the app unless apkInstalling is
            // already true.
            if (!apkInstalling) {
                SystemUtils.exitApp(BaseActivity.this);
            }
        }
    };
    private DialogInterface.OnDismissListener  forceUpdateDismissListener   = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Attached to the version prompt: closing a forced update without pressing update
            // exits the app, while non-forced prompts simply close.
            if (versionEntity == null) return;
            if (versionEntity.getIsForceUpdate() == 1 && !updateConfirmed) {
                SystemUtils.exitApp(BaseActivity.this);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before any content view is set, so subclasses may set
        // content only after calling super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only a portrait start is forced to landscape; a landscape start keeps whatever
        // orientation setting it already had.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        screen = ResolutionUtil.getInstance(this);

        userInfoDao = new UserInfoDao(BaseActivity.this);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // With a null handler, onChange arrives on a thread chosen by the system; the observer
        // only forwards a message to handler.
        downloadObserver = new DownloadObserver(null);
        exitReceiver = new ExitReceiver();

        app = ((BelrafenTvApplication) getApplication());
        // Each receiver registered here is unregistered in onDestroy. The exit and
        // download-complete receivers are unregistered there without a null check, so their
        // registrations must stay in onCreate.
        registerDownloadReceiver();
        registerUserReceiver();
        registerHomeKeyReceiver();
        registerExitReceiver();
        registerNetworkReceiver();
        // Cancels every pending request in the shared Volley queue each time a screen is created,
        // including requests left by the previous screen.
        RequestManager.getInstance(BaseActivity.this.getApplicationContext()).cancelAll();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is kept only if one was already cached here and the application still holds
        // one; then the application's copy replaces it. In every other case the field is cleared,
        // so getUserInfo reloads it lazily.
        if (userInfo != null && app.getUserInfo() != null) {
            userInfo = app.getUserInfo();
        } else {
            userInfo = null;
        }
        dismissNetStateDialog();
        // Analytics sessions are reported only from the main process; onPause checks the same
        // condition.
        if (SystemUtils.isMainProcess(this, Process.myPid())) {
            MobclickAgent.onResume(this.getApplicationContext());
        }

        //按过home键后回到前台
        if (homeKeyPressed) {

            homeKeyPressed = false;
            app.setState(BelrafenTvApplication.Vendor.BACKGROUND, String.valueOf(0));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from ActivityStack, the list that onActivityAttached fills and
        // ExitReceiver finishes.
        ActivityStack.getInstance().remove(this);
        unregisterDownloadReceiver();
        unregisterUserReceiver();
        unregisterHomeKeyReceiver();
        unregisterExitReceiver();
        unregisterNetworkReceiver();
        getContentResolver().unregisterContentObserver(downloadObserver);
        // Drops queued checks so that checkDownloadStatus does not run after the activity is gone.
        handler.removeMessages(MSG_CHECK_DOWNLOAD);
    }

    /**
     * 显示通知
     *
     * @param msg message
     */
    public void showToast(String msg) {
        ToastUtils.showPlayerToast(BaseActivity.this, msg);
    }

    /**
     * Replaces each argument with its URL-encoded form, then passes the arguments to
     * String.format. Each argument must be a String or the cast throws, and the caller's array is
     * overwritten in place. The request helpers pass no arguments, so the array is empty and the
     * built URL goes through String.format with nothing to insert.
     */
    private static String formatEncoded(String url, Object... parameters) {
        if (parameters == null) {
            return url;
        }
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = urlEncode((String) parameters[i]);
        }
        return String.format(url, parameters);
    }

    private static String encodeUrlParam(String param) {
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        try {
            URLEncoder.encode(param, CHARSET);
        } catch (UnsupportedEncodingException e) {
            Log.i("msg", e.getMessage());
        }
        return "";
    }

    /**
     * Null or empty input gives "", as does an UnsupportedEncodingException. Otherwise the value
     * is form-encoded; for example, "a b&c" becomes "a+b%26c".
     */
    private static String urlEncode(String param) {
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        try {
            return URLEncoder.encode(param, CHARSET);
        } catch (UnsupportedEncodingException e) {
            Log.i("msg", e.getMessage());
        }
        return "";
    }

    /**
     * @param callback volleyCallback
     */
    protected void requestWithPhone(final String url, final String phone, HttpCallback callback) {
        // requestUrl remembers the last URL requested. This variant appends the caller's phone as
        // given and skips formatEncoded.
        requestUrl = url;
        HttpUtils utils = new HttpUtils(BaseActivity.this, callback);
        utils.get(url + UrlConfig.queryParams + "&phone=" + phone);
    }

    /**
     * volley请求
     *
     * @param callback volleyCallback
     */
    protected void request(final String url, HttpCallback callback) {
        requestUrl = url;
        HttpUtils utils = new HttpUtils(BaseActivity.this, callback);
        // Search URLs skip formatEncoded and are sent exactly as built; every other URL passes
        // through it.
        if (!url.contains("get_movie_search")) {
            // The URL is built from url, then UrlConfig.queryParams, then "&phone=" plus the
            // stored user's phone, with an empty value when getPhone finds no user.
            utils.get(formatEncoded(url + UrlConfig.queryParams + "&phone=" + getPhone()));
        } else {
            utils.get(url + UrlConfig.queryParams + "&phone=" + getPhone());
        }
    }

    /**
     * Unlike the other builders, this one does not update requestUrl.
     */
    protected void deleteRequest(final String url, Map<String, String> delParams, Map<String, String> decodeParams, HttpCallback callback) {
        HttpUtils utils = new HttpUtils(BaseActivity.this, callback);
        utils.delete(formatEncoded(url + UrlConfig.queryParams + "&phone=" + getPhone()), delParams, decodeParams);
    }


    /**
     * volley请求
     *
     * @param callback volleyCallback
     */
    protected void postRequest(final String url, Map<String, String> postParams, Map<String, String> decodeParams, HttpCallback callback) {
        requestUrl = url;
        HttpUtils utils = new HttpUtils(BaseActivity.this, callback);
        utils.post(formatEncoded(url + UrlConfig.queryParams + "&phone=" + getPhone()), postParams, decodeParams);
    }

    /**
     * volley请求
     *
     * @param callback volleyCallback
     */
    protected void patchRequest(final String url, Map<String, String> postParams, Map<String, String> decodeParams, HttpCallback callback) {
        requestUrl = url;
        HttpUtils utils = new HttpUtils(BaseActivity.this, callback);
        utils.patch(formatEncoded(url + UrlConfig.queryParams + "&phone=" + getPhone()), postParams, decodeParams);
    }

    protected void putRequest(final String url, Map<String, String> putParams, Map<String, String> decodeParams, HttpCallback callback) {
        requestUrl = url;
        HttpUtils utils = new HttpUtils(BaseActivity.this, callback);
        utils.put(formatEncoded(url + UrlConfig.queryParams + "&phone=" + getPhone()), putParams, decodeParams);
    }

    /**
     * Multipart and JSON requests send url unchanged, without the shared query params or the
     * phone.
     */
    protected void multipartRequest(final String url, Map<String, File> fileParams, Map<String, String> postParams, Map<String, String> decodeParams, HttpCallback callback) {
        HttpUtils utils = new HttpUtils(BaseActivity.this, callback);
        utils.postMultipart(url, fileParams, postParams, decodeParams);
    }

    protected void jsonRequest(final String url, JSONObject content, HttpCallback callback) {
        HttpUtils utils = new HttpUtils(BaseActivity.this, callback);
        utils.requestJson(1, url, content);// POST
    }

    /**
     * 处理请求失败后的参数
     *
     * @param error 错误信息
     * @return message
     */
    protected String getErrorMessage(VolleyError error) {
        // Returns null when SystemUtils reports no network. TimeoutError, NetworkError,
        // NoConnectionError and any other type all map to the plain connection message, while
        // ServerError and AuthFailureError add the HTTP status.
        if (SystemUtils.isNetworkAvailable(this)) {
            if (error instanceof TimeoutError) {
                return getResources().getString(R.string.connection_error);
            } else if (error instanceof ServerError || error instanceof com.android.volley.AuthFailureError) {
                return buildErrorMessage(error);
            } else if (error instanceof NetworkError || error instanceof com.android.volley.NoConnectionError) {
                return getString(R.string.connection_error);
            } else {
                return getString(R.string.connection_error);
            }
        } else {
            return null;
        }
    }

    /**
     * For example, a 503 response yields the connection message followed by " : 503"; with no
     * response, only the message is returned.
     */
    private String buildErrorMessage(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            return getString(R.string.connection_error) + " : " + response.statusCode;
        } else {
            return getString(R.string.connection_error);
        }
    }

    /**
     * 注册接口是为了监听用户在app的操作
     */
    private void registerUserReceiver() {
        // Local broadcasts reach only receivers in this process; UserInfoReceiver copies the
        // "USER" extra into this screen's cache.
        userInfoReceiver = new UserInfoReceiver();
        IntentFilter userInfoReceiverIntent = new IntentFilter("COM.BELRAFEN.USER_UPDATE_INFO_RECEIVER");
        LocalBroadcastManager.getInstance(this).registerReceiver(userInfoReceiver, userInfoReceiverIntent);
    }

    private void unregisterUserReceiver() {
        if (userInfoReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(userInfoReceiver);
        }
    }

    private void registerNetworkReceiver() {
        // Counter kept on the application object and raised once for each screen created; it is
        // never lowered here.
        app.setCurrentIndex(app.getCurrentIndex() + 1);
        // On the second screen created while offline, a connectivity receiver is registered here;
        // the lines below register one only when the network is up.
        if (app.getCurrentIndex() == 2) {
            if (!SystemUtils.isNetworkAvailable(BaseActivity.this)) {
                networkReceiver = new NetworkReceiver();
                IntentFilter userInfoReceiverIntent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(networkReceiver, userInfoReceiverIntent);
            }
        }
        if (!SystemUtils.isNetworkAvailable(BaseActivity.this)) {
            return;
        }
        networkReceiver = new NetworkReceiver();
        IntentFilter userInfoReceiverIntent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, userInfoReceiverIntent);
    }

    private void unregisterNetworkReceiver() {
        // Null when registerNetworkReceiver registered nothing.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }


    public VipCategoryInfoEntity getVipCategoryInfo() {
        // Loaded once from VipCategoryPrefs and then served from the field; setVipCategoryInfo
        // writes to both.
        if (vipCategoryInfo == null) {
            VipCategoryPrefs.getInstance(this);
            vipCategoryInfo = VipCategoryPrefs.loadCategory();

        }
        return vipCategoryInfo;
    }


    public void setVipCategoryInfo(VipCategoryInfoEntity vipCategoryInfo) {
        this.vipCategoryInfo = vipCategoryInfo;
        VipCategoryPrefs.getInstance(this);
        VipCategoryPrefs.saveCategory(vipCategoryInfo);
    }

    /**
     * 获取用户手机号
     */
    protected String getPhone() {
        UserInfoEntity userInfo = getUserInfo();
        // Empty string when no user exists, so request URLs end with "&phone=".
        return userInfo == null ? "" : userInfo.getPhone();
    }

    public int getUserId() {
        // A cached id is returned even if the table changes later, until setUserInfo or hasUser
        // updates it.
        if (cachedUserId == -1) {
            cachedUserId = queryUserIdFromDb();
        }
        return cachedUserId;
    }

    protected boolean hasUser() {
        // Always queries the table and refreshes the cached id, so a stale id is reset to -1 when
        // the table is empty.
        cachedUserId = queryUserIdFromDb();
        return cachedUserId != -1;
    }

    protected void setUserInfo(UserInfoEntity userInfo) {
        // A null user clears the local field, the cached id and the application's copy; the user
        // table is not touched here.
        if (userInfo == null) {
            this.userInfo = null;
            this.cachedUserId = -1;
            app.setUserInfo(null);
            return;
        }
        this.userInfo = userInfo;
        app.setUserInfo(userInfo);
        this.cachedUserId = userInfo.getId();
    }

    /**
     * 取出用户信息
     *
     * @return userinfo
     */
    protected UserInfoEntity getUserInfo() {
        // Lookup order is this field, then the application, then the first row of the user table.
        // A null result is not cached, so the table is queried again on the next call.
        if (userInfo == null) {
            if (app.getUserInfo() == null) {
                userInfo = loadUserInfoFromDb();
            } else {
                userInfo = app.getUserInfo();
            }
        }
        return userInfo;
    }

    /**
     * 从数据库读取User信息
     *
     * @return user
     */
    protected UserInfoEntity loadUserInfoFromDb() {
        // Only the first row is used; the query has no selection or ordering, so with several rows
        // the result depends on the table's order.
        ArrayList<? extends BaseEntity> userInfoEntities = userInfoDao.query(null, null, null, null);
        if (userInfoEntities.size() == 0) {
            return null;
        } else {
            return (UserInfoEntity) userInfoEntities.get(0);
        }
    }

    private int queryUserIdFromDb() {
        // Returns -1 for an empty table, the same value getUserId treats as no user.
        ArrayList<? extends BaseEntity> userInfoEntities = userInfoDao.query(null, null, null, null);
        if (userInfoEntities.size() == 0) {
            return -1;
        } else {
            return ((UserInfoEntity) userInfoEntities.get(0)).getId();
        }
    }

    protected String queryPhoneFromDb() {
        ArrayList<? extends BaseEntity> userInfoEntities = userInfoDao.query(null, null, null, null);
        if (userInfoEntities.size() == 0) {
            return "";
        } else {
            return ((UserInfoEntity) userInfoEntities.get(0)).getPhone();
        }
    }


    protected void downloadSplashPic(String url) {
        // The three download helpers differ only in the target file name; the APK name is the one
        // the FileDownloader callbacks filter on.
        startDownload(url, "splash_pic.png", false);
    }

    protected void downloadApk(String url) {
        startDownload(url, "KnowVideo.apk", true);
    }

    protected void downloadVipBuyPic(String url) {
        startDownload(url, "vip_buy.png", false);
    }

    @TargetApi(11)
    private void startDownload(String url, String fileName, boolean isApk) {
        try {
            // With external storage mounted, DownloadManager writes into this app's external files
            // directory with notifications hidden. Otherwise, or if any step throws, the same
            // request goes to FileDownloader.
            if ("mounted".equals(Environment.getExternalStorageState())) {

                Uri source = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(source);
                // The MIME type comes from the URL's extension; a URL without one gives a null
                // type.
                request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
                request.setShowRunningNotification(false);
                request.setVisibleInDownloadsUi(false);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                request.setDestinationInExternalFilesDir(this, null, fileName);
                request.setTitle("");// 通知栏标题
                request.setDescription("");// 通知栏任务描述
                long id = downloadManager.enqueue(request);
                if (isApk) {
                    apkDownloadId = id;
                } else {
                    normalDownloadId = id;
                }

                // Only APK downloads register the observer, since only their progress is shown in
                // the progress view.
                if (isApk) {
                    getContentResolver().registerContentObserver(DOWNLOADS_URI, true, downloadObserver);
                }
            } else {
                startFileDownload(url, fileName, isApk);
            }
        } catch (Exception e) {
            // 系统下载不可用时改用自带下载
            startFileDownload(url, fileName, isApk);
        }
    }

    private void registerExitReceiver() {
        IntentFilter intent = new IntentFilter(albumExitAction);
        registerReceiver(exitReceiver, intent);
    }

    private void unregisterExitReceiver() {
        unregisterReceiver(exitReceiver);
    }

    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadCompleteReceiver, intentFilter);
    }

    private void unregisterDownloadReceiver() {
        unregisterReceiver(downloadCompleteReceiver);
    }

    private void startFileDownload(String url, String fileName, boolean isApk) {
        Log.i("SPLASH", "-------------->downLoadFile!!!");
        String filePath = "";
        String state = Environment.getExternalStorageState();

        // Uses the external files directory when storage is mounted, returning early if that
        // directory is unavailable, and internal files otherwise. In both cases a trailing "/" is
        // appended when missing.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (getExternalFilesDir(null) == null) return;
            filePath = getExternalFilesDir(null).getAbsolutePath();
            String lastChar = filePath.substring(filePath.length() - 1);
            if (!"/".equals(lastChar)) {
                filePath += "/";
            }
        } else {
            filePath = getFilesDir().getAbsolutePath();
            String lastChar = filePath.substring(filePath.length() - 1);
            if (!"/".equals(lastChar)) {
                filePath += "/";
            }
        }

        // Shared FileDownloader instance; the callback set last routes progress and completion to
        // downloadListener.
        FileDownloader downloader = FileDownloader.getInstance(getApplication());
        if (isApk) downloader.setFileName(fileName);
        else downloader.setFileName(fileName);
        downloader.setDirectory(filePath);
        downloader.setUrl(url);
        downloader.setCallback(downloadListener);
    }

    /**
     * create update dialog
     */
    public void showVersionUpdateDialog(VersionEntity versionEntiy) {

        // Builds the prompt into the shared dialog without showing it; showUpdateDialog shows it
        // later.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        versionUpdateView = new VersionUpdateView(BaseActivity.this);
        versionUpdateView.setVersionData(versionEntiy);
        versionUpdateView.setUpdateCallback(updateListener);
        dialog = new ViewContentDialog(BaseActivity.this, R.style.AlertDialogCustom, versionUpdateView);
        dialog.setOnDismissListener(forceUpdateDismissListener);
    }

    /**
     * show update dialog
     */
    private void showUpdateDialog() {
        // Does nothing while the activity is finishing, and leaves a dialog that is already
        // showing as it is.
        if (isFinishing()) {
            return;
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Width is half the design width, converted to pixels by ResolutionUtil.
            lp.width = screen.toPxByWidth(ResolutionUtil.DESIGN_WIDTH / 2);// 设置宽度
            dialog.getWindow().setAttributes(lp);
        }
    }

    private void showProgressDialog() {
        // Dismissing the prompt here runs forceUpdateDismissListener; the new progress dialog is
        // created hidden.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        updateProgressView = new UpdateProgressView(BaseActivity.this);
        dialog = new ViewContentDialog(BaseActivity.this, R.style.AlertDialogCustom, updateProgressView);
        dialog.setOnDismissListener(updateDismissListener);
    }

    private void showFullWidthDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = screen.toPxByWidth(1046.0F);// 设置宽度
            dialog.getWindow().setAttributes(lp);
        }
    }

    private void dismissUpdateDialog() {
        // Does nothing while finishing or when nothing is showing; a dismissal still runs
        // whichever dismiss listener the current dialog holds.
        if (isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showNetStateDialog() {
        // Created once and reused for later calls.
        if (netStateDialog == null) {
            netStateDialog = new NetStateDialog(BaseActivity.this, R.style.AlertDialogCustom, netStateListener);
        }
        netStateDialog.show();
    }

    private void dismissNetStateDialog() {
        if (netStateDialog != null && netStateDialog.isShowing()) {
            netStateDialog.dismiss();
        }
    }

    /**
     * check version
     */
    public void checkVersion(VersionEntity versionEntiy) {
        versionEntity = versionEntiy;
        // Runs only when the installed version code is lower than the server's species value;
        // non-forced updates stop prompting once the stored count for that version reaches 4.
        if (SystemUtils.getVersionCode(this) < versionEntiy.getSpecies()) {
            if (versionEntiy.getIsForceUpdate() != 1) {
                UpdateVersionPrefs.getInstance(BaseActivity.this);
                int count = UpdateVersionPrefs.getCountForVersion(String.valueOf(versionEntiy.getSpecies()));
                if (count >= 4) return;//非强制更新时限制提示次数
            }
            showVersionUpdateDialog(versionEntiy);
            long sizeLong = FileUtil.getAvailableExternalStorageSize();
            // Free external space in whole MiB; for example, 25,165,824 bytes gives 24, which is
            // below 30, so the prompt is shown without downloading.
            int sizeInt = (int) (sizeLong / (1024 * 1024));

            if (sizeInt < 30) {
                showUpdateDialog();
                return;
            }
            // A forced update shows the prompt at once. Other updates delete any old APK and
            // download it silently. Through DownloadManager, the completion receiver then shows
            // the prompt after a matching hash; through FileDownloader, onFinished installs
            // directly.
            if (versionEntiy.getIsForceUpdate() == 1) {
                showUpdateDialog();
                return;
            }
            SystemUtils.deleteFile(SystemUtils.getApkPath(BaseActivity.this, true));
            downloadApk(versionEntiy.getPath());
        }
    }

    protected void saveCollections(List<CollectionEntity> collections) {
        if (collectionDao == null) {
            collectionDao = new AlbumCollectionDao(BaseActivity.this);
        }
        // Rows for the cached user id are deleted before any check, so a null or empty list clears
        // the user's collections; with no cached user, the delete targets userId -1.
        collectionDao.delete("userId = ?", new String[]{String.valueOf(getUserId())});
        if (collections == null || collections.size() == 0) {
            return;
        }
        if (!hasUser()) {
            return;
        }
        // The caller's list is reversed in place, so its last element is inserted first.
        Collections.reverse(collections);
        for (int i = 0; i < collections.size(); i++) {
            CollectionEntity collect = collections.get(i);
            collect.setUserId(getUserId());
            collectionDao.insert(collect);
        }
    }

    protected void savePlayRecords(List<AlbumPlayRecordEntity> playRecords) {
        if (albumPlayRecordDao == null) {
            albumPlayRecordDao = new AlbumPlayRecordDao(this);
        }
        if (episodeRecordDao == null) {
            episodeRecordDao = new EpisodeRecordDao(this);
        }
        // Both album and episode rows for the cached user are cleared before the checks, in the
        // same way as saveCollections.
        albumPlayRecordDao.delete("userId = ?", new String[]{String.valueOf(getUserId())});
        episodeRecordDao.delete("userId = ?", new String[]{String.valueOf(getUserId())});

        if (playRecords == null || playRecords.size() == 0) {
            return;
        }
        if (!hasUser()) {
            return;
        }
        Collections.reverse(playRecords);
        for (int i = 0; i < playRecords.size(); i++) {
            AlbumPlayRecordEntity record = playRecords.get(i);
            record.setUserId(getUserId());
            record.setEpisode_playIndex(record.getTeleplay_index());
            EpisodeRecordEntity episodeRecord = new EpisodeRecordEntity();
            episodeRecord.setName(record.getName());
            episodeRecord.setUserId(getUserId());
            episodeRecord.setDuration(0);

            // Type 1 stores only the album row. Type 2 also stores an episode row keyed by
            // teleplayId, with the play length parsed as an int, so a non-numeric length throws
            // NumberFormatException. Other types store nothing.
            switch (record.getIs_type()) {
                case 1:
                    albumPlayRecordDao.insert(record);
                    break;
                case 2:
                    String duration = record.getPlayLength();
                    int teleplayId = record.getTeleplayId();

                    record.setPlayLength(duration);
                    episodeRecord.setId(teleplayId);
                    episodeRecord.setPlayLength(Integer.valueOf(duration));

                    albumPlayRecordDao.insert(record);
                    episodeRecordDao.insert(episodeRecord);
                    break;
            }


        }

    }

    protected void startPushService() {
        Intent pushIntent = new Intent(this, PushAlbumService.class);
        startService(pushIntent);
    }

    private void sendHomeKeyBroadcast() {
        // Sent to other components when HomeKeyReceiver sees the home key.
        Intent intent = new Intent("BELRAFEN_HOME_WATCHER_RECEIVER_ACTION");
        sendBroadcast(intent);
    }

    private void registerHomeKeyReceiver() {
        if (homeKeyReceiver == null) {
            homeKeyReceiver = new HomeKeyReceiver();
        }
        // The home key is detected through ACTION_CLOSE_SYSTEM_DIALOGS, whose "reason" extra
        // HomeKeyReceiver checks.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, homeFilter);
    }

    private void unregisterHomeKeyReceiver() {
        if (homeKeyReceiver == null) return;
        unregisterReceiver(homeKeyReceiver);
    }

    protected void saveHomeCache(HomeCacheEntity entity) {
        if (homeCacheDao == null) {
            homeCacheDao = new HomeCacheDao(BaseActivity.this);
        }
        // Null or empty content leaves the existing cache untouched; otherwise the whole table is
        // cleared first, so at most one row remains.
        if (entity == null || TextUtils.isEmpty(entity.getContent())) {
            return;
        }
        homeCacheDao.delete(null, null);
        homeCacheDao.insert(entity);
    }

    protected String loadHomeCache() {
        if (homeCacheDao == null) {
            homeCacheDao = new HomeCacheDao(BaseActivity.this);
        }
        List<? extends BaseEntity> query = homeCacheDao.query(null, null, null, null);
        // Null when nothing is cached; otherwise the content of the first row.
        if (query == null || query.size() == 0) {
            return null;
        } else {
            return ((HomeCacheEntity) query.get(0)).getContent();
        }
    }

    protected void onActivityAttached(Activity activity) {
        // ActivityStack is the list that ExitReceiver finishes and onDestroy removes from.
        ActivityStack.getInstance().push(activity);
    }

    /**
     * update download progress.
     *
     * @param start
     *         downloaded bytes.
     * @param total
     *         total bytes.
     */
    private void updateDownloadProgress(int start, int total) {
        // A zero total or zero bytes resets the view to "0 %", even when the dialog is hidden.
        if (total == 0 || start == 0) {
            if (updateProgressView != null) {
                updateProgressView.setChatTitle(String.valueOf(0 + " %"));
                updateProgressView.setSeekProgress(0);
            }
            return;
        }
        // The ratio is rounded half-up to two decimals and then scaled; 512 of 2048 gives 0.25,
        // shown as 25. The view updates only while the shared dialog is showing.
        BigDecimal progress = new BigDecimal((double) start / total);
        progress = progress.setScale(2, BigDecimal.ROUND_HALF_UP);
        int downLoadprogress = (int) (progress.doubleValue() * 100);


        Logger2.debug(LOG_TAG, "downLoadprogress : " + downLoadprogress);
        if (updateProgressView != null && dialog != null && dialog.isShowing()) {
            updateProgressView.setChatTitle(String.valueOf(downLoadprogress + " %"));
            updateProgressView.setSeekProgress(downLoadprogress);
        }

    }

    /**
     * check download
     */
    private void checkDownloadStatus() {
        // Reads the DownloadManager row for apkDownloadId; a missing row changes nothing, and the
        // cursor is closed in both cases.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(apkDownloadId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int totalBytes = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int currentBytes = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            switch (status) {
                case DownloadManager.STATUS_RUNNING:
                case DownloadManager.STATUS_SUCCESSFUL:
                    updateDownloadProgress(currentBytes, totalBytes);
                    break;
                case DownloadManager.STATUS_FAILED:
                    // A failure shows a toast for a forced update; otherwise the prompt is shown
                    // again.
                    if (versionEntity.getIsForceUpdate() == 1) {
                        ToastUtils.showPlayerToast(BaseActivity.this, getString(R.string.update_error_file));
                    } else {
                        updateDialogDismissable = false;
                        showUpdateDialog();
                    }
                    break;
            }
        }
        c.close();
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void onPlayIndexChanged(int index) {}


    @Override
    protected void onPause() {
        super.onPause();
        if (SystemUtils.isMainProcess(this, Process.myPid())) {
            MobclickAgent.onPause(this);
        }
    }


    /**
     * Body parameters carrying the channel from UrlConfig.channels.
     */
    public HashMap<String, String> getSourceParams() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("source", UrlConfig.channels);
        return map;
    }

    /**
     * Same channel plus the resource id and type, both sent as strings.
     */
    public HashMap<String, String> getResourceParams(int id, int type) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("channel", UrlConfig.channels);
        map.put("resourceId", String.valueOf(id));
        map.put("type", String.valueOf(type));
        return map;
    }

    private class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Only the "homekey" reason counts; any other reason is ignored.
                if ("homekey".equals(reason)) {
                    {
                        sendHomeKeyBroadcast();
                        homeKeyPressed = true;
                    }
                }
            }
        }
    }

    private class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any screen that receives the exit broadcast finishes every screen in ActivityStack.
            if (intent.getAction().equals(albumExitAction)) {
                ActivityStack.getInstance().finishAll();
            }
        }
    }

    /**
     * 下载进度监听
     */
    private class DownloadObserver extends ContentObserver {

        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each change posts a new message, and each message runs one status query.
            handler.sendEmptyMessage(MSG_CHECK_DOWNLOAD);
        }
    }

    /**
     * 监听用户数据
     */
    private class UserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "USER" extra gives null, which clears the cached user through setUserInfo.
            UserInfoEntity serializableExtra =
                    (UserInfoEntity) intent.getSerializableExtra("USER");
            setUserInfo(serializableExtra);//更新用户缓存数据
        }
    }

    /**
     * 用户网络
     */

    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A network that is available and connected or connecting hides the dialog; anything
            // else shows it.
            if ((info != null) && info.isAvailable()
                    && info.isConnectedOrConnecting()) {
                dismissNetStateDialog();
            } else {
                showNetStateDialog();
            }
        }


    }

}
