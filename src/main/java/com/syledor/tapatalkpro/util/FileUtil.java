/*
 * Maps a file path to a MIME type from its extension alone, without opening the file.
 */
package com.syledor.tapatalkpro.util;

import java.net.URLConnection;

/**
 * Reads files' names.
 */
public final class FileUtil {

    /**
     * The MIME type that the path's extension names, for example "image/gif"; null when unknown.
     */
    public static String getMimeType(String path) {
        // The path is used as given, with no lowercasing or query removal as in MimeTypeUtil.
        return URLConnection.guessContentTypeFromName(path);
    }
}
