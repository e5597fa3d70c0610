/*
 * Maps a membership type to a status word and sends it with an action id to the VCLogGlobal action
 * log. It also works out whether a playback URL on the stream host is served through the local
 * PCDN proxy. Both methods are static and keep no state of their own; the proxy check reads the
 * shared UrlConfig flags.
 */
package com.belrafen.client.tv.util;

import cn.belrafen.vclog.VCLogGlobal;

import com.aliyun.pcdnsdk.PcdnSdk;
import com.belrafen.client.tv.api.UrlConfig;

public class ActionLogUtil {


    /**
     * Type 2 maps to renew and type 3 to overdue; type 4 and any other value, including 0 or 1,
     * leave the default "vip".
     */
    public static void reportActionLog(int member_type, String action_id) {
        String member_status = "vip";
        switch (member_type) {
            case 2:
                member_status = "renew";
                break;
            case 3:
                member_status = "overdue";
                break;
            case 4:
                member_status = "vip";
                break;
            default:
                break;
        }

        // Every report carries the fixed version tag "V1" alongside the action id and the derived
        // status.
        VCLogGlobal.getInstance().setActionLog(action_id,"V1",member_status);

    }

    /**
     * @param state :播放状态
     * @param playUrl :播放地址
     */
    public static String getPcdnLocalFlag(int state,String playUrl){
        // Returns "1" or "0" as a string; "0" stays unless the URL is on the stream host, the
        // matching config flag equals 1, and PcdnSdk resolves the URL to a loopback address.
        String pcdn_local_flag = String.valueOf(0);
        // playUrl must not be null, since contains is called on it directly.
        if (playUrl.contains("edge.stream-host.example")) {
            // State 1 is gated by UrlConfig.channelCode, and any other state by
            // UrlConfig.sequence.
            if (state == 1) {
                if (UrlConfig.channelCode == 1) {
                    // 地址指向本机代理时记为1
                    String uriString1 = PcdnSdk.getAddress("vod", playUrl);
                    if (uriString1.startsWith("http://127.0.0.1")){
                        pcdn_local_flag = String.valueOf(1);
                    }  else {
                        pcdn_local_flag = String.valueOf(0);
                    }
                }
            } else {
                if (UrlConfig.sequence == 1) {
                    String uriString1 = PcdnSdk.getAddress("vod", playUrl);
                    if (uriString1.startsWith("http://127.0.0.1")){
                        pcdn_local_flag = String.valueOf(1);
                    }  else {
                        pcdn_local_flag = String.valueOf(0);
                    }
                }
            }
        }
        return pcdn_local_flag;

    }
}
