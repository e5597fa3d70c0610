package com.belrafen.client.tv.service.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.volley.VolleyError;
import com.belrafen.client.tv.api.UrlConfig;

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

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.shared();
    }

    /** Sends one request through HttpUtils and Volley, idling the main looper until its callback came. */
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

    @Test
    public void homeFeedComesFromTheServerTheSettingNames() throws Exception {
        assertTrue(UrlConfig.homeTvNewResourceUrl.startsWith(server.baseUrl()));
        JSONObject home = new JSONObject(get(String.format(UrlConfig.homeTvNewResourceUrl, "4", 0, "50", "atv0", "1.0")));
        assertEquals("0", home.getString("errorCode"));
        assertEquals(7, home.getJSONArray("content").getJSONObject(0).getInt("type"));
    }

    @Test
    public void unknownTitleGetsAnError() throws Exception {
        JSONObject reply = new JSONObject(get(String.format(UrlConfig.movieByIdUrl, "0", "999", "4")));
        assertEquals("1003", reply.getString("errorCode"));
    }

    @Test
    public void favouriteIsAddedByFormPost() throws Exception {
        String phone = "13900000001";
        get(String.format(UrlConfig.sendCodeUrl, phone));
        get(String.format(UrlConfig.verifyCodeUrl, phone, server.smsCodeFor(phone)));
        Map<String, String> form = new HashMap<>();
        form.put("phone", phone);
        JSONObject user = new JSONObject(call(http -> http.post(String.format(UrlConfig.registerOrLoginUrl, phone), form, null)));
        int userId = user.getJSONObject("content").getInt("id");
        Map<String, String> favourite = new HashMap<>();
        favourite.put("userFavorite", "{\"id\":0,\"userId\":" + userId + ",\"movieId\":101,\"state\":1}");
        assertEquals("0", new JSONObject(call(http -> http.put(UrlConfig.addFavoriteUrl, favourite, null))).getString("errorCode"));
        JSONObject list = new JSONObject(get(String.format(UrlConfig.favoritesUrl, userId, 0, 198)));
        assertEquals(101, list.getJSONArray("content").getJSONObject(0).getInt("id"));
        call(http -> http.delete(String.format(UrlConfig.deleteFavoriteByMovieUrl, userId, 101), null, null));
        assertEquals(0, new JSONObject(get(String.format(UrlConfig.favoritesUrl, userId, 0, 198))).getJSONArray("content").length());
    }
}
