/*
 * Builds every request in enqueue: each param becomes a form field via String.valueOf, the
 * optional sdk.server override rewrites the target, and only postNew adds the signed device
 * header. All calls go through one shared OkHttpClient, and a subclass can change the header
 * content by overriding headData.
 */
package com.solnevik.core.utils;

import com.solnevik.core.common.bean.DeviceInfo;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Asynchronous form POSTs; callbacks run on OkHttp's threads. When the system property
 * "sdk.server" is set (e.g. http://127.0.0.1:8765), every request goes to that address with the
 * URL's own path and query, and the URL's host in the Host header.
 */
public class HttpUtil {
    /** Header carrying DeviceInfo.getHeadData(params): the signed device JSON. */
    public static final String HEAD = "head";
    /**
     * One client serves all requests, so its connection pool and threads are shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static HttpUtil sInstance;

    protected HttpUtil() {
    }

    /**
     * Synchronized lazy singleton. The constructor is protected so a subclass can exist, but
     * getInstance always builds a plain HttpUtil.
     */
    public static synchronized HttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtil();
        }
        return sInstance;
    }

    /** POST with the signed device header. */
    public void postNew(String url, Map<String, Object> params, Callback callback) {
        enqueue(url, params, headData(params), callback);
    }

    /** Plain POST without the device header. */
    public void post(String url, Map<String, Object> params, Callback callback) {
        enqueue(url, params, null, callback);
    }

    /** The signed device JSON of this layer. */
    protected String headData(Map<String, Object> params) {
        return DeviceInfo.getInstance().getHeadData(params);
    }

    private void enqueue(String url, Map<String, Object> params, String head, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // String.valueOf turns a null value into the text "null" rather than skipping the
                // key.
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request.Builder builder = new Request.Builder().post(form.build());
        // HttpUrl.get throws IllegalArgumentException for a malformed url, before anything is
        // sent.
        HttpUrl target = HttpUrl.get(url);
        String server = System.getProperty("sdk.server");
        if (server != null && server.length() > 0) {
            HttpUrl base = HttpUrl.get(server);
            // The port is appended only when it is not the scheme's default. For example, an https
            // URL on port 443 sends just the host, while one on port 8443 sends host:8443.
            builder.header("Host", target.port() == HttpUrl.defaultPort(target.scheme())
                    ? target.host() : target.host() + ":" + target.port());
            // The Host header is set before this rewrite, because target still holds the original
            // host at that point.
            target = target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        builder.url(target);
        if (head != null) {
            builder.header(HEAD, asciiOnly(head));
        }
        LogUtil.d("POST " + url + " -> " + target);
        // Returns immediately; transport failures arrive through callback.onFailure, not as
        // exceptions here.
        CLIENT.newCall(builder.build()).enqueue(callback);
    }

    /** Header values must be ASCII; JSON text stays equal with non-ASCII chars written as \\uXXXX. */
    private static String asciiOnly(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x20 || c >= 0x7f) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
