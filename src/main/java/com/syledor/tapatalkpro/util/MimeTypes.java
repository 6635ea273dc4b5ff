/*
 * The MIME type strings of the picture formats the app sends; the GIF value equals MimeType.GIF.
 */
package com.syledor.tapatalkpro.util;

/**
 * MIME types of the pictures the app sends.
 */
public final class MimeTypes {
    public static final String JPEG = "image/jpeg";
    public static final String PNG = "image/png";
    public static final String GIF = "image/gif";
}
