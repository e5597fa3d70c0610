/*
 * Keeps a deprecated advertising entry point as a lazily created singleton whose methods forward
 * to the ad object of the NewtvSdk singleton. Requests and reports are built as string maps from
 * fixed arguments plus an ampersand separated key=value list. Text results are handed back by
 * clearing and refilling a caller supplied StringBuffer. The init and status methods do no work,
 * so callers need no particular call order.
 */
package tv.ads.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import tv.newtv.ottsdk.NewtvSdk;

@Deprecated
public class AdApi {
    private static AdApi instance;
    private AdApi(){
    }

    @Deprecated
    public static synchronized AdApi getInstance() {
        if(instance == null) {
            instance = new AdApi();
        }
        return instance;
    }

    @Deprecated
    public void attachContext(Context con) {

    }

    @Deprecated
    public synchronized boolean initSdk(String a, String b, String c, String d, String e, Context con) {
        Log.w("newtvsdk", "配合NewTVSDK、认证sdk使用，不必再初始化");
        return true;
    }

    @Deprecated
    public synchronized boolean initSdkDefault(String b, String c, String d, String e, Context con) {
        return initSdk("", b, c, d, e, con);
    }

    @Deprecated
    public int getLocalAd2(String key, StringBuffer sb) {
        if(sb == null) {
            sb = new StringBuffer();
        }
        // Clears the buffer before appending, so it holds only this key's local ad and no text
        // from an earlier call.
        sb.delete(0, sb.length());
        sb.append(NewtvSdk.getInstance().getAdObj().getLocalAd(key));
        return -1;
    }

    @Deprecated
    public int checkStatus() {
        return 0;
    }

    /**
     * @param args 额外参数，格式为 key=value，以 & 分隔
     */
    @Deprecated
    public boolean reportEvent(String mid, String aid, String mtid, String programset, String program, String st, String args) {
        // mid, aid and mtid are always put in, even when empty, while the optional fields below
        // are added only when non-empty.
        Map<String, String> params = new HashMap<String, String>();
        params.put("aid", aid);
        params.put("mid", mid);
        params.put("mtid", mtid);
        if (!TextUtils.isEmpty(programset)) {
            params.put("programset", programset);
        }
        if (!TextUtils.isEmpty(program)) {
            params.put("program", program);
        }
        if (!TextUtils.isEmpty(st)) {
            params.put("st", st);
        }
        if (!TextUtils.isEmpty(args)) {
            String[] s = args.split("&");
            for (String tmp : s) {
                if (!TextUtils.isEmpty(tmp)) {
                    String[] p = tmp.split("=");
                    // Only pieces that split into exactly two parts are kept, so "k=" or "a=b=c"
                    // are dropped while "=v" adds an empty key. Extra pairs can overwrite the
                    // fixed keys put above.
                    if (p != null && p.length == 2) {
                        params.put(p[0], p[1]);
                    }
                }
            }
        }

        int ret = NewtvSdk.getInstance().getAdObj().report(params);
        // Any nonzero code from report counts as failure.
        if (ret != 0){
            return false;
        }
        return true;
    }

    /**
     * @param args 额外参数，格式为 key=value，以 & 分隔
     */
    @Deprecated
    public int getAd(String at, String column, String programset, String pos, String vtt, String args, StringBuffer sb) {
        if(sb == null) {
            sb = new StringBuffer();
        }
        sb.delete(0, sb.length());

        Map<String, String> params = new HashMap<String, String>();
        // The ad type at is mandatory; without it the buffer stays cleared and -2 is returned
        // before any request is made.
        if (!TextUtils.isEmpty(at)) {
            params.put("at", at);
        } else {
           Log.e("newtvsdk", "广告位类型为空");
            return -2;
        }
        if(!TextUtils.isEmpty(column)){
            params.put("column", column);
        }
        if(!TextUtils.isEmpty(pos)){
            params.put("pos", pos);
        }
        if(!TextUtils.isEmpty(programset)){
            params.put("programset", programset);
        }
        if(!TextUtils.isEmpty(vtt)){
            params.put("vtt", vtt);
        }

        if(!TextUtils.isEmpty(args)) {
            String[] s = args.split("&");
            for(String tmp : s){
                if(!TextUtils.isEmpty(tmp)){
                    String[] p = tmp.split("=");
                    if(p != null) {
                        if(p.length == 2) {
                            params.put(p[0], p[1]);
                        }
                    }
                }
            }
        }

        // Returns 0 whatever getAD yields; the result reaches the caller only through sb.
        sb.append(NewtvSdk.getInstance().getAdObj().getAD(params));
        return 0;
    }

    @Deprecated
    public int setData2(String key, String value) {
        NewtvSdk.getInstance().setData(key, value);
        return 0;
    }
}
