/*
 * Reads the viewer's app account from the preferences through AppPrefs on every call. getInstance
 * builds a fresh wrapper each time, so no value is held between calls and a login or logout shows
 * on the next read. The login and guest state come only from the stored id: getAuid,
 * getLoginUserId, isLoggedIn and isGuest all go through getUserId.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * The viewer's app account, read from the preferences each time.
 */
public final class UserSession {
    private Context context;

    private UserSession(Context context) {
        this.context = context;
    }

    public static UserSession getInstance(Context context) {
        return new UserSession(context);
    }

    /**
     * The app-account id, the "au_id" preference; 0 when not logged in.
     */
    public int getUserId() {
        // The id is stored as a string and StringUtil.toInt turns it into an int. A missing
        // preference falls back to "0", which isLoggedIn reads as a guest.
        return StringUtil.toInt(AppPrefs.getPrefs(context).getString("au_id", "0"));
    }

    /**
     * The same as getUserId.
     */
    public int getAuid() {
        return getUserId();
    }

    /**
     * The same as getUserId.
     */
    public int getLoginUserId() {
        return getUserId();
    }

    /**
     * The app account's name, the "au_username" preference.
     */
    public String getUsername() {
        return AppPrefs.getPrefs(context).getString("au_username", "");
    }

    public boolean isLoggedIn() {
        return getUserId() != 0;
    }

    public boolean isGuest() {
        return !isLoggedIn();
    }

    /**
     * Whether the app account's email address is confirmed, the "email_confirmed" preference.
     */
    public boolean isEmailConfirmed() {
        return AppPrefs.getPrefs(context).getBoolean("email_confirmed", false);
    }
}
