package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network check and plain GET of a URL's body. fetchUrl gives "" when the fetch fails, since its
 * callers parse the result straight away; the other fetches give null, which their callers check.
 */
public class HttpUtils {

    /**
     * The constructor takes a context but keeps nothing, since every method is static.
     */
    public HttpUtils(Context context) {
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, which counts as not connected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static String fetchUrl(String url) {
        String body = get(url, null);
        // An empty body and a failed fetch both read as "" here.
        return body == null ? "" : body;
    }

    public static String fetchUrlDebug(String url) {
        return get(url, null);
    }

    public static String fetchUrlSafe(String url) {
        return get(url, null);
    }

    public static String fetchUrlWithAgent(String url) {
        // This is the only fetch that sends a User-Agent. When AppConfig.userAgent is null, the
        // connection's default agent goes out.
        return get(url, AppConfig.userAgent);
    }

    public static String fetchUrlWithHeaders2(String url) {
        return get(url, null);
    }

    public static String fetchUrlWithHeaders3(String url) {
        return get(url, null);
    }

    public static String fetchUrlWithHeaders4(String url) {
        return get(url, null);
    }

    public static String fetchUrlWithHeaders5(String url) {
        return get(url, null);
    }

    public static String fetchUrlWithHeaders6(String url) {
        return get(url, null);
    }

    public static String fetchUrlWithHeaders7(String url) {
        return get(url, null);
    }

    public static String fetchUrlWithHeaders8(String url) {
        return get(url, null);
    }

    /**
     * The body as UTF-8 text, or null when the URL cannot be fetched (bad URL, no connection,
     * an HTTP error status).
     */
    private static String get(String url, String userAgent) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The connection gets 30 s to connect. 30 s of silence at any single read ends the
            // fetch, but a slow and steady body can take longer overall.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // HttpURLConnection follows redirects only within one protocol, so a redirect from
            // http to https is not followed.
            conn.setInstanceFollowRedirects(true);
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            // This throws for HTTP statuses of 400 and up, so those reach the catch and give null.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            // The stream is closed only on success. On an exception, the disconnect in finally
            // releases the connection.
            is.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
