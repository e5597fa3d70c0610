package com.belrafen.client.tv.service.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.sdk.android.mns.MNSClient;
import com.alibaba.sdk.android.mns.model.Message;
import com.alibaba.sdk.android.mns.model.request.DeleteMessageRequest;
import com.alibaba.sdk.android.mns.model.request.ReceiveMessageRequest;
import com.android.volley.VolleyError;
import com.belrafen.client.tv.api.ReceiveMessageCallback;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.entity.AlbumDetailEntity;
import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.CollectionEntity;
import com.belrafen.client.tv.service.entity.EpisodeInfoEntity;
import com.belrafen.client.tv.service.entity.FavoriteAlbumEntity;
import com.belrafen.client.tv.service.entity.NewHomeEntity;
import com.belrafen.client.tv.service.entity.QueueEntity;
import com.belrafen.client.tv.service.entity.RankingEntity;
import com.belrafen.client.tv.service.entity.SplashEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.entity.UserPlayRecordEntity;
import com.belrafen.client.tv.service.entity.UserQrCodeEntity;
import com.belrafen.client.tv.service.entity.VersionEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.parser.AlbumDetailParser;
import com.belrafen.client.tv.service.parser.AlbumPageParser;
import com.belrafen.client.tv.service.parser.AlbumPlayRecordParser;
import com.belrafen.client.tv.service.parser.BaseParser;
import com.belrafen.client.tv.service.parser.CollectionParser;
import com.belrafen.client.tv.service.parser.ContentStringParser;
import com.belrafen.client.tv.service.parser.EpisodeInfoParser;
import com.belrafen.client.tv.service.parser.ErrorParser;
import com.belrafen.client.tv.service.parser.NewHomeParser;
import com.belrafen.client.tv.service.parser.QrCodeParser;
import com.belrafen.client.tv.service.parser.QueueParser;
import com.belrafen.client.tv.service.parser.RankingParser;
import com.belrafen.client.tv.service.parser.SplashParser;
import com.belrafen.client.tv.service.parser.StringContentParser;
import com.belrafen.client.tv.service.parser.UserInfoParser;
import com.belrafen.client.tv.service.parser.VersionParser;
import com.belrafen.client.tv.util.AesUtil;
import com.belrafen.client.tv.util.Md5Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The jobs' requests through HttpUtils and Volley to the backend stand-in, read by the app's parsers. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.shared();
    }

    /** Sends one request, idling the main looper until its callback came: the body, or "error ...". */
    private static String call(Consumer<HttpUtils> request) throws InterruptedException {
        String[] result = new String[1];
        request.accept(new HttpUtils(RuntimeEnvironment.getApplication(), new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(int code, String data) {
                result[0] = code == 200 ? data : "status " + code;
            }

            @Override
            public void onError(VolleyError e) {
                result[0] = "error " + e;
            }
        }));
        for (long end = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result[0];
    }

    private static String get(String url) throws InterruptedException {
        return call(http -> http.get(url));
    }

    private static String post(String url, String key, String value) throws InterruptedException {
        Map<String, String> form = new HashMap<>();
        form.put(key, value);
        return call(http -> http.post(url, form, null));
    }

    private static <T> T first(BaseParser parser, String body) {
        return (T) parser.parse(body).getDataList().get(0);
    }

    /** A user signed in the way the login screen does it: SMS code, check, register or log in. */
    private static UserInfoEntity signIn(String phone) throws InterruptedException {
        new StringContentParser().parse(get(String.format(UrlConfig.sendCodeUrl, phone)));
        new StringContentParser().parse(get(String.format(UrlConfig.verifyCodeUrl, phone, server.smsCodeFor(phone))));
        return first(new UserInfoParser(), post(String.format(UrlConfig.registerOrLoginUrl, phone), "phone", phone));
    }

    @Test
    public void catalogueComesFromTheServerTheSettingNames() throws Exception {
        assertTrue(UrlConfig.homeTvNewResourceUrl.startsWith(server.baseUrl()));
        NewHomeEntity featured = first(new NewHomeParser(), get(String.format(UrlConfig.homeTvNewResourceUrl, "4", 0, "50", "atv0", "1.0")));
        assertEquals(3, featured.getHomeTvDailySelectionList().size());
        ApiResult page = new AlbumPageParser().parse(get(String.format(UrlConfig.movieListByCategoryUrl, 0, 1, 0, 2, "4")));
        assertEquals(2, page.getDataList().size());
        assertEquals(false, page.getPageEntity().isLastPage());
        AlbumDetailEntity series = first(new AlbumDetailParser(), get(String.format(UrlConfig.movieByIdUrl, 0, 201, "4")));
        assertEquals(2, series.getIs_type());
        EpisodeInfoEntity second = (EpisodeInfoEntity) new EpisodeInfoParser().parse(get(String.format(UrlConfig.teleplayMoviesUrl, 0, 201, "4"))).getDataList().get(1);
        assertEquals(2, second.getTeleplay_index());
        String playUrl = new ContentStringParser().parse(get(String.format(UrlConfig.moviePlayUrl, 201, second.getCid(), "SD", "4"))).getContent();
        assertTrue(get(AesUtil.decrypt(playUrl, "YOUR_16B_AES_KEY")).contains("#EXTINF:" + 46 * 60 + ".0,"));
        RankingEntity ranking = first(new RankingParser(), get(String.format(UrlConfig.tvRankingUrl, "4", 5, 0, "50")));
        assertEquals(102, ranking.getProductmovieList().get(0).getId());
    }

    @Test
    public void phoneSignsInWithTheSmsCodeItWasSent() throws Exception {
        UserInfoEntity user = signIn("13900000001");
        assertEquals("13900000001", user.getPhone());
        assertEquals(1, user.getMember().getStatus());
        UserInfoEntity again = first(new UserInfoParser(), get(String.format(UrlConfig.userByIdUrl, user.getId())));
        assertEquals(user.getId(), again.getId());
    }

    @Test
    public void wrongSmsCodeIsRefusedAndMakesNoUser() throws Exception {
        get(String.format(UrlConfig.sendCodeUrl, "13900000002"));
        String wrong = server.smsCodeFor("13900000002").equals("000000") ? "111111" : "000000";
        try {
            new StringContentParser().parse(get(String.format(UrlConfig.verifyCodeUrl, "13900000002", wrong)));
            fail();
        } catch (ServiceRequestException e) {
            assertEquals("验证码错误 (1002) ", e.getMessage());
        }
        try {
            new UserInfoParser().parse(post(String.format(UrlConfig.registerOrLoginUrl, "13900000002"), "phone", "13900000002"));
            fail();
        } catch (ServiceRequestException e) {
            assertEquals("用户不存在 (1001) ", e.getMessage());
        }
    }

    @Test
    public void unknownTitleGetsTheErrorTheParserThrows() throws Exception {
        try {
            new AlbumDetailParser().parse(get(String.format(UrlConfig.movieByIdUrl, 0, 999, "4")));
            fail();
        } catch (ServiceRequestException e) {
            assertEquals("影片不存在 (1003) ", e.getMessage());
        }
    }

    @Test
    public void favouritesAndPlayRecordsAreKeptPerUser() throws Exception {
        int userId = signIn("13900000003").getId();
        FavoriteAlbumEntity favourite = new FavoriteAlbumEntity();
        favourite.setUserId(userId);
        favourite.setMovieId(101);
        favourite.setState(1);
        Map<String, String> form = new HashMap<>();
        form.put("userFavorite", favourite.toJson());
        new ErrorParser().parse(call(http -> http.put(UrlConfig.addFavoriteUrl, form, null)));
        CollectionEntity kept = first(new CollectionParser(), get(String.format(UrlConfig.favoritesUrl, userId, 0, "198")));
        assertEquals(101, kept.getId());
        AlbumDetailEntity detail = first(new AlbumDetailParser(), get(String.format(UrlConfig.movieByIdUrl, userId, 101, "4")));
        assertEquals(1, detail.getIsCollectStatus());
        new ErrorParser().parse(call(http -> http.delete(String.format(UrlConfig.deleteFavoriteByMovieUrl, userId, 101), null, null)));
        assertEquals(null, new CollectionParser().parse(get(String.format(UrlConfig.favoritesUrl, userId, 0, "198"))).getDataList());

        UserPlayRecordEntity record = new UserPlayRecordEntity();
        record.setUserId(userId);
        record.setMovieId(201);
        record.setPlayLength("1200");
        record.setStartTime("0");
        record.setState(2);
        record.setTeleplay_index(2);
        record.setTeleplayId(2012);
        Map<String, String> recordForm = new HashMap<>();
        recordForm.put("userPlayRecord", record.toJson());
        call(http -> http.put(UrlConfig.addPlayRecordUrl, recordForm, null));
        AlbumPlayRecordEntity played = first(new AlbumPlayRecordParser(), get(String.format(UrlConfig.playRecordsUrl, userId, 0, "50")));
        assertEquals("1200", played.getPlayLength());
        assertEquals(2, played.getTeleplay_index());
    }

    /** The message on the queue, received and deleted by the app's MNS client, decrypted as the screens do (null if none). */
    private static JSONObject receive(String queueName) throws Exception {
        MNSClient mns = BelrafenTvApplication.getInstance().getMnsClient();
        ReceiveMessageCallback callback = new ReceiveMessageCallback();
        mns.asyncReceiveMessage(new ReceiveMessageRequest(queueName), callback).waitUntilFinished();
        if (callback.result == null) {
            return null;
        }
        Message message = callback.result.getMessage();
        mns.deleteMessage(new DeleteMessageRequest(queueName, message.getReceiptHandle()));
        return new JSONObject(AesUtil.decrypt(message.getMessageBody(), "YOUR_16B_AES_KEY"));
    }

    @Test
    public void qrSignInAndPaymentReachTheTvQueue() throws Exception {
        QueueEntity queue = first(new QueueParser(), post(String.format(UrlConfig.createQueueUrl, "00:11:22:33:44:55", "tv-uuid"), "mac", "00:11:22:33:44:55"));
        String queueName = queue.getAttributes().getQueueName();
        UserQrCodeEntity login = first(new QrCodeParser(), post(String.format(UrlConfig.loginQrCodeUrl, 0, queueName, "tv-uuid"), "queueName", queueName));
        server.signInFromPhone(login.getQrCodePath(), "13900000004");
        JSONObject signedIn = receive(queueName);
        assertEquals("user", signedIn.getString("name"));
        int userId = signedIn.getJSONObject("content").getInt("id");

        UserQrCodeEntity pay = first(new QrCodeParser(), post(String.format(UrlConfig.payQrCodeUrl, userId, queueName, "tv-uuid"), "queueName", queueName));
        try {
            new ErrorParser().parse(get(pay.getQrCodePath()));
            fail();
        } catch (ServiceRequestException e) {
            assertEquals("未支付 (1007) ", e.getMessage());
        }
        assertEquals(null, receive(queueName));
        server.postOrder(queueName);
        JSONObject order = receive(queueName);
        assertEquals("order", order.getString("name"));
        assertEquals(2, order.getJSONObject("content").getJSONObject("member").getInt("status"));
        call(http -> http.delete(String.format(UrlConfig.deleteQueueUrl, queueName), null, null));
        try {
            new QrCodeParser().parse(post(String.format(UrlConfig.loginQrCodeUrl, 0, queueName, "tv-uuid"), "queueName", queueName));
            fail();
        } catch (ServiceRequestException e) {
            assertEquals("队列不存在 (1004) ", e.getMessage());
        }
    }

    /** The file at the URL, downloaded, md5 as the app checks it. */
    private static String md5OfDownload(String url) throws Exception {
        File file = File.createTempFile("download", null);
        Files.write(file.toPath(), get(url).getBytes(StandardCharsets.ISO_8859_1));
        return Md5Utils.md5OfFile(file);
    }

    @Test
    public void versionAndSplashCarryTheMd5OfTheirFiles() throws Exception {
        VersionEntity version = first(new VersionParser(), get(String.format(UrlConfig.newAppSoftUrl, "atv0", 1, "4")));
        assertEquals(2, version.getSpecies());
        assertEquals(version.getMd5(), md5OfDownload(version.getPath()));
        SplashEntity splash = first(new SplashParser(), get(String.format(UrlConfig.splashUrl, "atv0", "-1")));
        assertEquals(splash.getMd5(), md5OfDownload(splash.getImg_path()));
    }
}
