/*
 * Static helpers over Universal Image Loader's shared ImageLoader, which must already be
 * initialised, since the loader throws when asked to display before init. The display calls pass
 * options built per call. loadBitmap delivers a decoded bitmap to a callback instead of a view.
 * The remaining helpers read local files or content URIs directly, without the loader.
 */
package com.syledor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.InputStream;

/**
 * Loads images into views with the image loader set up in TapatalkApp.onCreate.
 */
public final class ImageLoaderUtil {

    /**
     * Shows defaultResId while loading and when the url is empty or fails.
     */
    public static void loadImage(String url, ImageView view, int defaultResId) {
        // Builds new options on every call, using one resource for the loading, empty and failed
        // states, with memory and disk caching on.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId)
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    /**
     * Plays the animation animResId on the view once the image is shown.
     */
    public static void loadImageWithAnimation(String url, ImageView view, final int animResId) {
        // resetViewBeforeLoading clears the old picture first, so a reused view shows no stale
        // image while the new one loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(url, view, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Runs only on success, so a failed load plays no animation. The view here is the
                // callback's argument, which hides the method parameter of the same name.
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animResId));
            }
        });
    }

    /**
     * The image of a local file, or null when there is none.
     */
    public static Bitmap getBitmap(String path) {
        // Decodes at full resolution with default options. A missing or undecodable file gives
        // null.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Loads the image of the url; the listener gets null when it fails.
     */
    public static void loadBitmap(String url, final ImageLoadListener listener) {
        // Only completion and failure reach the listener; a cancelled load calls neither method.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onImageLoad(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onImageLoad(null);
            }
        });
    }

    /**
     * The size in bytes of the picture at uri; 0 when it cannot be read.
     */
    public static int getImageSize(Context context, Uri uri) {
        // Any exception gives 0, including the one thrown when the resolver returns a null stream.
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            int size = 0;
            byte[] buf = new byte[8192];
            // Counts bytes by reading the whole stream in chunks of up to 8192 bytes; a 20000-byte
            // picture could read as 8192, 8192 and 3616.
            for (int n; (n = in.read(buf)) != -1; ) {
                size += n;
            }
            in.close();
            return size;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * How far the JPEG at path is turned (0, 90, 180 or 270 degrees) by its EXIF orientation.
     */
    public static int getRotationDegree(String path) {
        try {
            // An unreadable file throws and gives 0. A missing tag reads as 0 and maps to 0
            // degrees.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            // Only the three plain rotations are matched, so every other orientation value,
            // mirrored ones included, gives 0.
            return orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180
                    ? 180 : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The same as loadImage.
     */
    public static void display(String url, ImageView view, int defaultResId) {
        loadImage(url, view, defaultResId);
    }

    /**
     * The same as loadImage with defaultResId.
     */
    public static void loadImageWithDefault(String url, ImageView view, int defaultResId) {
        loadImage(url, view, defaultResId);
    }

    /**
     * Keeps what the view shows until the image has come.
     */
    public static void loadImage(String url, ImageView view) {
        // Uses the loader's default display options, with no placeholder or failure image.
        ImageLoader.getInstance().displayImage(url, view);
    }
}
