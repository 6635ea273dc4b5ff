/*
 * Runs JSON GETs off the main thread. a and b only choose the expected top-level JSON type. get
 * starts one thread per call, which runs fetch and parses the body, then posts the result through
 * a main-looper Handler so the listener runs on the UI thread. Every call reaches its listener
 * exactly once, with null for any failure.
 */
package com.syledor.tools.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asynchronous JSON GET requests. The request runs on its own thread; the listener is called on
 * the main thread with the parsed body, or null on an HTTP error, an IO error or bad JSON.
 */
public final class TapatalkAjaxAction {
    private Context context;

    public TapatalkAjaxAction(Context context) {
        this.context = context;
    }

    /**
     * GETs url and delivers the body as a JSONObject.
     */
    public void a(String url, ResponseListener l) {
        get(url, false, l);
    }

    /**
     * GETs url and delivers the body as a JSONArray.
     */
    public void b(String url, ResponseListener l) {
        get(url, true, l);
    }

    private void get(final String url, final boolean array, final ResponseListener l) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    String body = fetch(url);
                    if (body != null) {
                        // If the body's top level is not the requested type, the JSON constructor
                        // throws, and the catch below turns that into null.
                        result = array ? new JSONArray(body) : new JSONObject(body);
                    }
                } catch (Exception e) {
                    result = null;
                }
                final Object response = result;
                // The post comes after the try/catch, so failures are delivered too. The Handler
                // only posts, so a new one per call is enough.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        l.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /**
     * GETs url on the calling thread and returns the body of a 2xx answer, otherwise null.
     */
    public static String fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Integer division keeps only the status class. 200 and 204 give 2 and go on; 304
            // gives 3 and 404 gives 4, and both return null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Because disconnect is in finally, the connection is released on the null return and
            // on read errors as well.
            conn.disconnect();
        }
    }
}
