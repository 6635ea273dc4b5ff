/*
 * Reads and clears one boolean preference through AppPrefs. getInstance builds a new wrapper over
 * the context on every call, so nothing is cached and each call reads or writes the stored
 * preference.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * Whether the viewer still has to confirm the name and picture of the app account (the
 * "userinfo_needs_confirm" preference, false by default).
 */
public final class UserProfileStatus {
    private Context context;

    private UserProfileStatus(Context context) {
        this.context = context;
    }

    public static UserProfileStatus getInstance(Context context) {
        return new UserProfileStatus(context);
    }

    public boolean needsConfirmation() {
        return AppPrefs.getPrefs(context).getBoolean("userinfo_needs_confirm", false);
    }

    public void setConfirmed() {
        // apply saves in the background, but it updates the in-memory preferences at once, so a
        // following needsConfirmation call already returns false.
        AppPrefs.getPrefs(context).edit().putBoolean("userinfo_needs_confirm", false).apply();
    }
}
