/*
 * Acts as the single entry point to the native SDK: loading the class loads the native library,
 * and getInstance lazily builds one object that builds one instance of each module, which callers
 * reach through the getters. init must run before the modules are used. It remembers the Context,
 * creates an ini folder under the app files directory, hands the Context to the login module,
 * stores the files path in native storage and returns the native init status. getData and
 * getServerAddress turn a native status code plus a TransferData holder into a nullable
 * StringBuffer.
 */
package tv.newtv.ottsdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import tv.newtv.ottsdk.common.DeviceInfo;
import tv.newtv.ottsdk.common.NativeApi;
import tv.newtv.ottsdk.common.TransferData;
import tv.newtv.ottsdk.common.utils;
import tv.newtv.ottsdk.module.AD;
import tv.newtv.ottsdk.module.CheckQuery;
import tv.newtv.ottsdk.module.CmsEpg;
import tv.newtv.ottsdk.module.OttLogin;
import tv.newtv.ottsdk.module.Pay;
import tv.newtv.ottsdk.module.Upgrade;
import tv.newtv.ottsdk.module.UserCenter;
import tv.newtv.ottsdk.module.UserLog;

/**
 * The login type values 0 to 4 equal OttLogin.TYPE_COMMON through TYPE_SONY, so either set of
 * constants can be passed to OttLogin.deviceLogin.
 */
public class NewtvSdk {
    /**
     * 原厂登录
     */
    public static final int LOGIN_TYPE_COMMON = 0;
    /**
     * 康佳
     */
    public static final int LOGIN_TYPE_KONKA = 1;
    /**
     * 机器人
     */
    public static final int LOGIN_TYPE_ROBOT = 2;
    /**
     * 康佳咪咕
     */
    public static final int LOGIN_TYPE_KONKA_MIGU = 3;
    /**
     * sony
     */
    public static final int LOGIN_TYPE_SONY = 4;

    public static final int MAC_TYPE_UNKNOWN = 0;

    public static final int MAC_TYPE_WLAN = 1;

    public static final int MAC_TYPE_ETH = 2;

    public static final int MAC_TYPE_BLUETOOTH = 3;



    /**
     * debug 级别
     */
    public static final int LOG_LEVEL_DEBUG = 3;
    /**
     * info 级别
     */
    public static final int LOG_LEVEL_INFO = 4;
    /**
     * warn 级别
     */
    public static final int LOG_LEVEL_WARN = 5;
    /**
     * error 级别
     */
    public static final int LOG_LEVEL_ERROR = 6;
    /**
     * 关闭log
     */
    public static final int LOG_LEVEL_SILENT = 8;

    /**
     * These values match the upgradeType argument of NativeApi.upgradeGetInfo, where 0 asks about
     * an app upgrade and 1 about a ROM upgrade.
     */
    public static final int ROM_UPGRADE = 1;

    public static final int APP_UPGRADE = 0;

    public static final int PAY_TYPE_WECHAT = 0;
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_JOINT = 2;
    private static final String SDK_VERSION = "v1.4.0";

    static {
        // Runs once, when the class is initialized, before getInstance can build any module; if
        // the library cannot be loaded, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("newtvsdk");
    }
    private static final String TAG = "newtvsdk";


    private static NewtvSdk mInstance = null;
    private Context mContext;
    private CmsEpg mCmsEpg;
    private UserLog mUserLog;
    private OttLogin mLogin;
    private AD mAd;
    private Upgrade mUpgrade;
    private Pay mPay;
    private CheckQuery mCheckQuery;
    private UserCenter mUserCenter;
    /**
     * Private, so getInstance is the only way to build the object. The modules are created without
     * a Context, and only OttLogin receives one later, in init.
     */
    private NewtvSdk() {
        Log.d(TAG, "Newtvsdk version " + SDK_VERSION);
        mCmsEpg = new CmsEpg();
        mUserLog = new UserLog();
        mLogin = new OttLogin();
        mAd = new AD();
        mUpgrade = new Upgrade();
        mPay = new Pay();
        mCheckQuery = new CheckQuery();
        mUserCenter = new UserCenter();
    }
    public static NewtvSdk getInstance() {
        // Locking on the class makes the null check and the creation one step, so concurrent first
        // calls still share a single instance.
        synchronized (NewtvSdk.class) {
            if (mInstance == null) {
                mInstance = new NewtvSdk();
            }

            return mInstance;
        }
    }

    /**
     * newtvsdk 初始化
     *
     * @param context Context
     * @param appid string
     * @param appkey string
     * @param macService string
     * @param configServiceAppId string
     * @return int 0表示成功，否则失败
     */
    public synchronized int init(Context context, String appid, String appkey, String macService, String configServiceAppId) {

        // mContext is assigned before the null check, so a null context leaves mContext null and
        // returns -1 without any native call.
        mContext = context;
        if (null == this.mContext) {
            Log.e(TAG, "context is null");
            return -1;
        }

        // createDir returns false when the ini folder already exists and that result is ignored,
        // so a repeated init does not fail here.
        String path = context.getFilesDir().getAbsolutePath();
        //创建日志相关文件夹
        String iniPath = path + "/ini";
        utils.createDir(iniPath);
        // deviceLogin passes this Context on to a_2 and c.a_2, so it has to be set before
        // deviceLogin is called.
        mLogin.init(mContext);
        //设置本地存储路径
        setData("APP_FILE_PATH", path);
        DeviceInfo.setMac();
        return NativeApi.init(appid, appkey, macService, configServiceAppId);
    }
    /**
     *  debug log等级
     *
     * @param level int
     *              LOG_LEVEL_DEBUG
     *              LOG_LEVEL_INFO
     *              LOG_LEVEL_WARN
     *              LOG_LEVEL_ERROR
     */
    public void setDebugLevel(int level) {
        NativeApi.setDebugLevel(level);
    }

    /**
     * 设置临时数据
     *
     * @param key string
     * @param value  string
     */
    public void setData(String key, String value) {
        NativeApi.setData(key, value);
    }

    /**
     * 获取临时数据
     *
     * @param key string
     * @return StringBuffer 查询到的数据
     */
    public StringBuffer getData(String key) {
        StringBuffer outPut = null;
        TransferData transferData = new TransferData();
        // Returns null when the native status is non-zero or the result is unset; otherwise it
        // returns a new StringBuffer holding the result text.
        int ret = NativeApi.getData(key, transferData);
        if (ret == 0) {
            if (null != transferData) {
                if (transferData.getResult() != null) {
                    outPut = new StringBuffer();
                    outPut.append(transferData.getResult());
                }
            }
        }
        return outPut;

    }
    /**
     * 获取自定义API接口地址
     * @param keys
     * @return StringBuffer 查询到的数据
     */
    public StringBuffer getServerAddress(String keys) {
        StringBuffer outPut = null;
        TransferData transferData = new TransferData();
        // Follows the same pattern as getData: null on a non-zero status or a missing result,
        // otherwise a new buffer with the addresses for the given keys.
        int ret = NativeApi.getServerAddress(keys, transferData);
        if (ret == 0) {
            if (null != transferData) {
                if (transferData.getResult() != null) {
                    outPut = new StringBuffer();
                    outPut.append(transferData.getResult());
                }
            }
        }
        return outPut;
    }

    /**
     * 设置自定义API地址
     * @param serverAddress
     */
    public void setServerAddress(Map<String, String> serverAddress) {
        // A null or empty map never reaches native code, so in that case this call does nothing.
        if (null != serverAddress && serverAddress.size() > 0) {
           NativeApi.setServerAddress(serverAddress);
        }

    }
    /**
     * 获取Epg 接口类
     *
     * @return CmsEpg
     */
    public CmsEpg getEpgObj() {
        // Every getter returns the object built in the constructor, so state kept inside a module
        // is shared by all callers, for example OttLogin's cached license.
        return mCmsEpg;
    }
    /**
     * 获取UserLog 接口类
     *
     * @return UserLog
     */
    public UserLog getLogObj() {
        return mUserLog;
    }
    /**
     * 获取Login 接口类
     *
     * @return OttLogin
     */
    public OttLogin getLoginObj() {
        return mLogin;
    }
    /**
     * 获取广告接口类
     *
     * @return AD
     */
    public AD getAdObj() {
        return mAd;
    }
    /**
     * 获取升级接口类
     *
     * @return Upgrade
     */
    public Upgrade getUpgradeObj() {
        return mUpgrade;
    }
    /**
     * 获取Pay 接口类
     *
     * @return Pay
     */
    public Pay getPayObj() {
        return mPay;
    }
    /**
     * 获取权限查询 接口类
     *
     * @return CheckQuery
     */
    public CheckQuery getCheckQueryObj() {
        return mCheckQuery;
    }
    /**
     * 获取用户中心 接口类
     *
     * @return UserCenter
     */
    public UserCenter getUCObj() {
        return mUserCenter;
    }
}
