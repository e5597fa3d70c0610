/*
 * Static helpers that query Android system state for the app: which process is running, the
 * package version, SDK level, GPS and network status, device model and firmware, plus file tasks
 * under app storage. The path helpers use external app storage when it is mounted and fall back to
 * internal storage. The two bitmap decoders share one options builder and differ only in sample
 * size. Many methods turn failures into a fallback value (null, "", false or a default version)
 * instead of throwing.
 */
package com.belrafen.client.tv.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Provides simple functions for accessing application or device system information.
 */
public class SystemUtils {

    /**
     * String.split takes a regular expression, so the dot must be escaped; an unescaped "." would
     * match every character.
     */
    public static final String DOT_REGEX = "\\.";

    /**
     * Checks if given process is main process.
     */

    public static boolean isMainProcess(Context context, int pid) {
        // Only a process whose name equals the fixed package string counts as main, so other
        // processes of the app, and any unknown pid, give false.
        String processName = getProcessName(context, pid);
        return !TextUtils.isEmpty(processName) ? processName.equals("com.belrafen.client.tv") : false;
    }

    /**
     * Gets process name by process ID.
     */
    public static String getProcessName(Context context, int pid) {
        // Scans the running app processes and returns null when the list is unavailable or no
        // entry has this pid.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Get app version name from AndroidManifest.xml
     */
    public static String getVersionName(Context context) {
        try {
            // Falls back to "1.0.0" when the package lookup throws.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0.0";
        }
    }

    /**
     * Get app version code from AndroidManifest.xml
     */
    public static int getVersionCode(Context context) {
        try {
            // Falls back to 1 when the package lookup throws.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            // Build.VERSION.SDK holds the API level as a string; a value that doesn't parse gives
            // 0.
            sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return sdkVersion;
    }

    /**
     * 判断GPS是否开启
     *
     * @param context
     * @return true 表示开启
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // "gps" is the name of the GPS provider, so this reports whether satellite positioning is
        // switched on, not whether a position fix exists.
        return lm.isProviderEnabled("gps");
    }

    // 解析VersionName 为TypeCode
    public static int versionToInt(String version) {

        // Joins the dot-separated parts without separators and parses the result, so "1.2.10"
        // gives 1210 and "2.0" gives 20. A part containing a non-digit, an empty version, or a
        // joined value beyond int range makes parseInt throw NumberFormatException.
        StringBuilder stringBuilder = new StringBuilder();
        String[] array = version.split(DOT_REGEX);

        if (array == null || array.length < 1) {
            return 0;
        }

        for (int i = 0; i < array.length; i++) {
            stringBuilder.append(array[i]);
        }
        return Integer.parseInt(stringBuilder.toString());
    }


    public static void exitApp(Activity activity) {
        // Kills the current process at once, so no activity or service lifecycle callbacks run and
        // unsaved state is lost.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 判断当前的网络是否可用
     *
     * @param activity
     * @return true 可用
     */
    public static boolean isNetworkAvailable(Context activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network returns false, and so does a roaming connection even when it is
        // connected.
        if (activeNetInfo != null && activeNetInfo.isConnected()
                && !activeNetInfo.isRoaming()) {
            return true;
        } else {
            return false;
        }
    }


    public static String getApkPath(Context context, boolean flag) {
        try {
            String apkDir = "";
            // Uses the app's external files directory when external storage is mounted, and
            // internal files otherwise; a trailing "/" is added only if missing. flag picks a
            // fixed apk file name when true and the splash image name otherwise.
            // getExternalFilesDir can return null, and the resulting exception is turned into "".
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                apkDir = context.getExternalFilesDir(null).getAbsolutePath();
                apkDir = apkDir.substring(apkDir.length() - 1).equals("/") ? apkDir
                        : apkDir + "/";
                if (flag) {
                    apkDir = apkDir + "KnowVideo.apk";
                } else {
                    apkDir = apkDir + "splash_pic.png";
                }

            } else {
                apkDir = context.getFilesDir().getAbsolutePath();
                apkDir = apkDir.substring(apkDir.length() - 1).equals("/") ? apkDir
                        : apkDir + "/";
                if (flag) {
                    apkDir = apkDir + "KnowVideo.apk";
                } else {
                    apkDir = apkDir + "splash_pic.png";
                }
            }
            return apkDir;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVipBuyImagePath(Context context) {
        try {
            String apkDir = "";
            // Same storage choice and slash rule as getApkPath, with a fixed image file name.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                apkDir = context.getExternalFilesDir(null).getAbsolutePath();
                apkDir = apkDir.substring(apkDir.length() - 1).equals("/") ? apkDir
                        : apkDir + "/";
                apkDir = apkDir + "vip_buy.png";
            } else {
                apkDir = context.getFilesDir().getAbsolutePath();
                apkDir = apkDir.substring(apkDir.length() - 1).equals("/") ? apkDir
                        : apkDir + "/";
                apkDir = apkDir + "vip_buy.png";
            }
            return apkDir;
        } catch (Exception e) {
            return "";
        }
    }

    public static Bitmap decodeScaledBitmap(String filePath) {
        Bitmap bitmap = null;
        try {
            // inSampleSize 2 halves both width and height, so the bitmap takes about a quarter of
            // the memory. A missing or undecodable file gives null.
            bitmap = BitmapFactory.decodeFile(filePath, createBitmapOptions(2));
        } catch (Exception e) {
        }
        return bitmap;
    }

    public static Bitmap decodeFullBitmap(String filePath) {
        Bitmap bitmap = null;
        try {
            // The decoder treats a sample size of 0 as 1, so the image is decoded at full size.
            bitmap = BitmapFactory.decodeFile(filePath, createBitmapOptions(0));
        } catch (Exception e) {
        }
        return bitmap;
    }

    private static BitmapFactory.Options createBitmapOptions(int sampleSize) {
        // Requests a garbage collection before every decode, which the VM is free to ignore. A
        // null inPreferredConfig lets the decoder choose the pixel format.
        System.gc();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;
        opts.inPreferredConfig = null;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inSampleSize = sampleSize;
        return opts;
    }


    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param sPath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String sPath) {
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            // The separator is appended so that "dir" and "dir/" are checked and recursed the same
            // way.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Depth-first: plain files are deleted directly and subdirectories recursively. The loop
        // stops at the first failure, leaving the remaining entries and this directory in place.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } //删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除单个文件
     *
     * @param sPath 被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String sPath) {

        try {

            if (TextUtils.isEmpty(sPath)) {

            }

            // Returns true only when sPath names an existing regular file and delete succeeds.
            // Directories, missing paths and any exception give false.
            File file = new File(sPath);
            // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
            if (file.isFile() && file.exists()) {
                return file.delete();
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static void copyLauncherImage(Context context, Integer picId) {
        Log.d("copyImage2Data", "mythou copyImage2Data----->Enter PicID=" + picId);
        try {
            // Copies the raw resource picId to launcher.png under internal files storage,
            // overwriting any earlier copy. Every exception is printed and swallowed, so callers
            // get no failure signal.
            String apkFile = context.getFilesDir().getAbsolutePath()
                    + "/launcher.png";

            File dir = new File(context.getFilesDir().getAbsolutePath());
            if (!dir.exists()) {
                Log.d("copyImage2Data",
                        "mythou copyImage2Data----->dir not exist");
            }
            // mkdirs runs every time and returns false when the directory already exists.
            Log.d("copyImage2Data",
                    "dir.mkdirs()----->result = " + dir.mkdirs());

            InputStream is = context.getResources().openRawResource(picId);
            Log.d("copyImage2Data", "copyImage2Data----->InputStream open");
            FileOutputStream fos = new FileOutputStream(apkFile);
            byte[] buf = new byte[1024 * 8];
            int len = 0;
            System.out.println("3");
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((len = is.read(buf)) > 0) {
                fos.write(buf, 0, len);
                System.out.println("4");
            }
            fos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isLeTvDevice() {
        // True only when Build.MODEL exactly equals one of two fixed model strings; differences in
        // case or suffix don't match.
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        if (model.equals("LeTVX60") || model.equals("LeTVX70")) {
            return true;
        }
        return false;
    }


    public static boolean isTargetFirmware() {
        BufferedReader mReader = null;
        try {
            // Reads the system build properties file line by line and returns true on the first
            // non-blank line whose lowercased form contains the fixed marker. An unreadable file
            // or a read error gives false, and the finally block closes the reader whenever it was
            // opened.
            mReader = new BufferedReader(new FileReader(new File(
                    "/system/build.prop")));
            String string = null;
            try {
                while ((string = mReader.readLine()) != null) {
                    if (!string.trim().equals("") && string.toLowerCase().contains("5.8.050s_1015")) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (mReader != null) {
                try {
                    mReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
