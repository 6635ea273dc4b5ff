package com.syledor.tapatalkpro;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.imagedownload.GifLoader;
import com.syledor.tools.imagedownload.ImageFileCache;

public class TapatalkApp extends Application {
    private static TapatalkApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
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
    /** The chat image loader's disk cache; null: the loader makes its default one. */
    public DiskCache diskCache;
    public ImageFileCache imageFileCache = new ImageFileCache();
    public GifLoader gifLoader = new GifLoader();
}
