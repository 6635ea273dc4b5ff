/*
 * A BaseImageDownloader subclass that adds nothing, so its scheme handling and timeouts are the
 * base class defaults.
 */
package com.syledor.tools.imagedownload;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Fetches the chat's images (http, file and content URIs).
 */
public class TapatalkImageDownloader extends BaseImageDownloader {

    public TapatalkImageDownloader(Context context) {
        super(context);
    }
}
