/*
 * Starts PublicProfilesActivity for one profile, chosen either by a forum username or by an app
 * account id. The open and openProfile variants all end in openForumProfile or openAccountProfile.
 * Each sends a single extra, so forumStatus, tapatalkForum, fid, fromPeople and from reach these
 * methods but not the screen.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserInfo;

/**
 * Opens the profile screen of a forum user or of an app account.
 */
public final class ProfileOpener {

    /**
     * Opens the profile of the forum user userInfo names.
     */
    public static void openForumProfile(Activity activity, UserInfo userInfo, ForumStatus forumStatus,
                                        TapatalkForum tapatalkForum, String fid, boolean fromPeople) {
        Intent intent = new Intent(activity, PublicProfilesActivity.class);
        // userInfo must not be null; its username is the only value put in the intent.
        intent.putExtra("intent_data_targetname", userInfo.getUsername());
        activity.startActivity(intent);
    }

    /**
     * The same as openForumProfile.
     */
    public static void openProfile(Activity activity, UserInfo userInfo, ForumStatus forumStatus,
                                   TapatalkForum tapatalkForum, String fid, boolean fromPeople) {
        openForumProfile(activity, userInfo, forumStatus, tapatalkForum, fid, fromPeople);
    }

    /**
     * The same as openForumProfile.
     */
    public static void open(Activity activity, UserInfo userInfo, ForumStatus forumStatus,
                            TapatalkForum tapatalkForum, String fid, boolean fromPeople) {
        openForumProfile(activity, userInfo, forumStatus, tapatalkForum, fid, fromPeople);
    }

    /**
     * Opens the profile of the app account auid; the screen looks its name up. from tells where the
     * profile was opened from.
     */
    public static void openAccountProfile(Activity activity, String auid, String from) {
        Intent intent = new Intent(activity, PublicProfilesActivity.class);
        // A different key from the username one, so each intent names exactly one kind of target.
        intent.putExtra("intent_data_targetauid", auid);
        activity.startActivity(intent);
    }

    /**
     * The same as openAccountProfile.
     */
    public static void openProfile(Activity activity, String auid, String from) {
        // Overloads the six-argument openProfile; a call with a String auid and a from string
        // picks this one.
        openAccountProfile(activity, auid, from);
    }
}
