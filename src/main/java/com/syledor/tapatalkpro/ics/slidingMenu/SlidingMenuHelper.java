/*
 * Static steps that pages hosted by SlidingMenuActivity call. One rebuilds the activity's options
 * menu. The other opens ForumLoginActivity with the activity's ForumStatus, so the sign-in result
 * comes back to the activity's onActivityResult.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;

import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;

/**
 * Shared steps of the pages shown in a SlidingMenuActivity.
 */
public final class SlidingMenuHelper {

    /**
     * Has the activity rebuild its options menu for the page just set up.
     */
    public static void setup(SlidingMenuActivity activity) {
        activity.invalidateOptionsMenu();
    }

    /**
     * Opens the forum's sign-in screen; its result comes to the activity with requestCode.
     */
    public static void startLogin(SlidingMenuActivity activity, int requestCode) {
        Intent intent = new Intent(activity, ForumLoginActivity.class);
        // getForumStatus never returns null, so the sign-in screen always gets a status, a guest
        // one before connect finishes.
        intent.putExtra("forumstatus", activity.getForumStatus());
        activity.startActivityForResult(intent, requestCode);
    }
}
