/*
 * Hands out the app's SharedPreferences files and builds key names for them. getPrefs,
 * getPreferences and getDefaultPrefs all reach the same default file. getAppPrefs, getForumPrefs
 * and getTipPrefs each open a separate private file by name, so a value written through one group
 * is never read through another. The key constants name entries but not a file, so each caller
 * chooses which file to use them with.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Access to the app's shared preferences.
 */
public final class AppPrefs {

    /**
     * The default shared preferences of the app.
     */
    public static SharedPreferences getPrefs(Context context) {
        // Every other accessor of the default file goes through this call, so changing it moves
        // all of them at once.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The app's preferences: the same default shared preferences as getPrefs.
     */
    public static SharedPreferences getPreferences(Context context) {
        return getPrefs(context);
    }

    /**
     * The app's own settings file, apart from the default shared preferences.
     */
    public static SharedPreferences getAppPrefs(Context context) {
        // Private mode keeps the file to this app; the name is fixed, so renaming it would leave
        // earlier values unread.
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The per-forum settings file (keys carry the forum id).
     */
    public static SharedPreferences getForumPrefs(Context context) {
        // One file holds every forum's settings, so keys written here need the forum id to stay
        // apart.
        return context.getSharedPreferences("forum_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The key of the last home tab chosen in the forum.
     */
    public static String getLastTabKey(TapatalkForum forum) {
        // forum must not be null; for forum id 42 the key is "last_home_tab_42".
        return "last_home_tab_" + forum.getId();
    }

    /** Whether the viewer has not yet sent a chat message. */
    public static final String KEY_FIRST_CHAT_MESSAGE = "first_chat_message";
    /** How much the viewer has used the app. */
    public static final String KEY_USAGE_COUNT = "usage_count";

    /**
     * The same default shared preferences as getPrefs.
     */
    public static SharedPreferences getDefaultPrefs(Context context) {
        return getPrefs(context);
    }

    /**
     * The preferences that count how often each tip was shown.
     */
    public static SharedPreferences getTipPrefs(Context context) {
        // A separate private file, so the tip counts never mix with keys of the default
        // preferences.
        return context.getSharedPreferences("tips", Context.MODE_PRIVATE);
    }

    /**
     * The "logged_in_" flag of a forum, true by default; the people screen shows its top members card
     * while it is set.
     */
    public static boolean isLoggedIn(Context context, String forumId) {
        // An absent key reads as true, so a forum never written here counts as logged in.
        return getPrefs(context).getBoolean("logged_in_" + forumId, true);
    }

    /**
     * Writes the same "logged_in_" key that isLoggedIn reads; apply saves to disk in the
     * background, while a read right after already sees the new value.
     */
    public static void setLoggedIn(Context context, boolean loggedIn, String forumId) {
        getPrefs(context).edit().putBoolean("logged_in_" + forumId, loggedIn).apply();
    }

    /** The account home's selected tab (NotificationTypes.NOTIFICATION_TAB for the notification tab). */
    public static final String SELECTED_TAB = "selected_tab";
    /** The notification tab's selected list (NotificationTypes.TYPE_PUSH for the "you" list). */
    public static final String KEY_NOTIFICATION_TYPE = "notification_type";
    /** Whether a push came that the notification lists have not shown yet. */
    public static final String HAS_NEW_PUSH = "has_new_push";
    /** Whether the "you" list may remind the viewer to complete the profile. */
    public static final String EDIT_PROFILE_REMINDER = "edit_profile_reminder";
    /** When the profile was last edited (seconds). */
    public static final String EDIT_PROFILE_TIME = "edit_profile_time";
}
