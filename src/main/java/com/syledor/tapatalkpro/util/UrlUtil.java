/*
 * Turns a URL's query string into a name-to-value map, using Android's Uri parsing, which also
 * decodes the values.
 */
package com.syledor.tapatalkpro.util;

import android.net.Uri;

import java.util.HashMap;

/**
 * Reads URLs.
 */
public final class UrlUtil {

    /**
     * The decoded query parameters of url by name; empty when it has none.
     */
    public static HashMap<String, String> parseParams(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            // getQueryParameter gives the first value, so a repeated name keeps only its first.
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
