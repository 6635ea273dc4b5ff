/*
 * A singleton facade that hands display requests, with or without a progress listener, to
 * TapatalkImageLoader's instance, which must be initialised first. It also logs load failures with
 * their reason type under the tag ImageDownloader.
 */
package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tools.LogUtil;

/**
 * Loads the chat's images with TapatalkImageLoader.
 */
public final class ImageDownloader {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ImageDownloader instance = new ImageDownloader();

    public static ImageDownloader getInstance() {
        return instance;
    }

    public void displayImage(String uri, NonViewAware aware, DisplayImageOptions options, SimpleImageLoadingListener listener) {
        // A NonViewAware target loads without a view, so the result arrives only through the
        // listener.
        TapatalkImageLoader.getInstance().displayImage(uri, aware, options, listener);
    }

    public void displayImage(String uri, NonViewAware aware, DisplayImageOptions options, SimpleImageLoadingListener listener,
                  ImageLoadingProgressListener progressListener) {
        TapatalkImageLoader.getInstance().displayImage(uri, aware, options, listener, progressListener);
    }

    /**
     * Logs why an image did not load.
     */
    public void handleLoadFailure(String uri, FailReason reason) {
        // Calls reason.getType(), so reason must not be null.
        LogUtil.d("ImageDownloader", uri + " failed: " + reason.getType());
    }
}
