/*
 * Logs the three arguments and forwards the permission check to the native layer, returning true
 * when access is granted.
 */
package tv.newtv.ottsdk.module;

import android.util.Log;

import tv.newtv.ottsdk.common.NativeApi;

public class CheckQuery {
    private static final String TAG = "CheckQuery";
    /**
     *
     * @param appId
     * @param cid
     * @param validateAPI
     * @return TRUE 有权限
     */
    public boolean query(String appId, String cid, String validateAPI) {
         Log.d(TAG, "appId = " + appId + " && id=" + cid + " && type=" +validateAPI);
        return NativeApi.checkQuery(appId, cid, validateAPI);
    }
}
