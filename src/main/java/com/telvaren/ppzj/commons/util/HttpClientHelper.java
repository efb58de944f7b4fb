package com.telvaren.ppzj.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpClientHelper {
    private static final int TIMEOUT = 15000;

    /**
     * GET请求，返回响应体文本；失败时返回null
     *
     * @param headers 附加的请求头，可为null
     */
    public static String get(String url, Map<String, String> headers) {
        byte[] body = getBytes(url, headers);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    public static byte[] getBytes(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return FileUtil.readAll(in);
            }
        } catch (IOException e) {
            LogUtil.e("GET " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
