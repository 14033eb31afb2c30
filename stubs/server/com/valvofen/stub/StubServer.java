/*
 * Stand-in for the app's server and for WeChat's sign-in calls, which cannot be had here: an HTTP
 * server on 127.0.0.1 that tests and the start example run in-process, with the app pointed at it
 * by the system property valvofen.server. It answers every call the app makes, in the shapes the
 * app parses, from data.json beside it and from what earlier calls did: books by grade and shelf,
 * lessons and their words, the newest version, pay info, statistics ids and their update counts,
 * lesson records and device bindings. scan() plays a user scanning a device's login code.
 * The unlock checks always answer locked; only code among the tests may answer otherwise, through
 * override().
 */
package com.valvofen.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class StubServer {
    private final HttpServer server;
    private final JsonObject data;
    private final Gson gson = new Gson();
    private final Map<String, String> bindings = new ConcurrentHashMap<>();
    private final Set<String> records = ConcurrentHashMap.newKeySet();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> browses = new ConcurrentHashMap<>();
    private final Map<String, Function<Map<String, String>, String>> overrides = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    public StubServer() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to put in the system property valvofen.server. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A user scans the login code of a device: the device is bound to that user. */
    public void scan(String uid, String deviceId) {
        bindings.put(deviceId, uid);
    }

    public String boundUser(String deviceId) {
        return bindings.get(deviceId);
    }

    /** The browse registered under browserId: its request and its update count. */
    public JsonObject browse(String browserId) {
        return browses.get(browserId);
    }

    public List<JsonObject> browses() {
        return new ArrayList<>(browses.values());
    }

    /** How many requests reached path. */
    public int hits(String path) {
        return hits.getOrDefault(path, new AtomicInteger()).get();
    }

    /** Answers path with answer (its query parameters in, JSON out; null fails the request). */
    public void override(String path, Function<Map<String, String>, String> answer) {
        overrides.put(path, answer);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        try {
            if (overrides.containsKey(path)) {
                String answer = overrides.get(path).apply(q);
                if (answer == null) {
                    send(exchange, 500, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", png(path.hashCode()));
            } else if (path.equals("/wxa/getwxacodeunlimit")) {
                // Any token this stub has issued is accepted for as long as the server runs.
                // WeChat rejects an access_token once the expires_in lifetime it reported has
                // passed.
                if (tokens.contains(q.get("access_token"))) {
                    JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    String scene = request.has("scene") ? request.get("scene").getAsString() : "";
                    // The answer is a plain QR code of the scene text, or of the page when scene
                    // is missing or empty, with no length limit on scene. WeChat requires scene,
                    // caps it at 32 characters and draws a mini program code instead.
                    send(exchange, 200, "image/png", qr(scene.isEmpty() ? request.get("page").getAsString() : scene));
                } else {
                    json(exchange, error(40001, "invalid credential, access_token is invalid"));
                }
            } else {
                JsonElement answer = answer(path, q, body);
                if (answer == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    json(exchange, answer);
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String path, Map<String, String> q, byte[] body) {
        switch (path) {
            case "/cgi-bin/token": {
                // Any non-empty appid and secret get a token in this stub. WeChat checks the pair
                // against a registered account and answers with an error code when they do not
                // match.
                if (q.getOrDefault("appid", "").isEmpty() || q.getOrDefault("secret", "").isEmpty()) {
                    return error(40013, "invalid appid");
                }
                String token = "token-" + nextId.getAndIncrement();
                tokens.add(token);
                JsonObject o = new JsonObject();
                o.addProperty("access_token", token);
                // The 7200 seconds are only reported. Nothing in this stub ever expires a token or
                // invalidates the earlier ones when a new one is issued.
                o.addProperty("expires_in", 7200);
                return o;
            }
            case "/api/platform/AppCommon/GetAppVersion": {
                JsonObject version = data.getAsJsonObject("version").deepCopy();
                version.addProperty("version_url", base() + "/download/writing-" + version.get("version_name").getAsString() + ".apk");
                return ok(version);
            }
            case "/api/platform/Statistics/AddBrowser": {
                JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                String id = String.valueOf(nextId.getAndIncrement());
                request.addProperty("updates", 0);
                browses.put(id, request);
                String device = request.has("deviceid") ? request.get("deviceid").getAsString() : null;
                String uid = device != null ? bindings.getOrDefault(device, "")
                        : request.has("uid") ? request.get("uid").getAsString() : "";
                JsonObject o = new JsonObject();
                o.addProperty("browser_id", id);
                o.addProperty("uid", uid);
                return ok(o);
            }
            case "/api/platform/Statistics/UpdateBrowser": {
                JsonObject browse = browses.get(q.get("browser_id"));
                if (browse == null) {
                    return fail("unknown browser_id");
                }
                browse.addProperty("updates", browse.get("updates").getAsInt() + 1);
                return ok(null);
            }
            case "/api/platform/AppCommon/GetUidByDeviceId": {
                String uid = bindings.get(q.get("deviceid"));
                if (uid == null) {
                    return fail("设备未绑定");
                }
                JsonObject o = new JsonObject();
                o.addProperty("uid", uid);
                o.addProperty("headimgurl", base() + "/img/avatar/" + uid + ".png");
                return ok(o);
            }
            case "/api/platform/AppCommon/DeleteBindingDevice": {
                if (!q.getOrDefault("uid", "").equals(bindings.get(q.get("deviceid")))) {
                    return fail("该设备未绑定此账号");
                }
                bindings.remove(q.get("deviceid"));
                return ok(null);
            }
            case "/api/Writing/WritingBook/GetWritingBookByGrade":
            case "/api/Writing/WritingBook/GetWritingBookByUID":
                return ok(books(q.get("grade"), q.getOrDefault("uid", "")));
            case "/api/Writing/WritingBook/GetLessonList":
                return ok(lessons(q.get("bookId"), q.getOrDefault("uid", "")));
            case "/api/Writing/WritingBook/GetWordByLessonId":
                return words(q.get("lessonId"));
            case "/api/Writing/WritingBook/AddLessonRecord":
                records.add(q.get("uid") + "/" + q.get("lessonId"));
                return ok(new JsonPrimitive(true));
            case "/api/Writing/WritingBook/IsUnlock":
            case "/api/Writing/WritingBook/CheckLessonUnlock": {
                JsonObject o = new JsonObject();
                o.addProperty("unlock", false);
                return ok(o);
            }
            case "/api/Writing/WritingBook/GetPayInfo": {
                JsonObject book = book(q.get("writingBookId"));
                if (book == null) {
                    return fail("书籍不存在");
                }
                JsonObject o = new JsonObject();
                o.add("money", book.get("sale_price"));
                o.add("sale_price", book.get("sale_price"));
                o.add("original_price", book.get("original_price"));
                o.addProperty("app_discount_pic", base() + "/img/discount.png");
                o.addProperty("code_url", "weixin://wxpay/bizpayurl?book=" + q.get("writingBookId") + "&uid=" + q.get("uid"));
                return ok(o);
            }
            default:
                return null;
        }
    }

    /** A grade's books (every book for 全部课程, or the user's shelf with no grade). */
    private JsonArray books(String grade, String uid) {
        JsonObject shelf = data.getAsJsonObject("shelves").getAsJsonObject(uid);
        List<String> added = shelf == null ? List.of() : strings(shelf.getAsJsonArray("books"));
        List<String> paid = shelf == null ? List.of() : strings(shelf.getAsJsonArray("paid"));
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            String id = book.get("id").getAsString();
            boolean shown = grade == null ? added.contains(id)
                    : grade.equals("全部课程") || grade.equals(book.get("book_grade").getAsString());
            if (shown) {
                JsonObject o = book.deepCopy();
                o.addProperty("book_pic", base() + "/img/cover/" + id + ".png");
                o.addProperty("isadd", added.contains(id) ? 1 : 0);
                o.addProperty("isPay", paid.contains(id) ? 1 : 0);
                list.add(o);
            }
        }
        return list;
    }

    private JsonObject lessons(String bookId, String uid) {
        JsonArray list = new JsonArray();
        JsonArray lessons = data.getAsJsonObject("lessons").getAsJsonArray(bookId);
        for (JsonElement e : lessons == null ? new JsonArray() : lessons) {
            JsonObject lesson = e.getAsJsonObject();
            String id = lesson.get("id").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("dictation_user_lesson_id", id);
            o.addProperty("writing_book_id", bookId);
            o.add("lesson_name", lesson.get("lesson_name"));
            o.add("lesson_category", lesson.get("lesson_category"));
            JsonArray words = new JsonArray();
            for (JsonElement w : lesson.getAsJsonArray("words")) {
                JsonObject word = new JsonObject();
                word.add("sub_word", w.getAsJsonArray().get(0));
                word.add("word_pinyin", w.getAsJsonArray().get(1));
                words.add(word);
            }
            o.add("wordlist", words);
            o.addProperty("wordCount", String.valueOf(words.size()));
            o.addProperty("isWrote", records.contains(uid + "/" + id) ? 1 : 0);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("lessonList", list);
        return o;
    }

    private JsonArray words(String lessonId) {
        JsonArray list = new JsonArray();
        for (JsonElement book : data.getAsJsonObject("lessons").asMap().values()) {
            for (JsonElement e : book.getAsJsonArray()) {
                if (e.getAsJsonObject().get("id").getAsString().equals(lessonId)) {
                    int i = 0;
                    for (JsonElement w : e.getAsJsonObject().getAsJsonArray("words")) {
                        JsonObject word = new JsonObject();
                        word.add("word_name", w.getAsJsonArray().get(0));
                        word.add("word_pinyin", w.getAsJsonArray().get(1));
                        word.addProperty("word_mp3_url", base() + "/audio/" + lessonId + "-" + i++ + ".mp3");
                        list.add(word);
                    }
                }
            }
        }
        return list;
    }

    private JsonObject book(String id) {
        for (JsonElement e : data.getAsJsonArray("books")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsString()));
        return list;
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (payload != null) {
            o.add("data", payload);
        }
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", message);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /** A small solid image whose colour follows seed (covers, avatars, the discount picture). */
    private static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 60; x++) {
                image.setRGB(x, y, 0x404040 | (seed & 0xBFBFBF));
            }
        }
        return encode(image);
    }

    /** The login code: a QR code of the scene it was asked for. */
    private static byte[] qr(String scene) throws IOException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(scene, BarcodeFormat.QR_CODE, 128, 128);
            BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 128; y++) {
                for (int x = 0; x < 128; x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            return encode(image);
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private static byte[] encode(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void json(HttpExchange exchange, JsonElement answer) throws IOException {
        send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
