/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each request off the main thread with HttpURLConnection (so the JVM's http.proxyHost and
 * http.proxyPort apply) and answers on the main thread.
 */
public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });
    /** GET answers by URL: the time they were taken and the body. */
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();
    private static final int TIMEOUT = 15000;

    private long cacheExpiry;

    /** How long, in milliseconds, a GET answer may be reused for the same URL. */
    public void configCurrentHttpCacheExpiry(long cacheExpiry) {
        this.cacheExpiry = cacheExpiry;
    }

    public void send(final HttpRequest.HttpMethod method, final String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        callBack.onStart();
        EXECUTOR.execute(() -> {
            try {
                final String body = request(method, url);
                main.post(() -> callBack.onSuccess(new ResponseInfo<>(body)));
            } catch (final HttpException e) {
                main.post(() -> callBack.onFailure(e, e.getMessage()));
            }
        });
    }

    private String request(HttpRequest.HttpMethod method, String url) throws HttpException {
        Object[] cached = CACHE.get(url);
        if (cached != null && System.currentTimeMillis() - (Long) cached[0] < cacheExpiry) {
            return (String) cached[1];
        }
        try {
            // Non-ASCII characters in the URL (stop names) go out percent-encoded as UTF-8.
            HttpURLConnection connection = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            try {
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new HttpException(code, connection.getResponseMessage());
                }
                String body = read(connection.getInputStream());
                if (cacheExpiry > 0) {
                    CACHE.put(url, new Object[]{System.currentTimeMillis(), body});
                }
                return body;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | URISyntaxException e) {
            throw new HttpException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
