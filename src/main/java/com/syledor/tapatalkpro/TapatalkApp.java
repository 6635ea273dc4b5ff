/*
 * Holds the process-wide image machinery and the single application instance. Field initializers
 * run when the system constructs the application, before onCreate, so imageLoader and the other
 * fields already exist there. onCreate then records the instance, configures the loader with an
 * ImageCache under the cache directory's "images" folder, copies that disk cache into diskCache
 * and initializes TapatalkTracker. Other code reaches these shared fields through getInstance,
 * which returns null until onCreate has run.
 */
package com.syledor.tapatalkpro;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.imagedownload.GifLoader;
import com.syledor.tapatalkpro.cache.ImageCache;
import com.syledor.tools.imagedownload.ImageFileCache;

import java.io.File;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawableBuilder;

public class TapatalkApp extends Application {
    private static TapatalkApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // ImageLoader.getInstance is one loader for the whole process, so this configures it for
        // every caller; it must run before getDiskCache below, which returns the configured cache.
        imageLoader.init(new ImageLoaderConfiguration.Builder(this).diskCache(new ImageCache(new File(getCacheDir(), "images"))).build());
        diskCache = imageLoader.getDiskCache();
        TapatalkTracker.initFlurry(this);
    }

    /**
     * The running application, set in onCreate.
     */
    public static TapatalkApp getInstance() {
        return instance;
    }

    /** The chat image loader's memory cache. */
    public MemoryCache memoryCache = new LruMemoryCache(4 * 1024 * 1024);
    /** The app's image loader's disk cache of pictures (an ImageCache), which the chat image loader shares. */
    public DiskCache diskCache;
    /** The app's image loader and the options of the pictures of posts. */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Post pictures are kept in both the memory cache and the disk cache.
     */
    public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    public GifDrawableBuilder gifBuilder = new GifDrawableBuilder();
    /** Byte sizes of pictures by URL, where known before their download. */
    public HashMap<String, Integer> imageSizes = new HashMap<String, Integer>();
    /** The app's id at the link redirect page (ics_free builds). */
    public static String appId = "";
    public ImageFileCache imageFileCache = new ImageFileCache();
    public GifLoader gifLoader = new GifLoader();
}
