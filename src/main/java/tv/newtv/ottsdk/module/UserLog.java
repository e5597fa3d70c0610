package tv.newtv.ottsdk.module;

import tv.newtv.ottsdk.common.NativeApi;

/**
 * 日志接口类
 */
public class UserLog {
    /**
     * 上传日志
     *
     * @param wait 0 直接上报  1 保存成文件 收集后上报
     * @param log 日志内容
     * @return 0成功，非0失败
     */
    public int logUpload(int wait, String log) {
        return NativeApi.logUpload(wait, log);
    }
}
