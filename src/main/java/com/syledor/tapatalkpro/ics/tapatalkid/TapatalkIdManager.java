/*
 * Holds the activity it was made for; no other behaviour is defined here.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;

/**
 * The app-account sign-in of a screen.
 */
public class TapatalkIdManager {
    private Activity activity;

    public TapatalkIdManager(Activity activity) {
        this.activity = activity;
    }
}
