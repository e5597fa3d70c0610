package tv.newtv.ottsdk.common;

import java.util.Map;

/**
 * newtvsdk jni 接口描述
 * epg 命名：以epg开头的命名函数为epg专用接口
 * ad 命名：以ad开头的命名函数为ad专用接口
 */
public class NativeApi {

    /**
     * These methods are bound by JNI to the "newtvsdk" library that NewtvSdk loads. Renaming the
     * class, the package or a method, or changing a signature, breaks the binding at call time.
     * NewtvSdk.init passes appid and appkey as configAppId and configAppSecret, and 0 means
     * success.
     */
    public native static int init(String configAppId, String configAppSecret, String macService, String configServiceAppId);

    /**
     *  返回Mac 地址,传递空字符串，由服务器分配
     * @return 最新设备号
     */
    public native static String loginDeviceLogin();

    /**
     * 检查权限
     *
     * @param appId 品牌id
     * @param cid 商品Id
     * @param type 类型
     * @return TRUE 表示有权限
     */
    public native static boolean checkQuery(String appId, String cid, String type);

    /**
     *  设置日志等级
     *
     * @param level 日志等级
     * @return 0成功，非0失败
     */
    public native static int setDebugLevel(int level);

    /**
     * 设置临时数据
     *
     * @param key 键值
     * @param values 值
     * @return 0成功，非0失败
     */
    public native static int setData(String key, String values);

    /**
     * 获取临时数据
     *
     * @param key 键值
     * @param trData 存储值对象
     * @return 0成功，非0失败
     */
    public native static int getData(String key, TransferData trData);

    /**
     *
     * @param keys 请求的url地址的key
     * @param trData 存储请求到的数据
     * @return 0成功，非0失败
     */
    public native static int getServerAddress(String keys, TransferData trData);

    /**
     * 设置服务器地址
     * @param serverAddress
     * @return 0成功，非0失败
     */
    public native static int setServerAddress(Map<String, String> serverAddress);

    /**
     * 获取过滤关键词
     *
     * @param key 键值
     * @param trData 存储值对象
     * @return 0成功，非0失败
     */
    public native static int epgGetFilterKeywords(String key, TransferData trData);

    /**
     * Like the other epg calls, the data is written into trData rather than returned.
     */
    public native static int epgGetCategoryTree(String key, TransferData trData);

    //获取二级栏目的子栏目

    /**
     * 获取二级栏目的子栏目
     *
     * @param categoryId 节目id
     * @param retData 孩子节目列表
     * @return 0成功，非0失败
     */
    public native static int epgGetCategoryContent(String categoryId,TransferData retData);

    //获取系统资源位

    /**
     * 获取系统资源位
     *
     * @param pageId 类型 1 开机页，2 待机页
     * @param imgSize 图片尺寸   2_1
     * @param retData 列表
     * @return 0成功，非0
     */
    public native static int epgGetSystemResource(String pageId,String imgSize,TransferData retData);

    //---跑马灯信息
    /**
     * 获取跑马灯信息
     *
     * @param retData 存储数据
     * @return 0成功，非0
     */
    public native static int epgGetCornerList(TransferData retData);

    //---节目单title
    /**
     * 获取节目单title
     *
     * @param retData 存储数据
     * @return 0成功，非0
     */
    public native static int epgGetPanelList(TransferData retData);

    /**
     * 获取节目详情
     *
     * @param contentId 节目id
     * @param retData 存储数据
     * @return 0成功，非0
     */
    public native static int epgGetContentDetail(String contentId, TransferData retData);
    /**
     * 获取相似集列表
     *
     * @param contentId 节目id
     * @param ret 存储数据
     * @return 0成功，非0
     */
    public native static int epgGetAlternateList(String contentId,TransferData ret);

    //---详情子栏目
    /**
     * 获取详情子栏目
     *
     * @param contentId 节目id
     * @param name 节目name
     * @param retData 存储数据
     * @return 0成功，非0
     */
    public native static int epgGetDetailSubContent(String contentId, String name, TransferData retData);


    /**
     * 获取页面信息
     *
     * @param pageId 页面id
     * @param retData 存储数据
     * @return 0成功，非0
     */
    public native static int epgGetPageInfo(String pageId, TransferData retData);

    /**
     * 关键字搜索
     *
     * @param searchKey 关键字
     * @param page 页number
     * @param pageSize 每页数量
     * @param ret 存储数据
     * @return 0成功，非0
     */
    public native static int epgGetSearch(String searchKey, int page, int pageSize, TransferData ret);

    //---获取语音关键词
    /**
     * 获取语音关键词
     *
     * @param ret 存储数据
     * @return 0成功，非0
     */
    public native static int epgGetAppListBySpeech(TransferData ret);

    public native static int logWait();
    //0 直接上报  1 保存成文件 收集后上报
    public native static int logUpload(int wait, String logCacheJson);

//-----------------ad广告------------------------------------------------

    /**
     * 取得广告数据
     *
     * @param adPosCode 广告位
     * @param ret 存储数据
     * @return 0成功，非0
     */
    public native static int adGetAD(String adPosCode, TransferData ret);
    /**
     *
     * @param adPosCode  广告位
     * @param ret 存储数据
     * @return 0成功，非0
     */
    public native static int adGetLocalAd(String adPosCode, TransferData ret);
    /**
     * 上报
     *
     * @param records 留存数据
     * @return 0成功，非0
     */
    public native static int adReport(String records);
    /**
     * 设置热广告
     *
     * @param adPosCode 广告位
     * @return 0成功，非0
     */
    public native static int adEnablePreloadHotAd(String adPosCode);


//----------------------Upgrade------------------------------------------------
    //检测升级 0 App升级，1 rom升级
    public native static int upgradeGetInfo(int upgradeType, int cid, int mid, TransferData ret);

//--------------------支付-----------------------------------------------------------
    //调用第三方扫码支付
    public native static int payPaPayActive(Map<String, String> payInfo, TransferData res);
    //扫码退费流程结束后，订单接口撤销
    public native static int payUnifyRefund(Map<String, String> payInfo, TransferData ret);
    /**
     * The pay calls take request fields as a string map and return data through the TransferData
     * argument. payScanPay also takes an int platform, and payQueryPaPayOrder takes its order as a
     * String instead of a map.
     */
    public native static int payScanPay(int platform, Map<String, String> dt, TransferData ret);
    public native static int payPaPay (Map<String, String> payorder, TransferData ret);
    public native static int payQueryPaPayOrder (String payorder, TransferData ret);
    public native static int payGetOrderFlow(Map<String, String> queryInfo, TransferData result);
    public native static int payQueryOrder(Map<String, String> queryInfo, TransferData result);

//------------UC ACF------------------------------------------
    /**
     *
     * @param phoneNumber
     * @param code
     * @param transferData
     */
    public native static String ucACFGetUserId(String phoneNumber, String code, TransferData transferData);

    /**
     *
     * @param userId
     * @param telephone 电话号码
     * @param transferData
     */
    public native static String ucACFGetAccessToken(String userId, String telephone, TransferData transferData);
}
