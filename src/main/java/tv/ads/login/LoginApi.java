/*
 * Keeps a deprecated login entry point as a lazily created singleton backed by the NewtvSdk
 * singleton. loginDevice must run first: it stores the parsed login reply in statusJson, which
 * getStatus, getMessage, fillStatus and getExtra then read. Each of them yields empty text before
 * that, or when a field is missing. Most fill and code methods are stubs that return 0 and leave
 * their buffers untouched, while the buffer-filling methods clear the buffer before writing.
 */
package tv.ads.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.ottsdk.NewtvSdk;

@Deprecated
public class LoginApi {
    private static LoginApi instance;

    //服务指向地址
    public static final String BOOT_SERVER_ADDRESS_KEY = "EXT_SET_BOOT_SERVER_ADDRESS";
    //优选MAC地址类型
    public static final String PRIORITY_MAC_TYPE_KEY = "PRIORITY_MAC_TYPE";

    //登录数据
    private JSONObject statusJson;

    private int debugLevel;

    private LoginApi() {
    }

    @Deprecated
    public static synchronized LoginApi getInstance() {
        if (instance == null) {
            instance = new LoginApi();
        }
        return instance;
    }

    /**
     * 初始化数据
     *
     */
    @Deprecated
    public synchronized boolean initSdk(int a, String b, String c, String d, Context context) {
        // The first argument is unused, and the others are passed to init reordered as c, b, d
        // with an empty last value; returns true only when init returns 0.
        if(NewtvSdk.getInstance().init(context, c, b, d, "") == 0) {
            return true;
        }
        return false;
    }

    /**
     * 登录
     *
     * @return Json的STATUS字符串
     */
    @Deprecated
    public String loginDevice() {
        String info = NewtvSdk.getInstance().getLoginObj().deviceLogin(0);
        if (info != null) {
            try {
                // statusJson is assigned before status is read, so a reply that parses but lacks
                // status is still kept and this returns empty. A null or unparsable reply keeps
                // the previous data.
                statusJson = new JSONObject(info);
                return statusJson.getString("status");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Deprecated
    public String getStatus() {
        if(statusJson != null) {
            try {
                return statusJson.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Deprecated
    public String getMessage(String a) {
        if(statusJson != null) {
            try {
                return statusJson.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Deprecated
    public int setBootServer(String a) {
        return 0;
    }

    @Deprecated
    public int getErrorCode() {
        return 0;
    }

    @Deprecated
    public int getResultCode() {
        return 0;
    }

    @Deprecated
    public int fillLoginMac(StringBuffer loginMac) {

        return 0;
    }

    @Deprecated
    public int fillDeviceId(StringBuffer deviceId) {
        return 0;
    }

    /**
     * 获取服务器地址
     */
    @Deprecated
    public int getServerAddress2(String key, StringBuffer sb) {
        if (sb == null) {
            sb = new StringBuffer();
        }
        // Clears the buffer, then refills it with the address that NewtvSdk holds for key; always
        // returns 0.
        sb.delete(0, sb.length());
        sb.append(NewtvSdk.getInstance().getServerAddress(key));
        return 0;
    }

    @Deprecated
    public int fillStatus(StringBuffer sb) {
        if(sb == null) {
            sb = new StringBuffer();
        }
        sb.delete(0, sb.length());
        // Status stays empty when no login reply is stored.
        if(statusJson != null) {
            try {
                sb.append(statusJson.getString("status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Deprecated
    public int fillUserId(StringBuffer userId) {
        return 0;
    }

    @Deprecated
    public int fillToken(StringBuffer token) {

        return 0;
    }

    @Deprecated
    public int getExtra(String key, StringBuffer content) {
        if(content == null) {
            content = new StringBuffer();
        }
        content.delete(0, content.length());
        // Only three keys are recognised; any other key leaves content empty and still returns 0.
        if(TextUtils.equals("EXT_GET_LOGIN_MAC", key)) {
            if(statusJson != null) {
                try {
                    // The login MAC is read from the stored reply, so it stays empty until
                    // loginDevice has succeeded.
                    content.append(statusJson.getString("loginmac"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if(TextUtils.equals("EXT_VERSION_TYPE", key)) {
            content.append("NewTVSDK");
        } else if(TextUtils.equals("EXT_VERSION_CODE", key)) {
            content.append("v1.4.0");
        }

        return 0;
    }

    @Deprecated
    public int fillVersion(StringBuffer content) {
        if(content == null) {
            content = new StringBuffer();
        }
        content.delete(0, content.length());
        content.append("v1.4.0");
        return 0;
    }

    @Deprecated
    public int fillReserved(StringBuffer aid) {

        return 0;
    }

    @Deprecated
    public boolean isEnabled() {
        return true;
    }

    @Deprecated
    public void setDebugMode(boolean enabled) {
        // Maps the switch onto Android log levels: DEBUG when on and ERROR when off.
        if(enabled) {
            NewtvSdk.getInstance().setDebugLevel(Log.DEBUG);
        } else {
            NewtvSdk.getInstance().setDebugLevel(Log.ERROR);
        }

    }

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;

    /**
     * 用户登录类型
     */
    public class LoginType {
        //登录类型参数名
        public static final String LOGIN_TYPE_KEY = "LOGIN_TYPE";
        public static final String LOGIN_TYPE_0 = "0";
        public static final String LOGIN_TYPE_1 = "1";
        public static final String LOGIN_TYPE_2 = "2";
        public static final String LOGIN_TYPE_3 = "3";
    }
}
