package com.syledor.tapatalkpro;

import android.app.Application;

public class TapatalkApp extends Application {
    private static TapatalkApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The running application, set in onCreate.
     */
    public static TapatalkApp getInstance() {
        return instance;
    }
}
