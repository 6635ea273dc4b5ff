package com.syledor.tapatalkpro.adapter.upload;

import android.content.Context;
import android.net.Uri;

/**
 * A picture to upload: its content URI and MIME type (image/jpeg unless set).
 */
public class PictureUploader {
    public String mimeType = "image/jpeg";
    Context context;
    Uri uri;

    public PictureUploader(Context context) {
        this.context = context;
    }

    public void setImage(Uri uri) {
        this.uri = uri;
    }

    /**
     * The same as setImage, for a GIF.
     */
    public void setGifImage(Uri uri) {
        this.uri = uri;
    }

    public Uri getImageUri() {
        return uri;
    }
}
