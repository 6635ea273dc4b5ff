package com.syledor.tapatalkpro;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class TapatalkApp extends Application {
    private static TapatalkApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * The running application, set in onCreate.
     */
    public static TapatalkApp getInstance() {
        return instance;
    }
}
