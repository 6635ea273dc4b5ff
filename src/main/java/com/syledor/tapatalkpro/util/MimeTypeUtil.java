/*
 * Guesses a file's MIME type from the extension of its name, treating a URL's query as not part of
 * the name.
 */
package com.syledor.tapatalkpro.util;

import java.net.URLConnection;

/**
 * MIME types of files.
 */
public final class MimeTypeUtil {

    /**
     * The type of a file by its name's extension (a query after "?" is ignored); null when unknown.
     */
    public static String getMimeType(String path) {
        if (path == null) {
            return null;
        }
        // "photo.JPG?size=2" becomes "photo.jpg" before the lookup; lowercasing lets uppercase
        // extensions match.
        int q = path.indexOf('?');
        return URLConnection.guessContentTypeFromName((q < 0 ? path : path.substring(0, q)).toLowerCase());
    }
}
