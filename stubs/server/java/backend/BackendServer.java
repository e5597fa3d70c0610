// Stand-in for the app's backend, which can't be had: the API host (v3.0/rest), the software host
// (software/rest/soft), the web pages, images, media and APK files, the message queues and the phone
// side of the login and payment QR codes. One small program on the JDK's HTTP server: the catalogue
// comes from catalogue.json; users, SMS codes, favourites, play records and queues live in memory.
// Payment is billing: the phone's payment page answers unpaid, and only a caller's own postOrder
// posts the paid message.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Answers every HTTP path through handle. Queue message paths go to queueMessages before the
 * body's form fields are merged into the query. API and software paths go through envelope and
 * api. Other paths get catalogue pages, PNGs, playlists, TS packets or APK bytes, and an uncaught
 * RuntimeException is answered 500. envelope runs api under the server's lock and reports success
 * as errorCode "0", a Fault by its code, and bad numbers, missing path parts, nulls or bad JSON as
 * "1008". Phone-side calls post AES-encrypted "user" or "order" messages, which the TV reads by
 * GET and removes by DELETE with its receipt handle. shared() must run before UrlConfig loads.
 */
public class BackendServer implements HttpHandler {

    /** 协议共用密钥：播放地址和队列消息都用它加密（AES/CBC/PKCS5Padding，固定 IV，Base64） */
    public static final String AES_KEY = "YOUR_16B_AES_KEY";
    private static final String AES_IV = "0102030405060708";
    private static final String API = "/v3.0/rest/";
    private static final String SOFTWARE = "/software/rest/soft/";
    private static final long DAY = 24L * 3600 * 1000;

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String baseUrl;
    private final JSONObject catalogue;
    private final Map<Integer, JSONObject> titles = new LinkedHashMap<>();
    private final Map<String, JSONObject> usersByPhone = new HashMap<>();
    private final Map<Integer, JSONObject> usersById = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verifiedPhones = new LinkedHashSet<>();
    private final Map<Integer, LinkedHashSet<Integer>> favourites = new HashMap<>();
    private final Map<Integer, LinkedHashMap<Integer, JSONObject>> playRecords = new HashMap<>();
    private final Map<String, MessageQueue> queues = new LinkedHashMap<>();
    private final Random random = new Random();
    private boolean cdnVendorsDown;
    private int nextUserId = 1001;
    private int nextQueueId = 1;
    private int nextMessageId = 1;

    /** 出错时的 errorCode / errorInfo，解析器把它们当作异常信息 */
    static class Fault extends RuntimeException {
        final String code;

        Fault(String code, String info) {
            super(info);
            this.code = code;
        }
    }

    static class MessageQueue {
        String name;
        String mac;
        String uuid;
        int payUserId;
        long createTime = System.currentTimeMillis();
        List<Message> messages = new ArrayList<>();
    }

    static class Message {
        String id;
        String body;
        String receiptHandle;
        long visibleAt;
        int dequeueCount;
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try (InputStream in = BackendServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Object title : catalogue.getJSONArray("titles")) {
            titles.put(((JSONObject) title).getInteger("id"), (JSONObject) title);
        }
        for (Object item : catalogue.getJSONArray("categories")) {
            generateTitles((JSONObject) item);
        }
        http.createContext("/", this);
        LogEndpoints.register(http);
        http.setExecutor(executor);
    }

    /** Starts the server on a loopback port (0 for a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    private static BackendServer shared;

    /**
     * One server for every test of this class loader, on a free port, with the setting (the
     * belrafen.* system properties that UrlConfig reads when it loads) pointed at it: call it
     * before UrlConfig loads.
     */
    public static synchronized BackendServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            for (String base : new String[]{"apiBase", "softwareBase", "logBase", "pageBase"}) {
                System.setProperty("belrafen." + base, shared.baseUrl());
            }
            System.setProperty("belrafen.dnsToolUrl", shared.baseUrl() + "nstool/");
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    /** "http://127.0.0.1:port/" */
    public String baseUrl() {
        return baseUrl;
    }

    // ---------------------------------------------------------------- what the phone does

    /** The SMS code last sent to this phone, as the phone would see it (null if none is pending). */
    public synchronized String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * The phone scans a login QR code and signs in: the user of that phone (made if new) is posted
     * as a "user" message to the code's queue.
     */
    public synchronized JSONObject signInFromPhone(String qrText, String phone) {
        MessageQueue queue = queue(queryOf(qrText).get("queueName"));
        JSONObject user = usersByPhone.containsKey(phone) ? usersByPhone.get(phone) : newUser(phone);
        post(queue, "user", user);
        return userJson(user);
    }

    /** A paid order for the user of the queue's payment QR code: a month of VIP, then an "order" message. */
    public synchronized void postOrder(String queueName) {
        MessageQueue queue = queue(queueName);
        JSONObject user = user(queue.payUserId);
        JSONObject member = user.getJSONObject("member");
        long now = System.currentTimeMillis();
        if (member.getLongValue("end") < now) {
            member.put("start", now);
        }
        member.put("end", Math.max(now, member.getLongValue("end")) + 30 * DAY);
        member.put("status", 2);
        post(queue, "order", user);
    }

    /** While down, the CDN vendor list answers a server error (the network diagnosis's failing case). */
    public synchronized void setCdnVendorsDown(boolean down) {
        cdnVendorsDown = down;
    }

    private void post(MessageQueue queue, String name, JSONObject user) {
        JSONObject message = new JSONObject();
        message.put("name", name);
        message.put("content", userJson(user));
        send(queue, encrypt(message.toJSONString()));
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = queryOf(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/queues/") && path.endsWith("/messages")) {
                queueMessages(exchange, path.substring(8, path.length() - 9), body, params.get("ReceiptHandle"));
                return;
            }
            params.putAll(queryOf(body));
            if (path.startsWith(API) || path.startsWith(SOFTWARE)) {
                // 软件接口与 API 的 soft/getNewApp 同形
                String[] p = path.substring(path.startsWith(API) ? API.length() : "/software/rest/".length()).split("/");
                reply(exchange, 200, "application/json;charset=UTF-8", envelope(p, params).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/phone/")) {
                reply(exchange, 200, "application/json;charset=UTF-8", phone(path, params).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                reply(exchange, 200, "image/png", png(path.substring(5, path.length() - 4)));
            } else if (path.startsWith("/media/") && path.endsWith(".m3u8")) {
                reply(exchange, 200, "application/vnd.apple.mpegurl", playlist(path, params).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/") && path.endsWith(".ts")) {
                reply(exchange, 200, "video/mp2t", nullPacket());
            } else if (path.equals("/nstool/")) {
                // 网络诊断的 IP 检测页：iframe 指向检测服务，后者答出请求方的地址
                reply(exchange, 200, "text/html;charset=UTF-8", ("<html><body><iframe src='" + baseUrl + "check.com/'></iframe></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/check.com/")) {
                reply(exchange, 200, "text/html;charset=UTF-8", ("IP<br>" + exchange.getRemoteAddress().getAddress().getHostAddress()).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && path.endsWith(".apk")) {
                reply(exchange, 200, "application/vnd.android.package-archive", apk(path.substring(7)));
            } else if (catalogue.getJSONObject("pages").containsKey(path.substring(1))) {
                reply(exchange, 200, "text/html;charset=UTF-8", catalogue.getJSONObject("pages").getString(path.substring(1)).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> queryOf(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null) {
            return map;
        }
        if (text.contains("?")) {
            text = text.substring(text.indexOf('?') + 1);
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** {errorCode, errorInfo, content}: "0" on success, the Fault's code otherwise. */
    private String envelope(String[] p, Map<String, String> params) {
        JSONObject result = new JSONObject();
        try {
            Object content;
            synchronized (this) {
                content = api(p, params);
            }
            result.put("errorCode", "0");
            result.put("errorInfo", "成功");
            result.put("content", content);
        } catch (Fault e) {
            result.put("errorCode", e.code);
            result.put("errorInfo", e.getMessage());
        } catch (NumberFormatException | IndexOutOfBoundsException | NullPointerException | JSONException e) {
            result.put("errorCode", "1008");
            result.put("errorInfo", "参数错误");
        }
        return result.toJSONString();
    }

    private Object api(String[] p, Map<String, String> params) {
        switch (p[0] + "/" + p[1]) {
            case "home/getHomeTvNewResource":
                return home(p[5], number(p[3]), number(p[4]));
            case "category/getCategoryListByTv":
                return categories();
            case "category/getCategoryListFromDepth":
                return subjectsOf(number(p[3]));
            case "movie/getMovieListByCategoryId":
                return albumPage(number(p[3]), number(p[4]), number(p[5]));
            case "movie/queryMovieById":
                return detail(number(p[2]), number(p[3]));
            case "movie/queryTeleplayMovies":
                return episodes(title(number(p[3])));
            case "movie/get_movie_play_url":
                return playUrl(title(number(p[2])), p[3], p[4]);
            case "movie/get_movie_recommend":
                return recommend(title(number(p[3])));
            case "movie/queryMovieByHotSearch":
                return hotSearch();
            case "movie/getMovieBySearchLike":
                return searchLike(p[2]);
            case "util/sendCode_new":
                return sendCode(p[2]);
            case "util/verifyCode":
                return verifyCode(p[2], p[3]);
            case "user/registerOrloginUser":
                return registerOrLogin(p[2]);
            case "user/getUserById":
                return userJson(user(number(p[2])));
            case "userAndMovie/getUserPlayRecordsByUserId":
                return playRecords(user(number(p[2])), number(p[3]), number(p[4]));
            case "userAndMovie/addUserPlayRecordMovie":
                return addPlayRecord(JSON.parseObject(params.get("userPlayRecord")));
            case "userAndMovie/deleteUserPlayRecordByUserIdAndMovieId":
                playRecords.remove(user(number(p[2])).getInteger("id"));
                return null;
            case "userAndMovie/getUserFavoritesByUserId":
                return favourites(user(number(p[2])), number(p[3]), number(p[4]));
            case "userAndMovie/addUserFavoriteMovie":
                return addFavourite(JSON.parseObject(params.get("userFavorite")));
            case "userAndMovie/deleteByUserIdAndMovieId":
                favouritesOf(user(number(p[2]))).remove(title(number(p[3])).getInteger("id"));
                return null;
            case "userAndMovie/deleteUserFavoriteByUserId":
                favouritesOf(user(number(p[2]))).clear();
                return null;
            case "splash/querySplash":
                return imageRecord("splash", p[2]);
            case "vipViewBackground/getVipViewBackground":
                return imageRecord("vipBackground", p[2]);
            case "vipViewBackground/getVipCategory":
                return subject(find("subjects", catalogue.getInteger("vipCategory")));
            case "tvRanking/getMovieByModByTvRanking":
                return ranking(number(p[3]), number(p[4]), number(p[5]));
            case "queue/createQueue":
                return createQueue(p[2], p[3]);
            case "screen/createQueue":
                return createQueue("screen", p[2]);
            case "queue/deleteQueue":
                queues.remove(queue(p[2]).name);
                return null;
            case "qrCode/createQRCodeByLogin":
                return baseUrl + "phone/login?queueName=" + queue(p[3]).name + "&uuid=" + p[4];
            case "qrCode/createQRCodeByPay":
                queue(p[3]).payUserId = user(number(p[2])).getInteger("id");
                return baseUrl + "phone/pay?queueName=" + p[3] + "&userId=" + p[2] + "&uuid=" + p[4];
            case "cdnVendors/selectCDNVendorsList":
                if (cdnVendorsDown) {
                    throw new Fault("1010", "服务器错误");
                }
                return catalogue.getJSONArray("cdnVendors");
            case "pcdn/getpcdnflag":
                return catalogue.getJSONArray("pcdn");
            case "soft/getNewApp":
                return version(p[2]);
            default:
                throw new Fault("1009", "接口不存在");
        }
    }

    private static int number(String text) {
        return Integer.parseInt(text);
    }

    // ---------------------------------------------------------------- catalogue

    /** The value, or the Fault that an unknown id, phone or queue gets. */
    private static <T> T known(T value, String code, String info) {
        if (value == null) {
            throw new Fault(code, info);
        }
        return value;
    }

    private JSONObject title(int id) {
        return known(titles.get(id), "1003", "影片不存在");
    }

    private JSONObject find(String list, int id) {
        for (Object item : catalogue.getJSONArray(list)) {
            if (((JSONObject) item).getIntValue("id") == id) {
                return (JSONObject) item;
            }
        }
        throw new Fault("1005", "分类不存在");
    }

    private String image(String name) {
        return baseUrl + "img/" + name + ".png";
    }

    /** A title as the lists show it: its own fields, with image URLs for its image names. */
    private JSONObject album(JSONObject title) {
        JSONObject album = new JSONObject();
        album.putAll(title);
        album.remove("episodes");
        album.remove("stills");
        album.put("movieImageUrl", image(title.getString("poster")));
        album.put("movieOtherImageUrl", image(title.getJSONArray("stills").getString(0)));
        album.remove("poster");
        album.put("movieId", title.get("id"));
        album.put("movieName", title.get("name"));
        return album;
    }

    private List<Object> albums(JSONArray ids) {
        List<Object> list = new ArrayList<>();
        for (Object id : ids) {
            list.add(album(title((Integer) id)));
        }
        return list;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.min(list.size(), Math.max(0, page) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private JSONObject subject(JSONObject item) {
        JSONObject subject = new JSONObject();
        subject.putAll(item);
        subject.remove("titles");
        subject.remove("rows");
        subject.put("backdropImageUrl", image(item.getString("image")));
        subject.put("categoryImageUrl", image(item.getString("image")));
        subject.remove("image");
        subject.put("isMore", 0);
        return subject;
    }

    /** A category's "generate" rule {count, like}: count copies of the title "like", ids categoryId * 1000 + n. */
    private void generateTitles(JSONObject category) {
        JSONObject rule = category.getJSONObject("generate");
        if (rule == null) {
            return;
        }
        JSONArray ids = new JSONArray();
        for (int n = 1; n <= rule.getIntValue("count"); n++) {
            JSONObject title = new JSONObject(new LinkedHashMap<>(title(rule.getIntValue("like"))));
            int id = category.getIntValue("id") * 1000 + n;
            title.put("id", id);
            title.put("name", category.getString("name") + n);
            title.put("cid", "c" + id);
            title.put("parentId", category.get("id"));
            titles.put(id, title);
            ids.add(id);
        }
        category.put("titles", ids);
    }

    /** The trailing "more" tile of a title row or a subject (isMore 2): the app opens the whole list from it. */
    private static JSONObject more() {
        JSONObject more = new JSONObject();
        more.put("id", 0);
        more.put("name", "更多");
        more.put("isMore", 2);
        return more;
    }

    /** The home rows of a channel; a channel the catalogue doesn't serve gets none. */
    private List<Object> home(String channel, int page, int size) {
        List<Object> rows = new ArrayList<>();
        if (!catalogue.getJSONArray("homeChannels").contains(channel)) {
            return rows;
        }
        for (Object item : catalogue.getJSONArray("home")) {
            JSONObject row = (JSONObject) item;
            JSONObject out = new JSONObject();
            out.putAll(row);
            out.remove("selections");
            out.put("positoin", rows.size());
            int type = row.getIntValue("type");
            if (type == 7) {
                JSONArray selections = new JSONArray();
                for (Object selection : row.getJSONArray("selections")) {
                    JSONObject entry = (JSONObject) selection;
                    JSONObject pick = album(title(entry.getIntValue("glId")));
                    pick.putAll(entry);
                    pick.put("backdropImageUrl", image(entry.getString("image")));
                    pick.put("img_url", image(entry.getString("image")));
                    pick.remove("image");
                    selections.add(pick);
                }
                out.put("homeTvDailySelectionList", selections);
            } else {
                List<Object> list = type == 3 ? subjectsOf(row.getIntValue("categoryId")) : type == 5 ? rankingRows(row.getIntValue("categoryId"))
                        : albums(find("categories", row.getIntValue("categoryId")).getJSONArray("titles"));
                boolean categoryRow = type == 3 || type == 5;
                if (!categoryRow) {
                    list.add(more());
                }
                out.put(categoryRow ? "productcategoryList" : "productmovieList", list);
            }
            rows.add(out);
        }
        return page(rows, page, size);
    }

    private List<Object> categories() {
        List<Object> list = new ArrayList<>();
        for (Object item : catalogue.getJSONArray("categories")) {
            JSONObject category = new JSONObject();
            category.putAll((JSONObject) item);
            category.remove("titles");
            category.remove("generate");
            category.put("title", category.get("name"));
            list.add(category);
        }
        return list;
    }

    private List<Object> subjectsOf(int categoryId) {
        find("categories", categoryId);
        List<Object> list = new ArrayList<>();
        for (Object item : catalogue.getJSONArray("subjects")) {
            if (((JSONObject) item).getIntValue("parentId") == categoryId) {
                list.add(subject((JSONObject) item));
            }
        }
        return list;
    }

    /** A category's or a subject's titles, a page at a time; a subject's end with its "more" tile. */
    private JSONObject albumPage(int id, int page, int size) {
        List<Object> all;
        try {
            all = albums(find("categories", id).getJSONArray("titles"));
        } catch (Fault e) {
            all = albums(find("subjects", id).getJSONArray("titles"));
            all.add(more());
        }
        int totalPage = (all.size() + size - 1) / size;
        JSONObject pagination = new JSONObject();
        pagination.put("pageNumber", page);
        pagination.put("pageSize", size);
        pagination.put("totalPage", totalPage);
        pagination.put("totalSize", all.size());
        pagination.put("firstPage", page == 0);
        pagination.put("lastPage", page >= totalPage - 1);
        JSONObject result = new JSONObject();
        result.put("pagination", pagination);
        result.put("productMovies", page(all, page, size));
        return result;
    }

    private JSONObject detail(int userId, int albumId) {
        JSONObject detail = album(title(albumId));
        JSONArray stills = new JSONArray();
        for (Object still : title(albumId).getJSONArray("stills")) {
            JSONObject image = new JSONObject();
            image.put("imageURL", image((String) still));
            image.put("name", still);
            stills.add(image);
        }
        detail.put("movieDramaImages", stills);
        Set<Integer> favourite = favourites.get(userId);
        detail.put("isCollectStatus", favourite != null && favourite.contains(albumId) ? 1 : 0);
        return detail;
    }

    private List<Object> episodes(JSONObject title) {
        List<Object> list = new ArrayList<>();
        JSONArray episodes = title.getJSONArray("episodes");
        for (int i = 0; episodes != null && i < episodes.size(); i++) {
            JSONObject episode = new JSONObject();
            episode.putAll(episodes.getJSONObject(i));
            episode.put("cKey", "k" + episode.getString("cid"));
            episode.put("teleplay_index", i + 1);
            episode.put("updateTvsetsnumber", title.get("updateTvsetsnumber"));
            episode.put("vip_movie", title.get("vip_movie"));
            episode.put("isDownloadStatus", 0);
            JSONArray resources = new JSONArray();
            for (Object item : catalogue.getJSONArray("definitions")) {
                JSONObject resource = new JSONObject();
                resource.putAll((JSONObject) item);
                resource.put("id", episode.getIntValue("id") * 10 + resources.size());
                resource.put("pmId", episode.get("id"));
                resource.put("video_path", episode.getString("cid") + "/" + resource.remove("name"));
                resources.add(resource);
            }
            episode.put("movieresources", resources);
            list.add(episode);
        }
        return list;
    }

    /** The stream URL of the title or one of its episodes (by cid), encrypted with the shared key. */
    private String playUrl(JSONObject title, String cid, String quality) {
        String minutes = cid.equals(title.getString("cid")) ? title.getString("duration") : null;
        JSONArray episodes = title.getJSONArray("episodes");
        for (int i = 0; episodes != null && i < episodes.size(); i++) {
            if (cid.equals(episodes.getJSONObject(i).getString("cid"))) {
                minutes = episodes.getJSONObject(i).getString("duration");
            }
        }
        if (minutes == null) {
            throw new Fault("1003", "影片不存在");
        }
        boolean known = false;
        for (Object item : catalogue.getJSONArray("definitions")) {
            known |= ((JSONObject) item).getString("name").equals(quality);
        }
        if (!known) {
            throw new Fault("1008", "参数错误");
        }
        return encrypt(baseUrl + "media/" + cid + "/" + quality + ".m3u8?duration=" + number(minutes) * 60000L);
    }

    /** Titles of the same category first, then the rest. */
    private List<Object> recommend(JSONObject title) {
        List<Object> same = new ArrayList<>();
        List<Object> other = new ArrayList<>();
        for (JSONObject item : titles.values()) {
            if (item != title) {
                (item.get("parentId").equals(title.get("parentId")) ? same : other).add(album(item));
            }
        }
        same.addAll(other);
        return same;
    }

    private List<Object> hotSearch() {
        return albums(catalogue.getJSONArray("hotSearch"));
    }

    /**
     * The titles the typed letters find: the initials of the words of their English name begin
     * with the letters, or that name holds them (case does not matter; a space is typed as "+"), in
     * one row as the search screen reads it.
     */
    private List<Object> searchLike(String letters) {
        String typed = letters.replace('+', ' ').toUpperCase();
        List<Object> found = new ArrayList<>();
        for (JSONObject title : titles.values()) {
            String name = title.getString("englishName").toUpperCase();
            StringBuilder initials = new StringBuilder();
            for (String word : name.split(" ")) {
                initials.append(word.charAt(0));
            }
            if (initials.toString().startsWith(typed.replace(" ", "")) || name.contains(typed)) {
                found.add(album(title));
            }
        }
        JSONObject row = new JSONObject();
        row.put("productmovieList", found);
        return List.of(row);
    }

    private List<Object> rankingRows(int id) {
        JSONObject ranking = find("rankings", id);
        List<Object> rows = new ArrayList<>();
        for (Object row : ranking.containsKey("rows") ? ranking.getJSONArray("rows") : List.of(id)) {
            JSONObject item = find("rankings", (Integer) row);
            JSONObject out = subject(item);
            out.put("productmovieList", albums(item.getJSONArray("titles")));
            rows.add(out);
        }
        return rows;
    }

    private List<Object> ranking(int id, int page, int size) {
        return page(rankingRows(id), page, size);
    }

    /** The splash or VIP background of a channel, with the md5 of its image (null if the channel has none). */
    private JSONObject imageRecord(String list, String channel) {
        for (Object item : catalogue.getJSONArray(list)) {
            JSONObject record = (JSONObject) item;
            if (record.getString("channel").equals(channel)) {
                JSONObject out = new JSONObject();
                out.put("id", record.get("id"));
                out.put("channel", channel);
                out.put("img_path", image(record.getString("image")));
                out.put("md5", md5(png(record.getString("image"))));
                return out;
            }
        }
        return null;
    }

    /** The newest version of a channel (null if the channel has none); the app compares species. */
    private JSONObject version(String channel) {
        JSONObject newest = null;
        for (Object item : catalogue.getJSONArray("versions")) {
            JSONObject version = (JSONObject) item;
            if (version.getString("channel").equals(channel)
                    && (newest == null || version.getIntValue("species") > newest.getIntValue("species"))) {
                newest = version;
            }
        }
        if (newest == null) {
            return null;
        }
        JSONObject out = new JSONObject();
        out.putAll(newest);
        String file = "belrafen-" + newest.get("species") + ".apk";
        out.put("path", baseUrl + "files/" + file);
        out.put("md5", md5(apk(file)));
        return out;
    }

    // ---------------------------------------------------------------- users

    private String sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fault("1006", "手机号码格式不正确");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return "验证码已发送";
    }

    private String verifyCode(String phone, String code) {
        if (!code.equals(smsCodes.get(phone))) {
            throw new Fault("1002", "验证码错误");
        }
        smsCodes.remove(phone);
        verifiedPhones.add(phone);
        return "验证成功";
    }

    /** A known phone signs in; a new one is registered only after its SMS code was verified. */
    private JSONObject registerOrLogin(String phone) {
        JSONObject user = usersByPhone.get(phone);
        if (user == null && verifiedPhones.remove(phone)) {
            user = newUser(phone);
        }
        return userJson(known(user, "1001", "用户不存在"));
    }

    private JSONObject newUser(String phone) {
        JSONObject user = new JSONObject();
        int id = nextUserId++;
        user.put("id", id);
        user.put("nickName", "user" + phone.substring(Math.max(0, phone.length() - 4)));
        user.put("gender", 0);
        user.put("phone", phone);
        user.put("email", "");
        user.put("password", "");
        user.put("headImage", image("head"));
        user.put("type", 1);
        user.put("userSignature", "");
        user.put("deviceUUID", "");
        JSONObject member = new JSONObject();
        member.put("id", id);
        member.put("status", 1);
        user.put("member", member);
        usersByPhone.put(phone, user);
        usersById.put(id, user);
        return user;
    }

    private JSONObject user(int id) {
        return known(usersById.get(id), "1001", "用户不存在");
    }

    /** The user as the app reads it: membership 2 while paid, 3 once expired, 1 never paid; isWarn in its last week. */
    private JSONObject userJson(JSONObject user) {
        JSONObject out = new JSONObject();
        out.putAll(user);
        JSONObject stored = user.getJSONObject("member");
        JSONObject member = new JSONObject();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        int status = stored.getIntValue("status");
        if (status == 2 && stored.getLongValue("end") < now) {
            status = 3;
        }
        member.put("id", stored.get("id"));
        member.put("userId", user.get("id"));
        member.put("phone", user.get("phone"));
        member.put("type", status == 1 ? 0 : 1);
        member.put("memberType", status == 1 ? 0 : 1);
        member.put("platform", 4);
        member.put("startDate", status == 1 ? "" : format.format(new Date(stored.getLongValue("start"))));
        member.put("endDate", status == 1 ? "" : format.format(new Date(stored.getLongValue("end"))));
        member.put("status", status);
        member.put("isWarn", status == 2 && stored.getLongValue("end") - now < 7 * DAY ? 1 : 0);
        out.put("member", member);
        return out;
    }

    private LinkedHashSet<Integer> favouritesOf(JSONObject user) {
        return favourites.computeIfAbsent(user.getInteger("id"), id -> new LinkedHashSet<>());
    }

    private Object addFavourite(JSONObject favourite) {
        int movieId = title(favourite.getIntValue("movieId")).getInteger("id");
        favouritesOf(user(favourite.getIntValue("userId"))).add(movieId);
        return null;
    }

    /** Newest first. */
    private List<Object> favourites(JSONObject user, int page, int size) {
        List<Object> list = new ArrayList<>();
        for (int movieId : favouritesOf(user)) {
            JSONObject album = album(title(movieId));
            album.put("userId", user.get("id"));
            list.add(0, album);
        }
        return page(list, page, size);
    }

    private Object addPlayRecord(JSONObject record) {
        JSONObject user = user(record.getIntValue("userId"));
        int movieId = title(record.getIntValue("movieId")).getInteger("id");
        LinkedHashMap<Integer, JSONObject> records = playRecords.computeIfAbsent(user.getInteger("id"), id -> new LinkedHashMap<>());
        records.remove(movieId);
        records.put(movieId, record);
        return null;
    }

    /** Newest first: the title with the position reached (ms), its episode and whether it reached the end. */
    private List<Object> playRecords(JSONObject user, int page, int size) {
        List<Object> list = new ArrayList<>();
        for (JSONObject record : playRecords.getOrDefault(user.getInteger("id"), new LinkedHashMap<>()).values()) {
            JSONObject title = title(record.getIntValue("movieId"));
            JSONObject album = album(title);
            long playLength = record.getLongValue("playLength");
            album.put("userId", user.get("id"));
            album.put("playLength", String.valueOf(playLength));
            album.put("teleplay_index", record.getIntValue("teleplay_index"));
            album.put("episode_playIndex", Math.max(1, record.getIntValue("teleplay_index")));
            album.put("teleplayId", record.getIntValue("teleplayId"));
            album.put("isEnd", title.getIntValue("is_type") == 1 && playLength >= number(title.getString("duration")) * 60000L ? 1 : 0);
            list.add(0, album);
        }
        return page(list, page, size);
    }

    // ---------------------------------------------------------------- queues

    /** One queue per TV (mac and uuid): asking again gives the same queue, with queueExist true. */
    private JSONObject createQueue(String mac, String uuid) {
        MessageQueue queue = null;
        for (MessageQueue item : queues.values()) {
            if (item.mac.equals(mac) && item.uuid.equals(uuid)) {
                queue = item;
            }
        }
        JSONObject result = new JSONObject();
        result.put("queueExist", queue != null);
        if (queue == null) {
            queue = new MessageQueue();
            queue.name = "tv-" + nextQueueId++;
            queue.mac = mac;
            queue.uuid = uuid;
            queues.put(queue.name, queue);
        }
        JSONObject attributes = queueAttributes(queue);
        result.put("queueURL", attributes.get("queueURL"));
        result.put("attributes", attributes);
        return result;
    }

    private JSONObject queueAttributes(MessageQueue queue) {
        JSONObject attributes = new JSONObject();
        int active = 0;
        for (Message message : queue.messages) {
            active += message.visibleAt <= System.currentTimeMillis() ? 1 : 0;
        }
        attributes.put("queueName", queue.name);
        attributes.put("queueURL", baseUrl + "queues/" + queue.name);
        attributes.put("delaySeconds", 0);
        attributes.put("messageRetentionPeriod", 345600);
        attributes.put("maxMessageSize", 65536);
        attributes.put("visibilityTimeout", 30);
        attributes.put("pollingWaitSeconds", 0);
        attributes.put("createTime", String.valueOf(queue.createTime / 1000));
        attributes.put("lastModifyTime", String.valueOf(queue.createTime / 1000));
        attributes.put("activeMessages", active);
        attributes.put("inactiveMessages", queue.messages.size() - active);
        attributes.put("delayMessages", 0);
        attributes.put("loggingEnabled", false);
        return attributes;
    }

    private MessageQueue queue(String name) {
        return known(queues.get(name), "1004", "队列不存在");
    }

    private void send(MessageQueue queue, String body) {
        Message message = new Message();
        message.id = String.format("%032X", nextMessageId++);
        message.body = body;
        queue.messages.add(message);
    }

    /**
     * The queue REST protocol of the MNS client stand-in (described at the top of MNSClient.java): POST sends the body
     * (201); GET receives the oldest visible message, hiding it for 30 s under a new receipt handle
     * (200), or 404; DELETE with ReceiptHandle deletes that message (204), or 404.
     */
    private synchronized void queueMessages(HttpExchange exchange, String queueName, String body, String receiptHandle) throws IOException {
        MessageQueue queue = queues.get(queueName);
        String method = exchange.getRequestMethod();
        long now = System.currentTimeMillis();
        if (queue != null && method.equals("POST")) {
            send(queue, body);
            reply(exchange, 201, "text/plain", new byte[0]);
            return;
        }
        for (Message message : queue == null ? new ArrayList<Message>() : queue.messages) {
            if (method.equals("GET") && message.visibleAt <= now) {
                message.receiptHandle = message.id + "-" + (++message.dequeueCount);
                message.visibleAt = now + 30 * 1000L;
                JSONObject out = new JSONObject();
                out.put("messageId", message.id);
                out.put("receiptHandle", message.receiptHandle);
                out.put("messageBody", message.body);
                reply(exchange, 200, "application/json;charset=UTF-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (method.equals("DELETE") && message.receiptHandle != null && message.receiptHandle.equals(receiptHandle)) {
                queue.messages.remove(message);
                reply(exchange, 204, "text/plain", new byte[0]);
                return;
            }
        }
        reply(exchange, 404, "text/plain", new byte[0]);
    }

    // ---------------------------------------------------------------- phone pages

    /** The pages the QR codes lead to: login signs the phone's user in; pay answers unpaid. */
    private synchronized String phone(String path, Map<String, String> params) {
        JSONObject result = new JSONObject();
        try {
            if (path.equals("/phone/login")) {
                result.put("content", signInFromPhone("?queueName=" + params.get("queueName"), params.get("phone")));
                result.put("errorCode", "0");
                result.put("errorInfo", "登录成功");
            } else {
                queue(params.get("queueName"));
                throw new Fault("1007", "未支付");
            }
        } catch (Fault e) {
            result.put("errorCode", e.code);
            result.put("errorInfo", e.getMessage());
        }
        return result.toJSONString();
    }

    // ---------------------------------------------------------------- files

    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec(AES_IV.getBytes(StandardCharsets.US_ASCII)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small PNG of one colour, picked from the image's name. */
    static byte[] png(String name) {
        BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 9; y++) {
                image.setRGB(x, y, new Color(name.hashCode() & 0xFFFFFF).getRGB());
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An HLS playlist of one segment; the length is the URL's duration parameter (ms). */
    private static String playlist(String path, Map<String, String> params) {
        long seconds = Long.parseLong(params.getOrDefault("duration", "60000")) / 1000;
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seconds + "\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:" + seconds + ".0,\n" + path.substring(path.lastIndexOf('/') + 1).replace(".m3u8", ".ts") + "\n#EXT-X-ENDLIST\n";
    }

    /** One MPEG-TS null packet. */
    private static byte[] nullPacket() {
        byte[] packet = new byte[188];
        java.util.Arrays.fill(packet, (byte) 0xFF);
        packet[0] = 0x47;
        packet[1] = 0x1F;
        packet[2] = (byte) 0xFF;
        packet[3] = 0x10;
        return packet;
    }

    private static byte[] apk(String name) {
        return ("belrafen stand-in package " + name).getBytes(StandardCharsets.UTF_8);
    }
}
