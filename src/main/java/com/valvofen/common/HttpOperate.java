package com.valvofen.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's blocking server calls, made from the screens' background tasks. Each returns the
 * response text, or null when the request fails. Every request of the app goes through client()
 * (BaseApp hands it to OkHttpUtils too): when the system property "valvofen.server" names a
 * server (for example http://127.0.0.1:8080), each request goes there, path and query kept.
 */
public class HttpOperate {
    private static final String API = "https://api.example/api/";
    private static final String WX = "https://api.weixin.qq.com/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpOperate instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String server = System.getProperty("valvofen.server");
                    if (server != null && !server.equals("")) {
                        HttpUrl base = HttpUrl.get(server);
                        HttpUrl url = request.url().newBuilder()
                                .scheme(base.scheme()).host(base.host()).port(base.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();

    public static HttpOperate getInstance() {
        if (instance == null) {
            instance = new HttpOperate();
        }
        return instance;
    }

    public OkHttpClient client() {
        return client;
    }

    private String get(String url) {
        return call(new Request.Builder().url(url).build());
    }

    private String post(String url, String json) {
        return call(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
    }

    private String call(Request request) {
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** WeChat access token for the app id and secret in linkString. */
    public String getWX_Token(String linkString) {
        return get(WX + "cgi-bin/token?grant_type=client_credential&" + linkString);
    }

    /**
     * Saves the WeChat code image for the JSON parameters json as dir/fileName. Returns 1 when the
     * image was saved, 0 when WeChat answered with an error or the request failed.
     */
    public int getWX_CodeImg(String access_token, String json, File dir, String fileName) {
        Request request = new Request.Builder().url(WX + "wxa/getwxacodeunlimit?access_token=" + access_token)
                .post(RequestBody.create(JSON, json)).build();
        try (Response response = client.newCall(request).execute()) {
            String type = response.header("Content-Type", "");
            if (!response.isSuccessful() || !type.startsWith("image/")) {
                return 0;
            }
            dir.mkdirs();
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    /** The newest version of the app (appcode, manufacturer_code). */
    public String appVersionCode(String linkString) {
        return get(API + "platform/AppCommon/GetAppVersion?" + linkString);
    }

    /** Registers the app's start; answers a browser_id and the uid bound to the device. */
    public String getUidAndBrowser(String json) {
        return post(API + "platform/Statistics/AddBrowser", json);
    }

    /** Reports the end of the browse that getUidAndBrowser registered. */
    public String StatisticsBrowser(String browser_id) {
        return get(API + "platform/Statistics/UpdateBrowser?browser_id=" + browser_id);
    }

    /** Registers a browse of a book or lesson; answers its browser_id. */
    public String statisticsBrowserId(String json) {
        return getUidAndBrowser(json);
    }

    /** Reports the end of the browse that statisticsBrowserId registered. */
    public String updateStatistics(String browser_id) {
        return StatisticsBrowser(browser_id);
    }

    /** The lessons of a book (uid, bookId, pageIndex, pageSize, lessonCategory). */
    public String getLessonList(String linkString) {
        return get(API + "Writing/WritingBook/GetLessonList?" + linkString);
    }

    /** The user who scanned this device's login code (deviceid, appcode). */
    public String getUidByDeviceId(String linkString) {
        return get(API + "platform/AppCommon/GetUidByDeviceId?" + linkString);
    }

    /** Price and payment code of a book (uid, writingBookId, adviserId). */
    public String payBook(String linkString) {
        return get(API + "Writing/WritingBook/GetPayInfo?" + linkString);
    }

    /** Whether a lesson is unlocked (uid, userLessonId). */
    public String checkLessonUnlock(String linkString) {
        return get(API + "Writing/WritingBook/CheckLessonUnlock?" + linkString);
    }
}
