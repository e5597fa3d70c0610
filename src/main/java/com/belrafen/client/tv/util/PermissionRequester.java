/*
 * Asks for Android runtime permissions for one activity and reports the outcome through a
 * callback. The setters chain and must supply the activity, the permissions and the callback
 * before requestPermissions runs, because that method stores the request code. The activity must
 * forward its own onRequestPermissionsResult here; the stored code filters out replies to other
 * requests. checkPermission stands apart and only queries the current grant state.
 */
package com.belrafen.client.tv.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

/**
 * Requester to ask user for necessary permissions before accessing some features.
 */
public class PermissionRequester {

    private static final String TAG = "p";
    private String []permissions;
    private PermissionCallback callback;
    private Activity activity;
    /**
     * -1 means no request has been made, so a result that arrives before any request is ignored.
     */
    private int  requestCode=-1;


    public PermissionRequester setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PermissionRequester setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequester setCallback(PermissionCallback callback) {
        this.callback=callback;
        return this;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkPermission(String permission) {
        try {
            PackageManager pm = activity.getPackageManager();
            // The package info supplies the app's targetSdkVersion, which decides which check
            // applies on M and later.
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);

            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // 如果当前的是M版本，并且targetSdkVersion < 23，应当使用PermissionChecker类
                if (pi.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M)
                    return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                else
                    return PermissionChecker.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                // Before Android M, permissions are granted at install, so this reports true.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure, such as a null activity or a lookup error, also ends up reporting granted.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(int requestCode) {
        // Without an activity or a permission list, no system dialog is shown and the callback
        // hears a denial at once.
        if(permissions != null && activity != null && permissions != null) {
            this.requestCode=requestCode;
            ActivityCompat.requestPermissions(activity, permissions, this.requestCode);
        } else {
            if(callback != null)
                callback.onPermissionDenied();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    if (requestCode==this.requestCode&&this.requestCode!=-1){
        // 请求被取消时结果为空，按拒绝处理
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(callback != null)
                callback.onPermissionGranted();
        } else {
            if(callback != null)
                callback.onPermissionDenied();
        }
    }
    }

    public interface PermissionCallback {

        /**
         * The request permission has been granted. You may continue your operation.
         */
        void onPermissionGranted();

        /**
         * User has denied the required permission.
         */
        void onPermissionDenied();
    }
}
