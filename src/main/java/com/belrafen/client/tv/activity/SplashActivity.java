/*
 * Runs the launch screen: it stacks a default splash image over an ad image and a skip countdown,
 * then fires the home-list, splash-ad, user-info and version requests. In parallel it initialises
 * the TV SDK and authorises the device on pool threads, and their results come back through
 * splashHandler. The splash response and the auth result can arrive in either order, so
 * handleSplash and handleAuthResult both test authPassed and splashImgPath before calling showAd
 * or goHome. showAd goes straight home for a launch target, re-requests the splash record, shows
 * the cached ad file, or loads the ad remotely; the ad then stays until the countdown ends or the
 * right key is pressed. Every route home goes through Navigator.navigateToHome, passing loadStage,
 * latestVersion and the launch ids.
 */
package com.belrafen.client.tv.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.analytics.MobclickAgent;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.dao.SplashDao;
import com.belrafen.client.tv.service.dao.UserInfoDao;
import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.CollectionEntity;
import com.belrafen.client.tv.service.entity.HomeCacheEntity;
import com.belrafen.client.tv.service.entity.NewHomeEntity;
import com.belrafen.client.tv.service.entity.NewTvAuthEntity;
import com.belrafen.client.tv.service.entity.SplashEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.entity.VersionEntity;
import com.belrafen.client.tv.service.entity.VipCategoryInfoEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.parser.AlbumPlayRecordParser;
import com.belrafen.client.tv.service.parser.CollectionParser;
import com.belrafen.client.tv.service.parser.NewHomeParser;
import com.belrafen.client.tv.service.parser.SplashParser;
import com.belrafen.client.tv.service.parser.UserInfoParser;
import com.belrafen.client.tv.service.parser.VersionParser;
import com.belrafen.client.tv.service.parser.VipCategoryParser;
import com.belrafen.client.tv.util.AnalyticsUtils;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.PermissionRequester;
import com.belrafen.client.tv.util.SystemUtils;
import com.belrafen.client.tv.util.ThreadPoolHolder;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.util.WeakHandler;
import com.belrafen.client.tv.util.prefs.UserPrefs;
import com.belrafen.client.tv.widget.dialog.ViewContentDialog;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;
import com.belrafen.client.tv.widget.player.NewTvAuthErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.ottsdk.NewtvSdk;

/**
 * 启动界面
 */
public class SplashActivity extends BaseActivity {

    /**
     * Ad display time in milliseconds. The countdown ticks every 1000 ms, so the label starts at
     * 6000 / 1000 = 6.
     */
    private final static int splashDuration = 6000;
    /**
     * What codes for messages posted to splashHandler, from the pool threads and from
     * handleInitResult.
     */
    private final static int msgInitResult = 2;
    private final static int msgAuthResult = 3;
    private final static int msgExit = 4;

    /**
     * Decoded from the locally cached ad file in showAd, and recycled in onDestroy if it is still
     * live.
     */
    private Bitmap splashBitmap;
    private FrameLayout rootLayout;
    private ImageLoadView adView;
    private ImageLoadView splashView;
    private TextView messageView;
    private TextView countdownView;
    private ViewContentDialog alertDialog;
    private SplashDao splashDao;
    private UserInfoDao userDao;
    private BelrafenTvApplication application;
    /**
     * Parsed home list from homeCallback. It is still null when goHome runs if that response has
     * not arrived yet or was empty.
     */
    private List<NewHomeEntity> homeEntities;
    /**
     * Non-null only while a countdown runs. Both the right-key skip and the single-start guards
     * depend on this, and cancelCountDown resets it to null.
     */
    private SplashCountDownTimer countDownTimer;
    /**
     * Taken from the first version entry. It stays null when no entry came back, and it is passed
     * to Navigator on every route home.
     */
    private VersionEntity latestVersion;
    /**
     * Taken from the launch Uri, where 0 means none. Any non-zero videoId or subjectId makes
     * showAd skip the ad and also keeps splashCallback.onError from calling goHome.
     */
    private int videoId;
    private int subjectId;
    private String subjectBgUrl;
    /**
     * Remote image path from the latest splash response. An empty value means there is no ad and
     * decides between goHome and showAd.
     */
    private String splashImgPath;
    /**
     * Page index sent with the home, play-record and favourites requests. Nothing here changes it,
     * so each of these requests asks for page 0.
     */
    private int currentPage = 0;
    private boolean versionChecked = false;
    /**
     * Holds the stage of the last request issued, not the last one completed. After
     * requestStartupData() it is 6, later 2 or 3 from the user-info path, or 4 on a splash
     * re-request. It is passed on to Navigator.
     */
    private int loadStage = 0;//未加载任何业务数据

    /**
     * Set only in handleAuthResult on success. The splash callbacks check it so that neither the
     * ad nor the home screen opens before the device is authorised.
     */
    private boolean authPassed = false;

    /**
     * The SDK calls run on pool threads, so their results reach the activity only through this
     * handler.
     */
    private SplashHandler splashHandler = new SplashHandler(this);

    /**
     * 收藏
     */
    private HttpUtils.HttpCallback collectionCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onError(VolleyError volleyError) {
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            ApiResult apiResult;
            try {
                apiResult = new CollectionParser().parse(response);
                // An empty or missing list is passed on as null rather than skipped, so every
                // parsed reply reaches saveCollections.
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    saveCollections(null);
                } else {
                    List<CollectionEntity> __dataList = CommonUtils.toDataList(apiResult, new CollectionEntity());
                    saveCollections(__dataList);
                }
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }
    };

    /**
     * 播放记录
     */
    private HttpUtils.HttpCallback playRecordCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onError(VolleyError volleyError) {
            ToastUtils.showDefaultToast(SplashActivity.this, getErrorMessage(volleyError));
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            ApiResult apiResult;
            try {
                apiResult = new AlbumPlayRecordParser().parse(response);
                // As with favourites, an empty reply reaches savePlayRecords as null.
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    savePlayRecords(null);
                } else {
                    List<AlbumPlayRecordEntity> __dataList = CommonUtils.toDataList(apiResult, new AlbumPlayRecordEntity());
                    savePlayRecords(__dataList);
                }
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }
    };

    private PermissionRequester.PermissionCallback retryCallback = new PermissionRequester.PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            // Granting permission re-issues all four startup requests; denying it closes the
            // splash screen.
            requestStartupData();
        }

        @Override
        public void onPermissionDenied() {
            finish();
        }
    };

    /**
     * 首页请求回调
     */
    private HttpUtils.HttpCallback homeCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onError(VolleyError volleyError) {
            ToastUtils.showDefaultToast(SplashActivity.this, getErrorMessage(volleyError));
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            ApiResult apiResult;
            try {
                apiResult = new NewHomeParser().parse(response);
                // An empty reply returns early, leaving homeEntities and the cache untouched.
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) return;
                homeEntities = CommonUtils.toDataList(apiResult, new NewHomeEntity());

                // The raw response text is cached, not the parsed list.
                HomeCacheEntity entity = new HomeCacheEntity();
                entity.setContent(response);
                saveHomeCache(entity);
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }
    };

    /**
     * 获取启动广告数据回调
     */
    private HttpUtils.HttpCallback splashCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onError(VolleyError volleyError) {
            // Goes home only when no other path will: auth is done, no ad path is known and there
            // is no launch target. In the other cases showAd has already routed, or will route
            // when handleAuthResult calls it.
            if (authPassed && TextUtils.isEmpty(splashImgPath) && videoId == 0 && subjectId == 0) goHome();
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            ApiResult apiResult;
            try {
                apiResult = new SplashParser().parse(response);
                // An empty list returns without calling handleSplash, so splashImgPath keeps its
                // earlier value.
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) return;

                List<SplashEntity> dataList = CommonUtils.toDataList(apiResult, new SplashEntity());
                SplashEntity splashEntity = dataList.get(0);
                handleSplash(splashEntity);
            } catch (ServiceRequestException e) {
            }
        }
    };

    /**
     * 获取升级APP数据回调
     */
    private HttpUtils.HttpCallback versionCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onError(VolleyError volleyError) {
            // A failed request still marks the check as done, and latestVersion then stays null.
            versionChecked = true;
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            ApiResult apiResult;
            try {
                apiResult = new VersionParser().parse(response);
                // An empty list sets versionChecked and returns. Errors and parsed replies also
                // set it to true.
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    versionChecked = true;
                    return;
                }

                List<VersionEntity> upList = CommonUtils.toDataList(apiResult, new VersionEntity());
                // Only the first entry is kept.
                latestVersion = upList.get(0);
            } catch (ServiceRequestException e) {
            }
            // Also reached after a ServiceRequestException, which is swallowed.
            versionChecked = true;
        }
    };

    /**
     * 更新用户信息回调
     */
    private HttpUtils.HttpCallback userInfoCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onError(VolleyError volleyError) {
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            ApiResult apiResult;
            try {
                apiResult = new UserInfoParser().parse(response);
                // An empty user reply is treated as a logout. The stored user is removed, and
                // neither play records nor favourites are requested.
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    deleteUserInfo();
                    return;
                }

                List<UserInfoEntity> __dataList = CommonUtils.toDataList(apiResult, new UserInfoEntity());
                UserInfoEntity userInfoEntity = __dataList.get(0);
                // The user is saved before the two requests below, each of which checks hasUser()
                // and sends getUserId().
                saveUserInfo(userInfoEntity);

                // 请求播放记录和「我的收藏」列表
                requestPlayRecords();
                requestFavorites();
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }
    };

    /**
     * 用户vip信息回调
     */
    private HttpUtils.HttpCallback vipCategoryCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onError(VolleyError volleyError) {
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            ApiResult apiResult;
            try {
                apiResult = new VipCategoryParser().parse(response);
                // An empty reply leaves the VIP info unchanged.
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) return;

                List<VipCategoryInfoEntity> __dataList = CommonUtils.toDataList(apiResult, new VipCategoryInfoEntity());
                VipCategoryInfoEntity categoryInfoEntity = __dataList.get(0);
                setVipCategoryInfo(categoryInfoEntity);
            } catch (ServiceRequestException e) {
            }
        }
    };

    /**
     * 退出应用
     */
    private void exitApp() {
        // Exits the whole app, not just this screen. The only caller is the msgExit message, which
        // follows a failed SDK init.
        SystemUtils.exitApp(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is built in code, and its children stack in the order they are added.
        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
        createViewsAndRequestData();
        onActivityAttached(SplashActivity.this);
        // Starts the SDK init on a pool thread. Its result comes back through splashHandler as
        // msgInitResult, and only a 0 code goes on to auth.
        initSdk();
        registerHomeReceiver();
        // The ids it sets are read later by showAd and splashCallback.onError, not by the startup
        // requests issued above.
        readLaunchParams();
        // buildAnalyticsParams() only builds the analytics map. It runs after createViewsAndRequestData()
        // so getUserInfo() is read once the startup requests have been issued.
        AnalyticsUtils.trackEventWithAttributes(BelrafenTvApplication.getInstance(), "P0_launchpage",buildAnalyticsParams());
    }

    /**
     * 初始化sdk
     */
    private void initSdk() {
        ThreadPoolHolder.getScheduledThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                // Returns a status code. handleInitResult treats 0 as success and any other value
                // as failure.
                int code = NewtvSdk.getInstance().init(BelrafenTvApplication.getInstance(),
                        "YOUR_NEWTV_APP_KEY", UrlConfig.channels, "YOUR_NEWTV_APP_SECRET", "");
                Message msg = splashHandler.obtainMessage();
                msg.what = msgInitResult;
                msg.arg1 = code;
                splashHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 鉴权
     */
    private void signInDevice() {
        ThreadPoolHolder.getScheduledThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                // deviceLogin(0) returns a JSON string, which fastjson maps onto NewTvAuthEntity.
                NewTvAuthEntity entity = JSON.parseObject(NewtvSdk.getInstance().getLoginObj().deviceLogin(0), NewTvAuthEntity.class);

                Message msg = splashHandler.obtainMessage();
                msg.what = msgAuthResult;
                msg.obj = entity;
                // The result is delivered 2000 ms later rather than at once, and the default
                // splash image stays up until then.
                splashHandler.sendMessageDelayed(msg, 2000);
            }
        });
    }

    /**
     * 读取启动参数
     */
    private void readLaunchParams() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            String vid = data.getQueryParameter("videoId");
            String sid = data.getQueryParameter("subjectId");
            subjectBgUrl = data.getQueryParameter("subjectBgUrl");
            // Non-numeric, absent or empty parameters leave the id at 0, which means none.
            try {
                // For example, "videoId=42" gives 42, while "videoId=abc" throws and leaves the id
                // at 0.
                if (!TextUtils.isEmpty(vid)) videoId = Integer.parseInt(vid);
            } catch (NumberFormatException e) {
            }
            try {
                if (!TextUtils.isEmpty(sid)) subjectId = Integer.parseInt(sid);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * 创建界面并请求数据
     */
    private void createViewsAndRequestData() {
        // adView is added first, so it is the bottom layer with the countdown above it. splashView
        // then covers both until showAd or loadSplashImage makes it INVISIBLE.
        adView = new ImageLoadView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(layoutParams);
        rootLayout.addView(adView);

        LinearLayout countDownLayout = new LinearLayout(this);
        int countLayoutDim10 = screen.toPxByHeight(10f);
        int countLayoutDim20 = screen.toPxByWidth(20f);
        countDownLayout.setPadding(countLayoutDim20, countLayoutDim10, countLayoutDim20, countLayoutDim10);
        countDownLayout.setBackgroundResource(R.drawable.corners_bg_for_splash_btn);
        FrameLayout.LayoutParams countLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countLayoutParams.gravity = Gravity.RIGHT;
        countLayoutParams.topMargin = screen.toPxByHeight(30f);
        countLayoutParams.rightMargin = screen.toPxByHeight(30f);
        countDownLayout.setLayoutParams(countLayoutParams);
        rootLayout.addView(countDownLayout);

        TextView dropTextView = new TextView(this);
        dropTextView.setTextSize(screen.spToPx(30f));
        dropTextView.setTextColor(Color.parseColor("#ccffffff"));
        dropTextView.setText("按右键跳过 | ");
        countDownLayout.addView(dropTextView);

        countdownView = new TextView(this);
        countdownView.setTextSize(screen.spToPx(38f));
        countdownView.setTextColor(Color.WHITE);
        countdownView.setText(String.valueOf(splashDuration / 1000));
        countDownLayout.addView(countdownView);

        //创建启动页
        splashView = new ImageLoadView(this);
        // The default splash drawable stays visible while SDK init, auth and the ad load run.
        splashView.setBackgroundResource(R.drawable.splash);
        FrameLayout.LayoutParams splashLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashView.setLayoutParams(splashLayout);
        rootLayout.addView(splashView);
        //创建状态文字
        messageView = new TextView(this);
        messageView.setTextSize(screen.spToPx(40f));
        messageView.setTextColor(Color.WHITE);
        rootLayout.addView(messageView);
        // addView without params gives the FrameLayout default params, so the cast only works
        // after adding, and the size and gravity are adjusted in place.
        FrameLayout.LayoutParams textLayoutParams = (FrameLayout.LayoutParams) messageView.getLayoutParams();
        textLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        textLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        textLayoutParams.bottomMargin = screen.toPxByHeight(60f);

        // Must exist before requestStartupData(), since the splash request reads the stored
        // record through splashDao.
        splashDao = new SplashDao(this);

        requestStartupData();
    }

    /**
     * 统计参数
     */
    private HashMap<String, String> buildAnalyticsParams() {
        HashMap<String, String> analyticsParams = new HashMap<>();
        // user_type is P0_guest_new for a new guest, P0_guest for a returning guest, and P0_user
        // when user info exists.
        if (getUserInfo() == null) {
            if (UserPrefs.getInstance(this).isNew()) {
                analyticsParams.put("user_type", "P0_guest_new");
            } else {
                analyticsParams.put("user_type", "P0_guest");
            }
        } else {
            analyticsParams.put("user_type", "P0_user");
        }
        analyticsParams.put("source", UrlConfig.channels);
        return analyticsParams;
    }

    /**
     * 请求首页、启动广告、用户信息和升级版本信息
     */
    private void requestStartupData() {
        // The four calls set loadStage to 0, 4, 1 and 6 in turn, and their responses come back
        // independently.
        requestHomeData();
        requestSplashAd();
        requestUserInfo();
        requestVersionInfo();
    }

    private void requestHomeData() {
        loadStage = 0;
        // The arguments are "4", the page index, the page size "50", the channel and the app
        // version name.
        request(String.format(UrlConfig.homeTvNewResourceUrl, "4", currentPage, "50", UrlConfig.channels, SystemUtils.getVersionName(this)), homeCallback);
    }

    /**
     * 请求拿启动广告
     */
    private void requestSplashAd() {
        loadStage = 4;
        // The md5 of the first stored record is sent, or "-1" when nothing is stored.
        ArrayList<SplashEntity> splashEntities = splashDao.query(null, null, null, null);
        String md5 = "-1";
        if (!(splashEntities == null || splashEntities.size() == 0)) {
            SplashEntity entity = splashEntities.get(0);
            md5 = entity.getMd5();
        }
        request(String.format(UrlConfig.splashUrl, UrlConfig.channels, md5), splashCallback);
    }

    /**
     * 更新用户信息
     */
    private void requestUserInfo() {
        loadStage = 1;
        // Without a user nothing is sent, so userInfoCallback never runs and no play records or
        // favourites are requested.
        if (hasUser()) {
            String phone = queryPhoneFromDb();
            Map<String, String> loginParams = new HashMap<>();
            loginParams.put("phone", phone);
            postRequest(String.format(UrlConfig.registerOrLoginUrl, phone), loginParams, null, userInfoCallback);
        }
    }

    private void requestPlayRecords() {
        loadStage = 2;
        if (hasUser()) request(String.format(UrlConfig.playRecordsUrl, String.valueOf(getUserId()), String.valueOf(currentPage), String.valueOf("50")), playRecordCallback);
    }

    private void requestFavorites() {
        loadStage = 3;
        // Favourites ask for 198 items per page, where play records ask for 50.
        if (hasUser()) request(String.format(UrlConfig.favoritesUrl, String.valueOf(getUserId()), String.valueOf(currentPage), String.valueOf("198")), collectionCallback);
    }

    private void requestVersionInfo() {
        loadStage = 6;
        // The phone stays empty when there is no user or when the user info is null.
        String phone = "";
        if (hasUser()) {
            UserInfoEntity userInfoEntity = getUserInfo();
            if (userInfoEntity != null) phone = userInfoEntity.getPhone();
        }
        // The arguments are the channel, the current version code and "4".
        requestWithPhone(String.format(UrlConfig.newAppSoftUrl, UrlConfig.channels, String.valueOf(SystemUtils.getVersionCode(this)), "4"), phone, versionCallback);
    }

    /**
     * 根据服务端返回的状态加载启动页
     */
    private void handleSplash(SplashEntity splashEntity) {
        //远程文件路径
        splashImgPath = splashEntity.getImg_path();
        //本地保存的记录
        ArrayList<SplashEntity> dbList = splashDao.query(null, null, null, null);
        // With nothing stored, the first response is saved as is and its image is downloaded.
        if (dbList == null || dbList.size() == 0) {
            //直接保存
            splashDao.insert(splashEntity);
            //下载图片
            downloadSplashPic(splashEntity.getImg_path());
        } else {
            SplashEntity entity = dbList.get(0);
            String md5 = entity.getMd5();
            // When the md5 matches the stored one, nothing is downloaded and showAd reuses the
            // cached file. When it differs, the record is replaced, the old file at
            // getApkPath(this, false) is deleted and the new image is downloaded.
            if (!splashEntity.getMd5().equals(md5)) {
                //先删除旧记录
                splashDao.delete(null, null);
                //保存新记录
                splashDao.insert(splashEntity);
                //删除本地缓存
                SystemUtils.deleteFile(SystemUtils.getApkPath(this, false));
                //下载广告图片
                downloadSplashPic(splashEntity.getImg_path());
            }
        }
        // Before auth nothing is shown. handleAuthResult calls showAd later and reads the
        // splashImgPath set here.
        if (authPassed) {
            if (TextUtils.isEmpty(splashImgPath)) goHome();
            else showAd();
        }
    }

    /**
     * 显示启动广告
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showAd() {
        // A launch target skips the ad and the countdown entirely.
        if (videoId != 0 || subjectId != 0) {
            Navigator.navigateToHome(this, loadStage, latestVersion, videoId, subjectId, subjectBgUrl);
            return;
        }
        // No image path yet: the stored record is dropped and the splash data is requested again.
        // Its callback shows the ad through handleSplash, or goes home if there is still no image.
        if (TextUtils.isEmpty(splashImgPath)) {
            // Deleting the record makes requestSplashAd send "-1" as the md5.
            splashDao.delete(null, null);
            Log.i("ImageLoadView","getSplash----------->");
            requestSplashAd();
        } else {
            Log.i("ImageLoadView","showAd----------->");
            try {
                // A missing or undecodable local file falls back to loading the remote image in
                // loadSplashImage.
                splashBitmap = SystemUtils.decodeFullBitmap(SystemUtils.getApkPath(this, false));
                if (splashBitmap != null) {
                    // Hiding the top splash layer reveals adView underneath.
                    splashView.setVisibility(View.INVISIBLE);
                    adView.setBackgroundDrawable(new BitmapDrawable(splashBitmap));

                    // showAd can run both from auth and from a later splash response, so this
                    // guard lets only one countdown start.
                    if (countDownTimer == null) {
                        countDownTimer = new SplashCountDownTimer(splashDuration, 1000);
                        countDownTimer.start();
                    }
                } else {
                    loadSplashImage();
                }
            } catch (Exception exception) {
                loadSplashImage();
            }
        }
    }

    private void loadSplashImage() {
        Log.i("ImageLoadView","loadSplashImage----------->:" + splashImgPath);
        // The Glide target is sized to the screen width and height.
        adView.loadWithListener(this, splashImgPath, new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(screen.getWidth(), screen.getHeight()) {

            // Set once the image is ready or has failed; onLoadCleared goes home only if neither
            // has happened.
            private boolean handled = false;

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                handled = true;
                splashView.setVisibility(View.INVISIBLE);
                Log.i("ImageLoadView", "----------->onResourceReady");
                adView.setImageBitmap(resource);
                // Same single-timer guard as in showAd, since either path may start
                // the countdown.
                if (countDownTimer == null) {
                    countDownTimer = new SplashCountDownTimer(splashDuration, 1000);
                    countDownTimer.start();
                }
            }

            @Override
            public void onLoadFailed(final Drawable errorDrawable) {

                handled = true;
                // A failed load goes home directly instead of through goHome, so the home list is
                // not handed to the application.
                Navigator.navigateToHome(SplashActivity.this, loadStage, latestVersion, videoId, subjectId, subjectBgUrl);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
                if (handled) return;
                Navigator.navigateToHome(SplashActivity.this, loadStage, latestVersion, videoId, subjectId, subjectBgUrl);
            }
        });
    }

    /**
     * 初始化结果显示
     */
    private void handleInitResult(int code) {
        // On a non-zero code a toast shows the code, and the app exits 3000 ms later through
        // msgExit, which the handler delivers even while the activity is finishing.
        if (code != 0) {
            ToastUtils.showLongToast(BelrafenTvApplication.getInstance(), "初始化失败(" + code + ")，退出应用！");
            splashHandler.sendEmptyMessageDelayed(msgExit, 3000);
        } else {
            signInDevice();
        }
    }

    /**
     * 鉴权结果显示
     */
    private void handleAuthResult(NewTvAuthEntity authEntity) {
        // status=1表示鉴权成功
        if (authEntity.getStatus().equals("1") && !authEntity.getDeviceid().equals("")) {
            // authPassed must be set before showAd(). A splash response arriving
            // later then also calls showAd() from handleSplash.
            authPassed = true;
            showAd();
            messageView.setVisibility(View.GONE);
        } else {
            // 鉴权失败显示鉴权返回的提示信息
            NewTvAuthErrorView errorView = new NewTvAuthErrorView(this);
            // Both confirming and dismissing the error dialog close the screen.
            errorView.setData(authEntity);
            errorView.setCallback(new NewTvAuthErrorView.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (isFinishing()) return;
                    if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
                    finish();
                }
            });
            alertDialog = new ViewContentDialog(SplashActivity.this, R.style.AlertDialogCustom, errorView);
            alertDialog.show();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    /**
     * 保存首页数据并进入首页
     */
    private void goHome() {
        // Both branches navigate with the same arguments. The only difference is that the home
        // list is stored in the application once the version check has finished.
        if (versionChecked) {
            if (application == null) application = (BelrafenTvApplication) getApplication();
            application.setNewHomeList(homeEntities);
            Navigator.navigateToHome(this, loadStage, latestVersion, videoId, subjectId, subjectBgUrl);
        } else {
            Navigator.navigateToHome(this, loadStage, latestVersion, videoId, subjectId, subjectBgUrl);
        }
    }

    /**
     * 保存用户数据到全局变量和数据库中
     */
    private void saveUserInfo(UserInfoEntity userInfoEntity) {
        if (userInfoEntity == null) return;
        // The DAO is created lazily and shared with deleteUserInfo.
        if (userDao == null) userDao = new UserInfoDao(SplashActivity.this);
        userDao.insert(userInfoEntity);
        setUserInfo(userInfoEntity);
    }

    /**
     * 删除用户信息（等同于退出登录）
     */
    private void deleteUserInfo() {
        if (userDao == null) userDao = new UserInfoDao(SplashActivity.this);
        userDao.delete(null, null);
        setUserInfo(null);
    }

    /**
     * 取消倒计时
     */
    private void cancelCountDown() {
        // The null check turns repeated calls into no-ops.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 主页监听广播的Action
     */
    private final static String BELRAFEN_HOME_WATCHER_RECEIVER_ACTION = "BELRAFEN_HOME_WATCHER_RECEIVER_ACTION";

    /**
     * 收到主页监听广播时关闭界面
     */
    private BroadcastReceiver homeKeyReceiver3 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this custom action closes the screen.
            if (BELRAFEN_HOME_WATCHER_RECEIVER_ACTION.equals(action)) {
                finish();
            }
        }
    };

    private void registerHomeReceiver() {
        IntentFilter intentFilter = new IntentFilter(BELRAFEN_HOME_WATCHER_RECEIVER_ACTION);
        // Registered in onCreate and unregistered in onDestroy. unregisterReceiver throws for a
        // receiver that is not registered, so the two calls must stay paired.
        registerReceiver(homeKeyReceiver3, intentFilter);
    }

    private void unregisterHomeReceiver() {
        unregisterReceiver(homeKeyReceiver3);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back closes the screen at any stage, even during auth, and the event still
                    // goes on to super.
                    finish();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The right key skips the ad only while a countdown runs and then consumes the
                    // event; otherwise the event passes to super.
                    if (countDownTimer != null) {
                        cancelCountDown();
                        goHome();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    class SplashCountDownTimer extends CountDownTimer {
        public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so for example 5999 ms shows "5".
            countdownView.setText(String.valueOf(millisUntilFinished / 1000));
        }
        @Override
        public void onFinish() {
            // cancelCountDown then nulls the field, so a later right-key press cannot call goHome
            // a second time.
            goHome();
            cancelCountDown();
        }
    }

    private static class SplashHandler extends WeakHandler<SplashActivity> {
        public SplashHandler(SplashActivity refActivity) {
            super(refActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler holds the activity weakly. Messages that arrive after it has been
            // collected are dropped, and so are results after it has finished; the exit still runs.
            SplashActivity splashActivity = getReference();
            if (splashActivity != null && (!splashActivity.isFinishing() || msg.what == msgExit)) {
                switch (msg.what) {
                    case msgInitResult:
                        // removeMessages drops any other queued message of the same kind, so each
                        // kind is handled once.
                        removeMessages(msgInitResult);
                        splashActivity.handleInitResult(msg.arg1);
                        break;
                    case msgAuthResult:
                        removeMessages(msgAuthResult);
                        splashActivity.handleAuthResult((NewTvAuthEntity) msg.obj);
                        break;
                    case msgExit:
                        removeMessages(msgExit);
                        splashActivity.exitApp();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap exists only if showAd decoded the local file.
        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
            splashBitmap = null;
        }
        cancelCountDown();
        unregisterHomeReceiver();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the Umeng analytics session, paired with the MobclickAgent.onResume call in
        // onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
