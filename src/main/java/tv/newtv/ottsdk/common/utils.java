/*
 * Two static helpers: one creates a directory together with any missing parents, and the other
 * flattens a string map into query-string text.
 */
package tv.newtv.ottsdk.common;

import android.util.Log;

import java.io.File;
import java.util.Map;

public class utils {  // SUPPRESS CHECKSTYLE
    private static final String TAG = "newtvsdk_utils";
    /**
     * 创建文件夹
     * @param destDirName 创建文件夹名称（完整路径）
     */
    public static boolean createDir(String destDirName) {
        File dir = new File(destDirName);
        // An existing directory is reported as false, so the result only says whether this call
        // created it.
        if (dir.exists()) {
            Log.d(TAG, "创建目录" + destDirName + "失败，目标目录已经存在");
            return false;
        }
        if (!destDirName.endsWith(File.separator)) {
            destDirName = destDirName + File.separator;
        }
        //创建目录
        if (dir.mkdirs()) {
            Log.d(TAG, "创建目录" + destDirName + "成功！" );
            return true;
        } else {
            Log.d(TAG, "创建目录" + destDirName + "失败！" );
            return false;
        }
    }
    /**
     * Each entry becomes &key=value, with an ampersand even before the first pair, in the map's
     * iteration order. Entries with a null or empty key are skipped, and a null value is written
     * as the text null; for example {a=1, b=null} gives &a=1&b=null. A null or empty map gives an
     * empty buffer.
     */
    public static StringBuffer mapToHttpQuery(Map<String, String> params) {
        StringBuffer query = new StringBuffer();

        if (null != params && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String queryKey = entry.getKey();
                String queryValue = entry.getValue();
                if (null != queryKey && queryKey.length() > 0) {
                    query.append("&" + queryKey + "=" + queryValue);

                }

            }
        }

        return query;
    }
}
