/*
 * Fixed at construction: both URLs are set once and have no setters. Either may be null if passed
 * as null.
 */
package com.syledor.tapatalkpro.bean;

/**
 * The URLs of an uploaded chat image.
 */
public class UploadResult {
    private String imageUrl;
    private String thumbnailUrl;

    public UploadResult(String imageUrl, String thumbnailUrl) {
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
