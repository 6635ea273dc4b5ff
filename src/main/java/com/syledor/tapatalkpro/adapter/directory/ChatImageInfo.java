/*
 * Immutable holder of an image URL and a display width and height, all set once in the
 * constructor.
 */
package com.syledor.tapatalkpro.adapter.directory;

/**
 * The URL of a row's image and the size it is shown at.
 */
final class ChatImageInfo {
    final String url;
    final int width;
    final int height;

    ChatImageInfo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
