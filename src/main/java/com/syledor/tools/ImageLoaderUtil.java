package com.syledor.tools;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads images into views with the image loader set up in TapatalkApp.onCreate.
 */
public final class ImageLoaderUtil {

    /**
     * Shows defaultResId while loading and when the url is empty or fails.
     */
    public static void loadImage(String url, ImageView view, int defaultResId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId)
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    /**
     * Plays the animation animResId on the view once the image is shown.
     */
    public static void loadImageWithAnimation(String url, ImageView view, final int animResId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(url, view, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animResId));
            }
        });
    }

    /**
     * The same as loadImage.
     */
    public static void display(String url, ImageView view, int defaultResId) {
        loadImage(url, view, defaultResId);
    }
}
