/*
 * Holds one constant, the GIF MIME type, for comparing with types read from files.
 */
package com.syledor.tapatalkpro.util;

/**
 * MIME types the chat compares with.
 */
public final class MimeType {
    public static final String GIF = "image/gif";
}
