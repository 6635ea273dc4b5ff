/*
 * Stores and reads a forum sign-in in the app preferences under keys built from the forum id;
 * forum 42, for example, uses "forum_username_42" and "forum_password_42". The getters return an
 * empty string when nothing is stored, which ForumConnector reads as no account. clearAccount
 * removes both keys together.
 */
package com.syledor.tapatalkpro.account;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * The forum account stored at the last sign-in to each forum.
 */
public final class ForumAccountHelper {

    public static void saveAccount(Context context, int forumId, String username, String password) {
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate read already sees the new values.
        AppPrefs.getPrefs(context).edit().putString("forum_username_" + forumId, username)
                .putString("forum_password_" + forumId, password).apply();
    }

    public static void clearAccount(Context context, int forumId) {
        AppPrefs.getPrefs(context).edit().remove("forum_username_" + forumId).remove("forum_password_" + forumId).apply();
    }

    public static String getUsername(Context context, int forumId) {
        return AppPrefs.getPrefs(context).getString("forum_username_" + forumId, "");
    }

    public static String getPassword(Context context, int forumId) {
        return AppPrefs.getPrefs(context).getString("forum_password_" + forumId, "");
    }

    /**
     * A forum can be signed in to by a viewer who has an app account (au_id other than 0).
     */
    public static boolean canSignIn(Context context, int forumId) {
        return UserSession.getInstance(context).getUserId() != 0;
    }
}
