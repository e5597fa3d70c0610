/*
 * Holds the client's process-wide request settings as static fields: identity and channel values,
 * feature switches, base hosts and the full set of endpoint templates. Base hosts come from system
 * properties with built-in defaults and are read once at class initialization. restUrl,
 * softwareRestUrl and every endpoint constant are concatenated from them in source order, so
 * reassigning a base field later leaves the derived URLs unchanged. Most templates carry %s
 * placeholders that the caller fills in path order. initQueryParams must run after uid and
 * channels hold their final values, since it copies them into queryParams.
 */
package com.belrafen.client.tv.api;

import android.content.Context;

import com.belrafen.client.tv.util.SystemUtils;

/**
 * 存储所有的接口地址
 * 存储所有的公共参数
 */

public class UrlConfig {


    /**
     * 用户id
     */
    public static String uid = "0";

    /**
     * tv逻辑id
     */
    public static String tvId="0";

    /**
     * 客户渠道
     */
    public static String channels = "atv0";

    /**
     * Stored as text rather than a boolean.
     */
    public static String debugMode = "false";

    /**
     * Has no initializer, so it stays 0 until something assigns it.
     */
    public static int sequence;

    /**
     * 渠道码
     */
    public static int channelCode;

    /**
     * PCDN 开关（1 开启）
     */
    public static int pcdnForSystemPlayer;
    /**
     * Like the switch above, these ints start at 0 until assigned.
     */
    public static int pcdnForIjkPlayer;
    public static int pcdnVipMovie;
    public static int pcdnNotVipMovie;


    /**
     * 全局的BaseApi,base需要访问的地址
     */
    public static final String ZERO="0";
    /**
     * The property belrafen.apiBase overrides the default; the value must end in a slash, since
     * restPath is appended to it without one.
     */
    public static String apiBase = System.getProperty("belrafen.apiBase", "https://api.a236.media.example/");
    /**
     * Uses the same override scheme; softwareRestUrl below joins it with no separator, so the
     * trailing slash matters here too.
     */
    public static String softwareBase = System.getProperty("belrafen.softwareBase", "http://software.a236.media.example/");
    /** 日志收集服务器地址 */
    public static String logBase  = System.getProperty("belrafen.logBase", "http://t.log.video.example/");
    /**
     * All four page URLs read the belrafen.pageBase property, so setting it moves every one of
     * them to that host.
     */
    public static String helpUrl = System.getProperty("belrafen.pageBase", "http://a.cdn.portal.example/") + "help.html";
    public static String indexUrl = System.getProperty("belrafen.pageBase", "http://a.cdn.portal.example/") + "index.html";
    public static String aboutUrl = System.getProperty("belrafen.pageBase", "http://a.cdn.portal.example/") + "about.html";
    /**
     * Unlike the three above, the fallback here is a different host and the page sits under
     * privacy/; both apply only when the property is unset.
     */
    public static String privacyUrl = System.getProperty("belrafen.pageBase", "http://test.web.portal.example/") + "privacy/about.html";
    /**
     * 公共查询参数，由initQueryParams拼接
     */
    public static String queryParams;

    /**
     * apk下载地址
     */
    public static final String apkDownloadUrl = "http://files.cdn.example/VirtualVideo-test.apk";



    /** "v3.0/rest/" */
    public static final String restPath = "v3.0/rest/";
    /**
     * Evaluated during class initialization after softwareBase, so it captures the base value at
     * that moment.
     */
    public static final String softwareRestUrl = softwareBase+"software/rest/soft";
    public static final String restUrl = apiBase + restPath;

    /**
     * 业务接口
     * **/
    public static final String homeTvResourceUrl;
    public static final String categoryListByTvUrl;
    public static final String movieListByCategoryUrl;
    public static final String movieByIdUrl;
    public static final String movieRecommendUrl ;
    public static final String hotSearchUrl ;
    public static final String movieSearchLikeUrl;
    public static final String movieSearchUrl;
    public static final String movieSearchResultUrl;
    public static final String sendCodeUrl;
    public static final String verifyCodeUrl;
    public static final String registerOrLoginUrl;

    public static final String userByIdUrl;
    public static final String playRecordsUrl;
    public static final String addPlayRecordUrl;
    public static final String favoritesUrl;
    public static final String addFavoriteUrl;
    public static final String deleteFavoriteByMovieUrl;
    public static final String deleteAllFavoritesUrl;
    public static final String deletePlayRecordUrl;
    public static final String splashUrl;
    /** 查询最新的app版本信息**/
    public static final String newAppUrl;

    /**
     * Built from softwareRestUrl rather than restUrl, so it targets the software host.
     */
    public static final String newAppSoftUrl;

    /**
     * 分类列表接口
     **/
    public static final String categoryDepthUrl;

    /**
     * 排行榜接口
     **/
    public static final String tvRankingUrl;

    /**
     * tv-home-page资源位并返回video的数据
     **/
    public static final String homeTvNewResourceUrl;

    /**
     * 获取连续剧的数据
     **/
    public static final String teleplayMoviesUrl;

    /**
     * 创建队列
     */
    public static final String createQueueUrl;

    /**
     * 删除队列
     */
    public static final String deleteQueueUrl;

    /**
     * 生成登录二维码
     */
    public static final String loginQrCodeUrl;

    /**
     * 生成支付二维码
     */
    public static final String payQrCodeUrl;
    /**
     * vip背景图
     * **/
    public static final String vipBackgroundUrl;

    /**
     * 获取影片播放地址
     * **/
    public static final String moviePlayUrl;


    /**
     * vip分类
     * **/
    public static final String vipCategoryUrl;
    /**
     * cdn供应商
     * **/
    public static final String cdnVendorsUrl;

    /**
     * pcdnFlagUrl 获取pcdn开关
     * **/
    public static final String pcdnFlagUrl;

    /**
     * 按渠道获取广告状态
     * **/
    public static final String dangBeiAdUrl;

    /**
     * 盒子日志上送
     */
    public static final String pushInfoUrl;
    /**
     * 诊断日志上送
     */
    public static final String pushDiagnosisUrl;
    /**
     * 获取日志上传配置
     */
    public static final String pushLogConfigUrl;


    /**
     * 生成screen队列接口请求地址
     */
    public static final String screenQueueUrl;


    static {
        // Static initialization follows source order, so this block runs after the field
        // initializers above and restUrl is already set here.
        homeTvResourceUrl = restUrl + "home/getHomeTvResource/%s";
        categoryListByTvUrl = restUrl + "category/getCategoryListByTv/%s";
        // Has five placeholders; with String.format, passing fewer than five arguments throws
        // MissingFormatArgumentException.
        movieListByCategoryUrl = restUrl + "movie/getMovieListByCategoryId/%s/%s/%s/%s/%s";
        movieByIdUrl = restUrl + "movie/queryMovieById/%s/%s/%s";
        movieRecommendUrl = restUrl + "movie/get_movie_recommend/%s/%s/%s/%s";
        hotSearchUrl = restUrl + "movie/queryMovieByHotSearch/%s";
        movieSearchLikeUrl = restUrl + "movie/getMovieBySearchLike/%s";
        // Example: formatting with "abc" and "1" yields the restUrl prefix followed by
        // movie/queryMovieBySearch/abc/1.
        movieSearchUrl = restUrl + "movie/queryMovieBySearch/%s/%s";
        movieSearchResultUrl = restUrl + "movie/get_movie_search/%s/%s";
        sendCodeUrl = restUrl + "util/sendCode_new/%s";
        verifyCodeUrl = restUrl + "util/verifyCode/%s/%s";
        registerOrLoginUrl = restUrl + "user/registerOrloginUser/%s";
        userByIdUrl = restUrl + "user/getUserById/%s";
        playRecordsUrl = restUrl + "userAndMovie/getUserPlayRecordsByUserId/%s/%s/%s";
        // Has no placeholder, so the path is used as written; among the add and delete endpoints,
        // only the deletes take ids in the path.
        addPlayRecordUrl = restUrl + "userAndMovie/addUserPlayRecordMovie";
        favoritesUrl = restUrl + "userAndMovie/getUserFavoritesByUserId/%s/%s/%s";
        addFavoriteUrl = restUrl + "userAndMovie/addUserFavoriteMovie";
        deleteFavoriteByMovieUrl = restUrl + "userAndMovie/deleteByUserIdAndMovieId/%s/%s";
        deleteAllFavoritesUrl = restUrl + "userAndMovie/deleteUserFavoriteByUserId/%s";
        deletePlayRecordUrl = restUrl + "userAndMovie/deleteUserPlayRecordByUserIdAndMovieId/%s";
        splashUrl = restUrl + "splash/querySplash/%s/%s";
        newAppUrl = restUrl + "soft/getNewApp/%s/%s/%s";
        // softwareRestUrl has no trailing slash, hence the leading slash here.
        newAppSoftUrl = softwareRestUrl + "/getNewApp/%s/%s/%s";
        categoryDepthUrl = restUrl + "category/getCategoryListFromDepth/%s/%s";
        tvRankingUrl = restUrl + "tvRanking/getMovieByModByTvRanking/%s/%s/%s/%s";
        homeTvNewResourceUrl = restUrl + "home/getHomeTvNewResource/%s/%s/%s/%s/%s";
        teleplayMoviesUrl = restUrl + "movie/queryTeleplayMovies/%s/%s/%s";
        createQueueUrl = restUrl + "queue/createQueue/%s/%s";
        deleteQueueUrl = restUrl + "queue/deleteQueue/%s";
        loginQrCodeUrl = restUrl + "qrCode/createQRCodeByLogin/%s/%s/%s";
        payQrCodeUrl = restUrl + "qrCode/createQRCodeByPay/%s/%s/%s";
        vipBackgroundUrl = restUrl + "vipViewBackground/getVipViewBackground/%s/%s";
        moviePlayUrl = restUrl + "movie/get_movie_play_url/%s/%s/%s/%s";
        vipCategoryUrl = restUrl + "vipViewBackground/getVipCategory";
        cdnVendorsUrl = restUrl + "cdnVendors/selectCDNVendorsList";
        pcdnFlagUrl = restUrl + "pcdn/getpcdnflag";
        dangBeiAdUrl = restUrl + "dangBaiAd/getDangBeiAdStateByChannel/%s";
        // These three use logBase instead of restUrl, so they target the log host without the
        // v3.0/rest/ prefix.
        pushInfoUrl = logBase + "terminal_log/push_info.json";
        pushDiagnosisUrl = logBase + "terminal_log/push_diagnosis_info.json";
        // Ends in ?, so a query string is appended directly with no separator of its own.
        pushLogConfigUrl = logBase + "terminal_log/get_push_log_config.json?";
        screenQueueUrl = restUrl + "screen/createQueue/%s";

    }


    /**
     * Builds the shared query suffix from the current version name, channels and uid. queryParams
     * stays null until this runs, and it must be called again if uid or channels change. With the
     * defaults and version name V, it gives ?platform=4&appVersion=V&channels=atv0&UID=0.
     */
    public static void initQueryParams(Context context) {
        // 128 is only the starting capacity; the builder grows if the values are longer.
        StringBuilder sb = new StringBuilder(128);
        //版本名
        sb.append("?platform=4&appVersion=")
                .append(SystemUtils.getVersionName(context))
                .append("&channels=").append(channels)
                .append("&UID=").append(uid);
        // The leading ? means the result fits only a URL that has no query of its own yet.
        queryParams = sb.toString();
    }


}
