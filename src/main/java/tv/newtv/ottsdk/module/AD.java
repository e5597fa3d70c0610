package tv.newtv.ottsdk.module;

import java.util.Map;

import tv.newtv.ottsdk.common.NativeApi;
import tv.newtv.ottsdk.common.TransferData;
import tv.newtv.ottsdk.common.utils;

/**
 * 广告接口类. The request fields go to the native ad calls as one "&key=value" string.
 */
public class AD {
    /**
     * 取得广告数据
     *
     * @param params 广告请求参数 (at, column, pos ...)
     * @return 广告数据, null 表示没有
     */
    public String getAD(Map<String, String> params) {
        TransferData transferData = new TransferData();
        NativeApi.adGetAD(utils.mapToHttpQuery(params).toString(), transferData);
        return transferData.getResult();
    }

    /**
     * 取得本地缓存的广告数据
     *
     * @param adPosCode 广告位
     * @return 广告数据, null 表示没有
     */
    public String getLocalAd(String adPosCode) {
        TransferData transferData = new TransferData();
        NativeApi.adGetLocalAd(adPosCode, transferData);
        return transferData.getResult();
    }

    /**
     * 上报
     *
     * @param params 上报参数
     * @return 0成功，非0失败
     */
    public int report(Map<String, String> params) {
        return NativeApi.adReport(utils.mapToHttpQuery(params).toString());
    }
}
