// Stand-in for the log server (UrlConfig.logBase, terminal_log/*) that cn.belrafen.vclog uploads to:
// it checks the token, decodes what the library sends and keeps it in memory for the tests.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class LogEndpoints {

    /** How far a token's time may be from this server's clock. */
    static final long TOKEN_WINDOW_MS = 5 * 60 * 1000;

    /** The log frames received by push_info.json, as JSON text, oldest first. */
    public static final List<String> logs = new CopyOnWriteArrayList<>();

    /** The reports received by push_diagnosis_info.json: uid, user_phone and diagnosis_log. */
    public static final List<Map<String, String>> diagnoses = new CopyOnWriteArrayList<>();

    public static void register(HttpServer http) {
        http.createContext("/terminal_log/push_info.json", exchange -> {
            Map<String, List<String>> form = form(exchange);
            String code = "401";
            if (validToken(form)) {
                String frame = decode(form.get("log_data"));
                code = isFrame(frame) ? "200" : "400";
                if (code.equals("200"))
                    logs.add(frame);
            }
            answer(exchange, "{\"operate_code\":\"" + code + "\"}");
        });
        http.createContext("/terminal_log/push_diagnosis_info.json", exchange -> {
            Map<String, List<String>> form = form(exchange);
            String code = "401";
            if (validToken(form)) {
                String report = decode(form.get("diagnosis_log"));
                code = report == null ? "400" : "200";
                if (report != null) {
                    Map<String, String> diagnosis = new HashMap<>();
                    diagnosis.put("uid", first(form, "uid"));
                    diagnosis.put("user_phone", first(form, "user_phone"));
                    diagnosis.put("diagnosis_log", report);
                    diagnoses.add(diagnosis);
                }
            }
            answer(exchange, "{\"operate_code\":\"" + code + "\"}");
        });
        http.createContext("/terminal_log/get_push_log_config.json", exchange -> {
            Map<String, List<String>> query = parse(exchange.getRequestURI().getRawQuery());
            if (!validToken(query) || first(query, "uid") == null) {
                answer(exchange, "{\"operate_code\":\"401\"}");
                return;
            }
            answer(exchange, "{\"result\":{\"push_interval_number\":\"1000\",\"push_interval_time\":\"500000\","
                    + "\"current_time\":\"" + System.currentTimeMillis() + "\",\"collect_app_package\":\"false\"}}");
        });
    }

    /** A token is "time_md5(time)", the time within TOKEN_WINDOW_MS of now. */
    static boolean validToken(Map<String, List<String>> form) {
        String token = first(form, "token");
        int cut = token == null ? -1 : token.indexOf('_');
        try {
            long time = Long.parseLong(token.substring(0, cut));
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(time).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5)).equals(token.substring(cut + 1))
                    && Math.abs(System.currentTimeMillis() - time) <= TOKEN_WINDOW_MS;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The inverse of the library's encoding: the fields are the signed bytes of a GZIP stream, which
     * holds Base64 of the UTF-8 text. Null when they do not decode.
     */
    static String decode(List<String> fields) {
        if (fields == null)
            return null;
        try {
            byte[] bytes = new byte[fields.size()];
            for (int i = 0; i < bytes.length; i++)
                bytes[i] = Byte.parseByte(fields.get(i));
            byte[] text = new GZIPInputStream(new ByteArrayInputStream(bytes)).readAllBytes();
            return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** A log frame is a JSON object with its common record t and its action logs a. */
    static boolean isFrame(String text) {
        try {
            JSONObject frame = text == null ? null : JSON.parseObject(text);
            return frame != null && frame.containsKey("t") && frame.containsKey("a");
        } catch (RuntimeException e) {
            return false;
        }
    }

    static Map<String, List<String>> form(HttpExchange exchange) throws IOException {
        return parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** name=value&... into each name's values in order. */
    static Map<String, List<String>> parse(String text) {
        Map<String, List<String>> fields = new HashMap<>();
        if (text == null)
            return fields;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0)
                continue;
            fields.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    static String first(Map<String, List<String>> fields, String name) {
        List<String> values = fields.get(name);
        return values == null ? null : values.get(0);
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
