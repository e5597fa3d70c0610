/*
 * Works out a device license string for a given login type, keeps it in mLicense, stores a
 * non-empty one in native storage under DEVICE_LICENSE and then returns the native device-login
 * result. init must supply a Context first, because some branches pass it to other classes. The
 * license comes from helper classes, from Build fields, or from a getprop command read by
 * startRunTime. When a branch cannot get a value, deviceLogin returns a fixed JSON string with
 * status -1 instead of calling the native login.
 */
package tv.newtv.ottsdk.module;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import konka.a_2;

import tv.newtv.ottsdk.common.MD5;
import tv.newtv.ottsdk.common.NativeApi;

/**
 * 取得设备号
 *
 * TYPE_COMMON: 原厂登录
 * TYPE_KONKA: 康佳登录
 * TYPE_ROBOT: 机器人
 * TYPE_KONKA_MIGU: 康佳咪咕
 * TYPE_SONY: SONY
 *
 */
public class OttLogin {
    private static final String SONY_SERIALNO = "getprop ro.serialno";
    private static final String SONY_MODELNAME = "getprop ro.svp.modelname";
    private static final String LENOVO_SERIALNO = "getprop ro.odm.lenovo.gsn";
    /**
     * The pre-API-28 TYPE_SONY license keeps the last 12 characters of the joined string and then
     * appends SONY_SN_SUFFIX, giving 16 characters in total.
     */
    private static final int SONY_SN_LENGTH = 12;
    private static final String SONY_SN_SUFFIX = "-999";

    public static final String LOG_TAG = "newtvsdk";
    /**
     * 原厂
     */
    public static final int TYPE_COMMON = 0;
    /**
     * 康佳
     */
    public static final int TYPE_KONKA = 1;
    /**
     * 机器人
     */
    public static final int TYPE_ROBOT = 2;
    /**
     * 康佳咪咕
     */
    public static final int TYPE_KONKA_MIGU = 3;
    /**
     * sony
     */
    public static final int TYPE_SONY = 4;
    /**
     * 序列号
     */
    public static final int TYPE_SERIAL = 5;

    /**
     * lenovo get serialno
     */
    public static final int TYPE_LENOVO = 6;

    private Context mContext;
    private static final String GET_LICENSE_ERROR = "{\"status\":\"-1\"}";

    /**
     * The license is cached between calls. The KONKA, ROBOT, KONKA_MIGU and SONY branches reuse a
     * non-empty value without looking it up again. TYPE_SERIAL and TYPE_LENOVO reread it every
     * time, and TYPE_COMMON or an unknown type clears it.
     */
    private String mLicense = null;

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Device login
     *
     * @param loginType 登录类型
     *              TYPE_COMMON: 原厂登录
     *              TYPE_KONKA: 康佳登录
     *              TYPE_ROBOT: 机器人
     *              TYPE_KONKA_MIGU: 康佳咪咕
     *              TYPE_SONY: SONY
     * @return String
     */
    public String deviceLogin(int loginType) {


        // Clearing the cache here means this call writes no DEVICE_LICENSE before the native
        // login.
        if (loginType == TYPE_COMMON) {
            mLicense = null;
        } else if (loginType == TYPE_KONKA) {
            // a_2 is only consulted while no license is cached; aa.a() is called right after
            // aa.c() whether or not c() returned a value.
            if (mLicense == null || mLicense.isEmpty()) {
                a_2 aa = new a_2(mContext);
                mLicense = aa.c();
                aa.a();
                if (mLicense == null || mLicense.isEmpty()) {
                    Log.e(LOG_TAG, "loginSDK sdkInit getCNTV4License failed");
                    return GET_LICENSE_ERROR;
                }
            }

        } else if (loginType == TYPE_ROBOT) {
            if (mLicense == null || mLicense.isEmpty()) {
                mLicense = c.a_2.a(mContext);
                if (mLicense == null || mLicense.isEmpty()) {
                    Log.e(LOG_TAG, "loginSDK sdkInit getRobotId failed");
                    return GET_LICENSE_ERROR;
                }
            }
        } else if (loginType == TYPE_KONKA_MIGU) {
            if (mLicense == null || mLicense.isEmpty()) {
                a_2 aa = new a_2(mContext);
                mLicense = aa.d();
                aa.a();
                if (mLicense == null || mLicense.isEmpty()) {
                    Log.e(LOG_TAG, "loginSDK sdkInit getCNTV5License failed");
                    return GET_LICENSE_ERROR;
                }
            }
        } else if (loginType == TYPE_SONY) {
            if (mLicense == null || mLicense.isEmpty()) {
                try {
                    // From API 28 on, the license is the model name joined to the serial, with
                    // spaces removed and upper-cased; for example, model "ab 12" and serial "x9"
                    // give "AB12X9".
                    if (Build.VERSION.SDK_INT >= 28) {
                        String modelname = Build.MODEL;
                        if (modelname == null || modelname.length() == 0) {
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get modelname failed");
                            return GET_LICENSE_ERROR;
                        }

                        String serialno = Build.getSerial();
                        if (serialno == null || serialno.length() == 0) {
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get serialno failed");
                            return GET_LICENSE_ERROR;
                        }

                        mLicense = modelname + serialno;
                        mLicense = mLicense.replaceAll(" ", "");
                        mLicense = mLicense.toUpperCase();
                    } else {
                        String modelname = startRunTime(SONY_MODELNAME);
                        if (modelname == null || modelname.length() == 0) {
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get modelname failed");
                            return GET_LICENSE_ERROR;
                        }

                        String serialno = null;
                        if (Build.VERSION.SDK_INT >= 26) {
                            serialno = Build.getSerial();
                        } else {
                            serialno = startRunTime(SONY_SERIALNO);
                        }
                        if (serialno == null || serialno.length() == 0) {
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get serialno failed");
                            return GET_LICENSE_ERROR;
                        }
                        modelname = modelname.toUpperCase();
                        // Only the last seven serial characters are used. A serial shorter than
                        // seven characters makes substring throw, and the catch below turns that
                        // into GET_LICENSE_ERROR.
                        serialno = serialno.substring(
                                serialno.length() - 7, serialno.length());
                        Log.d(LOG_TAG, "modelnameUsed: " + modelname + ", serialnoUsed: " + serialno);
                        // If MD5.encrypt returns at least five characters, the last 12 characters
                        // of sn are the hash's final five plus the seven serial characters. For
                        // example, serial tail 1234567 gives five hash characters, then 1234567,
                        // then -999.
                        String sn = MD5.encrypt(modelname) + serialno;
                        Log.d(LOG_TAG, "sn: " + sn);
                        mLicense = sn.substring(
                                sn.length() - SONY_SN_LENGTH, sn.length());
                        mLicense += SONY_SN_SUFFIX;
                    }

                } catch (Exception e) {
                    Log.e(LOG_TAG, "loginSDK sdkInit sony get sn failed");
                    e.printStackTrace();
                    // Clears any partial value so the next call retries the lookup instead of
                    // reusing it.
                    mLicense = null;
                    return GET_LICENSE_ERROR;
                }
            }
        } else if (loginType == TYPE_SERIAL) {
            // No cache check is made here: the serial is read and upper-cased on every call.
            if (Build.VERSION.SDK_INT >= 28) {
                mLicense = Build.getSerial().toUpperCase();
            } else {
                mLicense = Build.SERIAL.toUpperCase();
            }
        } else if (loginType == TYPE_LENOVO) {

            try {
                // Empty command output counts as failure; an IOException or interruption from
                // startRunTime is caught below.
                String ret = startRunTime(LENOVO_SERIALNO);
                if (TextUtils.isEmpty(ret)) {
                    Log.e(LOG_TAG, "loginSDK sdkInit lenovo get serialno failed");
                    return GET_LICENSE_ERROR;
                }
                mLicense = ret.toUpperCase();
            } catch (Exception e) {
                Log.e(LOG_TAG, "loginSDK sdkInit lenovo get serialno failed");
                e.printStackTrace();
                mLicense = null;
                return GET_LICENSE_ERROR;
            }
        } else {
            mLicense = null;
        }

        // Only a non-empty license is pushed to native storage; the native login runs on every
        // path that reaches this point.
        if (null != mLicense && mLicense.length() > 0) {
            NativeApi.setData("DEVICE_LICENSE", mLicense);
        }

        return NativeApi.loginDeviceLogin();
    }

    /**
     * Runs the command as a separate process and keeps only the first line of its standard output,
     * or null if nothing was printed. It then waits for the process to exit, closes the streams
     * and destroys it. Exceptions from exec, reading or waitFor propagate to deviceLogin, which
     * maps them to GET_LICENSE_ERROR.
     */
    private String startRunTime(String cmd) throws IOException, InterruptedException {
        Log.d(LOG_TAG, "startRunTime cmd: " + cmd);
        Process process = Runtime.getRuntime().exec(cmd);
        InputStream ins = process.getInputStream();
        BufferedReader is = new BufferedReader(new InputStreamReader(ins));
        String ret = is.readLine();
        if (ret != null) {
            Log.d(LOG_TAG, "startRunTime result: " + ret);
        }

        //---when finished
        process.waitFor();
        //close all
        ins.close();
        is.close();
        process.destroy();
        return ret;
    }
}
