/*
 * Two public mutable strings with no checks; either one is null until set.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A file attached to the post being written: where the forum serves it, and the picked original
 * on this device (a Uri string).
 */
public class AttachmentItem {
    public String url;
    public String path;
}
