/*
 * Sends the app's requests through HttpUtils to a shared local backend and reads each answer with
 * the parser the app uses for it. The call method turns either callback into one string, get wraps
 * it for GETs, and first takes the head of a parsed data list, so each test chains request, parse
 * and assert. The second test depends on its order: it signs in for a user id, adds a favourite,
 * reads it back, deletes it, then writes and reads a play record.
 */
package com.belrafen.client.tv.service.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.belrafen.client.tv.Wait;
import com.belrafen.client.tv.activity.Screens;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.service.entity.AlbumDetailEntity;
import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.CollectionEntity;
import com.belrafen.client.tv.service.entity.EpisodeInfoEntity;
import com.belrafen.client.tv.service.entity.FavoriteAlbumEntity;
import com.belrafen.client.tv.service.entity.NewHomeEntity;
import com.belrafen.client.tv.service.entity.RankingEntity;
import com.belrafen.client.tv.service.entity.UserPlayRecordEntity;
import com.belrafen.client.tv.service.parser.AlbumDetailParser;
import com.belrafen.client.tv.service.parser.AlbumPageParser;
import com.belrafen.client.tv.service.parser.AlbumPlayRecordParser;
import com.belrafen.client.tv.service.parser.BaseParser;
import com.belrafen.client.tv.service.parser.CollectionParser;
import com.belrafen.client.tv.service.parser.ContentStringParser;
import com.belrafen.client.tv.service.parser.EpisodeInfoParser;
import com.belrafen.client.tv.service.parser.ErrorParser;
import com.belrafen.client.tv.service.parser.NewHomeParser;
import com.belrafen.client.tv.service.parser.RankingParser;
import com.belrafen.client.tv.util.AesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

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
        // One server serves the whole class. UrlConfig's addresses are expected to point at it, as
        // the first test checks.
        server = BackendServer.shared();
    }

    /** Sends one request, idling the main looper until its callback came: the body, or "error ...". */
    private static String call(Consumer<HttpUtils> request) {
        String[] result = new String[1];
        request.accept(new HttpUtils(RuntimeEnvironment.getApplication(), new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(int code, String data) {
                // A non-200 status becomes "status N" instead of the body, so an unexpected status
                // shows up in the string the assertions get.
                result[0] = code == 200 ? data : "status " + code;
            }

            @Override
            public void onError(VolleyError e) {
                result[0] = "error " + e;
            }
        }));
        Wait.until("the answer", () -> result[0] != null);
        return result[0];
    }

    private static String get(String url) {
        return call(http -> http.get(url));
    }

    private static <T> T first(BaseParser parser, String body) {
        // The cast is unchecked: T is whatever the caller assigns to, so a wrong entity type fails
        // only at that assignment. An empty or null data list throws.
        return (T) parser.parse(body).getDataList().get(0);
    }

    @Test
    public void catalogueComesFromTheServerTheSettingNames() throws Exception {
        // Guards the setup: if the URL did not start with the server's base URL, the later
        // requests would not reach it.
        assertTrue(UrlConfig.homeTvNewResourceUrl.startsWith(server.baseUrl()));
        NewHomeEntity featured = first(new NewHomeParser(), get(String.format(UrlConfig.homeTvNewResourceUrl, "4", 0, "50", "atv0", "1.0")));
        assertEquals(3, featured.getHomeTvDailySelectionList().size());
        ApiResult page = new AlbumPageParser().parse(get(String.format(UrlConfig.movieListByCategoryUrl, 0, 1, 0, 2, "4")));
        assertEquals(2, page.getDataList().size());
        assertEquals(false, page.getPageEntity().isLastPage());
        AlbumDetailEntity series = first(new AlbumDetailParser(), get(String.format(UrlConfig.movieByIdUrl, 0, 201, "4")));
        assertEquals(2, series.getIs_type());
        // Index 1 is the second episode, expected with teleplay_index 2. Its cid feeds the play
        // URL request.
        EpisodeInfoEntity second = (EpisodeInfoEntity) new EpisodeInfoParser().parse(get(String.format(UrlConfig.teleplayMoviesUrl, 0, 201, "4"))).getDataList().get(1);
        assertEquals(2, second.getTeleplay_index());
        String playUrl = new ContentStringParser().parse(get(String.format(UrlConfig.moviePlayUrl, 201, second.getCid(), "SD", "4"))).getContent();
        // The play URL comes back AES-encrypted. Once decrypted and fetched, it must be a playlist
        // with an entry of 46 minutes, 46 * 60 = 2760 seconds, written as "#EXTINF:2760.0,".
        assertTrue(get(AesUtil.decrypt(playUrl, "YOUR_16B_AES_KEY")).contains("#EXTINF:" + 46 * 60 + ".0,"));
        RankingEntity ranking = first(new RankingParser(), get(String.format(UrlConfig.tvRankingUrl, "4", 5, 0, "50")));
        assertEquals(102, ranking.getProductmovieList().get(0).getId());
    }

    @Test
    public void favouritesAndPlayRecordsAreKeptPerUser() throws Exception {
        int userId = Screens.signIn("13900000003").getId();
        FavoriteAlbumEntity favourite = new FavoriteAlbumEntity();
        favourite.setUserId(userId);
        favourite.setMovieId(101);
        favourite.setState(1);
        Map<String, String> form = new HashMap<>();
        form.put("userFavorite", favourite.toJson());
        // The favourite is sent as JSON in the form field userFavorite. The parsed answer is not
        // checked; the later reads are.
        new ErrorParser().parse(call(http -> http.put(UrlConfig.addFavoriteUrl, form, null)));
        CollectionEntity kept = first(new CollectionParser(), get(String.format(UrlConfig.favoritesUrl, userId, 0, "198")));
        assertEquals(101, kept.getId());
        AlbumDetailEntity detail = first(new AlbumDetailParser(), get(String.format(UrlConfig.movieByIdUrl, userId, 101, "4")));
        // Reading the album with the user's id must report it as collected, 1, while the favourite
        // exists.
        assertEquals(1, detail.getIsCollectStatus());
        new ErrorParser().parse(call(http -> http.delete(String.format(UrlConfig.deleteFavoriteByMovieUrl, userId, 101), null, null)));
        // After the delete, the favourites list parses to a null data list, not an empty one.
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
        // The play record goes in the form field userPlayRecord, and the next read must return it
        // first with the same play length and episode index.
        call(http -> http.put(UrlConfig.addPlayRecordUrl, recordForm, null));
        AlbumPlayRecordEntity played = first(new AlbumPlayRecordParser(), get(String.format(UrlConfig.playRecordsUrl, userId, 0, "50")));
        assertEquals("1200", played.getPlayLength());
        assertEquals(2, played.getTeleplay_index());
    }
}
